/*
 * Singleton coordination service that publishes and listens to JMS messages. afterCreate runs
 * Q70Configurador on the XML file; its endConfiguration hands the property map back through
 * setConfiguration, and initializeService then builds the publisher and subscriber from the
 * "ubicacion" property. The publish and subscription methods delegate to those two objects, so
 * they expect afterCreate to have built them first. reConfigure chains beforeDestroy and
 * afterCreate on the same file and re-registers the listeners the old subscriber held.
 */
package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Servicio de coordinación y notificación.
 * Publica y escucha mensajes JMS
 */
public class Q70ServicioCoordinacion implements Q70ServicioCoordinacionInterface, Q70Arrancable{
    /**Unica instancia de la clase, que es un Singleton*/
     public static Q70ServicioCoordinacion singleton = null;

     /**
      * Kept so that reConfigure can reread the same file that afterCreate received.
      */
     private String xmlConfiguracion = null;

     /**
      * Null until initializeService builds it, and set back to null by beforeDestroy.
      */
     private Q70CoordinacionPublicar publicador = null;
     private Q70CoordinacionSuscribir suscriptor = null;
     
     /**
      * Filled only through setConfiguration while lanzarConfigurador parses the XML.
      * initializeService reads the "ubicacion" and "tiempoEntrePeticiones" keys from it.
      */
     private HashMap configuracion;

     /**Traza*/
     protected static Q70Traza traza = Q70Traza.getSingleton();

     /** 
      * Obtencion del Singleton
      * @return Instancia única de la clase en el entorno local
     */
     public synchronized static Q70ServicioCoordinacion getSingleton(){
          // The static method is synchronized, so concurrent first calls create a single instance.
          if (singleton == null){
               singleton = new Q70ServicioCoordinacion();
          }
          return singleton;
     }

	public void afterCreate(String xml) {
        if (traza.isTraceActive())
            traza.trace("SERVICIO_COORDINACION", Q70TraceLevel.DEBUG,
            						   "Servicio de Coordinacion --> afterCreate");
        
        // The parse runs before initializeService, which reads the map it produces; reversing the
        // order would initialize from a stale or null configuration.
        Q70Configurador conf = new Q70Configurador(xml);
        conf.lanzarConfigurador();
        
        this.xmlConfiguracion = xml;
        
        initializeService();
	}
	
	public void beforeDestroy() {
        if (traza.isTraceActive())
            traza.trace("SERVICIO_COORDINACION", Q70TraceLevel.DEBUG,
            						   "Servicio de Coordinacion --> beforeDestroy");
        try {
        	publicador = null;
        	// If the subscriber was never built, the exception lands in the catch below, and the
        	// publisher has already been cleared.
        	this.suscriptor.finalizeService();
        	this.suscriptor = null;
        	
        } catch(Exception e) {
        	Q70GestorDeExcepciones.getSingleton().recogerThrowable(e);
        }
	}

	public synchronized void reConfigure() {
		// Tears down the publisher and subscriber, then rereads the configuration file and builds
		// them again. The subscriptions made on the old subscriber by other components (the remote
		// events) are made again on the new one.
		Hashtable suscripciones = new Hashtable();
		try {
			// The listeners are read before beforeDestroy, because finalizeService and the null
			// assignment discard the old subscriber.
			suscripciones = this.suscriptor.getListenersJMS();
		} catch (Exception e) {
			// Sin suscriptor (no llego a crearse) no hay suscripciones que conservar
		}
		beforeDestroy();
		afterCreate(xmlConfiguracion);
		// Each key is a JNDI name mapped to a Vector of listeners. A listener whose
		// re-subscription fails is reported and skipped, and the rest are still added.
		for (Enumeration e = suscripciones.keys(); e.hasMoreElements();) {
			String nombreJNDI = (String) e.nextElement();
			for (Iterator it = ((Vector) suscripciones.get(nombreJNDI)).iterator(); it.hasNext();) {
				try {
					addSuscription(nombreJNDI, (Q70JMSListener) it.next());
				} catch (Q70ConectorJMSExcepcion ce) {
					Q70GestorDeExcepciones.getSingleton().recogerThrowable(ce);
				}
			}
		}
	}

