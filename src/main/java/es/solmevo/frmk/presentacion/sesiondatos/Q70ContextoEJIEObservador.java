package es.solmevo.frmk.presentacion.sesiondatos;

/**
 * Observador de los cambios de un campo de un contexto.
 */
public interface Q70ContextoEJIEObservador {

    public void update(Q70ContextoEJIE contextoModificado, String tipoContexto, String idContexto, String nombreCampoModificado, Object nuevoValorCampoModificado);
}
