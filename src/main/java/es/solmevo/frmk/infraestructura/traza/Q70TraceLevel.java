package es.solmevo.frmk.infraestructura.traza;

/**
 * <p>
 * Niveles de traza. toString() devuelve el nombre del nivel, que es el valor de la variable NIVEL
 * en la condición de activación (Q70AnalizadorCondicion, Q70EvaluadorCondicion).
 * </p>
 *
 */
public final class Q70TraceLevel {

	/** Nivel de mensaje de debug. */
	public static final Q70TraceLevel DEBUG = new Q70TraceLevel("DEBUG");

	/** Nivel de mensaje verboso. */
	public static final Q70TraceLevel INFO = new Q70TraceLevel("INFO");

	/** Nivel de warning. */
	public static final Q70TraceLevel WARN = new Q70TraceLevel("WARN");

	/** Nivel de error. */
	public static final Q70TraceLevel ERROR = new Q70TraceLevel("ERROR");

	/** Nivel de mensaje de error fatal. */
	public static final Q70TraceLevel FATAL = new Q70TraceLevel("FATAL");

	/** nombre del nivel. */
	private final String nombre;

	private Q70TraceLevel(String nombre) {

		this.nombre = nombre;
	}

	/**
	 * @return nombre del nivel: DEBUG, INFO, WARN, ERROR o FATAL.
	 */
	public String toString() {

		return nombre;
	}
}
