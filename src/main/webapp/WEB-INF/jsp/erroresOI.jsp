<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html><body><h1>Errores de la operacion interna</h1>
<html:errors property="OI_ERROR"/>
</body></html>
