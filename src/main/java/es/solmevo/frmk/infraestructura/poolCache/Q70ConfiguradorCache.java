/*
 * Reads the cache settings file and applies its properties to the cache singleton.
 * lanzarConfigurador opens the named resource and lets Q70Configurador parse it, which calls back
 * this object's begin and end methods. beginConfiguration must come before any beginProperty so
 * that gc is set. Any exception from the parse is swallowed, which leaves the cache with the
 * values set so far or with its defaults.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;

/**
 * 
 * Título: Q70ConfiguradorCache
 * 
 * Configura los parametros de la cache de objetos.
 * 
 *  
 */

public class Q70ConfiguradorCache implements Q70Configurable {
	Q70GestorCache gc;
	String fichero;

	public Q70ConfiguradorCache(String ficheroXML) {
		fichero = ficheroXML;
	}

	//invoca al configurador.
	public void lanzarConfigurador() {
		InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream(fichero);
		Q70Configurador cu = new Q70Configurador(this, fis);
		try {
			cu.generateConfiguration();
		} catch (Exception e) {
			//Error al configurar la cache. Se toman valores por defecto
		}
	}

	public void endConfiguration() {
	}

	public void endStructure(String strNombre, String strNivel, String strPath) {
	}

	public void endList(String strNombre, String strNivel, String strPath) {
	}

	public void endProperty(String strNombre, String strNivel, String strPath) {
	}

	public void beginConfiguration() {
		gc = Q70GestorCache.getSingleton();
	}

	public void beginStructure(String strNombre, String strNivel, String strPath) {
	}

	public void beginList(String strNombre, String strNivel, String strPath) {
	}

	/**
	 * Unknown property names are ignored, and an empty value keeps the current setting. For
	 * example, tAcceso with value 5000 sets the access expiry to 5000 milliseconds, while tamano
	 * also resizes the LRU map.
	 */
	public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {
		if (strNombre.equals("tVida")) {
			if (!strValor.equals(""))
				gc.setTvida(Long.parseLong(strValor));
		} else if (strNombre.equals("tAcceso")) {
			if (!strValor.equals(""))
				gc.setTaccess(Long.parseLong(strValor));
		} else if (strNombre.equals("tamano")) {
			if (!strValor.equals(""))
				gc.setTamano(Integer.parseInt(strValor));
		} else if (strNombre.equals("tIntervalo")) {
			if (!strValor.equals(""))
				gc.setTinterv(Long.parseLong(strValor));
		}
	}
}
