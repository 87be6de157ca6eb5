package es.solmevo.frmk.negocio.operacioninterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.x21a.ServidorEjemplo;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Operaciones internas de x21a (x21a/operacionesInternas.xml): oi_pago desde el paso /pago, con su
 * mapa de entrada (mapa de referencias a dos argumentos del contexto) y de salida (resultado a una
 * propiedad del contexto), su error OI_ERROR, y oi_01 desde el servlet Q70TestOI.
 */
public class Q70OperacionInternaTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void pasoDeOperacionMapeaLlamaYMapeaElResultado() throws Exception {
		String[] r = ServidorEjemplo.get("/pago.do?nombre=Ana&importe=12.50", "n38user=usuario1");
		assertTrue(r[1], r[1].contains("resultado: Pago de 12.50 a Ana registrado"));
	}

	@Test
	public void llamadaFallidaDaElErrorDeLaOperacion() throws Exception {
		String[] r = ServidorEjemplo.get("/pago.do?nombre=Ana&importe=doce", "n38user=usuario1");
		assertTrue(r[1], r[1].contains("No se ha podido registrar el pago."));
	}

	@Test
	public void servletDePruebaEjecutaOi01() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger("LOG_TRANSACCIONES").addAppender(appender);
		try {
			assertEquals("200", ServidorEjemplo.get("/testOI", null)[0]);
		} finally {
			Logger.getLogger("LOG_TRANSACCIONES").removeAppender(appender);
		}
		assertTrue(log.toString(), log.toString().contains("COMMIT - contarPaises -  - OK - ejb/Ejemplo - 3"));
	}
}
