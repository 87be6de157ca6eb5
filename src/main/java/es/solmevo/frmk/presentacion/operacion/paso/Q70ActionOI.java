/*
 * Base for presentation steps that run an internal business operation and turn its errors into
 * Struts errors. processOP calls the subclass's processOI and, when that returns errors, adds each
 * one to the supplied ActionErrors. executeOI is a helper that subclasses can use inside processOI
 * to fetch an operation from Q70FactoriaOperacionesInternas by id and run it with the context.
 */
package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.negocio.operacioninterna.Q70FactoriaOperacionesInternas;
import es.solmevo.frmk.negocio.operacioninterna.Q70OperacionInternaBase;
import es.solmevo.frmk.negocio.operacioninterna.Q70OperacionInternaError;
import es.solmevo.frmk.negocio.operacioninterna.Q70OperacionInternaErrors;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class Q70ActionOI extends Q70ActionPasoOP{
	
	/**
	 * Every mapped business error is stored under this one property, so a view reads them together
	 * by this key rather than per field.
	 */
	public static final String OI_ERROR_KEY = "OI_ERROR";
	
	
	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	private static Q70Traza tr = Q70Traza.getSingleton();
	

	 protected void processOP(Q70ContextoEJIE contexto, 
							ActionErrors errores,
							ActionMapping mapping,
							ActionForm form,
							HttpServletRequest request,
							HttpServletResponse response)			
			throws Exception {

		Q70OperacionInternaErrors errorsOI = null;
		 
		try{ 

			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Llamando al m\u00e9todo processOI de la clase de Q70ActionOI...");
			}
			
			errorsOI = processOI(contexto, mapping, form, request, response);
		 
			// A null result means no errors and leaves errores untouched; errors are appended, so
			// any already present stay.
			if (errorsOI != null){		
				
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Mapeando errores de negocio a errores de presentaci\u00f3n.");
				}
				
				Iterator iter = errorsOI.get();
	  			
				while (iter.hasNext()) {
					Q70OperacionInternaError serror = (Q70OperacionInternaError)iter.next();
	 				// Each business error keeps its message key and substitution values, so the
	 				// same resource text and arguments render on the page.
	 				errores.add(
                            Q70ActionOI.OI_ERROR_KEY,
							new ActionError(serror.getKey(), serror.getValues())
					); 
				}
			}
				
		}
	 	catch (Exception e){
			throw new Q70OperacionDePresentacionException( this.getClass().toString(), "processOP", "Excepci\u00f3n recogida por Action invocador de Operaci\u00f3n Interna.", e );
		}
	}
	

	 /**
	  * Subclasses do the business call here and return its errors, or null when there are none.
	  */
	 protected abstract Q70OperacionInternaErrors processOI(Q70ContextoEJIE contexto,
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception;
	
	
	protected Q70OperacionInternaErrors executeOI(String operacionInternaId, Q70ContextoEJIE contexto)
	throws Exception {

		try{
			// A failure to obtain or run the operation, including a null result from the factory,
			// surfaces as an exception whose message names operacionInternaId.
			Q70OperacionInternaBase oi = Q70FactoriaOperacionesInternas.getSingleton().getOperacionInterna(operacionInternaId);

			return oi.processOI(contexto);
		
		}catch (Exception e){
		    throw new Q70OperacionDePresentacionException( this.getClass().toString(), "getOI", new StringBuffer("Excepci\u00f3n recogida por Action invocador de Operaci\u00f3n Interna al obtener la Q70OperacionInternaBase: ").append(operacionInternaId).append(".").toString(), e );
		}
	}

}
