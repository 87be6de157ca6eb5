/*
 * Wraps JMS connector failures as framework exceptions tagged "Conector_JMS", carrying the failing
 * class, method, message and cause.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70ConectorJMSExcepcion extends Q70FrameworkException {

    public Q70ConectorJMSExcepcion(String clase, String metodo,
            String mensaje, Throwable exc) {
        super("Conector_JMS", clase, metodo, mensaje,
                exc);
    }
}
