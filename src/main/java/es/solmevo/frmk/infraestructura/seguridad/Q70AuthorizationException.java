/*
 * Exception raised when an authorization is refused, tagged with the "seguridad" area; it also
 * carries a return path that stays null until setRetPath is called.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70AuthorizationException extends Q70FrameworkException {

	public Q70AuthorizationException(String clase,
			 String metodo,
			 String mensaje,
			 Throwable t) {
		super("seguridad", clase, metodo, mensaje, t);
	}

	private String retPath = null;

	public String getRetPath() {
		return retPath;
	}
	
	public void setRetPath(String ruta) {
		retPath = ruta;
	}
	

}
