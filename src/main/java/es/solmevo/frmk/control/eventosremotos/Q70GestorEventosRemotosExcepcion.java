/*
 * Wraps remote-event errors in a framework exception tagged GESTOREVENTOSREMOTOS, as
 * Q70EscuchaEventos.onMessage does for a failed executeEvent.
 */
package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70GestorEventosRemotosExcepcion extends Q70FrameworkException {
	
	public Q70GestorEventosRemotosExcepcion (String nombreClase, 
											String nombreMetodo, 
											String descripcion,
											Throwable excepcionOriginal) {
		super("GESTOREVENTOSREMOTOS", nombreClase, nombreMetodo, descripcion, excepcionOriginal);
	}
}
