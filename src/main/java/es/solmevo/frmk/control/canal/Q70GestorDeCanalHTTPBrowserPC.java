/*
 * Struts servlet for the browser PC channel that wraps each request with a per-session nesting
 * counter, navigation logging and thread-bound JDBC registration. process raises the counter
 * before handing off to Struts and lowers it afterwards. Only when the counter returns to zero
 * does it save the user context and, in the finally block, release the thread's JDBC resources,
 * clear log data and record the access time. Any failure resets the counter to zero and goes to
 * catchGenericThrowables, so cleanup still runs.
 */
package es.solmevo.frmk.control.canal;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.control.monitor.Q70MonitorTiemposAcceso;
import es.solmevo.frmk.infraestructura.logs.navegacion.Q70LogNavegacion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70HTTPListener;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionServlet;

  public class Q70GestorDeCanalHTTPBrowserPC extends ActionServlet implements Q70HTTPListener {
  
  private static final String COMPONENTE = "GESTOR_CANAL";

  public static final String CANAL = "BROWSER-PC";

  /**
   * Session attribute name for how many process calls of that session are still in progress.
   */
  public static final String CONTADOR_DE_NIVELES = "contadorDeNiveles";

  private static Q70LogNavegacion logNav = null;
  private static Q70Traza tr = null;

  protected void process(HttpServletRequest req, HttpServletResponse resp)
    throws java.io.IOException, javax.servlet.ServletException {
    
    Integer aux;
    long time1 = 0;
    long time2 = 0;
    try {
      
      time1 = System.currentTimeMillis();

      if (logNav == null) 
        logNav = Q70LogNavegacion.getSingleton();
      
      if (tr == null) 
        tr = Q70Traza.getSingleton();
      
      Object contadorDeNiveles = 
        req.getSession().getAttribute(CONTADOR_DE_NIVELES);
      
      // A new session starts at zero so the increment below finds an Integer to unbox.
      if (contadorDeNiveles == null)
        req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(0));

      
      Q70ListenerUtils.initialPrepareLogData(req, CANAL, COMPONENTE);
      
      // The matching removeCurrentThreadResources runs in the finally block once the counter is
      // back at zero.
      Q70ConectorJDBC.getSingleton().registrarCurrentThread();
      
      writeNavLogBegin();
      if (tr.isTraceActive())
        tr.trace("HTTP_LISTENER", Q70TraceLevel.INFO, "Procesando petición.");
      if (tr.isTraceActive())
        tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Procesando petición para la URI: " + 
                 req.getRequestURI());
      
      // Read and write happen under the session lock so concurrent calls of the same session do
      // not lose an update. Example: an outer call moves 0 to 1, a nested call moves 1 to 2 and
      // back to 1, and only the outer one reaches 0.
      synchronized (req.getSession()) {
        aux = (Integer)(req.getSession().getAttribute(CONTADOR_DE_NIVELES));
        req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(aux.intValue() + 1));
      }

      super.process(req, resp);

      synchronized (req.getSession()) {
        aux = (Integer)(req.getSession().getAttribute(CONTADOR_DE_NIVELES));
        // A missing attribute counts as 1, giving 0 after the decrement.
        if (aux == null) { aux = new Integer(1); }
        // A counter already reset by a nested failure stays at zero.
        req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(Math.max(0, aux.intValue() - 1)));
      }

        aux = (Integer)(req.getSession().getAttribute(CONTADOR_DE_NIVELES));
        // Only the outermost call, at zero, saves the user context.
        if (aux.intValue() == 0) {
          doUserContextPersistence(req);
        }

        Q70ListenerUtils.initialPrepareLogData(req, CANAL, COMPONENTE);
        writeNavLogEnd();
      
    } catch (javax.servlet.ServletException se) {
      // Resetting to zero makes the finally block release thread resources even if this was a
      // nested call.
      req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(0));
      if (tr.isTraceActive())
        tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "ServletException.");
      catchGenericThrowables(new Q70CanalException(this.getClass().toString(),
                                    "service",
                                    "ServletException recogida",
                                    se), req, resp);
    } catch (java.io.IOException ie) {
      req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(0));
      if (tr.isTraceActive())
        tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "IOException.");
      catchGenericThrowables(new Q70CanalException(this.getClass().toString(),
                                    "service",
                                    "IOException recogida",
                                    ie), req, resp);
    } catch (java.lang.Throwable t) {
      req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(0));
      catchGenericThrowables(new Q70CanalException(this.getClass().toString(),
                                    "service",
                                    "Throwable recogida",
                                    t), req, resp);     
    } finally {
      // Cleanup runs only at zero, after the outermost call or after a failure reset the counter;
      // time1 set at entry gives the elapsed time recorded.
      try {
          aux = (Integer)(req.getSession().getAttribute(CONTADOR_DE_NIVELES));
          if (aux.intValue() == 0) {
            Q70ConectorJDBC.getSingleton().removeCurrentThreadResources();         
            Q70ListenerUtils.clearLogData(COMPONENTE);

            time2 = System.currentTimeMillis();
            Q70MonitorTiemposAcceso.getSingleton().setAccessTime(time2-time1);
          }
        } catch (java.lang.Throwable t) {
          // Errors during cleanup also reset the counter and go to the exception manager instead
          // of escaping process.
          req.getSession().setAttribute(CONTADOR_DE_NIVELES, new Integer(0));
          catchGenericThrowables(new Q70CanalException(this.getClass().toString(),
                    "service",
                    "Throwable recogida",
                    t), req, resp);
      }
    }
  }
  
  /**
   * Delegates every wrapped failure to the Q70GestorDeExcepciones singleton along with the request
   * and response.
   */
  public void catchGenericThrowables(Throwable t,
                                     HttpServletRequest req,
                                     HttpServletResponse resp) {
    Q70GestorDeExcepciones.getSingleton().recogerThrowable(t, req, resp);
  }
  public void writeNavLogBegin() { 
    if (logNav.isEnabled()) { 
      logNav.log("OK", "ENTRADA"); 
    } 
  } 
  public void writeNavLogEnd() { 
      if (logNav.isEnabled()) { 
      logNav.log("OK", "SALIDA"); 
      } 
  }
  /**
   * Saves the session's contexto attribute through Q70SesionDatos; a session without one is
   * skipped.
   */
  private void doUserContextPersistence(HttpServletRequest req)
    throws java.lang.Exception {
    Q70ContextoEJIE contexto = (Q70ContextoEJIE)(req.getSession().getAttribute("contexto"));
    if (contexto != null)
      Q70SesionDatos.getSingleton().doSaveContextosDeSesion(contexto);
  }
}
