package es.solmevo.frmk.infraestructura.poolCache;

/**
 * 
 * Título: Q70AlmacenRecursosPool
 * 
 * Almac&eacute;n de pools de recursos, uno por clave
 * 
 *  
 */

public interface Q70AlmacenRecursosPool {

	/**
	 * Entrega un recurso del pool de la clave.
	 * @param key Clave del pool.
	 * @return Recurso libre del pool.
	 * @throws Q70PoolException Si el pool no entrega un recurso.
	 */
	public Q70RecursoPoolable getResource(Object key) throws Q70PoolException;

	/**
	 * Devuelve un recurso al pool de la clave.
	 * @param key Clave del pool.
	 * @param resource Recurso que se devuelve.
	 */
	public void freeResource(Object key, Q70RecursoPoolable resource);

	/**
	 * Guarda un pool bajo una clave.
	 * @param key Clave del pool.
	 * @param resourcePool Pool que se guarda.
	 */
	public void putResourcePool(Object key, Q70RecursoPool resourcePool);

	/**
	 * Libera los recursos de todos los pools.
	 */
	public void release();
}
