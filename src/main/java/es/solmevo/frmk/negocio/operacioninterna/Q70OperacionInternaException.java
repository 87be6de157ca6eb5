package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción propia del Componente Operaciones Internas. Controla los errores propios
 * de la gestión de las Operaciones Internas.
 *
 *
 */
public class Q70OperacionInternaException extends Q70FrameworkException 
{
    // Nombre del componente
	private static final String COMPONENTE = "OPERACION_INTERNA";

	/**
	 * Constructor de la clase.
	 * @param clase Clase en la que se produce la excepcion
	 * @param metodo Método donde se produce la excepción
	 * @param mensaje Mensaje de excepción
	 * @param exception Excepción producida
	 */
    public Q70OperacionInternaException(String clase, String metodo, String mensaje, Throwable exception)
    {
        // Always tagged with the OPERACION_INTERNA component, so callers supply only the class
        // name, method and message; the cause is kept as passed.
        super(COMPONENTE,clase,metodo,mensaje,exception);
    }

}
