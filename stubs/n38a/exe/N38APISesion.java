/*
 * STAND-IN, not the real product: a plain stand-in of the outside single-sign-on API n38
 * (n38a.exe.N38APISesion, application sessions) so that the framework builds and runs without it.
 * An application session is the application's N38Sesion element: n38uidsesion is the application
 * code and n38cadescripcion its database user, aplicacion.<code>.bd of the class path file
 * n38/n38.properties (see n38c.exe.N38API). The stand-in keeps no session state, so destroying a
 * session changes nothing.
 */
package n38a.exe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import n38c.exe.N38API;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class N38APISesion {

	public N38APISesion() {
	}

	/**
	 * Session of an application: element N38Sesion with n38uidsesion (the application) and, if
	 * aplicacion.&lt;code&gt;.bd is set, n38cadescripcion.
	 */
	public Document n38APISesionCrearApp(String aplicacion) {
		Document doc = nuevoDocumento();
		Element elementos = doc.createElement("elementos");
		elementos.setAttribute("tipo", "n38APISesionCrearApp");
		doc.getDocumentElement().appendChild(elementos);
		Element sesion = doc.createElement("elemento");
		sesion.setAttribute("subtipo", "N38Sesion");
		elementos.appendChild(sesion);
		parametro(doc, sesion, "n38uidsesion", aplicacion);
		parametro(doc, sesion, "n38cadescripcion", cargarConfiguracion().getProperty("aplicacion." + aplicacion + ".bd"));
		return doc;
	}

	/**
	 * Ends a session. Nothing is kept here, so the answer is an empty n38 document.
	 */
	public Document n38APISesionDestruir(String uidSesion) {
		return nuevoDocumento();
	}

	/** New document with its root element n38. */
	private static Document nuevoDocumento() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement("n38"));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/** Adds parametro id with one valor; nothing when the value is null. */
	private static void parametro(Document doc, Element padre, String id, String valor) {
		if (valor == null) {
			return;
		}
		Element parametro = doc.createElement("parametro");
		parametro.setAttribute("id", id);
		Element elValor = doc.createElement("valor");
		elValor.appendChild(doc.createTextNode(valor));
		parametro.appendChild(elValor);
		padre.appendChild(parametro);
	}

	private static Properties cargarConfiguracion() {
		Properties p = new Properties();
		InputStream in = N38APISesion.class.getClassLoader().getResourceAsStream(N38API.CONFIGURACION);
		if (in != null) {
			try {
				p.load(in);
			} catch (IOException e) {
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return p;
	}
}
