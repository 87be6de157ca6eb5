<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- El contexto de la operacion ya esta apilado: se sigue por la suboperacion --%>
<html><body><h1>Operacion apilamiento</h1>
<p>Contexto apilado con valor: <b id="valor"><bean:write name="contexto" scope="session" property="valor"/></b></p>
<p><a href="<%= request.getContextPath() %>/suboperacion/inicio.do">Abrir la suboperacion</a></p>
</body></html>
