<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- Resultado de las validaciones genericas de validacionesForm --%>
<html><body><h1>Validaciones</h1>
<html:errors/>
<logic:messagesNotPresent><p>Datos validos.</p></logic:messagesNotPresent>
</body></html>
