/*
 * Builds the redirect for a presentation step that hands control to a remote sub-operation. It
 * requires the mapping to declare callOpRemota as "init" and a non-blank return path. It then
 * takes the hash that Q70GestorDeApilamiento has stored for this request and appends it to the
 * remote path as a HASH query parameter. Each failure is traced when tracing is on and rethrown as
 * Q70OperacionDePresentacionException.
 */
package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.control.apilamiento.Q70GestorDeApilamiento;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.RedirectingActionForward;

public class  Q70ActionApilamientoRemoto extends Q70ActionRemoto
{
	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	private static Q70Traza tr = Q70Traza.getSingleton();
	
	
	/**
	 * The form is not read. The result is a client redirect rather than a server-side forward, so
	 * the remote side receives the hash only through the URL.
	 */
	protected RedirectingActionForward procces(Q70PasosOPMapping mapping, String pathRemoto, HttpServletRequest request, ActionForm form) throws Q70OperacionDePresentacionException{
	 
		RedirectingActionForward retVal = null;
		
		try{

			// The comparison ignores case, so "INIT" or "Init" also pass; null or any other value
			// stops the step.
			if (mapping.getCallOpRemota() == null || !mapping.getCallOpRemota().equalsIgnoreCase("init")){
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR,"Falta la propiedad <set-property property='callOpRemota' value='init'/> en el fichero XML de configuraci\u00f3n de la operaci\u00f3n de presentaci\u00f3n.");
				}
				throw new Q70OperacionDePresentacionException(this.getClass().toString(), "procces","Falta la propiedad <set-property property='callOpRemota' value='init'/> en el fichero XML de configuraci\u00f3n de la operaci\u00f3n de presentaci\u00f3n.", null);
			}
		
			// Only presence is checked here; the redirect below is built from pathRemoto and the
			// hash alone.
			if ((mapping.getSubOpRetPath() == null) || (mapping.getSubOpRetPath().trim().length() == 0)){
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR,"Falta la propiedad <set-property property='subOpRetOPath' value='URL'/> en el fichero XML de configuraci\u00f3n de la operaci\u00f3n de presentaci\u00f3n.");
				}
				throw new Q70OperacionDePresentacionException(this.getClass().toString(), "procces","Falta la propiedad <set-property property='subOpRetOPath' value='URL'/> en el fichero XML de configuraci\u00f3n de la operaci\u00f3n de presentaci\u00f3n.", null);
			}
			
			String hash = Q70GestorDeApilamiento.getSingleton().getStoredHash(request);
			if (hash == null){
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Error al recuperar el hash del GestorDeApilamiento.");
				}
				throw new Q70OperacionDePresentacionException(this.getClass().toString(), "procces", "Error al recuperar el hash del GestorDeApilamiento.", null);
			}
			
			// For example, pathRemoto "/remota/op.do" and stored hash "a1b2" give the redirect
			// target "/remota/op.do?HASH=a1b2".
			hash = "?HASH=" + hash;
			if (tr.isTraceActive()) tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Forward del Q70ActionApilamientoRemoto = " + pathRemoto + hash);
			
			retVal = new RedirectingActionForward(pathRemoto + hash);
		 	
		 
		}catch(Exception e){
			// Also catches the exceptions thrown by the checks above, so callers get an outer
			// exception whose cause carries the specific message.
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR,"Excepci\u00f3n recogida por Action de Operacion de Presentacion que invoca a una suboperaci\u00f3n remota.");
			}
			throw new Q70OperacionDePresentacionException(this.getClass().toString(), "procces","Excepci\u00f3n recogida por Action de Operacion de Presentacion que invoca a una suboperaci\u00f3n remota.", e);
		}
		
		return retVal;
	}
}
