/*
 * Cuts a String value down to the index range given in a function text such as substring(0,3),
 * which setConvertInformation stores before convert runs.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.converters;

import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ConverterMapeador;

public class Q70substringConverter implements Q70ConverterMapeador {

	private Object objInformacion = null;
	
	public void setConvertInformation(Object newObjInformacion) {
		objInformacion = newObjInformacion;

	}

	public Object convert(Class type, Object value) {
		String strFuncion = (String) objInformacion;
		String strValor = (String) value;
		String strBeginIndex = strFuncion.substring(strFuncion.indexOf("(")+1, strFuncion.indexOf(","));
		String strEndIndex = strFuncion.substring(strFuncion.indexOf(",")+1,strFuncion.indexOf(")"));
		// A space around a number makes parsing throw NumberFormatException; for substring(1,4),
		// "abcdef" becomes "bcd" because the end index is exclusive.
		int intBeginIndex = Integer.parseInt(strBeginIndex);
		int intEndIndex = Integer.parseInt(strEndIndex);
		strValor = strValor.substring(intBeginIndex, intEndIndex);
		
		return strValor;
		
	}

}
