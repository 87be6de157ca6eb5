package es.solmevo.frmk.infraestructura.poolCache;

/**
 * 
 * Título: Q70RecursoPool
 * 
 * Pool de recursos de un mismo tipo
 * 
 *  
 */

public interface Q70RecursoPool {

	/**
	 * Entrega un recurso del pool.
	 * @return Recurso libre del pool.
	 * @throws Q70PoolException Si no se obtiene un recurso.
	 */
	public Q70RecursoPoolable getResource() throws Q70PoolException;

	/**
	 * Devuelve al pool un recurso entregado por getResource.
	 * @param resource Recurso que se devuelve.
	 */
	public void freeResource(Q70RecursoPoolable resource);

	/**
	 * Libera los recursos del pool.
	 */
	public void release();
}
