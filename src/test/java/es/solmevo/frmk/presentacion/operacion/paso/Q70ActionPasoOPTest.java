/*
 * Sends one request per operation step class through a single HTTP session: button dispatch, a
 * plain step, internal operations with and without a router, a destination forward and a remote
 * redirect.
 */
package es.solmevo.frmk.presentacion.operacion.paso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.x21a.ServidorEjemplo;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Un mapping por clase de paso de operacion, en una sesion HTTP de la aplicacion de ejemplo. */
public class Q70ActionPasoOPTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		// HttpURLConnection uses the default CookieHandler, so the session cookie is kept across
		// every request, including the connection opened by hand below.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void pasosDeOperacion() throws Exception {
		// Lookup dispatch: la etiqueta del boton en el idioma de la sesion (la crea esta peticion)
		HttpURLConnection con = (HttpURLConnection) new URL(ServidorEjemplo.url("/botones.do?boton=Borrar")).openConnection();
		// The connection is opened directly only to send this header; the expected "Borrado"
		// result depends on the label being matched in Spanish.
		con.setRequestProperty("Accept-Language", "es");
		InputStream is = con.getInputStream();
		// The "\A" delimiter makes next() return the whole response as one token.
		assertTrue(new Scanner(is, "UTF-8").useDelimiter("\\A").next().contains("<li>resultado: Borrado</li>"));
		is.close();

		String[] r = ServidorEjemplo.get("/paso.do?nombre=Luis", null);
		assertTrue(r[1], r[1].contains("<li>nombre: Luis</li>") && r[1].contains("<li>resultado: Paso /paso ejecutado</li>"));

		r = ServidorEjemplo.get("/oi.do", null);
		assertTrue(r[1], r[1].contains("<h1>Contexto de la operacion</h1>"));

		r = ServidorEjemplo.get("/oiRouter.do?nombre=Ana&importe=12.5", null);
		assertTrue(r[1], r[1].contains("<li>resultado: Pago de 12.5 a Ana registrado</li>"));
		// A non-numeric importe makes the internal operation fail, so the router shows its error
		// page with the operation's message.
		r = ServidorEjemplo.get("/oiRouter.do?nombre=Ana&importe=mucho", null);
		assertTrue(r[1], r[1].contains("<h1>Errores de la operacion interna</h1>") && r[1].contains("No se ha podido registrar el pago."));

		r = ServidorEjemplo.get("/destino.do?destino=pedido", null);
		assertTrue(r[1], r[1].contains("<h1>Pedido</h1>"));

		r = ServidorEjemplo.get("/remoto.do?nombre=Ana", null);
		assertEquals("302", r[0]);
		assertTrue(r[2], r[2].startsWith("http://localhost:8080/x21a/alta.do?") && r[2].contains("nombre=Ana"));
		// "%26" is an encoded "&"; the location must keep it encoded, or the value would split
		// into two parameters.
		r = ServidorEjemplo.get("/remoto.do?nombre=Ana%26Luis", null);
		assertTrue(r[2], r[2].contains("nombre=Ana%26Luis"));
	}
}
