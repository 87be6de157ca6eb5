package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.conectores.Q70ConfiguradorConector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Extiende de ConfiguradorConector y sobrecargando el metodo beginProperty  
 * obtenemos las propiedades del conector JDBC:
 * 
 * - volumenConectorJdbcCache
 * - volumenThreadCache
 * - limiteControladorConexionesCache
 */

public class Q70Configurador extends Q70ConfiguradorConector {

	/**
	 * This map holds the three raw string values under the same constants that Q70ConectorJDBC
	 * reads back.
	 */
	private Map configuration = new HashMap (10);
	
	public Q70Configurador(String ficheroXML) {
		
	    super(ficheroXML);
	}
	
	public void beginProperty(String strNombre, String strValor, String strNivel,
			String strPath) {
		
		// Calling the parent keeps the nombreVariable and valorVariable handling, so context
		// variables are still collected.
		super.beginProperty(strNombre, strValor, strNivel, strPath);
		
		// A repeated property overwrites the earlier value.
		if(strNombre.equals(Q70ConectorJDBC.VOLUMEN_CONECTORJDBC_CACHE))
			this.configuration.put(Q70ConectorJDBC.VOLUMEN_CONECTORJDBC_CACHE,strValor);
		else if(strNombre.equals(Q70ConectorJDBC.VOLUMEN_THREAD_CACHE))
			this.configuration.put(Q70ConectorJDBC.VOLUMEN_THREAD_CACHE,strValor);
		else if(strNombre.equals(Q70ConectorJDBC.LIMITE_CONEXIONES_CACHE))
			this.configuration.put(Q70ConectorJDBC.LIMITE_CONEXIONES_CACHE,strValor);
	}
	
	/** Obtiene las propiedades leidas de la configuracion
	 * @return Propiedades definidas por la configuracion.
	 */
	public Map getConfiguration(){
	    // Callers get a read-only view, not a copy.
	    return Collections.unmodifiableMap(this.configuration);
	}
}
