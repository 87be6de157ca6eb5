package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Clase de configuración del servicio de coordinación Es necesario implementar dicha
 * clase para soportar funciones de servicio arrancable
 */
public class Q70Configurador implements Q70Configurable{

    /**
     * Filled by the parse callbacks and handed to Q70ServicioCoordinacion when the XML ends.
     */
    private HashMap configuration;
    private String fichero;

    /**
     * Constructor
     *
     * @param ficheroXML Ruta que indica la ubicación del fichero de configuración xml
     */
    public Q70Configurador(String ficheroXML) {
        fichero = ficheroXML;
    }

    /**
     * Lanza el configurador de EJIE
     */
    public void lanzarConfigurador(){
        InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream (fichero);    
        es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador cu = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this, fis);
        try{
        	// Exceptions are printed and not rethrown, so afterCreate carries on into
        	// initializeService regardless.
        	cu.generateConfiguration();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Metodo llamado cuando comienza el XML
     */
    public void beginConfiguration() {
    }

    /**
     * Metodo llamado cuando finaliza el XML
     */
    public void endConfiguration() {
        // Passes null if no "/estructura" element was seen. initializeService then reports that no
        // JMS factory was specified.
        Q70ServicioCoordinacion.getSingleton().setConfiguration(configuration);
    }

    /**
     * Se ejecuta al comenzar una lista
     */
    public void beginList(String nombre, String nivel, String path){
	}

    /**
     * se ejecuta al finalizar una lista
     */
    public void endList(String nombre, String nivel, String path){
    }

    /* (non-Javadoc)
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#beginStructure(java.lang.String, java.lang.String, java.lang.String)
     */
    public void beginStructure(String nombre, String nivel, String path) {
    	// Every "/estructura" element starts a fresh map, so only properties after the last one
    	// reach the service.
    	if (nivel.equals("/estructura"))
            configuration = new HashMap();
    }

    /* (non-Javadoc)
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#endStructure(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endStructure(String nombre, String nivel, String path) {
        	
    }

    /* (non-Javadoc)
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#beginProperty(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void beginProperty(String nombre, String valor, String nivel, String path) {
    	// A "/estructura" structure must have begun earlier, otherwise the map is still null. A
    	// repeated property name replaces the earlier value.
    	if (nivel.equals("/estructura/propiedad"))
        	configuration.put(nombre,valor);
    }

    /**    Recibe el final de una propiedad 
     * @param nombre Nombre de la propiedad
     * @param nivel Nivel en relacion con el arbol
     * @param path Ruta relativa completa del elemento en la estructura arborea del XML a partir de la raiz. */
    public void endProperty(String nombre, String nivel, String path) {}

}
