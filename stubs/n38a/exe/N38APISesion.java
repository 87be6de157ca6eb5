/*
 * STAND-IN, not the real product: a plain stand-in of the outside single-sign-on API n38
 * (n38a.exe.N38APISesion, application sessions) so that the framework builds and runs without it.
 * An application session is the application's N38Sesion element: n38uidsesion is the application
 * code and n38cadescripcion its database user, aplicacion.<code>.bd of the class path file
 * n38/n38.properties (see n38c.exe.N38API). The stand-in keeps no session state, so destroying a
 * session changes nothing.
 */
package n38a.exe;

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
		Document doc = N38API.nuevoDocumento();
		Element sesion = N38API.elemento(doc, N38API.elementos(doc, "n38APISesionCrearApp"), "N38Sesion");
		N38API.parametro(doc, sesion, "n38uidsesion", aplicacion);
		N38API.parametro(doc, sesion, "n38cadescripcion", N38API.cargarConfiguracion().getProperty("aplicacion." + aplicacion + ".bd"));
		return doc;
	}

	/**
	 * Ends a session. Nothing is kept here, so the answer is an empty n38 document.
	 */
	public Document n38APISesionDestruir(String uidSesion) {
		return N38API.nuevoDocumento();
	}
}
