/*
 * Decides user permissions from a fixed in-memory table that is filled on the first query. One
 * user is checked field by field; every other user gets its flag from the table. Any exception
 * yields false.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.util.HashMap;
import java.util.Map;

public class Q70MySecurityHelper {


	private static Map listaSeguridadUsuarios = new HashMap(11);
	private static volatile boolean estaInicializado = false;	

	/**
	 * The flag is checked again under the lock so that concurrent first callers fill the map only
	 * once. The flag is set after the puts, and its volatile write makes the filled map visible to
	 * readers that take no lock.
	 */
	private static synchronized void initialize(){
		if(estaInicializado){
			return;
		}

		// Default a nulo
		listaSeguridadUsuarios.put(null, new Boolean(true));
		listaSeguridadUsuarios.put("usu1", new Boolean(true));
		listaSeguridadUsuarios.put("usu2", new Boolean(false));
		listaSeguridadUsuarios.put("usu3", new Boolean(false));
		listaSeguridadUsuarios.put("usu4", new Boolean(false));
		listaSeguridadUsuarios.put("usu5", new Boolean(false));
		listaSeguridadUsuarios.put("FRAMEWORK_USER", new Boolean(true));

		estaInicializado = true;
	}

	/**
	 * Indica si el usuario tiene permiso; ante cualquier error devuelve false.
	 */
	public static boolean getUsuarioSeguridad(String idUsuario, String tipoSeguridad, String campoInterrogado) {

		if(!estaInicializado){
			initialize();
		}

		try{
			Boolean b = null;
			String aux = idUsuario;
			// A null idUsuario throws a NullPointerException here, which the catch turns into
			// false.
			if(aux.equals("usu1")){
				return pruebaUsu1(tipoSeguridad, campoInterrogado);
			}
			b = (Boolean)listaSeguridadUsuarios.get(idUsuario);
			// For an unknown user, get returns null and booleanValue throws, so the result is
			// false.
			return b.booleanValue();
		}catch(Exception e){
			return false;
		}		

	}
	
	/**
	 * 
	 * Prueba especifica para el usuario USU1.
	 */
	private static boolean pruebaUsu1(String tipoSeguridad, String campoInterrogado){

		// Example: ("CONSULTABLE", "id_NoConsultable") gives false, and ("CONSULTABLE",
		// "id_NoModificable") gives true.
		if(tipoSeguridad.equals("CONSULTABLE") && campoInterrogado.equals("id_NoConsultable")){
			return false;
		}
		if(tipoSeguridad.equals("MODIFICABLE") && campoInterrogado.equals("id_NoModificable")){
			return false;
		}
		return true;

	}


}
