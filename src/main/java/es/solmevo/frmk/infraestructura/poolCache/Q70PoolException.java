package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70PoolException extends Q70FrameworkException {

	public Q70PoolException(String clase, String metodo, String s, Throwable t) {
		// Always raised under the "CACHE" category, whatever the pool.
		super("CACHE", clase, metodo, s, t);
	}

}
