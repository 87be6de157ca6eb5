package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

import org.apache.commons.collections.LRUMap;

/**
 * 
 * Título: Q70GestorCache
 * 
 * Implementaci&oacute;n gen&eacute;rica de la cache de objetos
 * 
 *  
 */

public class Q70GestorCache implements Q70GestorCacheInterface, Q70Arrancable {

	private String xml;

	private static Q70GestorCache instancia = null;

	private static Q70Traza traza = Q70Traza.getSingleton();

	//valores para la configuracion de la cache
	//Estos son los valores por defecto si no fueran suministrados por el configurador
	public int tam = 5; //numero de objetos a cachear
	public long tlive = 20 * 1000; //milisegundos para expirar
	public long taccess = 10 * 1000; //milisegundos para expirar desde el acceso
	public long tinterv = 5 * 1000; //milisegundos para el intervalo de limpieza
	/**
	 * The LRU capacity is taken from tam when the instance is built, and set again by setTamano.
	 * At capacity, adding an entry evicts the least recently used one.
	 */
	LRUMap lruCacheMap = new LRUMap(tam);
	/**
	 * All access goes through this synchronized wrapper, and the cleaner locks on it to sweep.
	 */
	Map cacheMap = Collections.synchronizedMap(lruCacheMap);
	Timer cacheManager;

	public static synchronized Q70GestorCache getSingleton() {
		if (instancia == null)
			instancia = new Q70GestorCache();
		return instancia;
	}

	private Q70GestorCache() {
	}

	public void finalize() {
		//Cancelar intervalos de limpieza de cache (Timers)
		if (cacheManager != null) {
			cacheManager.cancel();
			cacheManager = null;
		}
	}

	public void initialize() {
		if (cacheManager != null)
			cacheManager.cancel();
		// A daemon timer, so it does not keep the JVM alive. Any previous timer is cancelled first
		// so that only one sweeper runs.
		cacheManager = new Timer(true);
		// The task copies taccess and tlive now, so later changes take effect only after
		// reinitialize. The first sweep runs at once, then every tinterv ms. tinterv must be
		// positive or schedule throws IllegalArgumentException.
		Q70LimpiarCache tarea = new Q70LimpiarCache(cacheMap, taccess, tlive);
		cacheManager.schedule(tarea, 0, tinterv);
	}

	//Repara el recolector de objetos
	public void reinitialize() {
		finalize();
		initialize();
	}

	//anade un elemento a la cache. Si ya existe (con la misma clave) sustituye al existente
	//el elemento a quitar (que se sustituye) es devuelto.
	//si el elemento a quitar es igual al suministrado no se produce nada y se actualiza el 
	//tiempo de acceso del mismo
	public Object addElement(Object clave, Object objeto) {
		// Returns the replaced value only when it differs from objeto; otherwise returns null.
		Q70Cache cobj = (Q70Cache) cacheMap.get(clave);

		if (cobj == null) { //objeto no existente en la cache
			cacheMap.put(clave, new Q70Cache(objeto));
			if (traza.isTraceActive())
				traza.trace("CACHE", Q70TraceLevel.DEBUG, new StringBuffer("Se ha añadido a la caché un elemento con clave: ").append(clave).toString());
			return null;
		}
		if (traza.isTraceActive())
			traza.trace("CACHE", Q70TraceLevel.DEBUG, new StringBuffer("El elemento con clave: ").append(clave).append(" ya está en la cache").toString());
		// getCachedData also refreshes the access time.
		Object obj = cobj.getCachedData();
		if (obj == null) {
			if (objeto == null) {
				//caso de que el objeto ya no sirva
				cobj.enCacheDesde = cobj.ultimoAcceso = System.currentTimeMillis();
				return null;
			} else {
				cacheMap.put(clave, new Q70Cache(objeto));
				return null;
			}
		}
		if (obj.equals(objeto)) {
			// An equal value is kept and both timestamps are reset, so its lifetime starts again.
			cobj.enCacheDesde = cobj.ultimoAcceso = System.currentTimeMillis();
			return null;
		} else {
			cacheMap.put(clave, new Q70Cache(objeto));
			return obj;
		}
	}

	//obtiene un elemento de la cache con una clave dada en otro caso nulo
	public Object getElement(Object clave) {
		Q70Cache cobj = (Q70Cache) cacheMap.get(clave);
		if (cobj == null) {
			return null;
		} else {
			return cobj.getCachedData();
		}
	}

	protected void setTvida(long t) {
		tlive = t;
	}

	protected void setTaccess(long t) {
		taccess = t;
	}

	protected void setTamano(int tam) {
		this.tam = tam;
		lruCacheMap.setMaximumSize(tam);
	}

	protected void setTinterv(long t) {
		tinterv = t;
	}

	/**
	 * Arranque de la cache
	 */
	public void afterCreate(String xml) {
		this.xml = xml;
		//arranco el configurador
		Q70ConfiguradorCache conf = new Q70ConfiguradorCache(xml);
		conf.lanzarConfigurador();
		// With tlive 0 no cleaning timer starts, so entries leave only by LRU eviction or explicit
		// removal.
		if (tlive != 0) {
			initialize();
		}
	}

	/**
	 * Finalizo cancelando la limpieza periódica de la caché
	 */
	public void beforeDestroy() {
		try {
			// Exceptions from cancelling the timer are printed, not propagated.
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vuelta a leer el xml de configuración
	 */
	public void reConfigure() {
		// Settings absent from the file keep their current values, not the defaults.
		this.afterCreate(xml);
	}

	/**
	 * Obtiene el array de clases de los objetos que hay en la caché
	 * 
	 * @return ArrayList
	 */
	public ArrayList getCachedObjects() {
		ArrayList al = new ArrayList();
		synchronized (cacheMap) {
			Iterator it = cacheMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				Q70Cache cache = (Q70Cache) e.getValue();
				if (cache.cachedData != null)
					al.add(cache.cachedData.getClass().getName());
			}
		}
		return al;
	}

	/**
	 * Elimina un elemento de la caché
	 * 
	 * @param nombre
	 *            String
	 */
	public void freeCachedObject(String nombre) {
		cacheMap.remove(nombre);
		if (traza.isTraceActive())
			traza.trace("CACHE", Q70TraceLevel.DEBUG, new StringBuffer("Se ha eliminado de la caché el elemento con clave: ").append(nombre).toString());
	}

	/**
	 * Elimina los elementos de la caché
	 * 
	 */
	public void freeCached() {
		if (traza.isTraceActive())
			traza.trace("CACHE", Q70TraceLevel.DEBUG, "Se ha realizado una petición de borrado de la caché");
		Vector v = new Vector();
		synchronized (cacheMap) {
			Iterator it = cacheMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				// Keys are copied first and removed afterwards, so the map is not changed during
				// iteration. Every key must be a String or this cast fails.
				String clave = (String) e.getKey();
				v.add(clave);
			}
		}
		for (int i = 0; i < v.size(); i++) {
			this.freeCachedObject((String) v.get(i));
		}
	}

	/**
	 * Obtenemos el tamaño de la caché
	 */
	public int getCacheSize() {
		return cacheMap.size();
	}

}
