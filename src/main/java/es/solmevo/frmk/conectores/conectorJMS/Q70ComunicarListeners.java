/*
 * Delivers one received object message to every listener registered under its subject, keeping
 * each listener's failure apart from the others. run walks the shared subject-to-Vector table and,
 * for the key equal to the subject, calls onMessage on each listener in list order. The polling
 * service calls run directly, so delivery happens on the polling thread.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.ObjectMessage;

public class Q70ComunicarListeners implements Runnable {

    private String asunto = null;

    private ObjectMessage message = null;

    private Hashtable receptores = null;
 
    protected Q70ComunicarListeners(String asunto, ObjectMessage message, 
            Hashtable receptores) {
        
        super();        
        this.asunto = asunto;
        this.message = message;
        this.receptores = receptores;
       
    }

    public void run() {
        
        String unAsunto="";
        Enumeration enume = receptores.keys();
        
        while(enume.hasMoreElements()){
            
            unAsunto = (String)enume.nextElement();
            
            // Only the key equal to asunto is served; if no key matches, nothing is delivered and
            // no error is raised.
            if (unAsunto.equals(asunto)) {
                
                // The Vector is fetched again and its size re-read on every pass rather than held
                // in a local.
                for(int i=0; i< ((Vector) receptores.get(unAsunto)).size(); i++) {
                    
                    try {
                        
                        ((Q70JMSListener)((Vector) receptores.get(unAsunto)).
                        		get(i)).onMessage(message, asunto);
                    
                    } catch (Throwable th) {
                    
                        // Catching Throwable hands a listener's failure, even an Error, to the
                        // exception manager and goes on with the next listener.
                        Q70GestorDeExcepciones.getSingleton().recogerThrowable(th);
                    
                    }
                    
                }            
            }   
        }
    }
}
