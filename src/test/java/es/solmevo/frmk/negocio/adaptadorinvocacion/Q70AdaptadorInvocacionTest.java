package es.solmevo.frmk.negocio.adaptadorinvocacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic.Q70ServiceFactory;
import es.solmevo.x21a.ServicioEjemplo;
import es.solmevo.x21a.ServidorEjemplo;

import java.lang.reflect.InvocationTargetException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Invocacion de negocio sobre el home ejb/Ejemplo de x21a (jetty-env.xml) en una UserTransaction: por
 * un proxy de Q70ServiceFactory en una pagina, y una llamada que falla seguida de otra en el mismo
 * hilo, por el adaptador y por el proxy.
 */
public class Q70AdaptadorInvocacionTest {

	private static final Class[] TIPOS = { String.class, String.class };

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
		// java:comp/UserTransaction es de la aplicacion: se busca con su class loader
		ServidorEjemplo.usarClassLoaderDeLaAplicacion();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void paginaLlamaAlNegocioPorUnProxy() throws Exception {
		String[] r = ServidorEjemplo.get("/servicio.do?nombre=Ana&importe=12.50", "n38user=usuario1");
		assertTrue(r[1], r[1].contains("paises: 3"));
		assertTrue(r[1], r[1].contains("pago: Pago de 12.50 a Ana registrado"));
	}

	@Test
	public void trasUnaLlamadaFallidaLaSiguienteDelHiloFunciona() throws Exception {
		Object fallo = Q70AdaptadorInvocacion.invokeFunction("ejb/Ejemplo", "pagar", new Object[] { "Ana", "doce" }, TIPOS, null, null);
		assertTrue(String.valueOf(fallo), fallo instanceof InvocationTargetException);
		assertEquals("Pago de 12 a Ana registrado",
				Q70AdaptadorInvocacion.invokeFunction("ejb/Ejemplo", "pagar", new Object[] { "Ana", "12" }, TIPOS, null, null));

		ServicioEjemplo servicio = (ServicioEjemplo) Q70ServiceFactory.getService("ejb/Ejemplo", true);
		try {
			servicio.pagar("Ana", "doce");
			fail("importe no numerico");
		} catch (RuntimeException e) {
		}
		assertEquals("Pago de 7 a Ana registrado", servicio.pagar("Ana", "7"));
	}
}
