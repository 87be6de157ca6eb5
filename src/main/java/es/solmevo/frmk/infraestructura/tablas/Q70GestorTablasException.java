/*
 * Code-table exception that passes Q70Constantes.ID_COMPONENTE, with class, method, message and
 * cause, to the framework base exception.
 */
package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70GestorTablasException extends Q70FrameworkException {
	public Q70GestorTablasException(String clase, String metodo, String mensaje, Throwable causa) {
		super(Q70Constantes.ID_COMPONENTE, clase, metodo, mensaje, causa);
	}
}
