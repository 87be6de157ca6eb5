package es.solmevo.x21a;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.activemq.broker.BrokerService;
import org.hsqldb.server.Server;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;

/**
 * Servicios externos de la aplicacion de ejemplo x21a, arrancados dentro del propio proceso antes que
 * el framework: la base de datos HSQLDB (en memoria, servida tambien por red en localhost para otros
 * procesos) con las tablas de WEB-INF/db/*.sql, y el broker JMS ActiveMQ. Un segundo nodo que comparte
 * los servicios del primero se arranca con -Dx21a.servicios=externos. Tambien dice al framework en
 * que carpeta escribir su configuracion.
 */
public class ServiciosEjemplo implements ServletContextListener {

	private Server servidorBD;
	private BrokerService broker;

	public void contextInitialized(ServletContextEvent evento) {
		// setConfiguracionComponente escribe en la carpeta del class path de la que el framework lee su
		// configuracion (q70/ y x21a/ en src/main/config)
		try {
			Q70GestorArranqueConfiguracion.PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO = new File(ClassLoader
					.getSystemResource("q70/q70.properties").toURI()).getParentFile().getParent() + "/";
		} catch (java.net.URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		if ("externos".equals(System.getProperty("x21a.servicios"))) {
			return;
		}
		ServletContext contexto = evento.getServletContext();
		try {
			servidorBD = new Server();
			servidorBD.setAddress("localhost");
			servidorBD.setPort(Integer.parseInt(System.getProperty("x21a.bd.puerto", "9001")));
			servidorBD.setDatabaseName(0, "x21a");
			servidorBD.setDatabasePath(0, "mem:x21a");
			servidorBD.setSilent(true);
			servidorBD.setNoSystemExit(true);
			servidorBD.start();
			Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:x21a", "SA", "");
			try {
				Statement st = con.createStatement();
				Set ficheros = new TreeSet(contexto.getResourcePaths("/WEB-INF/db/"));
				for (Iterator it = ficheros.iterator(); it.hasNext();) {
					String fichero = (String) it.next();
					if (!fichero.endsWith(".sql")) {
						continue;
					}
					String[] sentencias = leer(contexto.getResourceAsStream(fichero)).split(";\\s*\\n");
					for (int i = 0; i < sentencias.length; i++) {
						if (sentencias[i].trim().length() > 0) {
							st.execute(sentencias[i]);
						}
					}
				}
			} finally {
				con.close();
			}

			broker = new BrokerService();
			broker.setBrokerName("x21a");
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.setTmpDataDirectory(new File(System.getProperty("java.io.tmpdir"), "x21a-activemq"));
			broker.addConnector("tcp://localhost:" + System.getProperty("x21a.jms.puerto", "61616"));
			broker.start();
		} catch (Exception e) {
			throw new IllegalStateException("No se han podido arrancar los servicios de x21a", e);
		}
	}

	public void contextDestroyed(ServletContextEvent evento) {
		try {
			if (broker != null) {
				broker.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (servidorBD != null) {
			servidorBD.shutdown();
		}
	}

	private static String leer(InputStream is) throws java.io.IOException {
		java.io.ByteArrayOutputStream texto = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) > 0) {
			texto.write(buffer, 0, n);
		}
		is.close();
		return texto.toString("UTF-8");
	}
}
