/*
 * Exercises JMS coordination against the example application's broker. The connector classes for
 * location x21aJMS publish and subscribe directly, and a page publishes to the coordination
 * singleton's subscriptions. The tests also check that removing a topic's subscriptions closes its
 * consumer and that subscriptions survive a reconfiguration. Escucha turns each received message
 * into a "content@instance" string in a blocking queue, so tests wait for delivery with a bounded
 * poll instead of a fixed sleep. The server is started once and shared by all tests.
 */
package es.solmevo.x21a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ObjectMessage;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.control.serviciocoordinacion.Q70CoordinacionPublicar;
import es.solmevo.frmk.control.serviciocoordinacion.Q70CoordinacionSuscribir;
import es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacion;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

/** Conector JMS y servicio de coordinacion sobre el broker de la aplicacion de ejemplo (ubicacion x21aJMS). */
public class CoordinacionJMSTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	/** Guarda el contenido y la instancia de origen de cada mensaje recibido. */
	static class Escucha implements Q70JMSListener {
		/**
		 * Unbounded queue filled by onMessage on the JMS delivery thread and drained by the test
		 * thread.
		 */
		final BlockingQueue recibidos = new LinkedBlockingQueue();

		public void onMessage(ObjectMessage mensaje, String asunto) {
			try {
				// Content plus the sending instance: Integer 7 from nodo1 becomes "7@nodo1".
				recibidos.add(mensaje.getObject() + "@" + mensaje.getStringProperty("GLOBAL_NOMBRE_INSTANCIA"));
			} catch (Exception e) {
				// A read failure is queued as its text, so the expected string fails to match
				// instead of the poll timing out.
				recibidos.add(e.toString());
			}
		}

		Object siguiente() throws InterruptedException {
			// Waits up to three seconds; null means nothing arrived, which the removal checks rely
			// on.
			return recibidos.poll(3, TimeUnit.SECONDS);
		}
	}

	@Test
	public void conectorPublicaYLaSuscripcionRecibeHastaQuitarla() throws Exception {
		Escucha escucha = new Escucha();
		Q70CoordinacionSuscribir suscriptor = new Q70CoordinacionSuscribir("x21aJMS");
		suscriptor.addSuscription("jms/x21aIntegers", escucha);
		Q70CoordinacionPublicar publicador = new Q70CoordinacionPublicar("x21aJMS");
		publicador.publishMessage("jms/x21aIntegers", new Integer(7));
		assertEquals("7@nodo1", escucha.siguiente());

		// After removal the listener must not receive the 8; that is shown by the three-second
		// poll returning null.
		suscriptor.removeSuscription("jms/x21aIntegers", escucha);
		publicador.publishMessage("jms/x21aIntegers", new Integer(8));
		assertNull(escucha.siguiente());
	}

	@Test
	public void servicioDeCoordinacionEntregaLoPublicadoDesdeLaAplicacion() throws Exception {
		Escucha escucha = new Escucha();
		Q70ServicioCoordinacion.getSingleton().addSuscription("jms/x21aStrings", escucha);
		// The page publishes "hola" on the named topic through the application.
		assertEquals("200", ServidorEjemplo.get("/coordinacion.jsp?topic=jms/x21aStrings&mensaje=hola", null)[0]);
		assertEquals("hola@nodo1", escucha.siguiente());
	}

	@Test
	public void quitarLasSuscripcionesDeUnTopicCierraSuSuscriptor() throws Exception {
		ActiveMQTopic topic = new ActiveMQTopic("x21a.desconexionUsuario");
		// At least one consumer must exist first, so the final zero shows that the removal closed
		// it.
		assertTrue(consumidores(topic) > 0);
		Q70ServicioCoordinacion.getSingleton().removeSuscription("jms/x21aDesconexionUsuario");
		// El broker da de baja al consumidor cerrado de forma asincrona
		for (int i = 0; i < 30 && consumidores(topic) > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, consumidores(topic));
	}

	@Test
	public void reconfigurarElServicioConservaLasSuscripciones() throws Exception {
		Escucha escucha = new Escucha();
		Q70ServicioCoordinacion.getSingleton().addSuscription("jms/x21aIntegers", escucha);
		// The listener added before reconfiguring must still receive the 9 published afterwards.
		assertEquals(true, Q70GestorArranqueConfiguracion.reconfigurarComponente("servicioCoordinacion"));
		Q70ServicioCoordinacion.getSingleton().publishMessage("jms/x21aIntegers", new Integer(9));
		assertEquals("9@nodo1", escucha.siguiente());
	}

	private static int consumidores(ActiveMQTopic topic) throws Exception {
		// Looks up the broker registered as "x21a" in this JVM and counts the consumers on the
		// topic's destination.
		return BrokerRegistry.getInstance().lookup("x21a").getDestination(topic).getConsumers().size();
	}
}
