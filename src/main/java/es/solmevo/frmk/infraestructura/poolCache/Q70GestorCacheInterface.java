package es.solmevo.frmk.infraestructura.poolCache;

/**
 * 
 * Título: Q70GestorCacheInterface
 * 
 * Tipo de la cache de objetos (Q70GestorCache). Quien la usa llama a Q70GestorCache.getSingleton()
 * 
 *  
 */

public interface Q70GestorCacheInterface {
}
