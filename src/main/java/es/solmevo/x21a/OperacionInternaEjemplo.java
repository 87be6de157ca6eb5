/*
 * Runs the internal operation named by the mapping's parameter against the step's context, then
 * picks the next view from the outcome: "ok" when the errors passed to processForward are empty,
 * otherwise "error".
 */
package es.solmevo.x21a;

import es.solmevo.frmk.negocio.operacioninterna.Q70OperacionInternaErrors;
import es.solmevo.frmk.presentacion.operacion.paso.Q70ActionOI;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Paso de operacion de x21a que ejecuta la operacion interna nombrada en parameter: forward "ok", o
 * "error" si la operacion devuelve errores.
 */
public class OperacionInternaEjemplo extends Q70ActionOI {

	protected Q70OperacionInternaErrors processOI(Q70ContextoEJIE contexto, ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Each action mapping can run a different operation with this one class, because the
		// operation name comes from that mapping's parameter attribute.
		return executeOI(mapping.getParameter(), contexto);
	}

	protected ActionForward processForward(Q70ContextoEJIE contexto, ActionErrors errores, ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// With zero errors this returns the "ok" forward, and with one or more it returns "error".
		// It returns null if the mapping lacks the chosen forward.
		return mapping.findForward(errores.isEmpty() ? "ok" : "error");
	}
}
