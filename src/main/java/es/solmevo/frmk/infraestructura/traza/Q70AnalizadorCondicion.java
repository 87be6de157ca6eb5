package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * <p>
 * Convierte una condición en notación infijo a su equivalente
 * en notación postfijo. Valida sintácticamente la condición
 * </p>
 *
 */
public class Q70AnalizadorCondicion{

	/** Tipo de elemento de la expresión variable. */
	private static final int ID_TIPO_VARIABLE = 1;

	/** Tipo de elemento de la expresión valor. */
	private static final int ID_TIPO_VALOR = 2;

	/** Tipo de elemento de la expresión operador. */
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

	/** tokenizador para determinar los elementos de la condicion. */
	StringTokenizer st;

	/** siguiente token de la condicion. */
	String actualToken;

	/** condicion binaria original. */
	String condition;

	/** parte de la condicion ya procesada. */
	String parsedExpression;

	/** condición en notación postfija. */
	ArrayList expresionPostfija;

	/** pila para operaciones de la notación postfija. */
	Stack pilaOperadores;

	/** nombres de variables reconocidas. */
	ArrayList variableNames = new ArrayList();

	public void setVariableNames(ArrayList variableNames) {
		this.variableNames = variableNames;
	}

	/**
	 * Names are appended to the current list, not substituted for it. They are trimmed, so "A,
	 * B" registers "B".
	 */
	public void setVariableNames(String variableNames) {

		StringTokenizer st = new StringTokenizer(variableNames, ",");
		while (st.hasMoreTokens())
			this.variableNames.add(st.nextToken().trim());
	}

