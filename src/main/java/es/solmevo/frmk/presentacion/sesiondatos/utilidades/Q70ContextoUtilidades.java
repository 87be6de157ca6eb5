package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;

import java.io.InputStream;

public class Q70ContextoUtilidades {

	/**
	 * Null-safe equality: two nulls are equal, a single null is unequal, and otherwise
	 * obj1.equals(obj2) decides.
	 */
	public static boolean compare(Object obj1,Object obj2){

		if((obj1==null && obj2!=null) || (obj1!=null && obj2==null)){
			return false;
		}else{
			if(obj1!=null && obj2!=null){
				if(!obj1.equals(obj2)){
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * 
	 * Recupera el objeto InputStream a partir de la ruta dada, buscando primero en modo global
	 * y, si no se encuentra, en modo APPLICATION.
	 * @param rutaFileXML	nombre del archivo resource a recuperar
	 * @return		objeto Stream con el resource recuperado, null no existe el objeto
	 */
	public static InputStream getInputStream(String rutaFileXML){
		return getInputStream(true,  rutaFileXML);		
	}
		
	/**
	 * 
	 * Recupera el objeto InputStream a partir de la ruta dada.
	 * Si <code>isFicheroGlobal</code> es true se busca primero en modo global; si no se encuentra
	 * se recupera en modo APPLICATION.
	 * @param isFicheroGlobal	indica si se busca primero en modo global
	 * @param rutaFileXML	nombre del archivo resource a recuperar
	 * @return		objeto Stream con el resource recuperado, null no existe el objeto
	 */
	public static InputStream getInputStream(boolean isFicheroGlobal, String rutaFileXML){
		// The application lookup runs whenever the global one is skipped or returns null. The
		// result is null when neither lookup finds the file, and the stream is not closed here.
		InputStream is = null;
		
		//Recuperacion del resource en modo global
		if(isFicheroGlobal){
			is = Q70GestorArranqueConfiguracion.getGlobalResourceAsStream(rutaFileXML);
		}

		//En caso de que no lo haya encontrado prueba con tipo APPLICATION
		if(is==null){
			is = Q70GestorArranqueConfiguracion.getApplicationConfigAsStream(rutaFileXML);
		}
		
		
		return is;
		
	}	
		
}
