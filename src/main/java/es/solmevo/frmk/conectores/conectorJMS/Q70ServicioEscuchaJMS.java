/*
 * TimerTask that, on each timer run, polls every subscribed topic of one location and hands each
 * pending message to that topic's listeners. The first run opens the connection and a single
 * subscription session, then releases a semaphore that the subscriber's setup waits on. If that
 * fails it still releases the semaphore and cancels itself. addSuscription and the
 * removeSuscription methods change the three tables under the instance lock, and run takes the
 * same lock for each receive. Messages are drained with receiveNoWait until none remain, so a run
 * never blocks on a quiet topic.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70Semaforo;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class Q70ServicioEscuchaJMS extends TimerTask {

    /**
     * Stays null until initializeService succeeds; run uses that null as the sign to initialize.
     */
    private TopicConnection con = null;

    private TopicSession topicSessionSuscripcion = null;

    /**
     * Holds the message being delivered; it is written under the lock but read outside it.
     */
    private ObjectMessage message;
    
    private String ubicacion = null;
    
    private long tiempoEspera;

    private static Q70Traza traza = Q70Traza.getSingleton();
    
    /**
     * JNDI name to the very Vector stored in receptores for the resolved topic, so both tables see
     * the same listener list.
     */
    private Hashtable nombreJNDIReceptores = new Hashtable();

    /**
     * Topic name to Vector of listeners; this table is handed to Q70ComunicarListeners for
     * delivery.
     */
    private Hashtable receptores = new Hashtable();
    
    /**
     * Topic name to the one TopicSubscriber shared by all listeners of that topic.
     */
    private Hashtable asuntosSuscritos = new Hashtable();
    
    private Q70Semaforo semaforo = null;
    
    public Q70ServicioEscuchaJMS(String laUbicacion) {
    
        ubicacion = laUbicacion;
        semaforo = new Q70Semaforo();
       
    }
    
    protected void initializeService() {
        
    	try {
    		con = Q70ConectorJMS.getSingleton().getConnection(ubicacion);
    		topicSessionSuscripcion = Q70ConectorJMS.getSingleton().getSession(ubicacion);
    	} catch(Exception ex) {
    		// With no session, any later addSuscription that needs a new subscriber fails and
    		// comes out as Q70ConectorJMSExcepcion.
    		topicSessionSuscripcion = null;
    		if (traza.isTraceActive()) {
    			traza.trace("CONECTOR_JMS", Q70TraceLevel.ERROR,
    					"Error creando las conexiones de escucha de mensajes ");
    		}
    		// Released before cancelling so the thread waiting in initializeListenService is not
    		// left blocked.
    		semaforo.signalOn();
    		Q70GestorDeExcepciones.getSingleton().recogerThrowable(ex);
    		// Cancels only this task; no later timer run happens.
    		cancel();
    		return;
    	}
    		
        if (traza.isTraceActive()) {
        	traza.trace("CONECTOR_JMS", Q70TraceLevel.DEBUG,
            		"Creadas las conexiones de escucha de mensajes ");
        }
        
        semaforo.signalOn();
    }
    
    protected Q70Semaforo getSemaphore() {
    	
    	return semaforo;
    }
    
    public synchronized void addSuscription(String nombreJNDI, Q70JMSListener receptor) 
                throws Q70ConectorJMSExcepcion {
        
        try {
        	
        	if (traza.isTraceActive()) {
                traza.trace("CONECTOR_JMS",
                        Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> addSuscription");
        	}

        	
            if (receptor == null){
            	throw new Q70ConectorJMSExcepcion(getClass().getName(), "addSuscription", 
				"El receptor especificado es null", new Exception());
        	}
            
        	Topic topic = Q70ConectorJMS.getSingleton().getTopic(nombreJNDI,ubicacion);
            
        	// Keyed by the provider's topic name, not the JNDI name, so two JNDI names that
        	// resolve to the same topic share one list and one subscriber.
        	Vector listaReceptoresTopic = (Vector)receptores.get(topic.getTopicName());
        	if (listaReceptoresTopic == null) 
        		listaReceptoresTopic = new Vector();
        	
        	// A listener already in the list (by equals) is ignored, so repeat calls do not cause
        	// double delivery.
        	if (listaReceptoresTopic.contains(receptor)) return;
        	
        	// Needs the session created in initializeService and runs before any map is changed,
        	// so a failure, raised as Q70ConectorJMSExcepcion, leaves the state as it was.
        	TopicSubscriber suscriber = (TopicSubscriber)asuntosSuscritos.get(topic.getTopicName());
        	if (suscriber == null) {
        		suscriber = topicSessionSuscripcion.createSubscriber(topic);
        	}
        	
        	// Trace: listener A on "jms/T1" resolving to "T1" gives receptores {T1:[A]},
        	// nombreJNDIReceptores {jms/T1:[A]} and asuntosSuscritos {T1:sub}; adding B later
        	// gives [A,B] in both and reuses sub.
        	listaReceptoresTopic.add(receptor);        	
        	receptores.put(topic.getTopicName(), listaReceptoresTopic); 
        	        	
        	nombreJNDIReceptores.put(nombreJNDI, listaReceptoresTopic);
        	
        	
        	// Stores the topic's subscriber for run to poll.
            
            asuntosSuscritos.put(topic.getTopicName(), suscriber);
                        
            if (traza.isTraceActive()) {
        		traza.trace("CONECTOR_JMS", Q70TraceLevel.DEBUG,
            		"Registrado " + receptor.getClass().getName() + " como receptor de mensajes"
            		+ " JMS");
            }
                            
        } catch (Exception ex) {            
            throw new Q70ConectorJMSExcepcion(getClass().getName(), "addSuscription", 
                    "Error añadiendo suscripcion",ex);            
        }   
    }
    
    public synchronized void removeSuscription(String nombreJNDI, Q70JMSListener receptor) throws Q70ConectorJMSExcepcion {

        try {            
            
            if (traza.isTraceActive()) {
            	traza.trace("CONECTOR_JMS",
                    Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> removeSuscription");
            }
            
            // An unknown topic or JNDI name makes get return null, and the NullPointerException
            // comes out as Q70ConectorJMSExcepcion. The subscriber is left open even when the list
            // becomes empty, so run keeps draining the topic.
            Topic topic = Q70ConectorJMS.getSingleton().getTopic(nombreJNDI,ubicacion);
             
            ((Vector)receptores.get(topic.getTopicName())).remove(receptor);
            ((Vector)nombreJNDIReceptores.get(nombreJNDI)).remove(receptor);
            
             if (traza.isTraceActive()) {
                    traza.trace("CONECTOR_JMS", Q70TraceLevel.DEBUG,
                    		"Eliminada suscripción al topic " + topic.getTopicName() + 
                    		"para receptor " + receptor);
             }


        } catch (Exception ex) {            
            throw new Q70ConectorJMSExcepcion(getClass().getName(), "removeSuscription", 
                    "Error eliminando suscripción", ex);            
        }
    }
    
    /**
     * Drops all listeners and closes the topic's subscriber, so run stops polling it.
     */
    public synchronized void removeSuscription(String nombreJNDI) throws Q70ConectorJMSExcepcion {

        try {            
            
            if (traza.isTraceActive()) {
            	traza.trace("CONECTOR_JMS",
                    Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> removeSuscription");
            }
            
            Topic topic = Q70ConectorJMS.getSingleton().getTopic(nombreJNDI,ubicacion);
             
            // The tables are changed before the close; with no subscriber for the topic, close
            // hits null after the listeners are already gone.
            receptores.remove(topic.getTopicName());
            nombreJNDIReceptores.remove(nombreJNDI);            
            ((TopicSubscriber)asuntosSuscritos.remove(topic.getTopicName())).close();
            
             if (traza.isTraceActive()) {
                    traza.trace("CONECTOR_JMS", Q70TraceLevel.DEBUG,
                    		"Eliminada suscripción al topic " + topic.getTopicName());
             }


        } catch (Exception ex) {            
            throw new Q70ConectorJMSExcepcion(getClass().getName(), "removeSuscription", 
                    "Error eliminando suscripción", ex);            
        }
    }
        
    
    public Hashtable getListenersJMS() throws Q70ConectorJMSExcepcion {

        // Returns the live table, not a copy, so callers see later subscription changes.
        return nombreJNDIReceptores;
    }

    public void close() throws Q70ConectorJMSExcepcion {
    	try {
    		// The session is closed before the location's connection; if initialization failed the
    		// session is null and the error comes out wrapped.
    		topicSessionSuscripcion.close();
    		Q70ConectorJMS.getSingleton().closeConnection(ubicacion);
    	} catch (Exception e) {
    		if (traza.isTraceActive()) {
				traza.trace("CONECTOR_JMS", Q70TraceLevel.ERROR,
						"Error cerando conexiones JMS del servicio de escucha JMS ");
			}
    		throw new Q70ConectorJMSExcepcion(getClass().getName(), "close", 
                    "Error cerrando servicio JMS ", e);
    	}
		if (traza.isTraceActive()) {
        	traza.trace("CONECTOR_JMS", Q70TraceLevel.DEBUG,
            		"Cerradas las conexiones de escucha de mensajes JMS");
        }
    }

    public void run() {
    	
    	String asunto ="";
        
        // Initialization happens lazily on the timer thread during the first run.
        if (con == null){
            initializeService();
        }
        
        // With no subscriptions a run does nothing beyond the first-time initialization.
        if (asuntosSuscritos.size()>0) {
            
            // A Hashtable key enumeration does not fail fast, so subscriptions changed during a
            // run do not abort it; a topic removed meanwhile gives a null subscriber, which the
            // catch handles.
            Enumeration enume = asuntosSuscritos.keys();            
                    
            while(enume.hasMoreElements()){
                
                try {

                    asunto = (String)enume.nextElement();                                   

                    // Vacia los mensajes pendientes del asunto sin bloquear
                    while(true){  
                        // Only the receive holds the lock, so subscription changes can interleave
                        // between messages and listener callbacks run unlocked.
                        synchronized (this) {
                            message = (ObjectMessage)((TopicSubscriber)asuntosSuscritos.get(asunto)).receiveNoWait();
                        }
                       
                        if (message != null) {                                                         
                                    
                                // run is called directly, so delivery is synchronous: a slow
                                // listener delays the rest of this topic and every later topic in
                                // the same run.
                                new Q70ComunicarListeners(asunto, message, receptores).run();
                        
                                if (traza.isTraceActive()) {
                                traza.trace("CONECTOR_JMS",
                                        Q70TraceLevel.DEBUG, "Comunicado mensaje JMS del asunto "+ asunto);
                                }
                            
                            Thread.yield();  

                        } else {

                            break;  

                        }

                    } 

                } catch (Exception ex) {
                
                    if (traza.isTraceActive()) {
                    	traza.trace("CONECTOR_JMS", Q70TraceLevel.ERROR,
                    	 		"Error en el thread de escucha JMS ");
                    }
                    
                    // A failure stops draining only the current topic for this run; the
                    // enumeration goes on with the next topic.
                    Q70GestorDeExcepciones.getSingleton().recogerThrowable(ex);
                
                }
            
            }
        }
    }
}
