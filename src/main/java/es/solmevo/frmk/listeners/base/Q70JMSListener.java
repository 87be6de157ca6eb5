package es.solmevo.frmk.listeners.base;

import javax.jms.ObjectMessage;

/**
 * <p>
 * Interfaz de las clases que escuchan los mensajes JMS recibidos en un topic.
 * </p>
 *
 */
public interface Q70JMSListener {

	/**
	 * Evento de recepci&oacute;n de un mensaje.
	 * 
	 * @param mensaje Mensaje recibido
	 * @param asunto Asunto del mensaje recibido
	 */
	public void onMessage(ObjectMessage mensaje, String asunto);
}
