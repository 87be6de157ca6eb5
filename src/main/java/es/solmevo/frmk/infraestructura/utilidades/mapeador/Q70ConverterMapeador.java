package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.Converter;

/**
 * <b>Descripci&oacute;n:</b> Converter del mapeador, que recibe la informaci&oacute;n de la
 * conversi&oacute;n (la funci&oacute;n escrita en el fichero de mapas) antes de convertir. <br>
 * 
 */
public interface Q70ConverterMapeador extends Converter {

	/**
	 * M&eacute;todo que recibe la informaci&oacute;n de la conversi&oacute;n.
	 * 
	 * @param newObjInformacion
	 *            Informaci&oacute;n de la conversi&oacute;n.
	 */
	public void setConvertInformation(Object newObjInformacion);
}
