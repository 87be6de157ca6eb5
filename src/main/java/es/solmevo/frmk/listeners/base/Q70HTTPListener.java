package es.solmevo.frmk.listeners.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Interfaz de los listeners HTTP del framework.
 * </p>
 *
 */
public interface Q70HTTPListener {

	/**
	 * Recoge las excepciones producidas durante el proceso de una petici&oacute;n.
	 * 
	 * @param t Excepci&oacute;n recogida
	 * @param req HttpServletRequest de JEE
	 * @param res HttpServletResponse de JEE
	 */
	public void catchGenericThrowables(Throwable t, HttpServletRequest req, HttpServletResponse res);

	/**
	 * Graba el log de navegaci&oacute;n al iniciar el procesamiento de una petici&oacute;n.
	 */
	public void writeNavLogBegin();

	/**
	 * Graba el log de navegaci&oacute;n al finalizar el procesamiento de una petici&oacute;n.
	 */
	public void writeNavLogEnd();
}
