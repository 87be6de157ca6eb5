package es.solmevo.frmk.infraestructura.logs.navegacion;

import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;

import java.util.HashMap;

/**
 * Clase para recoger el loging asociado a la navegación
 * 
 */
public class Q70LogNavegacion {

	/**
	 * Código de respuesta para navegación correcta
	 */
	public static final String RESPUESTA_OK = "OK";

	/**
	 * Código de respuesta para navegación con problemas
	 */
	public static final String RESPUESTA_ERROR = "ERROR";

	/**
	 * Código de respuesta para navegación anómala (filtrados los parametros de entrada)
	 */
	public static final String RESPUESTA_NAVEGACION_ANOMALA = "NAV. ANOMALA";

	/**
	 * Tipo de log de navegacion de entrada
	 */
	public static final String TIPO_NAVEGACION_ENTRADA = "ENTRADA";

	/**
	 * Tipo de log de navegacion de salida
	 */
	public static final String TIPO_NAVEGACION_SALIDA = "SALIDA";

	private static Q70LogNavegacion logNavegacion; // Necesario para singleton

	private Q70Log log; // Escritor de logs

	/**
	 * Obtiene instancia utilizando el patrón Singleton
	 * 
	 * @return Q70LogNavegacion
	 */
	public static synchronized Q70LogNavegacion getSingleton() {
		// Synchronized so that concurrent first callers get the same instance.
		if (logNavegacion == null || logNavegacion.log == null)
			logNavegacion = new Q70LogNavegacion();
		return logNavegacion;
	}

	private Q70LogNavegacion() {
		// The writer is looked up by the name "LOG_NAVEGACION". When none exists, log stays null
		// and log calls go to the internal log.
		log = Q70GestorLogs.getSingleton().getLog("LOG_NAVEGACION");
		if (log == null)
			logNavegacion = null;
	}

	/**
	 * Método de log con los parámetros asociados a navegación
	 * 
	 * @param codigoRespuesta
	 *            String
	 * @param tipoSalida
	 *            String
	 */
	public void log(String codigoRespuesta, String tipoSalida) {
		// Values are stored as given. Nothing restricts them to the RESPUESTA_ and
		// TIPO_NAVEGACION_ constants.
		HashMap hm = new Q70Mensaje();
		hm.put("COD_RESPUESTA", codigoRespuesta);
		hm.put("TIPO", tipoSalida);

		// A null writer shows up as NullPointerException, and the message then goes to the
		// internal log as text.
		try {
			log.log(hm);
		} catch (NullPointerException ex) {
			Q70LogInterno.log(hm.toString());
		}
	}

	/**
	 * Comprobación de estado del log de navegación
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		if (log.isEnabled())
			return true;
		return false;
	}

}
