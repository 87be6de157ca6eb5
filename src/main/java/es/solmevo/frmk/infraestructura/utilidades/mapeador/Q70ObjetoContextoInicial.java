package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.ConvertingWrapDynaBean;
import org.apache.commons.beanutils.DynaBean;

/**
 * <b>Descripci&oacute;n:</b> Clase que representa el objeto origen. <br>
 * 
 */
public class Q70ObjetoContextoInicial {

	/**
	 * Objeto origen de los mapeos.
	 */
	private DynaBean dynaBeanInicial = null;

	/**
	 * M&eacute;todo constructor por defecto.
	 */
	public Q70ObjetoContextoInicial() {

	}

	/**
	 * M&eacute;todo contructor que asigna los valore de los atributos.
	 * 
	 * @param objContextoInicial
	 *            Objeto origen de los mapeos.
	 */
	public Q70ObjetoContextoInicial(Object objContextoInicial) {
		// A DynaBean is used directly. Any other object is wrapped in a ConvertingWrapDynaBean, so
		// callers read properties by name the same way whether they receive a POJO or a DynaBean.
		if (objContextoInicial instanceof DynaBean) {
			dynaBeanInicial = (DynaBean) objContextoInicial;
		} else {
			ConvertingWrapDynaBean converDynaBean = new ConvertingWrapDynaBean(objContextoInicial);
			dynaBeanInicial = converDynaBean;
		}
	}

	/**
	 * M&eacute;todo que obtiene que retorna el objeto origen.
	 * 
	 * @return dynaBeanInicial objeto origen.
	 */
	public DynaBean getInicialDynaBean() {
		return dynaBeanInicial;
	}

}
