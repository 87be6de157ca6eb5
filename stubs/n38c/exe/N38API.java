/*
 * STAND-IN, not the real product: a plain stand-in of the outside single-sign-on API n38
 * (n38c.exe.N38API) so that the framework builds and runs without it. The signed-in user is taken
 * from the request (cookie "n38user", else request parameter "n38user"); the user's organisation,
 * group, authorised functions and database users come from the class path file n38/n38.properties:
 *   <user>.orgunit=...  <user>.grupo=...  <user>.funciones=F01,F02  aplicacion.<id>.bd=user#password#x
 * Replies are n38 XML documents in the shape the framework reads:
 *   <n38><elementos tipo=".."><elemento subtipo=".."><parametro id=".."><valor>..</valor></parametro>..
 *   <n38><error codigo=".."><motivo>..</motivo></error></n38>
 */
package n38c.exe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class N38API {

	/** Name of the cookie, or else of the request parameter, that holds the signed-in user. */
	public static final String USUARIO = "n38user";

	/** Settings file, read from the class path. */
	public static final String CONFIGURACION = "n38/n38.properties";

	private String usuario;

	private Properties configuracion;

	public N38API(HttpServletRequest req) {
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length && usuario == null; i++) {
				if (USUARIO.equals(cookies[i].getName())) {
					usuario = cookies[i].getValue();
				}
			}
		}
		if (usuario == null || usuario.length() == 0) {
			usuario = req.getParameter(USUARIO);
		}
		if (usuario != null && usuario.length() == 0) {
			usuario = null;
		}
		configuracion = cargarConfiguracion();
	}

	/**
	 * Session of the signed-in user: element N38Sesion with n38uidsesion (the user),
	 * n38orgunituid (&lt;user&gt;.orgunit) and n38grupoorganicouid (&lt;user&gt;.grupo). With no
	 * user, error E002.
	 */
	public Document n38ItemSesion() {
		if (usuario == null) {
			return sinSesion();
		}
		Document doc = nuevoDocumento();
		Element sesion = elemento(doc, elementos(doc, "n38ItemSesion"), "N38Sesion");
		parametro(doc, sesion, "n38uidsesion", usuario);
		parametro(doc, sesion, "n38orgunituid", configuracion.getProperty(usuario + ".orgunit"));
		parametro(doc, sesion, "n38grupoorganicouid", configuracion.getProperty(usuario + ".grupo"));
		return doc;
	}

	/**
	 * Security items of the user for an application or resource: an OrganizationalUnit
	 * ou=Funciones holding one n38itemSeguridad per authorised function (&lt;user&gt;.funciones),
	 * and, if aplicacion.&lt;id&gt;.bd is set, an n38itemSeguridad for the id with its
	 * n38cadescripcion. With no user, error E002.
	 */
	public Document n38ItemSeguridad(String id) {
		if (usuario == null) {
			return sinSesion();
		}
		Document doc = nuevoDocumento();
		Element elementos = elementos(doc, "n38ItemSeguridad");
		Element funciones = elemento(doc, elementos, "OrganizationalUnit");
		parametro(doc, funciones, "ou", "Funciones");
		StringTokenizer st = new StringTokenizer(configuracion.getProperty(usuario + ".funciones", ""), ",");
		while (st.hasMoreTokens()) {
			Element item = elemento(doc, funciones, "n38itemSeguridad");
			parametro(doc, item, "n38uidobjseguridad", st.nextToken().trim());
		}
		String bd = configuracion.getProperty("aplicacion." + id + ".bd");
		if (bd != null) {
			Element item = elemento(doc, elementos, "n38itemSeguridad");
			parametro(doc, item, "n38uidobjseguridad", id);
			parametro(doc, item, "n38cadescripcion", bd);
		}
		return doc;
	}

	/**
	 * Authorisation of one function: the function as an n38itemSeguridad when it is in
	 * &lt;user&gt;.funciones, else error E001 with a motivo. With no user, error E002.
	 */
	public Document n38ItemObtenerAutorizacion(String funcion) {
		if (usuario == null) {
			return sinSesion();
		}
		StringTokenizer st = new StringTokenizer(configuracion.getProperty(usuario + ".funciones", ""), ",");
		while (st.hasMoreTokens()) {
			if (st.nextToken().trim().equals(funcion)) {
				Document doc = nuevoDocumento();
				Element item = elemento(doc, elementos(doc, "n38ItemObtenerAutorizacion"), "n38itemSeguridad");
				parametro(doc, item, "n38uidobjseguridad", funcion);
				return doc;
			}
		}
		return error("E001", "Funcion " + funcion + " no autorizada para " + usuario);
	}

	private Document sinSesion() {
		return error("E002", "No existe sesion n38");
	}

	private static Document error(String codigo, String motivo) {
		Document doc = nuevoDocumento();
		Element error = doc.createElement("error");
		error.setAttribute("codigo", codigo);
		Element elMotivo = doc.createElement("motivo");
		elMotivo.appendChild(doc.createTextNode(motivo));
		error.appendChild(elMotivo);
		doc.getDocumentElement().appendChild(error);
		return doc;
	}

	/** New document with its root element n38. */
	public static Document nuevoDocumento() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement("n38"));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public static Element elementos(Document doc, String tipo) {
		Element elementos = doc.createElement("elementos");
		elementos.setAttribute("tipo", tipo);
		doc.getDocumentElement().appendChild(elementos);
		return elementos;
	}

	public static Element elemento(Document doc, Element padre, String subtipo) {
		Element elemento = doc.createElement("elemento");
		elemento.setAttribute("subtipo", subtipo);
		padre.appendChild(elemento);
		return elemento;
	}

	/** Adds parametro id with one valor; nothing when the value is null. */
	public static void parametro(Document doc, Element padre, String id, String valor) {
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

	public static Properties cargarConfiguracion() {
		Properties p = new Properties();
		InputStream in = N38API.class.getClassLoader().getResourceAsStream(CONFIGURACION);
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
