/*
 * Reads security settings from an XML resource and applies them to the Q70GestorSeguridad
 * singleton. lanzarConfigurador opens the named resource and passes it, with this object as the
 * Q70Configurable callback, to the utility configurator. Of the callbacks, only beginProperty
 * acts. Exceptions from generateConfiguration are printed and swallowed, so a bad file leaves the
 * earlier settings in place.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;

public class Q70Configurador implements Q70Configurable {
	
	String fichero;
  
	public Q70Configurador(String ficheroXML) {
		fichero = ficheroXML;
	}
  
	public void lanzarConfigurador() {
		InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream(fichero);
		es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador cu = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this, fis);
		try {
			cu.generateConfiguration();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void beginConfiguration() {}
	public void endConfiguration() {}
	public void beginList(String name, String level, String path ) {}
	public void endList( String name, String level, String path ) {}

	public void beginStructure(String name, String level, String path ) {}
	public void endStructure( String name, String level, String path ) {}


	public void beginProperty(String name, String value, String level, String path )	{
		// Only properties at level "/propiedad" count. The cachearFuncionesAutorizacion property
		// is applied only when its value is exactly "true" or "false", so any other text leaves
		// caching unchanged.
		if (level.equals("/propiedad")) {
			if (name.equals("redireccionLogon"))
				Q70GestorSeguridad.getSingleton().setLogonPage(value);
			if (name.equals("cachearFuncionesAutorizacion") && (value.equals("true") || value.equals("false")))
				Q70GestorSeguridad.getSingleton().setCacheable(value);
		}
	}
	public void endProperty(String name, String level, String path ) {}
}
