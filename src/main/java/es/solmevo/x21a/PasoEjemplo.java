package es.solmevo.x21a;

import es.solmevo.frmk.presentacion.operacion.paso.Q70ActionPasoOP;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Paso de operacion de x21a: deja en el contexto el resultado del paso y sigue por el forward "ok".
 * Con parameter en el mapping, espera antes esos milisegundos (una operacion lenta).
 */
public class PasoEjemplo extends Q70ActionPasoOP {

	protected void processOP(Q70ContextoEJIE contexto, ActionErrors errores, ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (mapping.getParameter() != null) {
			Thread.sleep(Long.parseLong(mapping.getParameter()));
		}
		contexto.set("resultado", "Paso " + mapping.getPath() + " ejecutado");
	}

	protected ActionForward processForward(Q70ContextoEJIE contexto, ActionErrors errores, ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return mapping.findForward("ok");
	}
}
