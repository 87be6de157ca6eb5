<%@ page contentType="text/plain; charset=UTF-8" import="es.solmevo.frmk.infraestructura.seguridad.*" %><%
	// Seguridad sobre n38 del usuario de la peticion (cookie o parametro n38user): sin sesion n38 se
	// redirige a la pagina de logon; autorizacion de una funcion (parametro funcion), usuario de base
	// de datos del recurso X21A y sesion de la aplicacion X21A.
	Q70GestorSeguridad seguridad = Q70GestorSeguridad.getSingleton();
	Q70InformacionSeguridadUsuario usuario = null;
	try {
		usuario = seguridad.createSecurityUserInfo(request);
	} catch (Q70LogonException e) {
		response.sendRedirect(e.getMessage() + "?N38API=" + request.getRequestURL());
		return;
	}
	out.println("usuario=" + seguridad.getSessionId(usuario) + " organizacion=" + seguridad.getSessionOrganization(usuario));
	String funcion = request.getParameter("funcion");
	if (funcion != null) {
		try {
			seguridad.checkAuthorization(usuario, "X21A", funcion);
			out.println(funcion + "=autorizada");
		} catch (Q70AuthorizationException e) {
			out.println(funcion + "=no autorizada (" + e.getMessage() + ")");
		}
	}
	out.println("usuarioBD=" + seguridad.getDBUser(usuario, "X21A")[0]);
	Q70InformacionSeguridadAplicacion aplicacion = seguridad.createSecurityApplicationInfo("X21A");
	out.println("sesionAplicacion=" + seguridad.getSessionId(aplicacion));
	seguridad.destroySession(aplicacion);
%>
