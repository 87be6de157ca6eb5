/*
 * Framework exception for presentation operations that fixes the component name to
 * "OPERACION_PRESENTACION" and passes class, method, message and cause on to
 * Q70FrameworkException.
 */
package es.solmevo.frmk.presentacion.operacion;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70OperacionDePresentacionException extends Q70FrameworkException  {
	
	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	public Q70OperacionDePresentacionException(String clase, String metodo, String mensaje, Throwable throwable) {
		super(COMPONENTE, clase, metodo, mensaje, throwable);
	}


}
