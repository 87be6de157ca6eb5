/*
 * Copies the ten common fields of a Q70DatosComunes into a key-value store held by
 * Q70DatosThreadLocal, using the fixed key names below, and reads them back in three ways: as a
 * new Q70DatosComunes, as one key at a time, or as the whole context map. setData always clears
 * the ten keys first, so the store reflects only the latest data given. getProperty is what
 * Q70MensajeColumnaLayout calls to fill its global columns by name, so those column names must
 * match these keys.
 */
package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;

import java.util.Map;

import org.apache.log4j.helpers.LogLog;

public class Q70GestorDatosComunesImpl implements Q70GestorDatosComunes {
	
	/**
	 * Key names in the store; a layout global column named, for example, COD_PAIS prints the
	 * country code set here.
	 */
	public static final String CODIGO_PAIS="COD_PAIS";
	public static final String CANAL="CANAL";
	public static final String CODIGO_ENTIDAD="COD_ENTIDAD";
	public static final String ID_USUARIO="ID_USUARIO";
	public static final String ID_SESION="ID_SESION";
	public static final String CODIGO_OPERACION="COD_OPERACION";
	public static final String NUMERO_OPERACION="NUM_OPERACION";
	public static final String CODIGO_PAGINA="COD_PAGINA";
	public static final String NUMERO_PAGINA="NUM_PAGINA";
	public static final String APLICACION="APLICACION";
	
	
	public Q70GestorDatosComunesImpl(){
	}
	
	public void setData(Q70DatosComunes data) {
		
		try{
			// Clearing first means a field that is null in the new data leaves its key empty
			// instead of keeping the value from an earlier call.
			this.clearData();
			// Null fields are skipped, so their keys stay absent and getData later returns null
			// for them.
			if(data.getCodigoPais()!=null){
				Q70DatosThreadLocal.put(CODIGO_PAIS,data.getCodigoPais());
			}
			if(data.getCanal()!=null){
				Q70DatosThreadLocal.put(CANAL,data.getCanal());
			}
			if(data.getCodigoEntidad()!=null){
				Q70DatosThreadLocal.put(CODIGO_ENTIDAD,data.getCodigoEntidad());
			}
			if(data.getIdUsuario()!=null){
				Q70DatosThreadLocal.put(ID_USUARIO,data.getIdUsuario());
			}
			if(data.getIdSesion()!=null){
				Q70DatosThreadLocal.put(ID_SESION,data.getIdSesion());
			}
			if(data.getCodigoOperacion()!=null){
				Q70DatosThreadLocal.put(CODIGO_OPERACION,data.getCodigoOperacion());
			}
			if(data.getNumeroOperacion()!=null){
				Q70DatosThreadLocal.put(NUMERO_OPERACION,data.getNumeroOperacion());
			}
			if(data.getCodigoPagina()!=null){
				Q70DatosThreadLocal.put(CODIGO_PAGINA,data.getCodigoPagina());
			}
			if(data.getNumeroPagina()!=null){
				Q70DatosThreadLocal.put(NUMERO_PAGINA,data.getNumeroPagina());
			}
			if(data.getAplicacion()!=null){
				Q70DatosThreadLocal.put(APLICACION,data.getAplicacion());
			}
		}catch(Exception e){
			// Any exception is only reported through log4j's internal LogLog debug output. If data
			// is null, the keys have already been cleared at that point. A failure partway through
			// leaves only the fields stored before it.
			LogLog.debug("Error al inicializar las variables comunes"+e.getMessage());
		}
		
	}


	/**
	 * Removes each of the ten keys by name; entries under any other key are not touched here.
	 */
	public void clearData() {
		try {
			Q70DatosThreadLocal.remove(CODIGO_PAIS);
			Q70DatosThreadLocal.remove(CANAL);
			Q70DatosThreadLocal.remove(CODIGO_ENTIDAD);
			Q70DatosThreadLocal.remove(ID_USUARIO);
			Q70DatosThreadLocal.remove(ID_SESION);
			Q70DatosThreadLocal.remove(CODIGO_OPERACION);
			Q70DatosThreadLocal.remove(NUMERO_OPERACION);
			Q70DatosThreadLocal.remove(CODIGO_PAGINA);
			Q70DatosThreadLocal.remove(NUMERO_PAGINA);
			Q70DatosThreadLocal.remove(APLICACION);
		} catch (NullPointerException e) {
			LogLog.debug(e.getMessage());
		}
	}


	/**
	 * Builds a new object on each call, with null for every key not present. The String casts
	 * throw ClassCastException if a non-String value is stored under one of these keys.
	 */
	public Q70DatosComunes getData() {
		Q70DatosComunes data = new Q70DatosComunes();
		data.setCodigoPais((String) Q70DatosThreadLocal.get(CODIGO_PAIS));
		data.setCanal((String) Q70DatosThreadLocal.get(CANAL));
		data.setCodigoEntidad((String) Q70DatosThreadLocal.get(CODIGO_ENTIDAD));
		data.setIdUsuario((String) Q70DatosThreadLocal.get(ID_USUARIO));
		data.setIdSesion((String) Q70DatosThreadLocal.get(ID_SESION));
		data.setCodigoOperacion((String) Q70DatosThreadLocal.get(CODIGO_OPERACION));
		data.setNumeroOperacion((String) Q70DatosThreadLocal.get(NUMERO_OPERACION));
		data.setCodigoPagina((String) Q70DatosThreadLocal.get(CODIGO_PAGINA));
		data.setNumeroPagina((String) Q70DatosThreadLocal.get(NUMERO_PAGINA));
		data.setAplicacion((String) Q70DatosThreadLocal.get(APLICACION));
		return data;
	}


	/**
	 * Takes any key, not only the ten above; the result is null when nothing is stored under it.
	 */
	public String getProperty(String property) {
		return (String) Q70DatosThreadLocal.get(property);
	}

	public Map getDataMap() {
		try {
			// Returns the store's map as getContext gives it. When that throws
			// NullPointerException, the result is null, so callers must check for it.
			return Q70DatosThreadLocal.getContext();
		} catch (NullPointerException npe) {
			return null;
		}
	}
}
