/*
 * Strips leading and trailing whitespace from a String value; the function information stored by
 * setConvertInformation is not read by convert.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.converters;

import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ConverterMapeador;

public class Q70trimConverter implements Q70ConverterMapeador{
	
	Object objInformacion = null;
	
	public void setConvertInformation(Object newObjInformacion) {
		objInformacion = newObjInformacion;

	}

	public Object convert(Class type, Object value) {
		// A non-String value throws ClassCastException here.
		String strValue = (String) value;
		strValue = strValue.trim();
		return strValue;
	}

}
