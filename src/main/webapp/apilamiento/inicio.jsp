<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Operacion padre del apilamiento: su valor en el contexto y las llamadas a la suboperacion --%>
<% String app = request.getContextPath(); %>
<html><body><h1>Operacion apilamiento</h1>
<p>valor: <b id="valor"><bean:write name="contexto" scope="session" property="valor"/></b></p>
<form action="<%= app %>/apilamiento/inicio.do"><input name="valor"> <input type="submit" value="Cambiar"></form>
<p><a href="<%= app %>/apilamiento/llamar.do">Suboperacion local</a> |
<a href="<%= app %>/apilamiento/llamarRemota.do">Suboperacion remota</a></p>
<p><a href="<%= app %>/apilamiento/listas.do">Listas enlazadas</a> |
<a href="<%= app %>/apilamiento/validador.do">Validador remoto</a> |
<a href="<%= app %>/apilamiento/menus.do">Menus</a></p>
</body></html>
