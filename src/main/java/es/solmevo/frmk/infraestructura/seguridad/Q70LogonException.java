/*
 * Exception raised for a rejected or missing session, tagged with the "seguridad" area. The shown
 * callers put the logon page in its message, and retPath starts out null.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70LogonException extends Q70FrameworkException {

	private String retPath = null;

	public Q70LogonException(String clase,
			 String metodo,
			 String mensaje,
			 Throwable t) {
		super("seguridad", clase, metodo, mensaje, t);
	}

	public String getRetPath() {
		return retPath;
	}
    
	public void setRetPath(String ruta) {
		retPath = ruta;
	}
}
