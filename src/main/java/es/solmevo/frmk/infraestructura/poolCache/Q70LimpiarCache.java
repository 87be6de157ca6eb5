/*
 * Timer task that sweeps a cache map and removes entries whose last access or insertion is too
 * old. The limits are copied when the task is built, so new values from the cache manager only
 * apply once a fresh task is scheduled.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 
 * Título: Q70LimpiarCache
 * 
 * Colector de Basura. Este TimerTask barre la cache y elimina los objetos obsoletos en funci&oacute;n de su tiempo de &uacute;ltimo acceso y/o su fecha de inclusi&oacute;n  
 * 
 *  
 */

public class Q70LimpiarCache extends TimerTask {
	private Map cacheMap;
	private long taccess;
	private long tlive;
	private static Q70Traza traza = Q70Traza.getSingleton();

	//colector de basura
	public Q70LimpiarCache(Map cMap, long tacceso, long tvida) {
		cacheMap = cMap;
		taccess = tacceso;
		tlive = tvida;
	}

	public void run() {
		try {
			long ahora = System.currentTimeMillis();
			Vector v = new Vector();
			synchronized (cacheMap) {
				Set keys = cacheMap.keySet();
				// Keys are copied to an array under the map lock so entries can be removed inside
				// the loop. For example, with limits 10000 and 20000 ms, an entry added at 0 and
				// read at 15000 goes at 21000.
				Object key[] = keys.toArray();
				for (int i = 0; i < key.length; i++) {
					Q70Cache cobj = (Q70Cache) cacheMap.get(key[i]);
					if (cobj == null || cobj.hasExpired(ahora, taccess, tlive)) {
						cacheMap.remove(key[i]);
						if (traza.isTraceActive())
							traza.trace("CACHE", Q70TraceLevel.DEBUG, new StringBuffer("El elemento con clave: ").append(key[i]).append(" ha sido borrado de la cache").toString());
						Thread.yield();
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			// The failure is reported, and reinitialize cancels this timer and schedules a new
			// task.
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(e);
			Q70GestorCache.getSingleton().reinitialize();
		}
	}
}
