<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>x21a</h1><p>Peticion atendida por el framework.</p></body></html>
