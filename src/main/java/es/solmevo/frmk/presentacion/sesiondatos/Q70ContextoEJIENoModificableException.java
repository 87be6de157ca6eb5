/*
 * Unchecked exception signalling that a context may not be modified; it adds no state of its own
 * and passes all five constructor arguments straight to its parent.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

/**
 * Excepcion que indica que un contexto no es modificable.
 */
public class Q70ContextoEJIENoModificableException extends Q70ContextoEJIERuntimeException{
	
	

	public Q70ContextoEJIENoModificableException(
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
