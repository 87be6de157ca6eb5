<%@ page contentType="text/html; charset=UTF-8" %><%--
	STAND-IN of the logon page of the outside sign-in service n38 (see stubs/n38c/exe/N38API.java):
	the user name given here is kept in cookie n38user, and the browser goes back to the page in N38API.
--%><%
	String usuario = request.getParameter("usuario");
	String vuelta = request.getParameter("N38API");
	if (usuario != null && usuario.length() > 0) {
		javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie("n38user", usuario);
		cookie.setPath("/");
		response.addCookie(cookie);
		response.sendRedirect(vuelta != null && vuelta.length() > 0 ? vuelta : request.getContextPath() + "/");
		return;
	}
%><html><body><h1>Inicio de sesion (n38)</h1>
<form method="post" action="logon.jsp">
	<input type="hidden" name="N38API" value="<%= vuelta == null ? "" : vuelta.replace("\"", "&quot;") %>"/>
	Usuario: <input type="text" name="usuario"/> <input type="submit" value="Entrar"/>
</form></body></html>
