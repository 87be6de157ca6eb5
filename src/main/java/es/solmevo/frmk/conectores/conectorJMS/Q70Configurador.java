/*
 * Reads the connector XML through the base configurator's callbacks and also records each
 * structure's topicConnectionFactory property, giving the location-name-to-factory-name map
 * returned by getDestinations. It depends on a structure's begin callback arriving before its
 * properties.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.conectores.Q70ConfiguradorConector;

import java.util.HashMap;

public class Q70Configurador extends Q70ConfiguradorConector {


    private HashMap ubicaciones = new HashMap();
    
    
    private String nombreUbicacion;

	    
	public Q70Configurador(String ficheroXML) {
		super(ficheroXML);
	}
    
    public void beginStructure(String name, String level, String path) {
        if (level.equals("/lista/estructura")) {
            // The structure name becomes the current location that later properties are attached
            // to.
            nombreUbicacion = name;
        }
        super.beginStructure(name, level, path);
    }
    
    public void beginProperty(String name, String value, String nivel, String path) {
     
        // Properties at this level never reach the base class; only topicConnectionFactory is kept
        // and any other name is dropped.
        if (nivel.equals("/lista/estructura/propiedad")) {
            if (name.equals("topicConnectionFactory")) {
                ubicaciones.put(nombreUbicacion, value);
            } 
        }else{
            super.beginProperty(name, value, nivel, path);
        }
    }

    public HashMap getDestinations() {
        return ubicaciones;
    }
}
