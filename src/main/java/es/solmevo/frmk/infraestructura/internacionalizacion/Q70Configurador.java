/*
 * Turns callbacks from the generic XML configurator into a map from each scope name to that
 * scope's property map. When the configuration ends, the map is handed to the message manager
 * singleton. beginList at "/lista" must create the outer map before any structure ends, and
 * beginStructure creates each scope's map and records its name.
 */
package es.solmevo.frmk.infraestructura.internacionalizacion;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class Q70Configurador implements Q70Configurable {

	private String fichero; 
	
	private HashMap scopes;
	private HashMap aScope;
	private String nombreScope = null;

	public Q70Configurador(String ficheroXML){
		this.fichero = ficheroXML;
	}
	
	public void lanzarConfigurador(){
		InputStream fis = Q70GestorArranqueConfiguracion.getApplicationConfigAsStream(this.fichero);		

		// The fully qualified name distinguishes the generic parser from this class of the same
		// simple name.
		es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador cu = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this, fis);
		try{
			cu.generateConfiguration();
		} catch (Exception e){
			// A parse failure is only printed, so endConfiguration may not run and the singleton
			// keeps its previous scopes.
			e.printStackTrace();
		}		
	}
	
	public void beginConfiguration(){
	}
	
	public void endConfiguration(){
		Q70GestorMensajesi18n.getSingleton().setScope(scopes);
	}
	
	public void beginList(String name, String nivel, String path){
		if (nivel.equals("/lista"))
			scopes = new HashMap();
		
	}
	public void beginStructure(String name, String nivel,String path){
		if (nivel.equals("/lista/estructura")){
			aScope = new HashMap();
			nombreScope = name;
		}
	}
	public void beginProperty(String name, String value, String nivel,String path){
		if (nivel.equals("/lista/estructura/propiedad")){
			validate(name);
			// A path ending in "/" gets the scope name appended. For example, "/msg/" inside scope
			// "errores" becomes "/msg/errores".
			if (name.equals("path")){
				if (value.endsWith("/"))
					value = value.concat(nombreScope);
			}
			aScope.put(name, value);
		}
	}	
	public void endList(String name, String nivel,String path){}
	public void endStructure(String name, String nivel,String path){
		if (nivel.equals("/lista/estructura")){
			// The scope is stored under the name given at the structure's end.
			scopes.put(name, aScope);
			nombreScope = null;
		}
	}
	public void endProperty(String name, String nivel,String path){}
	
	/**
	 * Only "cache" and "path" are expected. Any other name is logged but still stored.
	 */
	private void validate(String name){
		if (!name.equals("cache")){
			if (!name.equals("path")){
				if (Q70LogInterno.isEnabled()){
					Q70LogInterno.log("Error en configuración. Propiedad desconocida "+name);
				}
			}
		}		
	}
		
}
