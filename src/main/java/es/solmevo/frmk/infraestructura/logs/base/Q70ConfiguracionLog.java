package es.solmevo.frmk.infraestructura.logs.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuracion de una factoria de logs.
 *
 */
public class Q70ConfiguracionLog {
    /**
     * The synchronized wrapper makes each single put or get atomic. Nothing here combines several
     * calls under one lock.
     */
    Map hm = Collections.synchronizedMap(new HashMap());

    /**
     * Introduce una nueva propiedad de configuración
     * en el objeto, reemplazando el valor que hubiera.
     *
     */
    public void setProperty(String property, String value) {
        hm.put(property, value);
    }

    public String getProperty(String propertyName) {
        // Returns null for a property that was never set. The cast holds as long as values enter
        // only through setProperty.
        return (String) hm.get(propertyName);
    }
}
