package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Clase Q70ActionPasoOP.java.
 * 
 * Implementación de la operación de presentación que es PASO.
 * 
 *
 */
public abstract class Q70ActionPasoOP extends Action {

    private static final String COMPONENTE = "OPERACION_PRESENTACION";
    
    /** Objeto que almacena la referencia global a Q70Traza. */
    private static Q70Traza tr = Q70Traza.getSingleton();

    /**
     * Punto de entrada de una operación.
     * 
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @param response
     *            Respuesta HTTP
     * @return Ruta a la que redireccionar el flujo de la aplicación
     * @throws Exception
     *             Excepción no controlada
     */
    public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        ActionErrors errors = null;
        ActionForward forward = null;
        Q70ContextoEJIE contexto = null;

        try {

            // One ActionErrors instance is shared by processOP and processForward, so errors added
            // in step 1 are visible when the forward is chosen. The context is read from the
            // session attribute "contexto". getSession() creates a session if none exists, and a
            // missing attribute reaches both steps as null.
            errors = new ActionErrors();
            // Obtenemos el contexto
            contexto = (Q70ContextoEJIE) (request.getSession().getAttribute("contexto"));

            // Paso 1 - processOP:Ejecutar la tecnología de la operación de
            // presentación
            processOP(contexto, errors, mapping, form, request, response);

            // Paso 2 - processForward:Decidir el forward
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                        "Llamando al método processForward de la clase Q70ActionPasoOP...");
            }
            // The forward must be decided after processOP, because it may depend on the errors and
            // context that processOP leaves behind.
            forward = processForward(contexto, errors, mapping, form, request, response);
            if (tr.isTraceActive()) {
                if (forward == null) {
                    tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Resultado del método processForward -> Forward: NULL");
                } else {
                    tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer(
                            "Resultado del método processForward -> Forward: ").append(forward.getPath()).toString());
                }
            }

            // Guardamos los errores
            if (!errors.isEmpty()) {

                // Errors are stored in the request only when at least one exists and only after
                // both steps succeed. If either step throws, nothing is saved.
                saveErrors(request, errors);
            }

        } catch (Exception e) {

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Excepción en Action de Operacion de Presentacion");
            }
            // Every exception is wrapped again, including one that is already a
            // Q70OperacionDePresentacionException raised by a subclass.
            throw new Q70OperacionDePresentacionException(this.getClass().toString(), "execute",
                    "Excepción recogida por Action de paso entre operaciones de presentación.", e);
        }

        // A null forward from processForward is returned as is. Struts then performs no forward
        // and treats the response as already handled.
        return forward;
    }

    /**
     * Ejecuta la tecnología de la operación de presentación con lógica propia.
     * 
     * @param contexto
     *            Objeto que contiene la información de contexto de la aplicación
     * @param errores
     *            Errores de la operación interna
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @param response
     *            Respuesta HTTP
     * @throws Exception
     *             Excepción producida
     */
    protected abstract void processOP (Q70ContextoEJIE contexto, ActionErrors errores, ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * Método encargado de decidir la ActionForward.
     * 
     * @param contexto
     *            Objeto que contiene la información de contexto de la aplicación
     * @param errores
     *            Errores de la operación interna
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @param response
     *            Respuesta HTTP
     * @return Ruta a la que redireccionar el flujo de la aplicación
     * @throws Exception
     *             Excepción no controlada
     */
    protected abstract ActionForward processForward (Q70ContextoEJIE contexto, ActionErrors errores,
            ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

}
