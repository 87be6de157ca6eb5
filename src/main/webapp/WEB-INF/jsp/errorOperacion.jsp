<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- Pagina de error del gestor de excepciones: error principal, secundarios y excepcion java --%>
<html><body><h1>Error en la operacion de presentacion</h1>
<html:errors property="primary"/>
<html:errors property="secondary"/>
<html:errors property="java"/>
</body></html>
