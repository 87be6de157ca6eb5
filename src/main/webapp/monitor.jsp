<%@ page contentType="text/plain; charset=UTF-8" import="es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion,java.lang.management.ManagementFactory,javax.management.ObjectName" %><%
	// Monitorizacion del framework por JMX (bean registrado por el gestor de arranque).
	String oname = "dominioMonitorizacion:type=es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion,name=BeanMonitorizacion";
	String accion = request.getParameter("accion");
	String parametro = request.getParameter("parametro");
	if (request.getParameter("reconfigurar") != null) {
		out.println("reconfigurado=" + Q70GestorArranqueConfiguracion.reconfigurarComponente(request.getParameter("reconfigurar")));
	}
	if ("testCase".equals(request.getParameter("casoPrueba"))) {
		((Q70GestorArranqueConfiguracion) Q70GestorArranqueConfiguracion.getAttribute(Q70GestorArranqueConfiguracion.ID_COMPONENTE)).reconfigureForTestCase();
		out.println("reconfigurado para el caso de prueba");
	} else if ("fin".equals(request.getParameter("casoPrueba"))) {
		((Q70GestorArranqueConfiguracion) Q70GestorArranqueConfiguracion.getAttribute(Q70GestorArranqueConfiguracion.ID_COMPONENTE)).reconfigureAfterTestCase();
		out.println("reconfigurado tras el caso de prueba");
	}
	out.println("registrado=" + ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName(oname)));
	if (accion != null) {
		Object[] parametros = parametro == null ? new Object[0] : new Object[] { parametro };
		String[] signatura = parametro == null ? new String[0] : new String[] { "java.lang.String" };
		Object resultado = ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(oname), accion, parametros, signatura);
		out.println(accion + "=" + (resultado instanceof Object[] ? java.util.Arrays.asList((Object[]) resultado) : resultado));
	}
	String atributo = request.getParameter("atributo");
	if (atributo != null) {
		out.println(atributo + "=" + ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName(oname), atributo));
	}
%>
