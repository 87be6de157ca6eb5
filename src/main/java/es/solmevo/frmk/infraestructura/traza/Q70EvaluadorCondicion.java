package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * <p>
 * Evalua una condicion desde notacion polaca postfijo.
 * </p>
 *
 */
public class Q70EvaluadorCondicion {

	/** Constante para especificar el campo de tipo variable. */
	private static final int ID_TIPO_VARIABLE = 1;

	/** Constante para especificar el campo de tipo valor. */
	private static final int ID_TIPO_VALOR = 2;

	/** Constante para especificar el campo de tipo operador. */
	private static final int ID_TIPO_OPERADOR = 3;

	/** Nombre de la variable de nivel. */
	private static final String NIVEL = "NIVEL";

	/** Nivel de mensaje de debug. */
	private static final String DEBUG = "DEBUG";

	/** Nivel de mensaje verboso. */
	private static final String INFO = "INFO";

	/** Nivel de warning. */
	private static final String WARN = "WARN";

	/** Nivel de error. */
	private static final String ERROR = "ERROR";

	/** Nivel de mensaje de error fatal. */
	private static final String FATAL = "FATAL";

	/** valores de las variables. */
	Map variables;

	/** jerarquia de los niveles importantes. */
	private static Map jerarquiaNiveles = new HashMap();

	static {
		// indicar la jerarquía de mensajes como debug < info < ...
		jerarquiaNiveles.put(DEBUG, new Integer(1));
		// Ranks run from DEBUG=1 to FATAL=5. Only these five names can be compared with ">".
		jerarquiaNiveles.put(INFO, new Integer(2));
		jerarquiaNiveles.put(WARN, new Integer(3));
		jerarquiaNiveles.put(ERROR, new Integer(4));
		jerarquiaNiveles.put(FATAL, new Integer(5));
	}

	/**
	 *
	 * @param variables para evaluar.
	 */
	public void setVariables(Map variables) {

		// The variables must be set before evaluating any expression that contains a variable.
		// Their values are cast to String when compared.
		this.variables = variables;
	}

	/**
	 * <p>
	 * Saca los tokens del array y evalua la expresion.
	 * </p>
	 *
	 * @param expresionPostFija array de tokens a evaluar.
	 * @return true evaluación satisfactoria.
	 * @throws Q70ExcepcionEvaluadorCondicion Q70ExcepcionEvaluadorCondicion
	 */
	public boolean evaluateBoolExpr(ArrayList expresionPostFija) throws Q70ExcepcionEvaluadorCondicion {

		int size;
		int nivelCondicion;
		int nivelVariable;
		Q70Token s = null;

		Stack stack = new Stack();

		String op1 = null;
		String op2 = null;

		boolean boolOp1 = false;
		boolean boolOp2 = false;

		// A null or empty expression evaluates to true, so an absent condition lets everything
		// through.
		if ((expresionPostFija == null) || (expresionPostFija.size() == 0)) {
			return true;
		}
		size = expresionPostFija.size();
		for (int i = 0; i < size; i++) {
			s = (Q70Token) expresionPostFija.get(i);
			// si es un operador, saco 2 valores de la pila, los
			// comparo
			// y apilo el resultado
			if (s.getTipo() == ID_TIPO_OPERADOR) {
				// The right operand is popped first: op1 is the condition level and op2 the
				// variable's level. For example, a variable at ERROR (4) against a WARN (3)
				// condition gives 4 >= 3, which is true.
				if (s.getValor().equals(">")) {
					op1 = (String) stack.pop();
					op2 = (String) stack.pop();
					Q70LogInterno.log("comparacion " + op2 + " > " + op1);
					// obtener el nivel de la condicion
					nivelCondicion = ((Integer) jerarquiaNiveles.get(op1)).intValue();
					Q70LogInterno.log("Nivel condicion" + nivelCondicion);
					nivelVariable = ((Integer) jerarquiaNiveles.get(op2)).intValue();
					Q70LogInterno.log("Nivel Variable" + nivelVariable);
					if (nivelVariable >= nivelCondicion) {
						stack.push(new Boolean(true));
						if (Q70LogInterno.isEnabled()) {
							Q70LogInterno.log("apilar : true ");
						}
					} else {
						stack.push(new Boolean(false));
						if (Q70LogInterno.isEnabled()) {
							Q70LogInterno.log("apilar : false ");
						}
					}
				} else if (s.getValor().equals("=")) {
					op1 = (String) stack.pop();
					op2 = (String) stack.pop();
					Q70LogInterno.log("comparacion " + op2 + " = " + op1);
					if (op1.equals(op2)) {
						stack.push(new Boolean(true));
						if (Q70LogInterno.isEnabled()) {
							Q70LogInterno.log("apilar : true ");
						}
					} else {
						stack.push(new Boolean(false));
						if (Q70LogInterno.isEnabled()) {
							Q70LogInterno.log("apilar : false ");
						}
					}
				} else if (s.getValor().equals("!=")) {
					op1 = (String) stack.pop();
					op2 = (String) stack.pop();
					if (Q70LogInterno.isEnabled()) {
						Q70LogInterno.log("operador " + op1 + " = " + op2);
					}
					if (!op1.equals(op2)) {
						stack.push(new Boolean(true));
						if (Q70LogInterno.isEnabled()) {
							Q70LogInterno.log("apilar : true ");
						}
					} else {
						stack.push(new Boolean(false));
						if (Q70LogInterno.isEnabled()) {
							Q70LogInterno.log("apilar : false ");
						}
					}
				} else if (s.getValor().equals("AND")) {
					// Both operands have already been computed, so there is no short-circuit. Each
					// pop expects a Boolean pushed by a comparison.
					boolOp1 = ((Boolean) stack.pop()).booleanValue();
					boolOp2 = ((Boolean) stack.pop()).booleanValue();
					Q70LogInterno.log("operador " + boolOp1 + " AND " + boolOp2);
					if (boolOp1 && boolOp2) {
						stack.push(new Boolean(true));
						Q70LogInterno.log("apilar : true ");
					} else {
						stack.push(new Boolean(false));
						Q70LogInterno.log("apilar : false ");
					}
				} else if (s.getValor().equals("OR")) {
					boolOp1 = ((Boolean) stack.pop()).booleanValue();
					boolOp2 = ((Boolean) stack.pop()).booleanValue();
					Q70LogInterno.log("operador " + boolOp1 + " OR " + boolOp2);
					if ((boolOp1 == false) && (boolOp2 == false)) {
						stack.push(new Boolean(false));
						Q70LogInterno.log("apilar : false ");
					} else {
						stack.push(new Boolean(true));
						Q70LogInterno.log("apilar : true ");
					}
				} else {
					if (Q70LogInterno.isEnabled()) {
						Q70LogInterno.log("operador desconocido: " + s.getValor());
					}
					throw new Q70ExcepcionEvaluadorCondicion("operador desconocido: " + s.getValor());
				}
			} else if (s.getTipo() == ID_TIPO_VARIABLE) {
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log("apilar : " + variables.get(s.getValor()));
				}
				// A name absent from variables pushes null. "=" against a value is then false and
				// "!=" is true.
				stack.push(variables.get(s.getValor()));
			} else if (s.getTipo() == ID_TIPO_VALOR) {
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log("apilar : " + s.getValor());
				}
				stack.push(s.getValor());
			}
		}
		// The tokens must form a well-formed postfix expression; a missing operand makes pop throw
		// EmptyStackException.
		return ((Boolean) stack.pop()).booleanValue();
	}
}
