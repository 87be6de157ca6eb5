<%@ page contentType="text/plain; charset=UTF-8" import="es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70BorradoSesionesDataSource" %><%
	// Borrado de los contextos de sesion de usuario de X21A_SESIONUSUARIO cuyo ultimo acceso es anterior
	// a 'antiguedad' milisegundos, por el DataSource JNDI de la aplicacion.
	Q70BorradoSesionesDataSource borrado = new Q70BorradoSesionesDataSource();
	borrado.setDbDataSource("jdbc/x21aDS");
	borrado.setSelectSentence("select ID_SES, DATOS_SES from X21A_SESIONUSUARIO where ATRIBUTO_SES='lastAccessUsuario'");
	borrado.setDeleteSentence("delete from X21A_SESIONUSUARIO where ID_SES=?");
	borrado.setClaveSQL("ID_SES");
	borrado.setDatosSQL("DATOS_SES");
	borrado.setDeleteDate(Long.parseLong(request.getParameter("antiguedad")));
	borrado.borrarSesiones();
	out.println("borradoSesiones=" + request.getParameter("antiguedad"));
%>
