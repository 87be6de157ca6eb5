package es.solmevo.frmk.listeners.validadorremoto;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <b>
 * Clase:
 * </b> es.solmevo.frmk.listeners.validadorremoto.Q70ValidadorRemotoException. <br/>
 * <b>Descripcion: </b>Excepcion lanzada por el Q70ValidadorRemotoListener asociado
 * al funcionamiento del framework</b>
 * 
 *
 */

public class Q70ValidadorRemotoException extends Q70FrameworkException {

	/**
	 * Identificador del componente.
	 */
	private static final String COMPONENTE = "VALIDADOR_REMOTO";

	/**
	 * @param clase Clase.
	 * @param metodo Método.
	 * @param mensaje Mensaje.
	 * @param causa Causa.
	 */
	public Q70ValidadorRemotoException(String clase, String metodo,
	                                   String mensaje, Throwable causa) {
		super(COMPONENTE, clase, metodo, mensaje, causa);
	}

}
