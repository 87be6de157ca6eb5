<%@ page contentType="text/plain; charset=UTF-8" import="es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacion,es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos,es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE" %><%
	// Servicio de coordinacion y eventos remotos: publica en un topic (texto o entero), quita las
	// suscripciones de un topic, y cambia o lee un campo de un contexto global.
	String topic = request.getParameter("topic");
	if (topic != null && request.getParameter("mensaje") != null) {
		Q70ServicioCoordinacion.getSingleton().publishMessage(topic, request.getParameter("mensaje"));
		out.println("publicado=" + request.getParameter("mensaje"));
	} else if (topic != null && request.getParameter("entero") != null) {
		Q70ServicioCoordinacion.getSingleton().publishMessage(topic, Integer.valueOf(request.getParameter("entero")));
		out.println("publicado=" + request.getParameter("entero"));
	} else if (topic != null && request.getParameter("quitar") != null) {
		Q70ServicioCoordinacion.getSingleton().removeSuscription(topic);
		out.println("suscripcion quitada=" + topic);
	}
	String campo = request.getParameter("campo");
	if (campo != null) {
		Q70ContextoEJIE contexto = Q70SesionDatos.getSingleton().getContextoGlobal(request.getParameter("tipo"), request.getParameter("id"));
		if (request.getParameter("valor") != null) {
			contexto.set(campo, request.getParameter("valor"));
		}
		out.println(campo + "=" + contexto.get(campo));
	}
%>
