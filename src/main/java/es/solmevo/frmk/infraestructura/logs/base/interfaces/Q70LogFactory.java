package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;

/**
 * Factoría de logs.
 *
 */
public interface Q70LogFactory {

	/**
	 * Crea el log de nombre <code>name</code> con su configuración.
	 */
	public Q70Log getLog(String name, Q70ConfiguracionLog config, Q70GestorDatosComunes commonDataManager);

	/**
	 * Vuelca los mensajes pendientes de todos los logs.
	 */
	public void flushAll();
}