	/**
	 *
	 * @return next token
	 */
	private String nextToken() {

		String token = null;

		// Space delimiters are skipped. Every token consumed is appended to parsedExpression, so
		// error messages show the text read so far. The method returns null at the end of input.
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (!token.equals(" ")) {
				Q70LogInterno.log("next token: " + token);
				parsedExpression = parsedExpression + token + " ";
				return token;
			}
		}
		return null;
	}

	/**
	 * Proceso de una comparacion.
	 *
	 *
	 * @throws Q70ExcepcionAnalizadorCondicion
	 *             Q70ExcepcionAnalizadorCondicion
	 */
	private void comparison() throws Q70ExcepcionAnalizadorCondicion {

		String variable = null;
		String valor = null;

		boolean isNivel = false;
		boolean negacion = false;

		variable = actualToken;
		try {
			if (variableNames.contains(actualToken)) {
				if (variable != null) {
					// For NIVEL the emitted operator is always ">", meaning "at least this level"
					// to the evaluator. For example, "NIVEL = WARN" produces [NIVEL, WARN, >].
					if (variable.equals(NIVEL)) {
						isNivel = true;
					}
					actualToken = nextToken();
					// "!" is not a delimiter, so it only arrives as its own token when whitespace
					// precedes it. "A!=b" yields the token "A!", which is rejected as an unknown
					// variable.
					if (actualToken.equals("!")) {
						negacion = true;
						actualToken = nextToken();
					}
					if (!actualToken.equals("=")) {
						throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". Se esperaba = o !=");
					}
					actualToken = nextToken();
					valor = actualToken;
					if (isNivel && negacion) {
						throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". Se esperaba = para NIVEL");
					}
					if (isNivel) {
						if (valor.equals(DEBUG) || valor.equals(INFO) || valor.equals(WARN) || valor.equals(ERROR)
								|| valor.equals(FATAL)) {
							expresionPostfija.add(new Q70Token(ID_TIPO_VARIABLE, variable));
							expresionPostfija.add(new Q70Token(ID_TIPO_VALOR, valor));
							expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR, ">"));
						} else {
							throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". NIVEL INCORRECTO");
						}
					} else {
						expresionPostfija.add(new Q70Token(ID_TIPO_VARIABLE, variable));
						expresionPostfija.add(new Q70Token(ID_TIPO_VALOR, valor));
						if (negacion) {
							expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR, "!="));
						} else {
							expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR, "="));
						}
					}
					// A pending AND/OR is emitted as soon as its right operand is complete.
					// Operators therefore apply left to right with equal precedence: "A = 1 AND B
					// = 2 OR C = 3" becomes A 1 = B 2 = AND C 3 = OR.
					if (!pilaOperadores.isEmpty()) {
						if (!((String) pilaOperadores.peek()).equals("(")) {
							expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR, (String) pilaOperadores.pop()));
						}
					}
				}
			} else {
				throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". variable desconocida: " + actualToken);
			}
		} catch (NullPointerException npe) {
			// Running out of tokens makes nextToken return null, and the resulting
			// NullPointerException is reported as an incomplete expression.
			throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + "Expresion incompleta");
		}
	}

	/**
	 *
	 * @throws Q70ExcepcionAnalizadorCondicion Q70ExcepcionAnalizadorCondicion
	 */
	private void condition() throws Q70ExcepcionAnalizadorCondicion {

		boolean result = false;
		try {
			if (actualToken.equals("(")) {
				pilaOperadores.push(actualToken);
				actualToken = nextToken();
				condition();
				if (actualToken.equals(")")) {
					// This pop removes the matching "(". Any operator waiting outside the
					// parentheses is then emitted.
					pilaOperadores.pop();
					if (!pilaOperadores.isEmpty()) {
						if (!((String) pilaOperadores.peek()).equals("(")) {
							expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR, (String) pilaOperadores.pop()));
						}
					}
					actualToken = nextToken();
					if (actualToken == null) {
						return;
					} else if (actualToken.equals("AND") || actualToken.equals("OR") ) {
						pilaOperadores.push(actualToken);
						actualToken = nextToken();
						condition();
					}
				} else {
					throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". Error se esperaba )");
				}
			} else {
				comparison();
				actualToken = nextToken();
				if (actualToken == null) {
					return;
				} else if (actualToken.equals("OR") || actualToken.equals("AND")) {
					pilaOperadores.push(actualToken);
					actualToken = nextToken();
					condition();
				}
			}
		} catch (NullPointerException npe) {
			throw new Q70ExcepcionAnalizadorCondicion("Expresion incompleta");
		}
	}

	/**
	 * Método principal. Convierte una condición binaria
	 * a su expresión en notación postfija.
	 *
	 *
	 * @throws Q70ExcepcionAnalizadorCondicion Q70ExcepcionAnalizadorCondicion
	 */
	public void parseBoolExpr() throws Q70ExcepcionAnalizadorCondicion {

		parsedExpression = "";
		Q70LogInterno.log(condition);
		// A null or blank condition leaves the postfix list empty, and the evaluator treats an
		// empty list as true.
		if (condition != null && !condition.trim().equals("")) {
			// Delimiters are returned as tokens, so "(", ")" and "=" split words even without
			// surrounding spaces.
			st = new StringTokenizer(condition, " ()=", true);
			actualToken = nextToken();
			condition();
			// Any token left over, such as "X" in "A = 1 X", makes the whole condition invalid.
			if (actualToken != null) {
				throw new Q70ExcepcionAnalizadorCondicion("Elemento \"" + actualToken + "\" inesperado en \"" + parsedExpression + "\"");
			}
		}
	}

	/**
	 *
	 * @param condition condicion original a convertir
	 */
	public void setCondition(String condition) {

		// Resets the output list and the operator stack; this must be called before parseBoolExpr.
		expresionPostfija = new ArrayList();
		pilaOperadores = new Stack();
		this.condition = condition;
	}

	/**
	 *
	 * @return expresion Postfija
	 */
	public ArrayList getParsedCondition() {

		return expresionPostfija;
	}

	/**
	 * <p>
	 * Devuelve la expresión postfija como texto.
	 * </p>
	 *
	 * @return condicion
	 */
	public String getParsedConditionString() {

		// Each value is followed by " # ", for example "NIVEL # WARN # > # ".
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < expresionPostfija.size(); i++) {
			s.append(((Q70Token) expresionPostfija.get(i)).getValor()).append(" # ");
		}
		return s.toString();
	}

	/**
	 * <p>
	 * Imprime la expresión postfijo en el log.
	 * </p>
	 *
	 */
	private void printPostExp() {

		int size = expresionPostfija.size();
		Q70Token token = null;
		String postfix = null;
		for (int i = 0; i < size; i++) {
			token = (Q70Token) expresionPostfija.get(i);
			postfix = postfix + "[" + token.getValor() + "] ";
		}
		Q70LogInterno.log(postfix);
	}
}
