/*
 * Context global to a user-application pair. It swaps in a per-user security handler and writes
 * itself back through its persistence handler right after each property change has been announced
 * to observers. The write is skipped when the handler's isMismoContexto() returns true.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

/**
 * Contexto por usuario-aplicación global.
 */
public class Q70ContextoGlobal extends Q70ContextoPersistente {

    /**
     * Each constructor assigns a Q70SeguridadPorUsuarioContextoEJIE only after super(...) returns,
     * so any handler the parent left in manejadorSeguridad is replaced.
     */
    public Q70ContextoGlobal() {
        super();
        this.manejadorSeguridad = new Q70SeguridadPorUsuarioContextoEJIE();
    }

    public Q70ContextoGlobal(DynaClass dynaClass) {
        super(dynaClass);
        this.manejadorSeguridad = new Q70SeguridadPorUsuarioContextoEJIE();
    }

    public Q70ContextoGlobal(DynaBean aDynaBean,
            Q70ManejadorPersistenciaContextoEJIE aManejadorPersistencia,
            String aTipoContexto,
            String aIdContexto) {
        // The parent constructor already calls doGetContexto and possibly doSaveContexto, so those
        // calls run before the per-user security handler below is installed.
        super(aDynaBean, aManejadorPersistencia, aTipoContexto, aIdContexto);

        this.manejadorSeguridad = new Q70SeguridadPorUsuarioContextoEJIE();
    }

    protected void notifyChanges(String nombreCampoModificado,
            Object nuevoValorCampoModificado,
            List listaSinNotificar) {

        super.notifyChanges(nombreCampoModificado,
                nuevoValorCampoModificado,
                listaSinNotificar);

        // The save comes after super.notifyChanges, so the field name is already in the modified
        // set and every observer has been called when doSaveContexto runs.
        if (! this.getManejadorPersistencia().isMismoContexto())


            //El contexto global se guarda de inmediato cada vez que
            //cambia una propiedad
            this.getManejadorPersistencia().doSaveContexto();
    }
}
