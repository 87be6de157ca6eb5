/*
 * Checked exception carrying only a message; Q70AnalizadorCondicion.parseBoolExpr raises it and
 * Q70Traza.parseCondition catches it.
 */
package es.solmevo.frmk.infraestructura.traza;

public class Q70ExcepcionAnalizadorCondicion extends Exception {
  public Q70ExcepcionAnalizadorCondicion(String message) {
    super(message);
  }
}
