<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Atributos del contexto de la operacion: propios y de los contextos de aplicacion, usuario y globales --%>
<html><body><h1>Contexto de la operacion</h1>
<ul>
<li>nombre: <bean:write name="contexto" scope="session" property="nombre"/></li>
<li>nombreMayusculas: <bean:write name="contexto" scope="session" property="nombreMayusculas"/></li>
<li>importe: <bean:write name="contexto" scope="session" property="importe"/></li>
<li>resultado: <bean:write name="contexto" scope="session" property="resultado"/></li>
<li>idioma (aplicacion): <bean:write name="contexto" scope="session" property="idioma"/></li>
<li>contadorSesionesUsuario (sesion de usuario): <bean:write name="contexto" scope="session" property="contadorSesionesUsuario"/></li>
<li>avisoGeneral (aplicacion global): <bean:write name="contexto" scope="session" property="avisoGeneral"/></li>
<li>nombreEntidad (entidad): <bean:write name="contexto" scope="session" property="nombreEntidad"/></li>
<li>nombreSistema (sistema tecnico): <bean:write name="contexto" scope="session" property="nombreSistema"/></li>
</ul>
<p><a href="inicio.do">Inicio</a></p></body></html>
