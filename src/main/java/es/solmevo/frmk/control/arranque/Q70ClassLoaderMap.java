/*
 * Process-wide map from a thread's context class loader to a ServletContext, so code running under
 * a given loader finds the context registered for it. Every access is synchronized on the single
 * eagerly created instance.
 */
package es.solmevo.frmk.control.arranque;

import java.util.HashMap;

import javax.servlet.ServletContext;

public class Q70ClassLoaderMap {
  public static Q70ClassLoaderMap clMap = new Q70ClassLoaderMap();

  private HashMap hm = new HashMap();

  public static Q70ClassLoaderMap getInstance(){
    return clMap;
  }

  private Q70ClassLoaderMap(){
  }

  synchronized void setServletContext(ServletContext servletContext){
    hm.put(Thread.currentThread().getContextClassLoader(), servletContext);
  }

  synchronized ServletContext getServletContext(){
    return (ServletContext)hm.get(Thread.currentThread().getContextClassLoader());
  }

  synchronized void removeServletContext(){
    hm.remove(Thread.currentThread().getContextClassLoader());
  }

  synchronized int size(){
    return hm.size();
  }

  public synchronized int numClassloaders(){
    return hm.size();
  }
}
