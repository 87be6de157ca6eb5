/*
 * Security handler whose modify and query checks accept every field name. A private helper reads
 * the current user id from the common log data held by Q70GestorLogs, and turns any runtime
 * failure on that path into a null result. The helper is not called by either check.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.Serializable;

/**
 * Seguridad de contexto por usuario; de momento permite modificar y consultar
 * todos los campos.
 */

public class Q70SeguridadPorUsuarioContextoEJIE implements Q70ManejadorSeguridadContextoEJIE, Serializable {
    
    private static Q70Traza traza = Q70Traza.getSingleton();
    private static final String ID_COMPONENTE = "SEGURIDADPORUSUARIO";

    public boolean isModificable(String nombreCampoModificado)
    {
        // sin implementar.
        return true;
    }

    public boolean isConsultable(String nombreCampoModificado)
    {
        // sin implementar.
        return true;
    }
    

    /**
     * Walks logs manager, common data manager and data in turn. A null at any step raises
     * NullPointerException, which is a RuntimeException, so it is caught below and the method
     * returns null instead of failing.
     */
    private String getSesionUsuarioActiva()
    {
    	try
    	{
    		Q70GestorLogs logManager = Q70GestorLogs.getSingleton();
    		Q70GestorDatosComunes dataManager	= logManager.getCommonDataManager();
    		Q70DatosComunes data = dataManager.getData();
    		
    		// Recojo el usuario asociado a la hebra actual.
    		String idUsuario=data.getIdUsuario();
    		
    		// The user id is traced even when it is null, since data.getIdUsuario() is not
    		// checked.
    		if(traza.isTraceActive())
    			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Usuario activo..." + idUsuario);
    		return idUsuario;
    	}
    	catch (RuntimeException e1)
    	{
    		// Only a fixed message is traced; the caught exception and its cause are discarded.
    		if (traza.isTraceActive())
    		    traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Usuario no Existente en hebra.");
    		return null;
    	}
    }
}
