<%@ page contentType="text/plain; charset=UTF-8" import="org.w3c.dom.Document,es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion,es.solmevo.frmk.infraestructura.utilidades.properties.Q70AdaptadorProperties,es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML" %><%
	// Propiedades: una clave de q70.properties, de x21a.properties y de un fichero leido con
	// Q70AdaptadorProperties. XML: una expresion XPath sobre un fichero de configuracion (q70/...).
	String clave = request.getParameter("clave");
	if (clave != null) {
		out.println("global=" + Q70GestorArranqueConfiguracion.getGlobalProperty(clave));
		out.println("aplicacion=" + Q70GestorArranqueConfiguracion.getApplicationProperty("X21A", null, clave));
	}
	if (clave != null && request.getParameter("fichero") != null) {
		out.println("fichero=" + new Q70AdaptadorProperties(request.getParameter("fichero")).adaptorGetProperty(clave));
	}
	String xml = request.getParameter("xml");
	if (xml != null && request.getParameter("xpath") != null) {
		Document documento = Q70UtilidadesXML.getDocumentXMLInputStream(Q70GestorArranqueConfiguracion.getGlobalResourceAsStream(xml));
		out.println("xpath=" + Q70UtilidadesXML.searchDomString(documento, request.getParameter("xpath")));
	}
%>
