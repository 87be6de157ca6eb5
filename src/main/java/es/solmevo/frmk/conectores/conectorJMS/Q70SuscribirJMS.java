/*
 * Abstract base for subscribers of one location. The constructor makes sure one listening service
 * exists for the location. It either creates that service on a daemon Timer at the polling
 * interval and waits until the first run has tried to connect, or reuses the one registered in the
 * connector. Subscription calls are forwarded to that shared service, and finalizeService cancels
 * its timer, unregisters it and closes its session and connection.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.infraestructura.logs.conectores.Q70LogConectores;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import java.util.Timer;

public abstract class Q70SuscribirJMS {
	
	protected Q70Traza traza = Q70Traza.getSingleton();
    
    protected Q70LogConectores log = Q70LogConectores.getSingleton();
	
    protected String ubicacion = null;

    protected Q70ServicioEscuchaJMS escuchadorJMS = null;
        
    /**
     * Polling period in milliseconds; 10000 means the topics are checked every ten seconds.
     */
    private long intervaloEscucha = 10000L;

    public Q70SuscribirJMS(String ubicacion) 
      throws Q70ConectorJMSExcepcion {
        
        this.ubicacion = ubicacion;        
        initializeListenService();
    }

    public Q70SuscribirJMS(String ubicacion, String intervalo) 
      throws Q70ConectorJMSExcepcion {
        
        this.ubicacion = ubicacion; 
        // Parsed as milliseconds; a non-numeric string throws NumberFormatException, which is not
        // wrapped. The value only applies when this call creates the service.
        intervaloEscucha= (new Long(intervalo)).longValue();
        initializeListenService();
    }
    
    public synchronized void addSuscription(String nombreJNDI, Q70JMSListener receptor) 
                throws Q70ConectorJMSExcepcion {
        escuchadorJMS.addSuscription(nombreJNDI, receptor);
    }
    
    public synchronized void removeSuscription(String nombreJNDI, 
    		Q70JMSListener receptor) throws Q70ConectorJMSExcepcion {
        escuchadorJMS.removeSuscription(nombreJNDI, receptor);
    }
    
    public synchronized void removeSuscription(String nombreJNDI) throws Q70ConectorJMSExcepcion {
        escuchadorJMS.removeSuscription(nombreJNDI);
    }
    
    
    protected void initializeListenService() throws Q70ConectorJMSExcepcion {
        
        if (Q70ConectorJMS.getSingleton().getListener(ubicacion) == null) {
        	            
            if (traza.isTraceActive()) {
                traza.trace("CONECTOR_JMS",
                        Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> initializeListenService");
            }
            	       
				escuchadorJMS = new Q70ServicioEscuchaJMS(ubicacion);
                // Daemon timer, so the polling thread does not keep the JVM alive.
                Timer escuchador = new Timer(true);
				// Delay 0 makes the first run, which opens the connections, start at once.
				escuchador.schedule(escuchadorJMS,0, intervaloEscucha);
				Q70ConectorJMS.getSingleton().addListener(ubicacion, escuchadorJMS, escuchador);
			
			// Espera a que el servicio de escucha haya intentado crear sus conexiones
			try {
				// Returns whether or not initialization succeeded; on failure the task is
				// cancelled and later subscriptions that need a new subscriber fail.
				escuchadorJMS.getSemaphore().waitOn();
			} catch (InterruptedException ie) {
				throw new Q70ConectorJMSExcepcion(getClass().getName(), 
            		"initializeListenService", "Error iniciando servicio JMS ", ie); 
			}			            
        } else {
			// A reused service keeps the interval it was created with.
			escuchadorJMS = Q70ConectorJMS.getSingleton().getListener(ubicacion);    	
        }
    }
    
    public void finalizeService() {
        
    	try {
        	// Stops the service that every subscriber of this location shares; any exception skips
        	// the remaining steps silently, and escuchadorJMS is still set to null.
        	Q70ConectorJMS.getSingleton().getTimer(ubicacion).cancel();
        	Q70ConectorJMS.getSingleton().removeListener(ubicacion);
        	escuchadorJMS.close();        	
    	} catch (Exception e) {
    	}
    	
    	escuchadorJMS = null;	
    }
}
