<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>x21a: aplicacion de ejemplo del framework</h1>
<ul>
	<li><a href="inicio.do">Inicio</a>, <a href="alta.do?nombre=Ana&amp;importe=10">alta</a> (proceso de peticiones), <a href="pedido1.do">flujo de pedido</a>, <a href="validar.do">validaciones</a></li>
	<li><a href="privado/inicio.do">Modulo privado</a> (funcion F02; <a href="logon.jsp">inicio de sesion</a>)</li>
	<li><a href="tablas.do">Tablas de codigos</a>, <a href="pago.do?nombre=Luis&amp;importe=3.5">operacion interna</a>, <a href="servicio.do?nombre=Ana&amp;importe=1">invocacion de negocio</a>, <a href="testOI">Q70TestOI</a></li>
	<li><a href="apilamiento/inicio.do?valor=A">Apilamiento</a>, <a href="apilamiento/listas.do">listas enlazadas</a>, <a href="apilamiento/validador.do">validador remoto</a>, <a href="apilamiento/menus.do">menus</a></li>
	<li><a href="monitor.jsp?accion=consultarEstadoAplicacion">Monitorizacion JMX</a>, <a href="mensajes.jsp">mensajes</a>, <a href="impresion.jsp?nombre=Ana&amp;articulo=lapiz&amp;cantidad=2">plantilla de impresion</a>, <a href="poolCache.jsp?clave=k1&amp;valor=v1">cache</a>, <a href="seguridad.jsp">seguridad</a>, <a href="utilidades.jsp">propiedades y XML</a>, <a href="coordinacion.jsp">JMS</a></li>
</ul>
</body></html>
