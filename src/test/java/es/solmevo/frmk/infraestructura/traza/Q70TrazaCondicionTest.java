package es.solmevo.frmk.infraestructura.traza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * La traza a consola solo escribe los mensajes que cumplen su CONDICION: q70/trazaCondicion.xml
 * ("NIVEL = WARN OR COMPONENTE = MIO") y q70/trazaAtributo.xml ("(APLICACION = x21a) AND NIVEL != ERROR",
 * atributos genéricos por defecto, declarados con anchura; NIVEL != ERROR deja pasar, como NIVEL = ERROR,
 * ERROR o superior).
 */
public class Q70TrazaCondicionTest {

	@Test
	public void soloSeTrazanLosMensajesQueCumplenLaCondicion() {
		String salida = trazar("trazaCondicion.xml", new Runnable() {
			public void run() {
				Q70Traza traza = Q70Traza.getSingleton();
				assertTrue(traza.isTraceActive());
				traza.trace("OTRO", Q70TraceLevel.DEBUG, "otro-debug");
				traza.trace("OTRO", Q70TraceLevel.INFO, "otro-info");
				traza.trace("OTRO", Q70TraceLevel.WARN, "otro-warn");
				traza.trace("OTRO", Q70TraceLevel.FATAL, "otro-fatal");
				traza.trace("MIO", Q70TraceLevel.DEBUG, "mio-debug");
				traza.trace("OTRO", null, "otro-sin-nivel");
			}
		});
		assertFalse(salida, salida.contains("otro-debug"));
		assertFalse(salida, salida.contains("otro-info"));
		assertFalse(salida, salida.contains("otro-sin-nivel"));
		assertTrue(salida, salida.contains("otro-warn"));
		assertTrue(salida, salida.contains("otro-fatal"));
		assertTrue(salida, salida.contains("mio-debug"));
		// La columna NIVEL lleva el nombre del nivel.
		assertTrue(salida, salida.matches("(?s).*OTRO +FATAL +otro-fatal.*"));
	}

	@Test
	public void condicionSobreAtributoGenericoYNivel() {
		String salida = trazar("trazaAtributo.xml", new Runnable() {
			public void run() {
				Q70Traza traza = Q70Traza.getSingleton();
				Q70DatosComunes datos = new Q70DatosComunes();
				datos.setAplicacion("x21a");
				traza.getCommonDataManager().setData(datos);
				traza.trace("C", Q70TraceLevel.WARN, "x21a-warn");
				traza.trace("C", Q70TraceLevel.ERROR, "x21a-error");
				traza.trace("C", Q70TraceLevel.FATAL, "x21a-fatal");
				datos.setAplicacion("otra");
				traza.getCommonDataManager().setData(datos);
				traza.trace("C", Q70TraceLevel.FATAL, "otra-fatal");
			}
		});
		assertFalse(salida, salida.contains("x21a-warn"));
		assertTrue(salida, salida.contains("x21a-error"));
		assertTrue(salida, salida.contains("x21a-fatal"));
		assertFalse(salida, salida.contains("otra-fatal"));
	}

	/** Arranca la traza como el gestor de arranque un componente global y devuelve lo que escribe en consola. */
	private static String trazar(String fichero, Runnable trazas) {
		PrintStream salidaOriginal = System.out;
		ByteArrayOutputStream consola = new ByteArrayOutputStream();
		// El appender de consola toma System.out al crearse en afterCreate.
		System.setOut(new PrintStream(consola, true));
		try {
			Q70Traza.getSingleton().afterCreate(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + fichero);
			trazas.run();
			Q70Traza.getSingleton().beforeDestroy();
		} finally {
			System.setOut(salidaOriginal);
		}
		return consola.toString();
	}
}
