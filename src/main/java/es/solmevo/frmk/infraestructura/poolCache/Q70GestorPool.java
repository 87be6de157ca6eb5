/*
 * Single shared store of resource pools, created on first use by the synchronized getSingleton so
 * concurrent first callers get one instance. It inherits the keyed pool lookup.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import java.util.Vector;

/**
 * 
 * Título: Q70GestorPool
 * 
 * Pool de objetos
 * 
 *  
 */

public class Q70GestorPool extends Q70AlmacenRecursosPoolImpl {
	private static Q70GestorPool instance;
	private Vector drivers;

	private Q70GestorPool() {
	}

	private void createPools(Q70RecursoPool pool, String nombrePool) {
		putResourcePool(nombrePool, pool);
	}

	public static synchronized Q70GestorPool getSingleton() {
		if (instance == null)
			instance = new Q70GestorPool();
		return instance;
	}

}
