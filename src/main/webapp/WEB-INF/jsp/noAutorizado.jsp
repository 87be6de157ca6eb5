<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- Pagina de error del componente de seguridad --%>
<html><body><h1>Operacion no autorizada</h1>
<html:errors property="primary"/>
</body></html>
