/*
 * Exception for the channel manager that fixes the component name and forwards class, method,
 * message and cause to Q70FrameworkException.
 */
package es.solmevo.frmk.control.canal;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70CanalException extends Q70FrameworkException {

  private static final String COMPONENTE = "GESTOR_CANAL";
  
   public Q70CanalException(String clase, String metodo, String mensaje, Throwable throwable) {
       super(COMPONENTE, clase, metodo, mensaje, throwable);
   }
}
