/*
 * Abstract base for publishers on one location. The constructor obtains or reuses the cached
 * connection. Each publish opens a fresh session and publisher, sends one persistent ObjectMessage
 * tagged with the global instance name, then closes both. Publishing is synchronized per instance,
 * and closeJMSConection closes the connection cached for the location in the shared connector.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.conectores.Q70LogConectores;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public abstract class Q70PublicarJMS {
	
	private Q70Traza traza = Q70Traza.getSingleton();
    
    private Q70LogConectores log = Q70LogConectores.getSingleton();

    private TopicConnection connection;    

    private String ubicacion = null;
    
	public Q70PublicarJMS(String ubicacion) 
      throws Q70ConectorJMSExcepcion {
        // Fails with Q70ConectorJMSExcepcion when no connection can be made; it must run before
        // publishing because getSession reads only the cache.
        connection = Q70ConectorJMS.getSingleton().getConnection(ubicacion);
        this.ubicacion = ubicacion;
    }
    
    public synchronized void publishMessage(String nombreTopic, 
            Serializable deliveryMessage) throws Q70ConectorJMSExcepcion {
        // A time to live of 0 means, under JMS, that the message never expires.
        publishMessage(nombreTopic, 0L, deliveryMessage);
    }

    public synchronized void publishMessage(String nombreTopic, long tiempoVida,
            Serializable deliveryMessage) throws Q70ConectorJMSExcepcion {
        
    	if (traza.isTraceActive()) {
    		traza.trace("CONECTOR_JMS",
                Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> publishMessage");
    	}
                
        TopicSession session;
        // Outside the try, so a session failure propagates as is, without the error trace and with
        // nothing to close.
        session = Q70ConectorJMS.getSingleton().getSession(ubicacion);
        TopicPublisher publisher = null;
        try {
            
            publisher = session.createPublisher(Q70ConectorJMS.getSingleton().
            		getTopic(nombreTopic, ubicacion));
            ObjectMessage message = session.createObjectMessage();
            
            // Every message carries the sender's GLOBAL_NOMBRE_INSTANCIA so receivers can tell
            // instances apart.
            message.setStringProperty("GLOBAL_NOMBRE_INSTANCIA", 
                    Q70GestorArranqueConfiguracion.
                    getGlobalProperty("GLOBAL_NOMBRE_INSTANCIA"));
            message.setObject(deliveryMessage);
            
            // Persistent delivery at default priority; tiempoVida is in milliseconds, for example
            // 60000 lets the message expire after one minute.
            publisher.publish(message, DeliveryMode.PERSISTENT, 
                Message.DEFAULT_PRIORITY, tiempoVida);
                
        } catch (Exception ex) {
            // deliveryMessage.toString() is used in the trace, so a null payload would raise a
            // NullPointerException here instead of the wrapped exception.
            if (traza.isTraceActive()) {
            traza.trace("CONECTOR_JMS",
                Q70TraceLevel.ERROR, "Error publicando mensaje JMS " + 
                deliveryMessage.toString());
            }
                
            throw new Q70ConectorJMSExcepcion(getClass().getName(), 
            		"publishMessage", "Error publicando mensaje JMS",ex);
                
        } finally {
        	try {
				// Errors while closing are swallowed so they neither hide the original exception
				// nor turn a successful publish into a failure.
				if (publisher!=null) publisher.close();
				if (session!=null) session.close();
			} catch (Exception e) {}
        }
                    
        // Reached only after a successful publish, because the catch always throws.
        if (traza.isTraceActive()) {
        	traza.trace("CONECTOR_JMS",
        		Q70TraceLevel.DEBUG, "Publicado mensaje JMS " + 
					deliveryMessage.getClass() + " en " + nombreTopic);
        }
                                
        if (log.isEnabled()){
            log.log(nombreTopic,"CONECTOR_JMS", 
                    "Publicado mensaje " + deliveryMessage.toString(), 
                    "", "OK", 
                    "");
        }
    }  
    
    public void closeJMSConection() {
        // Removes the location's connection from the connector's cache and closes it; the next
        // getConnection for that location opens a new one.
        Q70ConectorJMS.getSingleton().closeConnection(ubicacion);
    }  
}
