package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.ConvertingWrapDynaBean;
import org.apache.commons.beanutils.DynaBean;

/**
 * <b>Descripci&oacute;n:</b> Clase que representa el objeto destino. <br>
 * 
 */
public class Q70ObjetoContextoFinal {

	/**
	 * Objeto destino de los mapeos.
	 */
	private DynaBean dynaBeanFinal = null;

	/**
	 * M&eacute;todo constructor por defecto.
	 */
	public Q70ObjetoContextoFinal() {

	}

	/**
	 * M&eacute;todo contructor que asigna los valore de los atributos.
	 * 
	 * @param objContextoFinal
	 *            Objeto destino de los mapeos.
	 */
	public Q70ObjetoContextoFinal(Object objContextoFinal) {
		// A DynaBean is used as it is. Any other object is wrapped in a ConvertingWrapDynaBean, so
		// properties are set by name through the same DynaBean interface and written to the
		// wrapped object.
		if (objContextoFinal instanceof DynaBean) {
			dynaBeanFinal = (DynaBean) objContextoFinal;
		} else {
			ConvertingWrapDynaBean converDynaBean = new ConvertingWrapDynaBean(objContextoFinal);
			dynaBeanFinal = converDynaBean;
		}
	}

	/**
	 * M&eacute;todo que obtiene que retorna el objeto destino.
	 * 
	 * @return dynaBeanFinal objeto destino.
	 */
	public DynaBean getFinalDynaBean() {
		return dynaBeanFinal;
	}
}
