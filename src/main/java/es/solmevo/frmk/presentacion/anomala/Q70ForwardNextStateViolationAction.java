package es.solmevo.frmk.presentacion.anomala;

import es.solmevo.frmk.presentacion.base.Q70WorkflowUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Acción que desvía a la pantalla definida para un workflow en el caso de que se haya detectado
 * una navegación anómala por nextState.
 * 
 */
public class Q70ForwardNextStateViolationAction extends Action
{

    /**
     * The class's own qualified name is used as a request attribute key so it cannot clash with
     * other attributes.
     */
    private static final String NEXT_STATE_VIOLATION_HANDLED = "es.solmevo.frmk.presentacion.anomala.Q70ForwardNextStateViolationAction";

    /**
     * Realiza el forward del workflow indicado en el attributo al lugar definido en struts-config.
     * @param mapping the action mapping.
     * @param form the form containing user data.
     * @param request the servlet request.
     * @param response the servlet response.
     * @return Un ActionForward para la página definida por el forward incluido en el attributo. Si no existe un forward definido
     * envuelve al forward definido como noNextStateViolation.
     * @throws Exception excepción lanzada en caso de no lograr determinar el forward.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        ActionForward retVal = null;
        try
        {
            String nextStateViolationAction = Q70WorkflowUtils.getNextStateViolationAction(request);
            // The marker lets the violation forward happen only once per request. If the forwarded
            // path comes back to this action, the second pass goes to noNextStateViolation instead
            // of looping.
            if (nextStateViolationAction != null && request.getAttribute(NEXT_STATE_VIOLATION_HANDLED) == null)
            {
                retVal = new ActionForward(nextStateViolationAction);
                // Indicamos que ya se ha tratado la acción para evitar referencias cíclicas
                request.setAttribute(NEXT_STATE_VIOLATION_HANDLED, Boolean.TRUE);
            }
            else
            {
                retVal = mapping.findForward("noNextStateViolation");
            }
            return retVal;
        }
        catch (Exception e)
        {
            // Any exception from reading the violation or building the forward comes out as this
            // module's exception type.
            throw (new Q70NavegacionAnomalaException(this.getClass().toString(), "execute", "Error en el tratamiento de la navegación anómala detectada.", e));
        }
    }

}
