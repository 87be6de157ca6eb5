/*
 * Checks that the example application starts and stops every framework component, that components
 * can be reconfigured while it runs, and that the monitoring bean answers over JMX. Before the
 * server starts, standard output is teed into an in-memory buffer. The tests and the after-class
 * check then count startup and shutdown log lines with regexes built from the component classes
 * read from the two startup configuration files. The buffer and the running server are shared by
 * every test, and the destroy count is checked only after the server has been stopped.
 */
package es.solmevo.x21a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;

/** Arranque y parada del framework en la aplicacion de ejemplo, reconfiguracion y bean JMX. */
public class ArranqueTest {

	/**
	 * ObjectName under which the monitoring MBean is looked up in the platform MBean server.
	 */
	private static final String BEAN = "dominioMonitorizacion:type=es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion,name=BeanMonitorizacion";
	/**
	 * Collects every byte written to System.out from class setup onward and is never cleared, so
	 * counts cover the whole class run.
	 */
	private static final ByteArrayOutputStream SALIDA = new ByteArrayOutputStream();
	/**
	 * The real System.out, kept so the tee still echoes everything to the console.
	 */
	private static PrintStream consola;

	@BeforeClass
	public static void arrancar() throws Exception {
		// Must be read before System.setOut, or the tee would write into itself.
		consola = System.out;
		// Installed before the server starts so the startup messages land in SALIDA; autoflush is
		// on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				SALIDA.write(b);
				consola.write(b);
			}
		}, true));
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void pararLlamaABeforeDestroy() throws Exception {
		ServidorEjemplo.parar();
		String salida = salida();
		for (String clase : componentes()) {
			// Each class must be reported destroyed exactly twice over the whole output.
			// Pattern.quote escapes the dots in the class name, and the trailing newline stops a
			// class from matching a longer name that starts with it.
			assertEquals(clase, 2, cuenta(salida, "Destruyendo componente (Global|de Aplicacion): class " + Pattern.quote(clase) + "\\n"));
		}
	}

	@Test
	public void arrancanTodosLosComponentes() throws Exception {
		String salida = salida();
		for (String clase : componentes()) {
			// Each class must be reported started exactly once; the alternation accepts both the
			// global and the application form of the message.
			assertEquals(clase, 1, cuenta(salida, "Componente (Global|de Aplicacion)" + Pattern.quote(clase) + " arrancado con éxito"));
		}
		String[] respuesta = ServidorEjemplo.get("/inicio.do", null);
		assertEquals("200", respuesta[0]);
		assertTrue(respuesta[1].contains("x21a"));
	}

	@Test
	public void reconfiguraComponentes() throws Exception {
		// Known component names give true and unknown ones give false.
		assertTrue(Q70GestorArranqueConfiguracion.reconfigurarComponente("gestorCache"));
		assertFalse(Q70GestorArranqueConfiguracion.reconfigurarComponente("noExiste"));
		assertTrue(Q70GestorArranqueConfiguracion.getConfiguracionComponente("traza").contains("TRACER"));
		// Un atributo cambiado se escribe en el fichero del componente, que se reconfigura con el nuevo valor
		java.nio.file.Path cache = Paths.get("src/main/config/q70/cache.xml");
		// The original bytes are restored in finally even if an assertion fails; otherwise later
		// runs would start with tamano set to 7.
		byte[] original = Files.readAllBytes(cache);
		try {
			java.util.HashMap atributos = new java.util.HashMap();
			atributos.put("tamano", "7");
			Q70GestorArranqueConfiguracion.setConfiguracionComponente("gestorCache", atributos);
			assertTrue(Q70GestorArranqueConfiguracion.getConfiguracionComponente("gestorCache").contains("name=\"tamano\" value=\"7\""));
			// Reads the live cache singleton's tam field, which shows the new value reached the
			// running instance and not only the file.
			assertEquals(7, es.solmevo.frmk.infraestructura.poolCache.Q70GestorCache.getSingleton().tam);
		} finally {
			Files.write(cache, original);
		}
		// Caso de prueba: los componentes de q70/testCase y x21a/testCase, luego otra vez los normales
		String caso = ServidorEjemplo.get("/monitor.jsp?casoPrueba=testCase&atributo=i18NScopes", null)[1];
		assertTrue(caso, caso.contains("i18NScopes={general="));
		assertFalse(caso, caso.contains("botones"));
		String fin = ServidorEjemplo.get("/monitor.jsp?casoPrueba=fin&atributo=i18NScopes", null)[1];
		assertTrue(fin, fin.contains("botones="));
	}

	@Test
	public void beanDeMonitorizacionEnJmx() throws Exception {
		MBeanServer servidor = ManagementFactory.getPlatformMBeanServer();
		ObjectName bean = new ObjectName(BEAN);
		// The operation takes no arguments, so both the parameter and the signature arrays are
		// empty.
		assertEquals("Framework Q70", servidor.invoke(bean, "consultarEstadoAplicacion", new Object[0], new String[0]));
		assertTrue(((Long) servidor.getAttribute(bean, "totalMemory")).longValue() > 0);
		String validacion = ServidorEjemplo.get("/monitor.jsp?accion=validarEstadoAplicacion", null)[1];
		assertTrue(validacion, validacion.contains("=[Q70Prueba 1: Resultado correcto (Framework Q70)]"));
	}

	private static String salida() {
		// The captured bytes are decoded as UTF-8 because the startup pattern contains the
		// accented "éxito".
		return new String(SALIDA.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int cuenta(String texto, String patron) {
		// Counts non-overlapping matches, so a text with no match gives 0 and two destroy lines
		// for the same class give 2.
		Matcher m = Pattern.compile(patron).matcher(texto);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	/** Clases de los componentes que nombran los ficheros de arranque global y de la aplicacion. */
	private static List<String> componentes() throws Exception {
		List<String> clases = new ArrayList<String>();
		for (String fichero : new String[] { "src/main/config/q70/GestorArranqueConfiguracion_global.xml",
				"src/main/config/x21a/GestorArranqueConfiguracion.xml" }) {
			// Every NombreClase value in both files is collected in file order. Duplicates are
			// kept, so a class named in both files is checked twice against the same per-class
			// count.
			Matcher m = Pattern.compile("name=\"NombreClase\" value=\"([^\"]+)\"")
					.matcher(new String(Files.readAllBytes(Paths.get(fichero)), StandardCharsets.UTF_8));
			while (m.find()) {
				clases.add(m.group(1));
			}
		}
		return clases;
	}
}
