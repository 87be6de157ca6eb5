<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html><body><h1>Operacion privada</h1>
<p><bean:write name="contexto" scope="session" property="resultado"/></p></body></html>
