package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción de base de datos que extiende de excepción del framework
 */
public class Q70ConectorJDBCException extends Q70FrameworkException {

    private static final String COMPONENTE = "CONECTORJDBC";

    /**
     * The exception is always tagged with the CONECTORJDBC component. The class, method, message
     * and cause go to the framework exception.
     */
    public Q70ConectorJDBCException(String clase,String metodo,String s,Throwable t) {
        super(COMPONENTE,clase,metodo,s,t);
    }
}
