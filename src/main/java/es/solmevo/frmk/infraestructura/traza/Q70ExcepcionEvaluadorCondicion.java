/*
 * Checked exception carrying only a message; evaluateBoolExpr raises it, and Q70Traza then treats
 * the condition as false and drops the message.
 */
package es.solmevo.frmk.infraestructura.traza;

public class Q70ExcepcionEvaluadorCondicion extends Exception {
	
  public Q70ExcepcionEvaluadorCondicion(String message) {
    super(message);
  }
	
}
