package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;

import java.util.Date;
import java.util.List;

/**
 * Datos registrados de un thread:
 * <ul>
 * <li> Thread (hilo)
 * <li> Fecha de activacion
 * <li> Identificacion del usuario (datos de acceso comunes)
 * <li> las conexiones con la base de datos
 * </ul> .
 */
public class Q70DatosDeThread {
	
	private Thread thread;
	private Date horaActivacion;
	private Q70DatosComunes datosComunes;	
	private List listaConexiones;
	
	public Q70DatosDeThread(Thread aThread, Q70DatosComunes aDatosComunes, List aListaConexiones){
			
		this.thread = aThread;
		this.datosComunes = aDatosComunes;
		// The list is stored as given. The connector adds and removes connections directly through
		// getListaConexiones.
		this.listaConexiones = aListaConexiones;
		
		// The activation time is the moment of registration and never changes.
		this.horaActivacion = new Date();
	}
	
    public Thread getThread(){
        return this.thread;
    }
    
	public Q70DatosComunes getDatosComunes(){	    
		return this.datosComunes;
	}
	
	public Date getHoraActivacion(){
	    return this.horaActivacion;
	}
	
	public List getListaConexiones(){
	    return this.listaConexiones;
	}
}
