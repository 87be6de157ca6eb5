/*
 * Default routing step that returns the Struts forward named "ok" when the errors collection is
 * empty and "error" otherwise; either lookup gives null if the mapping defines no forward of that
 * name.
 */
package es.solmevo.frmk.presentacion.operacion;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Q70DefaultRouterClass {

	public ActionForward processForward(Q70ContextoEJIE contexto,
			 ActionErrors errores, ActionMapping mapping) throws Exception {

		if (errores.isEmpty()) {
			return mapping.findForward("ok");
		} else {
			return mapping.findForward("error");
		}
	}	
}
