<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Pasos del workflow primario "alta" --%>
<html><body><h1>Pedido</h1>
<p>Paso: <%= request.getAttribute("javax.servlet.forward.servlet_path") %></p>
<p><a href="pedido1.do">Datos</a> | <a href="pedido2.do">Confirmar</a> | <a href="pedido3.do">Fin</a></p></body></html>
