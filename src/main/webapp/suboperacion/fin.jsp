<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Fin de la suboperacion abierta como operacion principal (sin operacion a la que volver) --%>
<html><body><h1>Suboperacion terminada</h1>
<p>valor: <b id="valor"><bean:write name="contexto" scope="session" property="valor"/></b></p>
</body></html>
