/*
 * Security-module exception that passes the fixed component id "seguridad" to the framework base
 * exception and can also carry a level character and a code string.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70SeguridadException extends Q70FrameworkException {
    
    /**
     * Stay blank and empty unless the six-argument constructor is used.
     */
    char level = ' ';
    String code = "";
    
	public Q70SeguridadException(String clase, String metodo, String mensaje, Throwable causa) {
		super("seguridad", clase, metodo, mensaje, causa);
	}
    
	public Q70SeguridadException(char aLevel, String aCode, String clase, String metodo, String mensaje, Throwable causa) {
		super("seguridad", clase, metodo, mensaje, causa);
        code = aCode;
        level = aLevel;
	}

    public char getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }
    
}
