package es.solmevo.frmk.infraestructura.poolCache;

/**
 * 
 * Título: Q70Cache
 * 
 * Clase que modeliza un objeto de cache proporcionando informaci&oacute;n sobre el objeto cacheado y su tiempo de expiraci&oacute;n
 * 
 *  
 */

public class Q70Cache {
	Object cachedData;
	protected long enCacheDesde;
	protected long ultimoAcceso;
	protected long tiempoVida;

	//creo un nuevo objeto Cache
	public Q70Cache(Object dato) {
		long ahora = System.currentTimeMillis();
		cachedData = dato;
		enCacheDesde = ahora;
		ultimoAcceso = ahora;
	}

	//obtiene el dato cacheado y actualiza su fecha de &uacute;ltimo acceso
	protected Object getCachedData() {
		// Reading refreshes the idle clock but not enCacheDesde.
		ultimoAcceso = System.currentTimeMillis();
		return cachedData;
	}

	//comprueba si el objeto ha expirado
	protected boolean hasExpired(long ahora, long taccess, long tlive) {
		// An entry expires when idle past taccess or older than tlive. Example: added at 1000,
		// last read at 4000, taccess 10000, tlive 20000: it expires once ahora passes 14000.
		if ((ahora > (ultimoAcceso + taccess)) || (ahora > (enCacheDesde + tlive))) {
			return true;
		}
		return false;
	}
}
