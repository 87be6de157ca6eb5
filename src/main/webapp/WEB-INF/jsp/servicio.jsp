<%@ page contentType="text/html; charset=UTF-8" import="es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic.Q70ServiceFactory,es.solmevo.x21a.ServicioEjemplo" %>
<%-- Objeto de negocio ejb/Ejemplo por un proxy de Q70ServiceFactory: cada llamada en una transaccion --%>
<%
	ServicioEjemplo servicio = (ServicioEjemplo) Q70ServiceFactory.getService("ejb/Ejemplo", true);
	String resultado;
	try {
		resultado = servicio.pagar(request.getParameter("nombre"), request.getParameter("importe"));
	} catch (Exception e) {
		resultado = "error en la llamada";
	}
%>
<html><body><h1>Servicio de ejemplo</h1>
<ul>
<li>paises: <%= servicio.contarPaises() %></li>
<li>pago: <%= resultado %></li>
</ul></body></html>
