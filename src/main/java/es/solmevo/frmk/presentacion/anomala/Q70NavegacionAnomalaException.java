package es.solmevo.frmk.presentacion.anomala;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción del módulo de navegación anómala.
 * 
 */
public class Q70NavegacionAnomalaException extends Q70FrameworkException {

    /**
     * Código de error del componente.
     */
    private final static String COMPONENTE = "NAV_ANOMALA";

    /**
     * Este constructor es para crear una excepción con un mensaje
     * de error, el nombre de la clase y el método que lanzan
     * la excepción y su causa.
     * 
     * @param clase Objeto al que pertenece el método causante de la excepción
     * @param metodo Método causante de la excepción
     * @param mensaje Mensaje con detalles de la excepción
     * @param causa Original cause of the exception
     */
    public Q70NavegacionAnomalaException(String clase, String metodo, String mensaje, Throwable causa) {
        // Every exception of this module carries the NAV_ANOMALA component code. The cause may be
        // null, as it is when writeLog builds one.
        super(COMPONENTE, clase, metodo, mensaje, causa);
    }

}
