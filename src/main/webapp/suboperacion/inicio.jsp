<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Suboperacion: el valor recibido de la operacion que la llama; al acabar le devuelve el nuevo --%>
<html><body><h1>Suboperacion</h1>
<p>valor recibido: <b id="valor"><bean:write name="contexto" scope="session" property="valor"/></b></p>
<form action="<%= request.getContextPath() %>/suboperacion/fin.do"><input name="valor"> <input type="submit" value="Terminar"></form>
</body></html>
