<%@ page contentType="text/html; charset=UTF-8" import="java.sql.Connection,java.util.Iterator,es.solmevo.frmk.conectores.conectorJDBC.*" %>
<%-- Conector JDBC: una conexion a jdbc/x21aDS (en el contexto inicial ?contexto=, o el de defecto),
     registrada en el hilo de la peticion. Se deja abierta a proposito: el framework la cierra al final
     de la peticion y lo anota en el log de incidencias. --%>
<%
	Q70ConectorJDBC conector = Q70ConectorJDBC.getSingleton();
	Connection conexion = conector.getConnection(request.getParameter("contexto"), "jdbc/x21aDS");
	application.setAttribute("x21a.conexionAbierta", conexion);
	int abiertas = 0;
	for (Iterator it = conector.getAllThreadResources().iterator(); it.hasNext();) {
		Q70DatosDeThread d = (Q70DatosDeThread) it.next();
		for (Iterator c = d.getListaConexiones().iterator(); d.getThread() == Thread.currentThread() && c.hasNext();) {
			abiertas += ((Connection) c.next()).isClosed() ? 0 : 1;
		}
	}
%>
<html><body><h1>Conector JDBC</h1>
<ul>
<li>conexiones abiertas del hilo: <%= abiertas %></li>
</ul></body></html>
