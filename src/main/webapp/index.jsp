<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>x21a</h1><p><a href="inicio.do">Inicio</a></p></body></html>
