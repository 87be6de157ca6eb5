/*
 * Struts action that chooses the next page declaratively. The mapping's parameter attribute names
 * a form field, and that field's value names a forward of the same mapping. The path of that
 * forward becomes a new ActionForward. Only Q70OPValidatorForm and Q70OPForm are read, and the
 * form is traced at debug level first. A missing parameter, an unknown forward name or any other
 * failure comes back as Q70OperacionDePresentacionException.
 */
package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.base.Q70ForwardConfigDispatchOPDeclarativo;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.operacion.datos.Q70OPForm;
import es.solmevo.frmk.presentacion.operacion.datos.Q70OPValidatorForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;


public class Q70ActionDispatchOPDeclarativo extends Action{

	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	private static Q70Traza tr = Q70Traza.getSingleton();
	
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
			throws Exception{

		ActionForward forward = null;
		String parameter = null;
		String parameterValue = null;
		
		if (form != null){
			if (tr.isTraceActive()) {
				if (form instanceof Q70OPValidatorForm) 
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,"Formulario recibido en Q70ActionDispatchOPDeclarativo(con validator):\n"+ ((Q70OPValidatorForm)form).toString());
				else if (form instanceof Q70OPForm) 
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,"Formulario en Q70ActionDispatchOPDeclarativo:\n"+((Q70OPForm)form).toString());
			}
		}

		try
		{			

			// Taken from the action's parameter attribute in the Struts configuration; without it
			// there is no field to read, so the step fails at once.
			parameter = mapping.getParameter();
			if (parameter == null) {
				if (tr.isTraceActive())
					tr.trace(COMPONENTE,Q70TraceLevel.ERROR, "Q70ActionDispatchOPDeclarativo: Falta el atributo parameter del Q70ActionDispatchOPDeclarativo en el fichero de configuraci\u00f3n de Struts correspondiente.");
				throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "Falta el atributo parameter del Q70ActionDispatchOPDeclarativo en el fichero de configuraci\u00f3n de Struts correspondiente.", null );				
			}
			
			if (tr.isTraceActive()) tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Atributo para dispatch (parameter)= "+ parameter);

			String path = null;
			
			// The validator form type is tested first. If the form is neither type, or is null,
			// path stays null and the returned forward has no path.
			if (form instanceof Q70OPValidatorForm) {
				// The field value must be a String; anything else raises ClassCastException, which
				// the catch below wraps.
				parameterValue = (String) ((Q70OPValidatorForm)form).get(parameter);
				if (tr.isTraceActive()) tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Obteniendo valor para dispatch (Q70OPValidatorForm)="+parameterValue );
				path = dispatch(parameterValue, mapping);

			}  else if (form instanceof Q70OPForm) {
				parameterValue = (String) ((Q70OPForm)form).get(parameter);
				if (tr.isTraceActive()) tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Obteniendo valor para dispatch (Q70OPForm)="+ parameterValue);
				path = dispatch(parameterValue, mapping);
			}
			
			forward = new ActionForward(path);

			if (tr.isTraceActive()) tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Salida de dispatch = "+forward.getPath());
			
			return forward;
			
		}catch(Exception e){
			// Wraps every exception, so a failure inside dispatch arrives here already wrapped
			// once and is nested a second time.
			throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "Excepci\u00f3n en Paso de Operacion de Presentacion", e );
		}
	}
	
	/**
	 * Looks up the forward named by dispatchValue and returns its path. For example, a field value
	 * "guardar" with a forward named "guardar" whose path is "/guardado.jsp" returns
	 * "/guardado.jsp". When no forward has that name, findForward gives null, getPath throws
	 * NullPointerException, and the error message names the value that failed.
	 */
	public String dispatch(String dispatchValue, ActionMapping mapping) 
	throws Exception{
	    
		String forwardPath = null;
		Q70ForwardConfigDispatchOPDeclarativo config = null;
	    
		try {
			
			ActionForward forward = mapping.findForward(dispatchValue);
			
			forwardPath = forward.getPath();

			if (tr.isTraceActive()) tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Valor para dispatch ("+dispatchValue+")= "+ forwardPath);

			return forwardPath;
		
		}catch (Exception e) {
			throw new Q70OperacionDePresentacionException( this.getClass().toString(), "dispatch", new StringBuffer("ERROR al buscar el <forward> adecuado para [").append(dispatchValue).append("].").toString(), e );
		}
		   
	}  
}
