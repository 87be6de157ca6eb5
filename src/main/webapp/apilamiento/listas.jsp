<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/q70.tld" prefix="q70" %>
<%-- Lista enlazada: al elegir pais, el servlet de listas enlazadas rellena las provincias (tabla de codigos) --%>
<html><body><h1>Listas enlazadas</h1>
<form name="direccion">
<p>Pais: <select name="pais" onchange="cargarProvincias()">
<option value="">--</option><option value="ES">Espana</option><option value="FR">Francia</option><option value="PT">Portugal</option>
</select></p>
<p>Provincia: <select name="provincia"></select></p>
</form>
<q70:listasEnlazadas javascriptCallerFunc="cargarProvincias" formName="direccion" sourceTag="pais" targetTag="provincia"
	table="provincias" labelColumn="nombre" valueColumn="codigo" predicateColumn="pais" predicateColumnNumeric="false"/>
</body></html>
