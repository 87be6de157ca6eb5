package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Esta clase escucha los nuevos mensajes en el topic y realiza la acción
 * necesaria. En este caso registra en el log interno el mensaje recibido.
 * 
 */
public class Q70EscuchaStrings implements Q70JMSListener {

	public void onMessage(ObjectMessage mensaje, String asunto) {
		try {
			Q70LogInterno.log(new StringBuffer("Q70Mensaje recibido: ").append((String) mensaje.getObject()).toString());
		} catch (JMSException jmse) {
			Q70LogInterno.log(new StringBuffer("JMSException: ").append(jmse.toString()).toString());
		}
	}

}
