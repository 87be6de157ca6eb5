package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.util.List;
import java.util.Set;

/**
 * Contexto con tipo, contextos ancestros, manejador de persistencia y observadores de sus
 * cambios. Implementado por {@link Q70ContextoBasico} y sus subclases.
 */
public interface Q70ContextoJerarquicoEJIE extends Q70ContextoEJIE {

    public String getTipoContexto();

    /**
     * Nombres de los atributos modificados pendientes de guardar.
     */
    public Set getListaModificados();

    /**
     * El propio contexto o el ancestro del tipo indicado; null si no hay ninguno.
     */
    public Q70ContextoJerarquicoEJIE getContextoSesion(String tipoContexto);

    public Q70ContextoJerarquicoEJIE getContextoSesion(int indice);

    public List getContextoLista();

    public void setContextoLista(List listaAncestros);

    public void addContextoSesion(Q70ContextoJerarquicoEJIE contexto);

    public void removeContextoSesion(Q70ContextoJerarquicoEJIE contexto);

    public Q70ManejadorPersistenciaContextoEJIE getManejadorPersistencia();

    /**
     * Como set(String, Object), sin avisar a los observadores de la lista.
     */
    public void setSinNotificacion(String nombreAtributo, Object valor, List listaSinNoficacion);

    public void addContextoListener(Q70ContextoEJIEObservador aListener);
}
