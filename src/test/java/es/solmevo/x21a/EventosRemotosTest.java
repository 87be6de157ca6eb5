/*
 * Runs the example application as the second node and checks remote events through the broker. A
 * change to a global context field is published under this instance's name, and the node applies a
 * change only when it comes from another instance. A user disconnection is published too, and one
 * received from another node invalidates that user's sessions. The other node is simulated by
 * publishing messages marked nodo1 through a plain ActiveMQ topic session opened in setup. Test
 * subscribers use noLocal so they see only what the server publishes.
 */
package es.solmevo.x21a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.HashMap;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

/**
 * Eventos remotos en el segundo nodo (-DQ70ENTORNO=nodo2/, GLOBAL_NOMBRE_INSTANCIA=nodo2). El estado estatico del
 * framework no admite dos aplicaciones en un JVM: el otro nodo son mensajes de la instancia nodo1 publicados
 * directamente en el broker.
 */
public class EventosRemotosTest {

	/**
	 * With &valor= appended, the page sets nombreEntidad of ENTIDAD1; without it, the page answers
	 * "nombreEntidad=<value>".
	 */
	private static final String CAMPO = "/coordinacion.jsp?tipo=ENTIDAD&id=ENTIDAD1&campo=nombreEntidad";

	private static TopicConnection conexion;
	private static TopicSession sesion;

	@BeforeClass
	public static void arrancar() throws Exception {
		// Set before the server starts so that the application is configured as nodo2.
		System.setProperty("Q70ENTORNO", "nodo2/");
		ServidorEjemplo.arrancar();
		ActiveMQConnectionFactory factoria = new ActiveMQConnectionFactory("tcp://localhost:" + System.getProperty("x21a.jms.puerto"));
		// Needed so the ActiveMQ client will deserialize object bodies such as HashMap.
		factoria.setTrustAllPackages(true);
		conexion = factoria.createTopicConnection();
		conexion.start();
		// Non-transacted, auto-acknowledging session shared by the test subscribers and
		// publishers.
		sesion = conexion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@AfterClass
	public static void parar() throws Exception {
		conexion.close();
		ServidorEjemplo.parar();
	}

	@Test
	public void cambioDelContextoGlobalLlegaAlOtroNodoYNoVuelve() throws Exception {
		// Lo que este nodo publica (sin los mensajes propios de la prueba)
		TopicSubscriber publicado = sesion.createSubscriber(new ActiveMQTopic("x21a.contextoGlobal"), null, true);

		ServidorEjemplo.get(CAMPO + "&valor=cambiado%20en%20nodo2", null);
		ObjectMessage mensaje = (ObjectMessage) publicado.receive(3000);
		assertEquals("nodo2", mensaje.getStringProperty("GLOBAL_NOMBRE_INSTANCIA"));
		assertEquals("cambiado en nodo2", ((HashMap) mensaje.getObject()).get("valor"));

		publicar("x21a.contextoGlobal", "nodo1", cambio("cambiado en nodo1"));
		// A change that came from nodo1 must not be republished, so this receive times out with
		// null.
		assertNull(publicado.receive(3000));
		assertEquals("nombreEntidad=cambiado en nodo1", ServidorEjemplo.get(CAMPO, null)[1].trim());

		// Un mensaje con el nombre de esta instancia es suyo: se ignora
		publicar("x21a.contextoGlobal", "nodo2", cambio("propio"));
		// A message ignored because it is marked with this instance's name gives nothing to wait
		// on, so a fixed pause is used and the value must stay nodo1's.
		Thread.sleep(2500);
		assertEquals("nombreEntidad=cambiado en nodo1", ServidorEjemplo.get(CAMPO, null)[1].trim());
		publicado.close();
	}

	@Test
	public void desconexionDeUsuarioSePublicaYLaDeOtroNodoInvalidaSusSesiones() throws Exception {
		TopicSubscriber publicado = sesion.createSubscriber(new ActiveMQTopic("x21a.desconexionUsuario"), null, true);
		// The JMX action takes one String, the user name, and publishes it under this instance's
		// name.
		Q70GestorArranqueConfiguracion.invocarAccionJMX("doInvalidateUsuarioJMS", new Object[] { "usuario2" },
				new String[] { "java.lang.String" });
		ObjectMessage mensaje = (ObjectMessage) publicado.receive(3000);
		assertEquals("usuario2@nodo2", mensaje.getObject() + "@" + mensaje.getStringProperty("GLOBAL_NOMBRE_INSTANCIA"));

		ServidorEjemplo.get("/privado/inicio.do", "n38user=usuario1");
		assertTrue(usuarios().indexOf("<idContexto>usuario1</idContexto>") >= 0);
		publicar("x21a.desconexionUsuario", "nodo1", "usuario1");
		// Gives the node time to process the remote disconnection before the contexts are checked
		// again.
		Thread.sleep(2500);
		assertFalse(usuarios().indexOf("<idContexto>usuario1</idContexto>") >= 0);
		publicado.close();
	}

	private static String usuarios() {
		// The tests look for the user's <idContexto> element in the text of the user contexts.
		return String.valueOf(Q70SesionDatos.getSingleton().getContextosUsuarios());
	}

	/**
	 * Builds the message body with the keys tipo, id, campo and valor, the same ones the page
	 * sends.
	 */
	private static HashMap cambio(String valor) {
		HashMap cambio = new HashMap();
		cambio.put("tipo", "ENTIDAD");
		cambio.put("id", "ENTIDAD1");
		cambio.put("campo", "nombreEntidad");
		cambio.put("valor", valor);
		return cambio;
	}

	private static void publicar(String topic, String instancia, Serializable objeto) throws Exception {
		ObjectMessage mensaje = sesion.createObjectMessage(objeto);
		// Receivers compare this property with their own instance name to decide whether the
		// message came from them.
		mensaje.setStringProperty("GLOBAL_NOMBRE_INSTANCIA", instancia);
		sesion.createPublisher(new ActiveMQTopic(topic)).publish(mensaje);
	}
}
