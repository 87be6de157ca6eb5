/*
 * Pairs the button keys boton.guardar and boton.borrar with the handler methods guardar and
 * borrar. Each handler writes its outcome text into the DynaBean stored under the session
 * attribute "contexto" and returns the mapping's "ok" forward.
 */
package es.solmevo.x21a;

import es.solmevo.frmk.presentacion.operacion.paso.Q70ActionLookupDispatchOP;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Paso de operacion de x21a con un metodo por boton: la etiqueta pulsada se traduce a su clave en el
 * ambito i18n "botones" (boton.guardar, boton.borrar).
 */
public class BotonesEjemplo extends Q70ActionLookupDispatchOP {

	protected Map getKeyMethodMap() {
		Map metodos = new HashMap();
		metodos.put("boton.guardar", "guardar");
		metodos.put("boton.borrar", "borrar");
		return metodos;
	}

	/**
	 * The session attribute is cast without a check, so a missing "contexto" throws
	 * NullPointerException and a value of another type throws ClassCastException.
	 */
	public ActionForward guardar(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		((Q70ContextoEJIE) request.getSession().getAttribute("contexto")).set("resultado", "Guardado");
		// findForward returns null when the mapping defines no "ok" forward.
		return mapping.findForward("ok");
	}

	public ActionForward borrar(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		((Q70ContextoEJIE) request.getSession().getAttribute("contexto")).set("resultado", "Borrado");
		return mapping.findForward("ok");
	}
}
