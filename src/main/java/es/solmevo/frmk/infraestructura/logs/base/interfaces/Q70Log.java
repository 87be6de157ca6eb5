package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import java.util.Map;

/**
 * Escritor de un log. Lo crea Q70LogFactory a partir de su configuración.
 *
 */
public interface Q70Log {

	/**
	 * Escribe un mensaje: mapa de columna a valor (p.ej. un Q70Mensaje).
	 */
	public void log(Map hm);

	/**
	 * Indica si el log está activo.
	 */
	public boolean isEnabled();
}
