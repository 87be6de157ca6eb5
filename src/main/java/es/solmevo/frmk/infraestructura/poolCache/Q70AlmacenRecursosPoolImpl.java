/*
 * Keeps resource pools in a Hashtable under any key and sends each borrow or return to the pool
 * stored under the given key. A key with no pool makes getResource return null and freeResource do
 * nothing, and release walks every key and releases that pool.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import java.util.Enumeration;
import java.util.Hashtable;

public class Q70AlmacenRecursosPoolImpl implements Q70AlmacenRecursosPool {

	// Key Object; Value: Q70RecursoPool
	private Hashtable resourcePools = new Hashtable();

	public Q70AlmacenRecursosPoolImpl() {
		// Nada.
	}

	public Q70RecursoPoolable getResource(Object key) throws Q70PoolException {
		Q70RecursoPoolable resource = null;
		Q70RecursoPool pool = getResourcePool(key);
		if (pool != null) {
			resource = pool.getResource();
		}
		return resource;
	}

	protected Q70RecursoPool getResourcePool(Object key) {
		return (Q70RecursoPool) resourcePools.get(key);
	}

	/**
	 * Returns the live table, not a copy, so changes made through it affect this store.
	 */
	public Hashtable getResourcePools() {
		return resourcePools;
	}

	public void freeResource(Object key, Q70RecursoPoolable resource) {
		Q70RecursoPool pool = getResourcePool(key);
		if (pool != null) {
			pool.freeResource(resource);
		}
	}

	public void putResourcePool(Object key, Q70RecursoPool resourcePool) {
		resourcePools.put(key, resourcePool);
	}

	public synchronized void release() {
		// Enumeracion es la version vieja de Iteradores
		Enumeration x = resourcePools.keys();
		while (x.hasMoreElements()) {
			Q70RecursoPool pool = getResourcePool(x.nextElement());
			pool.release();
		}
	}

}
