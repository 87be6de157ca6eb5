/*
 * Base for Struts actions that pick a handler method from the label of the submitted button, using
 * the framework's message manager instead of the Struts resource bundle. execute reads the request
 * parameter named by the mapping's parameter attribute. It turns that label back into a message
 * key for the mapping's i18nKey scope and the user's language, then maps the key to a method name
 * through the subclass's getKeyMethodMap. Finally it calls that method through dispatchMethod.
 * Each missing piece stops the request with Q70OperacionDePresentacionException.
 */
package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.internacionalizacion.Q70GestorMensajesi18n;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.LookupDispatchAction;

public abstract class Q70ActionLookupDispatchOP extends LookupDispatchAction{

	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	private static Q70Traza tr = Q70Traza.getSingleton();
	
	public ActionForward execute(ActionMapping mapping, 
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
	throws Exception{

		try {
			
			// Names the request parameter that carries the button label, not the label itself.
			String parameter = mapping.getParameter();
			
			if (parameter == null) {
				if (tr.isTraceActive())
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Falta el atributo parameter del Q70ActionLookupDispatchOP en el fichero de configuraci\u00f3n de Struts correspondiente.");
				throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "Falta el atributo parameter del Q70ActionLookupDispatchOP en el fichero de configuraci\u00f3n de Struts correspondiente.", null );				
			}
			
			if (tr.isTraceActive()) 
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Atributo para lookupDispatch (parameter)= "+ parameter);

			// The mapping must be a Q70PasosOPMapping; any other mapping type fails with
			// ClassCastException, which the catch below wraps.
			String i18nKey = ((Q70PasosOPMapping)mapping).getI18nKey();

			if (i18nKey == null) {
				if (tr.isTraceActive()) 
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Falta ambito de mensajes e internacionalizaci\u00f3n. (property i18nKey)");
				throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "Falta ambito de mensajes e internacionalizaci\u00f3n. (property i18nKey)", null );				
			}

			if (tr.isTraceActive()) 
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Ambito de mensajes en i18n = "+i18nKey);

			String name = request.getParameter(parameter);

			if (name == null){
				if (tr.isTraceActive()) 
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Falta el valor de " + parameter);
				throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "Falta el valor de " + parameter, null);					
			}

			if (tr.isTraceActive()) 
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Valor a buscar = "+ name);

			// The language starts as the request locale's language and is replaced by the global
			// language whenever Q70ListenerUtils returns one.
			Locale userLocale = getLocale(request);

			String idioma = userLocale.getLanguage();

			String varidio = Q70ListenerUtils.getGlobalLanguage(request,COMPONENTE);

			if (varidio != null)
				idioma = varidio;
			
	   		if (tr.isTraceActive()) 
		   		tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,"Idioma = "+ idioma);
			
			// This is a reverse lookup from text to key. For scope "botones", text "Guardar" and
			// language "es", the manager may return a key such as "boton.guardar", which
			// getKeyMethodMap then maps to a method name such as "guardar".
			String key = Q70GestorMensajesi18n.getSingleton().getKey(i18nKey, name, idioma);

			if (key == null) {
				if (tr.isTraceActive()) 
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR,"No se ha encontrado la clave para el \u00e1mbito " + i18nKey + ", texto " + name + " e idioma " + idioma + ".");			
				throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "No se ha encontrado la clave para el \u00e1mbito " + i18nKey + ", texto " + name + " e idioma " + idioma + ".", null);
			}

			if (tr.isTraceActive()) 
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Clave devuelta por el Gestor de mensajes e i18n =" + key);
			
			String methodName = (String) getKeyMethodMap().get(key);

			if (methodName == null) {
				if (tr.isTraceActive()) 
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,"No se ha encontrado el nombre del m\u00e9todo para la clave " + key);
				throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "No se ha encontrado el nombre del m\u00e9todo para la clave " + key, null);					
			}					

			// Invokes the subclass method of that name with the standard execute arguments and
			// returns its forward.
			return dispatchMethod(mapping, form, request, response, methodName);

		}catch (Exception e) {
			// Every exception, including those thrown by the checks above and by the dispatched
			// method, leaves as one outer exception with the real cause nested.
			throw new Q70OperacionDePresentacionException( this.getClass().toString(), "execute", "Excepci\u00f3n recogida por Action de paso entre operaciones de presentaci\u00f3n.", e );
		}

	}
	
}
