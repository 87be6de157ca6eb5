package es.solmevo.frmk.presentacion.base;

import es.solmevo.frmk.presentacion.operacion.Q70LogicaOperacionDePresentacion;

import javax.servlet.http.HttpServletRequest;

/**
 * Utilidades de los workflows para las acciones de navegación anómala.
 */
public class Q70WorkflowUtils {

    /**
     * @return La ruta de la petición en la que Q70GestorDeNavegacionAnomala detectó la violación
     *         de nextState (atributo NEXT_STATE_VIOLATION_PATH de la request), o null si no la hubo.
     */
    public static String getNextStateViolationAction(HttpServletRequest request) {
        return (String) request.getAttribute(Q70LogicaOperacionDePresentacion.NEXT_STATE_VIOLATION_PATH);
    }

}
