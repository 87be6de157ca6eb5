/*
 * Exception for the stacking manager that fixes the component name and passes class, method,
 * message and cause to Q70FrameworkException.
 */
package es.solmevo.frmk.control.apilamiento;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70ApilamientoException extends Q70FrameworkException {

  private static final String COMPONENTE = "GESTOR_APILAMIENTO";

  public Q70ApilamientoException(String clase, String metodo, String mensaje, Throwable throwable) {
    super(COMPONENTE, clase, metodo, mensaje, throwable);
  }
}
