package es.solmevo.frmk.conectores.conectorJDBC;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.x21a.ServidorEjemplo;

import java.io.StringWriter;
import java.sql.Connection;

import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Conector JDBC de x21a (q70/conectorJDBC.xml): la conexion que una pagina deja abierta se cierra y se
 * anota al final de la peticion; conexiones por contexto inicial con nombre, registradas en el hilo.
 */
public class Q70ConectorJDBCTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
		// El contexto de servlet y los recursos JNDI son de la aplicacion: se usan con su class loader
		ServidorEjemplo.usarClassLoaderDeLaAplicacion();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void conexionOlvidadaSeCierraYSeAnotaAlFinalDeLaPeticion() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger("LOG_INCIDENCIAS").addAppender(appender);
		try {
			String[] r = ServidorEjemplo.get("/conexion.do", "n38user=usuario1");
			assertTrue(r[1], r[1].contains("conexiones abiertas del hilo: 1"));
			// la respuesta puede llegar antes de que el servlet acabe la peticion
			Connection olvidada = (Connection) Q70GestorArranqueConfiguracion.getAttribute("x21a.conexionAbierta");
			for (int i = 0; i < 50 && !olvidada.isClosed(); i++) {
				Thread.sleep(100);
			}
			assertTrue(olvidada.isClosed());
		} finally {
			Logger.getLogger("LOG_INCIDENCIAS").removeAppender(appender);
		}
		assertTrue(log.toString(), log.toString().contains("Conexion NO cerrada"));
	}

	@Test
	public void contextoInicialConNombreYRegistroEnElHilo() throws Exception {
		Q70ConectorJDBC conector = Q70ConectorJDBC.getSingleton();
		Connection conexion = conector.getConnection("local", "jdbc/x21aDS");
		boolean registrada = false;
		for (int i = 0; i < conector.getAllThreadResources().size(); i++) {
			Q70DatosDeThread datos = (Q70DatosDeThread) conector.getAllThreadResources().get(i);
			registrada |= datos.getThread() == Thread.currentThread() && datos.getListaConexiones().contains(conexion);
		}
		assertTrue(registrada);
		try {
			conector.getConnection("remoto", "jdbc/x21aDS");
			fail("contexto inicial no configurado");
		} catch (NamingException e) {
		}
		conector.removeThreadResources(Thread.currentThread());
		assertTrue(conexion.isClosed());
	}
}
