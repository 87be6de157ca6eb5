package es.solmevo.frmk.presentacion.validacion;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p> Excepci&oacute;n dentro de la librer&iacute;a de validaciones gen&eacute;ricas.</p>
 */
public class Q70ValidacionGenericaException extends  Q70FrameworkException {

	/**
	 * This is the same component tag used by Q70ValidacionesGenericas, so its traces and these
	 * exceptions are grouped under one name.
	 */
	private static final String COMPONENTE = "VALIDACIONES_GEN";

	/** 
	 * <p> Crea un/una  Q70ValidacionGenericaException </p>
	 */
	public Q70ValidacionGenericaException(String clase, String metodo, String mensaje, Throwable causa) {
		super(COMPONENTE, clase, metodo, mensaje, causa);
	}

}
