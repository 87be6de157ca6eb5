package es.solmevo.frmk.infraestructura.logs.transacciones;

import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;

import java.util.HashMap;

/**
 * <p>
 * Título: Log de transacciones
 * </p>
 * <p>
 * Descripción: Log de transacciones. Toda invocación a Servicio debe tener una traza aquí
 * </p>
 */
public class Q70LogTransacciones {
	// Esto debería de ser configurable....así como el resto de los logs

	private static Q70LogTransacciones logTransacciones; //Necesario para singleton
	private Q70Log log; //Escritor de logs

	/**Método de acceso público al Log. Se usa este tipo de acceso para crear una clase singleton,
	 * ella misma debe construir el objeto 
	 */
	public static synchronized Q70LogTransacciones getSingleton() {
		if (logTransacciones == null || logTransacciones.log == null)
			logTransacciones = new Q70LogTransacciones();
		return logTransacciones;
	}

	private Q70LogTransacciones() {
		// The writer is looked up by the name "LOG_TRANSACCIONES". A null result leaves log null.
		log = Q70GestorLogs.getSingleton().getLog("LOG_TRANSACCIONES");
		if (log == null)
			logTransacciones = null;
	}

	/**
	 * Records one service call: the function code, method and input data, plus the response code,
	 * result and response data. All six keys are always written, null values included.
	 */
	public void log(String codigoFN, String metodoFN, String datosFN, String codRespuesta, String resultadoTransaccion, String datosRespuesta) {

		HashMap hm = new Q70Mensaje();
		hm.put("COD_FUNCION_NEGOCIO", codigoFN);
		hm.put("METODO_FUNCION_NEGOCIO", metodoFN);
		hm.put("DATOS_FUNCION_NEGOCIO", datosFN);
		hm.put("COD_RESPUESTA", codRespuesta);
		hm.put("RESULTADO_TRANSACCION", resultadoTransaccion);
		hm.put("DATOS_RESPUESTA", datosRespuesta);

		// A NullPointerException from a null writer sends the message to the internal log as text.
		try {
			log.log(hm);
		} catch (NullPointerException ex) {
			Q70LogInterno.log(hm.toString());
		}
	}

	public boolean isEnabled() {
		if (log.isEnabled())
			return true;
		return false;
	}
}