	/**
	 * Establece la configuración leída del fichero XML
	 * @param configuracion propiedades de configuración
	 */
	protected void setConfiguration(HashMap configuracion) {
		this.configuracion = configuracion;
	}

	/**
	 * @see es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacionInterface#addSuscription(java.lang.String, es.solmevo.frmk.listeners.base.Q70JMSListener)
	 */
	public synchronized void addSuscription(String nombreJNDI, Q70JMSListener receptor)
			throws Q70ConectorJMSExcepcion {
		this.suscriptor.addSuscription(nombreJNDI, receptor);
	}

	/**
	 * @see es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacionInterface#removeSuscription(java.lang.String, es.solmevo.frmk.listeners.base.Q70JMSListener)
	 */
	public synchronized void removeSuscription(String nombreJNDI,
			Q70JMSListener receptor) throws Q70ConectorJMSExcepcion {
		this.suscriptor.removeSuscription(nombreJNDI, receptor);
	}

	/**
	 * @see es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacionInterface#removeSuscription(java.lang.String)
	 */
	public synchronized void removeSuscription(String nombreJNDI)
			throws Q70ConectorJMSExcepcion {
		this.suscriptor.removeSuscription(nombreJNDI);
	}

	/**
	 * @see es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacionInterface#publishMessage(java.lang.String, java.io.Serializable)
	 */
	public synchronized void publishMessage(String nombreTopic, Serializable deliveryMessage)
			throws Q70ConectorJMSExcepcion {
		// Passes a time-to-live of 0 to the publisher.
		this.publicador.publishMessage(nombreTopic, 0, deliveryMessage);
	}
	
	/**
	 * @see es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacionInterface#publishMessage(java.lang.String, long, java.io.Serializable)
	 */
	public synchronized void publishMessage(String nombreTopic, long timeToLive, Serializable deliveryMessage)
			throws Q70ConectorJMSExcepcion {
		this.publicador.publishMessage(nombreTopic, timeToLive, deliveryMessage);
	}

	public void initializeService(){
		try {
	        // Both checks throw into the outer catch below, which traces and reports the error
	        // without building a publisher or subscriber. For example, "ubicacion" set to "" ends
	        // there.
	        if (this.configuracion == null)
	             throw new Q70ConectorJMSExcepcion(getClass().getName(), "afterCreate", "No se ha especificado factoria JMS", null);

	        if (this.configuracion.get("ubicacion") == null || 
	        		this.configuracion.get("ubicacion").equals(""))
	             throw new Q70ConectorJMSExcepcion(getClass().getName(), "afterCreate", "No se ha especificado factoria JMS", null);
		        
	        try {
	        	String ubicacion = (String)this.configuracion.get("ubicacion");
	        	this.publicador = new Q70CoordinacionPublicar(ubicacion);
	        	// If "tiempoEntrePeticiones" is present, its string value goes to the two-argument
	        	// subscriber constructor; otherwise the one-argument constructor is used.
	        	if(this.configuracion.get("tiempoEntrePeticiones") != null) {
	        		this.suscriptor = new Q70CoordinacionSuscribir(ubicacion, (String)this.configuracion.get("tiempoEntrePeticiones"));
	        	} else {
	        		this.suscriptor = new Q70CoordinacionSuscribir(ubicacion);
	        	}
	        } catch (Q70ConectorJMSExcepcion ce) {
	             if (traza.isTraceActive())
	                  traza.trace("SERVICIO_COORDINACION", Q70TraceLevel.ERROR,
	                              "Error inicializando servicio de escucha de mensajes JMS ");
	             Q70GestorDeExcepciones.getSingleton().recogerThrowable(ce);
	        }
		} catch (Q70ConectorJMSExcepcion cej) {
			if (traza.isTraceActive())
	            traza.trace("SERVICIO_COORDINACION", Q70TraceLevel.ERROR,
						   "Error creando Servicio de Coordinacion");
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(cej);
		}
	}
	
	
}
