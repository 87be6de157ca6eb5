/*
 * Context whose state is loaded through a persistence handler at construction. It records the
 * names of changed fields and tells registered observers of each change. The four-argument
 * constructor calls doGetContexto, then doSaveContexto unless isMismoContexto() is true, so a
 * handler is required on that path. Subclasses call notifyChanges once a field has changed.
 * Serialization covers only type and id; observers and modified names are transient.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

/**
 * Contexto que puede restablecerse a partir de una fuente de datos.
 * <p/>
 * Los contextos persistentes se distinguen por la capacidad de notificar a un
 * conjunto de observadores de cambios en sus propiedades internas.
 * <p/>
 * Para que un contexto pueda ser persistente, debe crearse indicando un manejador
 * de persistencia.
 * <p/>
 * El inicio de un contexto persistente implica una invocación a la capa de
 * persistencia para obtener un estado del contexto.
 * <p/>
 */
public abstract class Q70ContextoPersistente extends Q70ContextoBasico {

    /**
     * A HashSet, so an observer added twice is notified once per change. notifyChanges also copes
     * with this being null.
     */
    private transient Collection listeners = new HashSet(3);
    /**
     * Created lazily by getListaModificados, which notifyChanges goes through.
     */
    private transient Set listaModificados;

    public Q70ContextoPersistente() {
        super();
    }

    public Q70ContextoPersistente(DynaClass dynaClass) {
        super(dynaClass);
    }

    public Q70ContextoPersistente(DynaBean aDynaBean,
            Q70ManejadorPersistenciaContextoEJIE aManejadorPersistencia,
            String aTipoContexto,
            String aIdContexto) {
        super(aDynaBean, aManejadorPersistencia, aTipoContexto, aIdContexto);

        this.getManejadorPersistencia().doGetContexto();

        if (!this.getManejadorPersistencia().isMismoContexto())
            this.getManejadorPersistencia().doSaveContexto();
    }

    /**
     * The size hint comes from the first-level properties, so the context's DynaClass must be a
     * Q70ContextoEJIEDynaClass or the cast throws ClassCastException. A name modified twice is
     * stored once.
     */
    public Set getListaModificados() {
        if (listaModificados == null) {
            DynaProperty[] propAux = ((Q70ContextoEJIEDynaClass) this.getContextoDynaClass()).getPropiedadesDePrimerNivel();
            //Las propiedades no pueden estar repetidas (si se repiten, se sobreescribe)
            listaModificados = new HashSet(propAux.length);
        }
        return listaModificados;
    }

    public void addContextoListener(Q70ContextoEJIEObservador aListener) {
        listeners.add(aListener);
    }

    public void removeContextoListener(Q70ContextoEJIEObservador aListener) {
        listeners.remove(aListener);
    }

    protected void notifyChanges(String nombreCampoModificado,
            Object nuevoValorCampoModificado,
            List listaSinNotificar) {

        // The name is recorded before the listener check, so changes are tracked even when there
        // are no observers.
        this.getListaModificados().add(nombreCampoModificado);

        if (listeners == null)
            return;

        Collection listaANotificar = new ArrayList(listeners.size());

        // Observers in listaSinNotificar are left out. CollectionUtils.subtract builds a new
        // collection, so the live set is iterated only when no exclusion list is given.
        if (listaSinNotificar == null)
            listaANotificar = listeners;
        else
            listaANotificar = CollectionUtils.subtract(listeners,
                    listaSinNotificar);

        if (listaANotificar != null) {
            Iterator it = listaANotificar.iterator();
            while (it.hasNext()) {
                Q70ContextoEJIEObservador observador = null;
                try {
                    (observador = (Q70ContextoEJIEObservador) it.next()).update(this,
                            this.getTipoContexto(),
                            this.getIdContexto(),
                            nombreCampoModificado,
                            nuevoValorCampoModificado);
                } catch (RuntimeException e) {
                    // A RuntimeException from one observer is traced at ERROR level when tracing
                    // is active. The loop then moves on, so later observers are still notified.
                    if (traza.isTraceActive()) {

                        traza.trace("CONTEXTO",
                                Q70TraceLevel.ERROR,
                                new StringBuffer("Observador ha dado error:").append(
                                        observador).append("...").append(
                                        e.getMessage()).toString());

                    }
                }
            }
        }
    }

    /**
     * Only type and id are written; property values and observers are not part of the stream.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        trazaSerializable();
        out.writeObject(this.getTipoContexto());
        out.writeObject(this.getIdContexto());
    }

    /**
     * Reads type then id, the order writeExternal wrote them. Property values are not restored
     * here.
     */
    public void readExternal(ObjectInput is) throws IOException,
            ClassNotFoundException {
        this.setTipoContexto((String) is.readObject());
        this.setIdContexto((String) is.readObject());
        trazaDeserializable();
    }

}
