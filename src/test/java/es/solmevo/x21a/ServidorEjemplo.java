package es.solmevo.x21a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * La aplicacion de ejemplo de src/main/webapp en un Jetty embebido, como la arranca jetty:run: mismos
 * ficheros, recursos JNDI de jetty-env.xml y servicios en puertos libres de localhost.
 */
public class ServidorEjemplo {

	private static Server servidor;
	private static WebAppContext aplicacion;

	public static synchronized void arrancar() throws Exception {
		if (servidor != null) {
			return;
		}
		// El servidor ofrece su MBeanServer de plataforma, como jetty:run con -Dcom.sun.management.jmxremote
		java.lang.management.ManagementFactory.getPlatformMBeanServer();
		System.setProperty("x21a.bd.puerto", String.valueOf(puertoLibre()));
		System.setProperty("x21a.jms.puerto", String.valueOf(puertoLibre()));
		servidor = new Server(0);
		aplicacion = new WebAppContext("src/main/webapp", "/x21a");
		aplicacion.setParentLoaderPriority(true);
		aplicacion.setConfigurationClasses(new String[] {
				"org.eclipse.jetty.webapp.WebInfConfiguration", "org.eclipse.jetty.webapp.WebXmlConfiguration",
				"org.eclipse.jetty.webapp.MetaInfConfiguration", "org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration",
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
		aplicacion.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/struts-[^/]*\\.jar$|.*/standard-[^/]*\\.jar$|.*/jstl-[^/]*\\.jar$|.*/apache-jsp-[^/]*\\.jar$");
		servidor.setHandler(aplicacion);
		servidor.start();
	}

	public static synchronized void parar() throws Exception {
		if (servidor != null) {
			servidor.stop();
			servidor = null;
		}
	}

	/** El hilo actual usa el class loader de la aplicacion: su contexto de servlet y sus recursos JNDI. */
	public static void usarClassLoaderDeLaAplicacion() {
		Thread.currentThread().setContextClassLoader(aplicacion.getClassLoader());
	}

	public static String url(String ruta) {
		return "http://localhost:" + ((ServerConnector) servidor.getConnectors()[0]).getLocalPort() + "/x21a" + ruta;
	}

	/** GET de una ruta de la aplicacion con las cookies dadas (o null); devuelve el codigo y el cuerpo. */
	public static String[] get(String ruta, String cookies) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(ruta)).openConnection();
		con.setInstanceFollowRedirects(false);
		if (cookies != null) {
			con.setRequestProperty("Cookie", cookies);
		}
		int codigo = con.getResponseCode();
		InputStream is = codigo < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				cuerpo.write(buffer, 0, n);
			}
			is.close();
		}
		String location = con.getHeaderField("Location");
		return new String[] { String.valueOf(codigo), cuerpo.toString("UTF-8"), location };
	}

	private static int puertoLibre() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int puerto = s.getLocalPort();
		s.close();
		return puerto;
	}
}
