/*
 * Extends a persistent context with an in-memory session counter that callers raise and lower. The
 * counter is transient and the externalization methods only delegate to the superclass, so the
 * counter is never written and a deserialized instance starts again at zero.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

/**
 * Contexto de sesión de usuario con un contador de sesiones en servidor.
 */

public class Q70ContextoSesionUsuario extends Q70ContextoPersistente {
	
	public static final String CONTADOR_SESIONESUSUARIO = "contadorSesionesUsuario";
	public static final String LAST_ACCESS_SESIONESUSUARIO = "lastAccessUsuario";
	
	public static final String CONTADOR_SESIONESGRUPOAPLICACION = "contadorSesionesGrupoAplic";
	public static final String LAST_ACCESS_SESIONESGRUPOAPLICACION = "lastAccessGrupoAplic";
	
	/**
	 * Kept outside serialization on purpose of the transient modifier: after readExternal it holds
	 * its default 0, not the value before writing.
	 */
	private transient int contadorSesiones = 0;

    public Q70ContextoSesionUsuario () {
        super();
    }    
    public Q70ContextoSesionUsuario (DynaClass dynaClass) {
    	super(dynaClass);
    }
    public Q70ContextoSesionUsuario(DynaBean aDynaBean, Q70ManejadorPersistenciaContextoEJIE aManejadorPersistencia, String aTipoContexto, String aIdContexto) {
        super(aDynaBean, aManejadorPersistencia, aTipoContexto, aIdContexto);
    } 
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		
      
	}
	public void readExternal(ObjectInput entrada) throws IOException, ClassNotFoundException {
		super.readExternal(entrada);
		
	}
    public int getContadorSesiones()
    {
    	return contadorSesiones;
    }
    /**
     * Neither this nor decrementarContadorSesiones checks bounds or synchronizes, so the value
     * goes negative when decrements outnumber increments.
     */
    public void incremetarContadorSesiones()
    {
    	contadorSesiones++;
    }
    public void decrementarContadorSesiones()
    {
    	contadorSesiones--;
    }
}
