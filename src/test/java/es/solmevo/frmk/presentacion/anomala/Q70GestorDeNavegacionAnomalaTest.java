package es.solmevo.frmk.presentacion.anomala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.x21a.ServidorEjemplo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workflow primario "alta" (pedido1, pedido2, pedido3), rupturas de flujo y doble click en una
 * sesion HTTP de la aplicacion de ejemplo; los dobles clicks se leen en la salida de los logs.
 */
public class Q70GestorDeNavegacionAnomalaTest {

	private static final ByteArrayOutputStream SALIDA = new ByteArrayOutputStream();

	@BeforeClass
	public static void arrancar() throws Exception {
		final PrintStream consola = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				SALIDA.write(b);
				consola.write(b);
			}
		}, true));
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void workflowYRupturasDeFlujo() throws Exception {
		for (String paso : new String[] { "/pedido1.do", "/pedido2.do", "/pedido3.do" }) {
			assertTrue(paso, ServidorEjemplo.get(paso, null)[1].contains("<p>Paso: " + paso + "</p>"));
		}
		// Sin el estado previo: a violacionFlujo_alta, sin aviso (no es una ruptura de nextState)
		String[] r = ServidorEjemplo.get("/pedido2.do", null);
		assertTrue(r[1], r[1].contains("<h1>Ruptura del flujo</h1>") && !r[1].contains("<li>"));
		// Estado fuera de los nextState: Q70ForwardNextStateViolationAction repite la peticion sin el
		// workflow y, al fallar otra vez, Q70GestorDeNavegacionAnomalaAction avisa
		ServidorEjemplo.get("/pedido1.do", null);
		r = ServidorEjemplo.get("/pedido3.do", null);
		assertTrue(r[1], r[1].contains("<li>Se ha roto el flujo de la operacion: vuelva a empezar."));
		// Volver a empezar en medio del flujo: la peticion repetida empieza un workflow nuevo
		ServidorEjemplo.get("/pedido1.do", null);
		assertTrue(ServidorEjemplo.get("/pedido1.do", null)[1].contains("<p>Paso: /pedido1.do</p>"));
		assertTrue(ServidorEjemplo.get("/pedido2.do", null)[1].contains("<p>Paso: /pedido2.do</p>"));
	}

	@Test
	public void dobleClick() throws Exception {
		ServidorEjemplo.get("/inicio.do", null);
		Thread primera = new Thread() {
			public void run() {
				try {
					ServidorEjemplo.get("/lento.do", null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		primera.start();
		Thread.sleep(300);
		ServidorEjemplo.get("/lento.do", null);
		primera.join();
		assertTrue(salida().contains("Doble-click detectado para el recurso /x21a/lento.do"));
	}

	/** Las peticiones que acaban antes de la action (validacion, roles) no dejan su doble click pendiente. */
	@Test
	public void retornoTempranoNoDejaDobleClick() throws Exception {
		ServidorEjemplo.get("/validar.do", null);
		ServidorEjemplo.get("/validar.do", null);
		assertEquals("400", ServidorEjemplo.get("/administracion.do", null)[0]);
		ServidorEjemplo.get("/administracion.do", null);
		assertFalse(salida().contains("Doble-click detectado para el recurso /x21a/validar.do"));
		assertFalse(salida().contains("Doble-click detectado para el recurso /x21a/administracion.do"));
	}

	private static String salida() {
		synchronized (System.out) {
			return new String(SALIDA.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
