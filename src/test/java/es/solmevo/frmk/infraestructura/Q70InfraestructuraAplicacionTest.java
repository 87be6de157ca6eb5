package es.solmevo.frmk.infraestructura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.x21a.ServidorEjemplo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Infraestructura del framework en la aplicación de ejemplo arrancada: traza y logs de una petición,
 * y las páginas de x21a que usan la cache, la seguridad, los mensajes, la plantilla de impresión y
 * las utilidades de propiedades y XML.
 */
public class Q70InfraestructuraAplicacionTest {

	private static PrintStream salidaOriginal;
	private static ByteArrayOutputStream consola = new ByteArrayOutputStream();

	@BeforeClass
	public static void arrancar() throws Exception {
		// La traza escribe en el System.out que hay al configurarse: se copia antes de arrancar.
		salidaOriginal = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				salidaOriginal.write(b);
				consola.write(b);
			}
		}, true));
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
		System.setOut(salidaOriginal);
	}

	@Test
	public void trazaYLogDeNavegacionDeUnaPeticion() throws Exception {
		assertEquals("200", ServidorEjemplo.get("/inicio.do", null)[0]);

		String[] lineas = consola.toString().split("\n");
		boolean trazaPeticion = false;
		for (int i = 0; i < lineas.length; i++) {
			// Columnas NIVEL(10) y su separador: traza.xml deja pasar INFO o superior
			assertFalse(lineas[i], lineas[i].matches("TRACER: .* DEBUG {6}.*"));
			trazaPeticion |= lineas[i].matches("TRACER: .*inicio\\.do.* INFO {7}.*");
		}
		assertTrue(trazaPeticion);

		Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:x21a", "SA", "");
		try {
			// Fila de entrada de la peticion, con los datos comunes de la peticion en sus columnas
			ResultSet rs = con.createStatement().executeQuery("select APLICACION, CANAL, ID_SESION, COD_RESPUESTA"
					+ " from X21A_LOG_NAVEGACION where COD_OPERACION = 'DEFAULT' and COD_PAGINA = 'inicio.do' and TIPO = 'ENTRADA'");
			assertTrue(rs.next());
			assertEquals("x21a", rs.getString(1));
			assertEquals("BROWSER-PC", rs.getString(2));
			assertTrue(rs.getString(3).startsWith("node0"));
			assertEquals("OK", rs.getString(4));
		} finally {
			con.close();
		}
	}

	@Test
	public void cacheDeObjetos() throws Exception {
		ServidorEjemplo.get("/poolCache.jsp?clave=pedido&valor=p1", null);
		assertTrue(ServidorEjemplo.get("/poolCache.jsp?clave=pedido", null)[1].contains("pedido=p1"));
		assertTrue(ServidorEjemplo.get("/poolCache.jsp?pool=noHay", null)[1].contains("el pool noHay no existe"));
	}

	@Test
	public void seguridadSobreN38() throws Exception {
		String autorizado = ServidorEjemplo.get("/seguridad.jsp?funcion=F02", "n38user=usuario1")[1];
		assertTrue(autorizado, autorizado.contains("F02=autorizada"));
		assertTrue(autorizado, autorizado.contains("usuarioBD=x21a"));
		assertTrue(autorizado, autorizado.contains("sesionAplicacion=X21A"));
		String rechazado = ServidorEjemplo.get("/seguridad.jsp?funcion=F02", "n38user=usuario2")[1];
		assertTrue(rechazado, rechazado.contains("F02=no autorizada (Funcion F02 no autorizada para usuario2)"));
	}

	@Test
	public void mensajesI18n() throws Exception {
		String mensajes = ServidorEjemplo.get("/mensajes.jsp?clave=errors.header&ambito=botones&codigo=boton.guardar&idioma=en&texto=Delete", null)[1];
		assertTrue(mensajes, mensajes.contains("pagina=<ul>"));
		assertTrue(mensajes, mensajes.contains("mensaje=Save"));
		assertTrue(mensajes, mensajes.contains("clave=boton.borrar"));
		// El ambito "framework" es el fichero global q70/framework
		String global = ServidorEjemplo.get("/mensajes.jsp?ambito=framework&codigo=framework.error.general&argumento=x21a", null)[1];
		assertTrue(global, global.contains("mensaje=Se ha producido un error en la aplicacion x21a."));
		// Ambito de una tabla de codigos: descripcion de un codigo y codigo de una descripcion
		String tabla = ServidorEjemplo.get("/mensajes.jsp?ambito=t21_pais&codigo=FR&idioma=eu&texto=Frantzia", null)[1];
		assertTrue(tabla, tabla.contains("mensaje=Frantzia") && tabla.contains("clave=FR"));
		// Un mensaje que no existe devuelve su clave o su codigo
		String sinMensaje = ServidorEjemplo.get("/mensajes.jsp?clave=no.existe&ambito=general&codigo=no.existe", null)[1];
		assertTrue(sinMensaje, sinMensaje.contains("pagina=no.existe"));
		assertTrue(sinMensaje, sinMensaje.contains("mensaje=no.existe"));
	}

	@Test
	public void plantillaDeImpresion() throws Exception {
		String pedido = ServidorEjemplo.get("/impresion.jsp?nombre=Ana&articulo=lapiz&cantidad=2&articulo=goma", null)[1];
		assertEquals("Pedido de Ana\n- lapiz x 2\n- goma x 1\nFin del pedido\n", pedido.trim() + "\n");
	}

	@Test
	public void propiedadesYXml() throws Exception {
		String global = ServidorEjemplo.get("/utilidades.jsp?clave=SISTEMA_TECNICO", null)[1];
		assertTrue(global, global.contains("global=SISTEMA1"));
		String aplicacion = ServidorEjemplo.get("/utilidades.jsp?clave=ALIAS_VALIDADOR_REMOTO&fichero=x21a/x21a.properties", null)[1];
		assertTrue(aplicacion, aplicacion.contains("aplicacion=/validadorRemoto"));
		assertTrue(aplicacion, aplicacion.contains("fichero=/validadorRemoto"));
		String xpath = URLEncoder.encode("//estructura[@name='LOG_NAVEGACION']/propiedad[@name='DESTINO']/@value", "UTF-8");
		String xml = ServidorEjemplo.get("/utilidades.jsp?xml=logs.xml&xpath=" + xpath, null)[1];
		assertTrue(xml, xml.contains("xpath=BASE_DATOS"));
	}
}
