package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.negocio.operacioninterna.Q70OperacionInternaErrors;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Q70ActionOIDeclarativo.java
 *
 * Implementación de la operación de presentación que utiliza la tecnología de ejecución Operación Interna
 * y es declarativo.
 *
 *
 */
public abstract class Q70ActionOIDeclarativo extends Q70ActionOI {

    private static final String COMPONENTE = "OPERACION_PRESENTACION";
    
    /** Objeto que almacena la referencia global a Q70Traza. */
    private static Q70Traza tr = Q70Traza.getSingleton();

    /**
     * Método en el que se ejecuta la operación interna.
     * 
     * @param contexto
     *            Objeto que contiene la información de contexto de la aplicación
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @param response
     *            Respuesta HTTP
     * @return Errores de la operación interna
     * @throws Exception
     *            Excepción no controlada
     */
    protected Q70OperacionInternaErrors processOI (Q70ContextoEJIE contexto, ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The Struts mapping's parameter attribute names the internal operation, so the operation
        // is chosen by configuration and not by subclass code.
        String operacionInterna = mapping.getParameter();
        Q70OperacionInternaErrors errores = null;

        // Null and the empty string are both rejected. Any name of one or more characters is
        // passed on unchanged, with no trimming.
        if ((operacionInterna != null) && (operacionInterna.length() >= 1)) {

            if (tr.isTraceActive()) {

                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer(
                        "Q70ActionOIDeclarativo.processOI(): Llamando la operación interna: ").append(
                        operacionInterna).toString());
            }
            // Invocación de la operación interna
            errores = executeOI(operacionInterna, contexto);
        } else {

            if (tr.isTraceActive()) {

                tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
                        "No se ha definido la operación interna en el atributo parameter del fichero XML "
                        + "de configuración de la operación de presentación.");
            }

            // Missing configuration always fails the request. The exception is thrown whether or
            // not tracing is active, and it carries no cause.
            throw new Q70OperacionDePresentacionException(this.getClass().toString(), "processOI",
                    "No se ha definido la operación interna en el atributo parameter del fichero XML "
                    + "de configuración de la operación de presentación.",
                    null);

        }
        return errores;
    }

}
