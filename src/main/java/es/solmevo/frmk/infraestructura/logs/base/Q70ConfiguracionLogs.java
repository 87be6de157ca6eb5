package es.solmevo.frmk.infraestructura.logs.base;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Configuracion de la librería
 *
 */
public class Q70ConfiguracionLogs {
    /**
     * This is a plain HashMap, not synchronized like the map in Q70ConfiguracionLog.
     */
    private HashMap map = new HashMap();

    public Q70ConfiguracionLog getConfiguracion(String logName) {
        // Returns null for a log name that has no configuration.
        return (Q70ConfiguracionLog) map.get(logName);
    }

    /**
     * Inserta un objeto de configuración de log, asociándolo con su nombre.
     *
     */
    protected void setConfiguracion(String logName, Q70ConfiguracionLog conf) {
        map.put(logName, conf);
    }

    /**
     * Devuelve un iterador con los logs de los que se dispone
     * configuración.
     *
     */
    public Iterator getLogs() {
        // The iterator walks the live key set. Calling setConfiguracion during the iteration makes
        // it fail fast with ConcurrentModificationException.
        return map.keySet().iterator();
    }
}
