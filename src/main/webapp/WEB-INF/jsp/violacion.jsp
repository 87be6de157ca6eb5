<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html><body><h1>Ruptura del flujo</h1>
<html:errors/>
<p><a href="pedido1.do">Empezar el pedido</a></p></body></html>
