package es.solmevo.frmk.presentacion.sesiondatos;

/**
 * Decide si un campo del contexto se puede consultar o modificar.
 */
public interface Q70ManejadorSeguridadContextoEJIE {

	public boolean isModificable(String nombreCampoModificado);

	public boolean isConsultable(String nombreCampoModificado);
}
