/*
 * Upper-cases a String value using the default locale; the function information stored by
 * setConvertInformation is kept but never read by convert.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.converters;

import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ConverterMapeador;

public class Q70touppercaseConverter implements Q70ConverterMapeador {

	private Object objInformacion = null;
	
	public void setConvertInformation(Object newObjInformacion) {
		objInformacion = newObjInformacion;

	}

	public Object convert(Class type, Object value) {
		// A non-String value throws ClassCastException here.
		String strValue = (String) value;
		strValue = strValue.toUpperCase();
		return strValue;
	}

}
