<%@ page contentType="text/plain; charset=UTF-8" import="es.solmevo.frmk.infraestructura.internacionalizacion.Q70GestorMensajesi18n" %><%
	// Mensajes i18n: clave de los recursos de Struts de la pagina (x21a.mensajes), codigo de un
	// ambito en un idioma (con argumento opcional) y clave de un texto del ambito.
	Q70GestorMensajesi18n i18n = Q70GestorMensajesi18n.getSingleton();
	String idioma = request.getParameter("idioma") != null ? request.getParameter("idioma") : "es";
	if (request.getParameter("clave") != null) {
		out.println("pagina=" + i18n.getMessage(pageContext, null, null, request.getParameter("clave"), null));
	}
	String ambito = request.getParameter("ambito");
	if (ambito != null && request.getParameter("codigo") != null) {
		Object[] argumentos = request.getParameter("argumento") != null ? new Object[] { request.getParameter("argumento") } : null;
		out.println("mensaje=" + i18n.getMessage(ambito, request.getParameter("codigo"), idioma, argumentos));
	}
	if (ambito != null && request.getParameter("texto") != null) {
		out.println("clave=" + i18n.getKey(ambito, request.getParameter("texto"), idioma));
	}
%>
