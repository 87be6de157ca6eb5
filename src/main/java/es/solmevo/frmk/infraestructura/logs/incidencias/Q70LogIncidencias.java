package es.solmevo.frmk.infraestructura.logs.incidencias;

import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * <p>
 * Título: Log de Incidencias
 * </p>
 * <p>
 * Descripción: Log de Incidencias. Toda Excepción que desde el framework se lance informando de algo que no vaya bien o ejecución no deseada
 * tiene que tener una traza aquí
 * </p>
 */
public class Q70LogIncidencias {
	// Esto debería de ser configurable....así como el resto de los logs

	private static Q70LogIncidencias logIncidencias; // Necesario para singleton

	protected static final String GRAVEDAD_DEFECTO = "ERROR";
	protected static final String COMPONENTE_DEFECTO = "GESTOR DE EXCEPCIONES";
	private Q70Log log; // Escritor de logs

	// Método de acceso público al Log. Se usa este tipo de acceso para crear una clase singleton, ella misma debe construir el objeto

	/**
	 * Obtiene instancia utilizando el patrón Singleton
	 * 
	 * @return Q70LogIncidencias
	 */
	public synchronized static Q70LogIncidencias getSingleton() {
		// Synchronized so that concurrent first callers share one instance. The writer lookup runs
		// again while an earlier one found no log, e.g. before the logs component was configured.
		if (logIncidencias == null || logIncidencias.log == null)
			logIncidencias = new Q70LogIncidencias();
		return logIncidencias;
	}

	private Q70LogIncidencias() {
		// The writer is looked up by the name "LOG_INCIDENCIAS". If none is returned, log stays
		// null and every call to log falls back to the internal log.
		log = Q70GestorLogs.getSingleton().getLog("LOG_INCIDENCIAS");
		if (log == null)
			logIncidencias = null;
	}

	/**
	 * Método de log con el componente y tipo de gravedad del error por defecto
	 * 
	 * @param e
	 *            Throwable
	 */
	public void log(Throwable e) {
		this.log(e, COMPONENTE_DEFECTO, GRAVEDAD_DEFECTO);
	}

	/**
	 * Método de log con el tipo de gravedad del error por defecto
	 * 
	 * @param e
	 *            Throwable
	 * @param componente
	 *            String
	 */
	public void log(Throwable e, String componente) {
		this.log(e, componente, GRAVEDAD_DEFECTO);
	}

	/**
	 * Log todos los parametros del mensaje de logs
	 * 
	 * @param e
	 *            Throwable
	 * @param componente
	 *            String
	 * @param gravedad
	 *            String
	 */
	public void log(Throwable e, String componente, String gravedad) {
		// Every message carries the keys EXCEPCION, PILA, COMPONENTE and GRAVEDAD. With a null
		// throwable, the first two are present but null.
		HashMap hm = new Q70Mensaje();
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// The stack trace starts on its own line. EXCEPCION holds getMessage, which can be
			// null even when e is not.
			String pila = new StringBuffer("\n").append(sw.toString()).toString();
			hm.put("EXCEPCION", e.getMessage());
			hm.put("PILA", pila);
		} else {
			hm.put("EXCEPCION", null);
			hm.put("PILA", null);
		}
		hm.put("COMPONENTE", componente);
		hm.put("GRAVEDAD", gravedad);
		// A null writer surfaces here as NullPointerException. The message is then written as text
		// to the internal log instead.
		try {
			log.log(hm);
		} catch (NullPointerException ex) {
			Q70LogInterno.log(hm.toString());
		}
	}

	/**
	 * Comprobación de estado del log de incidencias
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		if (log.isEnabled())
			return true;
		return false;
	}
}
