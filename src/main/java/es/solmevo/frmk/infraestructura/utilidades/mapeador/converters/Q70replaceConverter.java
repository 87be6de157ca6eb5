/*
 * Replaces each occurrence of one character in a String with another, both read from the function
 * text given to setConvertInformation, which must be set before convert.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.converters;

import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ConverterMapeador;

public class Q70replaceConverter implements Q70ConverterMapeador {
	private Object objInformacion = null;

	public void setConvertInformation(Object newObjInformacion) {
		objInformacion = newObjInformacion;

	}

	public Object convert(Class type, Object value) {
		String strFuncion = (String) objInformacion;
		String strValor = (String) value;
		String strOldChar = strFuncion.substring(strFuncion.indexOf("(")+1, strFuncion.indexOf(","));
		String strNewChar = strFuncion.substring(strFuncion.indexOf(",")+1,strFuncion.indexOf(")"));
		// Only the first character of each part counts: replace(-, _) makes the new character a
		// space, since the text after the comma starts with one.
		char oldChar = strOldChar.toCharArray()[0];
		char newChar = strNewChar.toCharArray()[0];
		strValor = strValor.replace(oldChar, newChar);
		
		return strValor;
	}

}
