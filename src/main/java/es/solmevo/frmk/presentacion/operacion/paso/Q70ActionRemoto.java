package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RedirectingActionForward;

/**
 * Q70ActionRemoto.java
 * 
 * Implementación de la operación de presentación que llama a una operación
 * remota.
 * 
 *
 */
public abstract class Q70ActionRemoto extends Action {

    private static final String COMPONENTE = "OPERACION_PRESENTACION";
    
    /** Objeto que almacena la referencia global a Q70Traza. */
    private static Q70Traza tr =  Q70Traza.getSingleton();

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
        RedirectingActionForward retVal = null;
        String pathRemoto = null;
        // The cast sits outside the try block, so a mapping that is not a Q70PasosOPMapping throws
        // ClassCastException unwrapped.
        Q70PasosOPMapping opMapping = (Q70PasosOPMapping) mapping;

        try {
            // Decidir path
            String parameter = mapping.getParameter();

            // The parameter attribute must hold at least one character. Null and the empty string
            // both fail before any remote path is resolved.
            if ((parameter == null) || (parameter.length() < 1)) {

                if (tr.isTraceActive()) {
                    tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
                            "No se ha definido la URI de la operación remota en el atributo parameter del fichero XML "
                                    + "de configuración de la operación de presentación.");
                }

                // This is thrown inside the try block, so it is caught below and wrapped a second
                // time. Callers see it as the cause of the outer exception.
                throw new Q70OperacionDePresentacionException(this.getClass().toString(), "execute",
                        "No se ha definido la URI de la operación remota en el atributo parameter del fichero XML "
                                + "de configuración de la operación de presentación.", null);
            }

            // getSession() creates a session if none exists. Both the parameter and the session go
            // to Q70ListenerUtils.getRemoteURI.
            pathRemoto = Q70ListenerUtils.getRemoteURI(parameter, request.getSession());
            // Decidir el dispatch
            retVal = procces(opMapping, pathRemoto, request, form);

        } catch (Exception e) {

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
                        "Excepción recogida por Action de Operacion de Presentacion que invoca a "
                                + "una operación remota.");
            }

            // Every failure in this method, including those from procces, ends in this single
            // exception with the original as its cause.
            throw new Q70OperacionDePresentacionException(this.getClass().toString(), "execute",
                    "Excepción recogida por Action de Operacion de Presentacion que invoca a "
                            + "una operación remota.", e);
        }

        return retVal;
    }

    /**
     * Método encargado de la llamada remota.
     * 
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param pathRemoto
     *            URI de la operación remota
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @return Ruta a la que redireccionar el flujo de la aplicación
     * @throws Q70OperacionDePresentacionException
     *             Excepción no controlada
     */
    protected abstract RedirectingActionForward procces (Q70PasosOPMapping mapping, String pathRemoto,
            HttpServletRequest request, ActionForm form) throws Q70OperacionDePresentacionException;

}
