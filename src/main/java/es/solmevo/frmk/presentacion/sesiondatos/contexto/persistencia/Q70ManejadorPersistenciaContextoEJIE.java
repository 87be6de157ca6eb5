package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;

import org.apache.commons.beanutils.DynaBean;

/**
 * Persistencia de un contexto: carga, guarda y borra sus datos.
 */
public interface Q70ManejadorPersistenciaContextoEJIE {

	/**
	 * Asigna el contexto cuyos datos gestiona este manejador.
	 */
	public void setContextoEJIEParent(Q70ContextoJerarquicoEJIE contextoParent);

	public DynaBean toDynaBean();

	/**
	 * true si los datos persistentes son los mismos que los del contexto.
	 */
	public boolean isMismoContexto();

	public boolean doGetContexto();

	public void doSaveContexto();

	public void doDeleteContexto();

	public boolean isMantenible();

	/**
	 * true si los cambios de los atributos se llevan a persistencia.
	 */
	public boolean isCambiosPersistentes();
}
