package es.solmevo.frmk.presentacion.iu.taglib.base;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p>
 * Clase que especializa las excepciones generadas por el servicio Custom_Tag.
 */
public class Q70CustomTagException extends Q70FrameworkException {
	/**
	 * Component name passed to the parent for every exception of this class, marking it as raised
	 * by the custom tag service.
	 */
	private static final String COMPONENTE = "CUSTOM_TAG";
    
	/**
	 * Constructor parametrizado.
	 * 
	 * @param clase
	 *            Clase origen de la excepci&oacute;n.
	 * @param metodo
	 *            M&eacute;todo origen de la excepci&oacute;n.
	 * @param message
	 *            Mensaje de error.
	 * @param t
	 *            Excepci&oacute;n de origen.
	 */
    public Q70CustomTagException(String clase, String metodo, String message, Throwable t) {
        super(COMPONENTE, clase, metodo, message, t);
    }
}
