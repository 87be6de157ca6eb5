/*
 * Records connector calls through the log named LOG_CONECTORES from Q70GestorLogs, each as a
 * Q70Mensaje map with six fixed keys. One instance is shared through getSingleton.
 */
package es.solmevo.frmk.infraestructura.logs.conectores;

import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;

import java.util.HashMap;

public class Q70LogConectores{
	
	private static Q70LogConectores logConectores;
	
	/**
	 * Values meant for resultadoTransaccion; log stores whatever string it is given.
	 */
	public static final String RESULTADO_COMMIT="COMMIT";
	public static final String RESULTADO_ROLLBACK="ROLLBACK";
	public static final String RESULTADO_NA="NA";


	private Q70Log log;
	
	private Q70LogConectores () {
		this.log = Q70GestorLogs.getSingleton().getLog("LOG_CONECTORES");
		if (this.log == null) logConectores = null;
	}
		
	public static synchronized Q70LogConectores getSingleton () {
		// While the log is still null, each call builds a new instance, so a log that becomes
		// available later is picked up.
		if (logConectores == null || logConectores.log == null)		
			logConectores = new Q70LogConectores();
		return logConectores;
	}
	
	public void log(String codigoFN, String tipoConector, String mensajeEnviado,
			String codigoRespuesta, String resultadoTransaccion, String datosRespuesta) {
		
		HashMap hm = new Q70Mensaje();
		hm.put("COD_FUNCION",codigoFN);
		hm.put("TIPO_CONECTOR",tipoConector);
		hm.put("MENSAJE_ENVIADO",mensajeEnviado);
		hm.put("CODIGO_RESPUESTA",codigoRespuesta);
		hm.put("RESULTADO_TRANSACCION",resultadoTransaccion);
		hm.put("DATOS_RESPUESTA",datosRespuesta);

		try{
			// If the log is null, the map's text goes to Q70LogInterno instead.
			this.log.log(hm);
		}catch(NullPointerException ex){
			Q70LogInterno.log(hm.toString());
		}
	}

	public boolean isEnabled(){
		// Throws NullPointerException when the log is null, unlike log.
		if(this.log.isEnabled()){
			return true;
		}else{
			return false;
		}
	}
}
