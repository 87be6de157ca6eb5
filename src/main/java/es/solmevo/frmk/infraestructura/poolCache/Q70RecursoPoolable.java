package es.solmevo.frmk.infraestructura.poolCache;

/**
 * 
 * Título: Q70RecursoPoolable
 * 
 * Marca de los recursos que guarda un pool de recursos (Q70RecursoPool)
 * 
 *  
 */

public interface Q70RecursoPoolable {
}
