/*
 * Wraps message manager failures as framework exceptions tagged "I18N", keeping the class, method,
 * message and cause.
 */
package es.solmevo.frmk.infraestructura.internacionalizacion;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;


public class Q70GestorMensajesException extends Q70FrameworkException {

	public Q70GestorMensajesException(String clase, String metodo, String msg, Throwable causa) {
		super("I18N", clase, metodo, msg, causa);		
	}

}
