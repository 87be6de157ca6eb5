package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import java.io.Serializable;

/**
 * Interfaz del servicio de coordinación y notificación.
 * Publica y escucha mensajes JMS
 */
public interface Q70ServicioCoordinacionInterface {

	/**
	 * Suscribe un receptor a un topic
	 * @param nombreJNDI nombre JNDI del topic
	 * @param receptor receptor de los mensajes
	 * @throws Q70ConectorJMSExcepcion
	 */
	public void addSuscription(String nombreJNDI, Q70JMSListener receptor)
			throws Q70ConectorJMSExcepcion;

	/**
	 * Elimina la suscripción de un receptor a un topic
	 * @param nombreJNDI nombre JNDI del topic
	 * @param receptor receptor de los mensajes
	 * @throws Q70ConectorJMSExcepcion
	 */
	public void removeSuscription(String nombreJNDI, Q70JMSListener receptor)
			throws Q70ConectorJMSExcepcion;

	/**
	 * Elimina las suscripciones a un topic
	 * @param nombreJNDI nombre JNDI del topic
	 * @throws Q70ConectorJMSExcepcion
	 */
	public void removeSuscription(String nombreJNDI)
			throws Q70ConectorJMSExcepcion;

	/**
	 * Publica un mensaje en un topic
	 * @param nombreTopic nombre del topic
	 * @param deliveryMessage mensaje
	 * @throws Q70ConectorJMSExcepcion
	 */
	public void publishMessage(String nombreTopic, Serializable deliveryMessage)
			throws Q70ConectorJMSExcepcion;

	/**
	 * Publica un mensaje en un topic con un tiempo de vida
	 * @param nombreTopic nombre del topic
	 * @param timeToLive tiempo de vida del mensaje
	 * @param deliveryMessage mensaje
	 * @throws Q70ConectorJMSExcepcion
	 */
	public void publishMessage(String nombreTopic, long timeToLive, Serializable deliveryMessage)
			throws Q70ConectorJMSExcepcion;
}
