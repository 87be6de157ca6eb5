package es.solmevo.frmk.listeners.listasenlazadas;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70ListasEnlazadasException extends Q70FrameworkException {
	private final static String COMPONENTE = "LISTAS_ENLAZADAS";

	/**
	 * Constructor principal de la clase
	 * 
	 * @param clase
	 *            clase donde se ha producido el error
	 * @param metodo
	 *            metodo donde se ha producido el error
	 * @param mensaje
	 *            mensaje descriptivo del error producido
	 * @param cause
	 *            excepcion que ha originado la generacion del error
	 */
	public Q70ListasEnlazadasException(String clase, String metodo, String mensaje, Throwable cause) {
		super(COMPONENTE, clase, metodo, mensaje, cause);
	}
}
