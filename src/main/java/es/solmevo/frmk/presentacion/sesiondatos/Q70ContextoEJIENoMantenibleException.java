package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

/**
 * Excepcion que representa el error en la
 * modificación de un contexto porque no está inicializado ningún
 * manejador de persistencia para actualizar los datos del contexto
 */
public class Q70ContextoEJIENoMantenibleException extends Q70ContextoEJIERuntimeException {

	
	/**
	 * Takes the same five values as the other context exceptions and passes them unchanged to the
	 * parent, with no extra state.
	 */
	public Q70ContextoEJIENoMantenibleException(
			String componente,
			String clase,
			String metodo,
			String mensaje,
			Throwable causa) {
		super(componente,
				clase,
				metodo,
				mensaje,
				causa);
	}
}
