package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;

import java.util.Map;

/**
 * Gestor de los datos comunes a los mensajes de los logs (aplicación, usuario, sesión...), propios
 * de cada hilo.
 *
 */
public interface Q70GestorDatosComunes {

	public void setData(Q70DatosComunes data);

	public void clearData();

	public Q70DatosComunes getData();

	/**
	 * @return valor del dato común <code>property</code>.
	 */
	public String getProperty(String property);

	/**
	 * @return mapa de los datos comunes del hilo.
	 */
	public Map getDataMap();
}
