<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/q70.tld" prefix="q70" %>
<%-- Validador remoto: el codigo de provincia escrito se busca entre las provincias espanolas de la tabla de codigos
     (predicado adicional de la etiqueta) y su nombre llega al otro campo --%>
<html><body><h1>Validador remoto</h1>
<form name="provincia">
<p>Codigo de provincia: <input name="codigo" onchange="validarProvincia()"> Nombre: <input name="nombre" readonly></p>
</form>
<q70:validadorRemoto javascriptValidateFunc="validarProvincia" formName="provincia" sourceTag="codigo" targetTag="nombre"
	table="provincias" predicateColumn="codigo" predicateColumnNumeric="false" subjectColumn="nombre"
	extraPredicate="pais = 'ES'"/>
</body></html>
