package es.solmevo.frmk.infraestructura.traza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * La traza arrancada con q70/trazaCondicion.xml (destino CONSOLA, condición
 * "NIVEL = WARN OR COMPONENTE = MIO") solo escribe en consola los mensajes que cumplen la condición.
 */
public class Q70TrazaCondicionTest {

	@Test
	public void soloSeTrazanLosMensajesQueCumplenLaCondicion() {
		PrintStream salidaOriginal = System.out;
		ByteArrayOutputStream consola = new ByteArrayOutputStream();
		// El appender de consola toma System.out al crearse en afterCreate.
		System.setOut(new PrintStream(consola, true));
		Q70Traza traza = Q70Traza.getSingleton();
		try {
			// Igual que el gestor de arranque con un componente global: ruta relativa a PATH_CONFIGURACION_GLOBAL.
			traza.afterCreate(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + "trazaCondicion.xml");
			assertTrue(traza.isTraceActive());

			traza.trace("OTRO", Q70TraceLevel.DEBUG, "otro-debug");
			traza.trace("OTRO", Q70TraceLevel.INFO, "otro-info");
			traza.trace("OTRO", Q70TraceLevel.WARN, "otro-warn");
			traza.trace("OTRO", Q70TraceLevel.FATAL, "otro-fatal");
			traza.trace("MIO", Q70TraceLevel.DEBUG, "mio-debug");
			traza.trace("OTRO", null, "otro-sin-nivel");

			traza.beforeDestroy();
		} finally {
			System.setOut(salidaOriginal);
		}

		String salida = consola.toString();
		assertFalse(salida, salida.contains("otro-debug"));
		assertFalse(salida, salida.contains("otro-info"));
		assertFalse(salida, salida.contains("otro-sin-nivel"));
		assertTrue(salida, salida.contains("otro-warn"));
		assertTrue(salida, salida.contains("otro-fatal"));
		assertTrue(salida, salida.contains("mio-debug"));
		// La columna NIVEL lleva el nombre del nivel.
		assertTrue(salida, salida.matches("(?s).*OTRO +FATAL +otro-fatal.*"));
	}
}
