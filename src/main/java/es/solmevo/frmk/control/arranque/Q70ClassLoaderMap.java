package es.solmevo.frmk.control.arranque;

import java.util.HashMap;

import javax.servlet.ServletContext;

/**
 * Holds one ServletContext per context class loader, so each web application sharing this class
 * sees its own.
 */
public class Q70ClassLoaderMap {
  public static Q70ClassLoaderMap clMap = new Q70ClassLoaderMap();

  private HashMap hm = new HashMap();

  public static Q70ClassLoaderMap getInstance(){
    return clMap;
  }

  private Q70ClassLoaderMap(){
  }

  /**
   * Keyed by the calling thread's context loader. A thread with another loader gets null back.
   */
  void setServletContext(ServletContext servletContext){
    hm.put(Thread.currentThread().getContextClassLoader(), servletContext);
  }

  ServletContext getServletContext(){
    return (ServletContext)hm.get(Thread.currentThread().getContextClassLoader());
  }

  void removeServletContext(){
    hm.remove(Thread.currentThread().getContextClassLoader());
  }

  int size(){
    return hm.size();
  }

  public int numClassloaders(){
    return hm.size();
  }
}
