package es.solmevo.frmk.conectores;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Extiende de Q70Configurable y sobrecargando los métodos que se llaman durante el recorrido del XML
 * obtendremos la lista de contextos iniciales existentes en el fichero de configuración de cada conector.
 */

public abstract class Q70ConfiguradorConector implements Q70Configurable { 

	private String nombreVariable;
	private String valorVariable;
	private HashMap contextos;
	private Hashtable envContexto;
	private String fichero;
	private String nombreContexto;

	public Q70ConfiguradorConector(){
	
	}
	
	public Q70ConfiguradorConector(String ficheroXML) {

	    this.fichero = ficheroXML;
	}

	/**
	 * Any exception thrown while walking the file is printed and rethrown unchecked. In that case contextos
	 * may stay null or be only partly filled.
	 */
	public void lanzarConfigurador(){

		InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream(fichero);
		Q70Configurador cu = new Q70Configurador(this, fis);
		try {
			cu.generateConfiguration();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Error al leer la configuracion " + fichero, e);
		}
	}

	public void endConfiguration(){

	}

	/**
	 * The inner structure's end stores one variable in the current envContexto. The outer
	 * structure's end stores the whole table under nombreContexto. Both steps rely on
	 * beginStructure and beginList having created the containers first.
	 */
	public void endStructure(String strNombre, String strNivel, String strPath){
	
		/* Cuando un contexto inicial es finalizado se añade el hashtable al hashMap*/
		if(strNivel.equals("/lista/estructura")){
						
			contextos.put(nombreContexto,envContexto);
			
		}
		
		/* Cuando la variable de entorno es finalizada se añade el par clave valor al hashtable */
		if(strNivel.equals("/lista/estructura/estructura")){
			
			// Hashtable rejects null keys and values. A VariableDeEntorno without nombreVariable
			// or valorVariable throws NullPointerException here.
			envContexto.put(nombreVariable,valorVariable);
			
		}
	}

	public void endList(String strNombre, String strNivel, String strPath){

	}
	
	public void endProperty(String strNombre, String strNivel, String strPath){

	}

	public void beginConfiguration(){

	}
	/* Cuando sean detectados los contextos iniciales se crea un nuevo hashtable 
	 * Cuando sean detectadas las variables de entorno se inicializa el nombre y valor*/
	public void beginStructure(String strNombre,String strNivel,String strPath){
		
	
	    if(strNivel.equals("/lista/estructura")){

            // Each initial context gets a fresh table, so variables of different contexts are
            // never mixed.
            this.envContexto = new Hashtable(10);
      		this.nombreContexto = strNombre;

	    }
		// Both values are reset so that a variable missing one property cannot inherit it from the
		// previous variable.
		if(strNombre.equals("VariableDeEntorno")){
		    
		        this.valorVariable = null;
			    this.nombreVariable = null;
			
		}
			
	}
	/* crea el hashMap que contendrá todos los contextos iniciales*/
	public void beginList(String strNombre,String strNivel,String strPath){	
		
		if(strNombre.equals("listaContextosIniciales")){
		
			// A repeated listaContextosIniciales replaces every context read before it.
			this.contextos = new HashMap();	
		}
	}

	/* guarda los parametros a usar para el nombre de la variable y su valor*/
	public void beginProperty(String strNombre, String strValor, String strNivel,  String strPath){
			
	
		if(strNombre.equals("nombreVariable")){
			
			// Only these two exact names are captured. Other properties are ignored at this level.
			this.nombreVariable = strValor;
			
		}else if(strNombre.equals("valorVariable")){
			
			this.valorVariable = strValor;
		}	
	}
	
	/** Obtiene los contextos iniciales leidos de la configuracion
	 * @return Lista de contextos iniciales definidos por la configuracion.
	 */
	public HashMap getContextos(){
	    return this.contextos;
	}
}
