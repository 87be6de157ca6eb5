package es.solmevo.frmk.presentacion.anomala;

import es.solmevo.frmk.presentacion.base.Q70WorkflowUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Acción que añade un ActionError a la lista de mensajes de error.
 * 
 */
public class Q70GestorDeNavegacionAnomalaAction extends Action
{
    /**
     * Comprueba si existe una acción de violación de nextState y, en ese caso, añade al listado
     * de errores un ActionError con la clave indicada en el parámetro del mapping.
     * @param mapping the action mapping.
     * @param form the form containing user data.
     * @param request the servlet request.
     * @param response the servlet response.
     * @return Un ActionForward para el forward "success".
     * @throws Exception excepción lanzada en caso de no lograr capturar el error en caso de violación anómala de navegación.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        try
        {
            // Leemos el parámetro.
            ActionErrors errors = new ActionErrors();
            // An error is added only when a nextState violation action is recorded on the request.
            if (Q70WorkflowUtils.getNextStateViolationAction(request) != null)
            {
                String errorViolacion = null;
                errorViolacion = mapping.getParameter();
                // The message key is the mapping's parameter. When it is missing or empty, no
                // error is saved, but the action still forwards to success.
                if (errorViolacion != null && errorViolacion.length() > 0)
                {
                    errors.add("violation", new ActionError(errorViolacion));
                    saveErrors(request, errors);
                }
            }
            return mapping.findForward("success");
        }
        catch (RuntimeException e)
        {
            // Only runtime exceptions are wrapped into this module's exception type.
            throw (new Q70NavegacionAnomalaException(this.getClass().toString(), "execute",
                "Error al generar el ActionError correspondiente para la navegación anómala detectada.", e));
        }
    }
}
