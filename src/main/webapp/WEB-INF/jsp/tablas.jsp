<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/q70.tld" prefix="q70" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Tablas de codigos (q70/tablasCodigos.xml) en listas desplegables, en el idioma del usuario (?idioma=es|eu|en) --%>
<% if (request.getParameter("idioma") != null) {
	session.setAttribute(org.apache.struts.Globals.LOCALE_KEY, new java.util.Locale(request.getParameter("idioma")));
} %>
<q70:tablasCodigos name="paises" type="es.solmevo.x21a.DatosTabla" options="registros" table="paises" labelColumn="descripcion" valueColumn="codigo"/>
<q70:tablasCodigos name="provincias" type="es.solmevo.x21a.DatosTabla" options="registros" table="T21_PROVINCIA" labelColumn="nombre" valueColumn="codigo" whereClause="PAIS = 'ES'"/>
<q70:tablasCodigos name="tratamientos" type="es.solmevo.x21a.DatosTabla" options="registros" table="tratamientos" labelColumn="descripcion" valueColumn="codigo"/>
<bean:define id="listaPaises" name="paises" property="registros"/>
<bean:define id="listaProvincias" name="provincias" property="registros"/>
<bean:define id="listaTratamientos" name="tratamientos" property="registros"/>
<html><body><h1>Tablas de codigos</h1>
<p>Pais: <html:select property="pais" value="ES"><html:options collection="listaPaises" property="codigo" labelProperty="descripcion"/></html:select></p>
<p>Provincia: <html:select property="provincia" value="20"><html:options collection="listaProvincias" property="codigo" labelProperty="nombre"/></html:select></p>
<p>Tratamiento: <html:select property="tratamiento" value="SR"><html:options collection="listaTratamientos" property="codigo" labelProperty="descripcion"/></html:select></p>
<p><a href="tablas.do?idioma=es">es</a> <a href="tablas.do?idioma=eu">eu</a> <a href="tablas.do?idioma=en">en</a></p>
</body></html>
