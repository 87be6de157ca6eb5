package es.solmevo.frmk.presentacion.validacion;

import org.apache.struts.validator.ValidatorPlugIn;

/**
 * <p>Clase que establece las configuraciones a incluir para las validaciones
 * para poder ser internacionalizadas.</p>
 * <p>Para que esta funcionalidad se active deber&aacute; incorporarse esta
 * clase a las configuraciones de struts.</p>
 * 
 */
public class Q70ValidacionesGenericasPlugIn extends ValidatorPlugIn {
	
	/**
	 * <p>Constructor.</p>
	 * 
	 */
	public Q70ValidacionesGenericasPlugIn(){
		
	}
	
	/**
	 * <p>Sufijo de la clave que almacena el mensaje de validaci&oacute;n.</p>
	 */
	private String i18nKey = null;

	/**
	 * <p>Indica el sufijo que deber&aacute; de tener la clave (i18nKey) que almacene
	 * el mensaje que ha de emplearse en la validaci&oacute;n cuando esta falle.</p>
	 * @return	{@link java.lang.String Cadena} null en el caso de que i18nKey no se defina,
	 * 			o cualquier otro valor en caso contrario.
	 */
	public String getI18nKey() {
		// This returns whatever the configuration set. It is null when the property was never
		// configured, since nothing in this class supplies a default.
		return i18nKey;
	}

	/**
	 * <p>Indica el sufijo que deber&aacute; de tener la clave (i18nKey) que almacene el
	 * mensaje que ha de emplearse en la validaci&oacute;n cuando esta falle.</p>
	 * @param string	{@link java.lang.String Cadena} que indica el sufijo que
	 * 					deber&aacute; de tener la clave (i18nKey) que almacene el
	 * 					mensaje que ha de emplearse en la validaci&oacute;n cuando
	 * 					esta falle.
	 */
	public void setI18nKey(String string) {
		// The value is stored exactly as given, with no check for null or an empty string.
		i18nKey = string;
	}

}
