package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

/**
 * Excepcion que representa el error en la búsqueda de
 * atributos de un contexto porque no está inicializado ningún
 * manejador de persistencia para recuperar los datos del contexto
 */
public class Q70ContextoEJIENoConsultableException extends Q70ContextoEJIERuntimeException{


	/**
	 * Passes component, class, method, message and cause unchanged to the parent constructor,
	 * adding no state of its own.
	 */
	public Q70ContextoEJIENoConsultableException(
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
