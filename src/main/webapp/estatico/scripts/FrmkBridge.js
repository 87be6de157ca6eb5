/*
 * Puente de las paginas con los servlets auxiliares del framework (listas enlazadas y validador
 * remoto): cada puente carga la URL de su peticion en un iframe oculto con su nombre. La respuesta
 * del servlet es un script que actua sobre la pagina (parent).
 */
function FrmkBridge(nombre) {
	this.nombre = nombre;
}

/* Iframe oculto del puente; se crea en la primera peticion. */
FrmkBridge.prototype.getIframe = function () {
	var iframe = document.getElementById(this.nombre);
	if (iframe == null) {
		iframe = document.createElement("iframe");
		iframe.id = this.nombre;
		iframe.name = this.nombre;
		iframe.style.display = "none";
		document.body.appendChild(iframe);
	}
	return iframe;
};

/* Peticion GET: el iframe va a la URL. */
FrmkBridge.prototype.doRedirect = function (url) {
	this.getIframe().src = url;
};

/* Peticion POST: los parametros de la URL en un formulario oculto enviado al iframe. */
FrmkBridge.prototype.doSubmit = function (url) {
	this.getIframe();
	var partes = url.split("?");
	var formulario = document.createElement("form");
	formulario.method = "post";
	formulario.action = partes[0];
	formulario.target = this.nombre;
	formulario.style.display = "none";
	var parametros = partes.length > 1 ? partes[1].split("&") : [];
	for (var i = 0; i < parametros.length; i++) {
		var igual = parametros[i].indexOf("=");
		var campo = document.createElement("input");
		campo.type = "hidden";
		campo.name = parametros[i].substring(0, igual);
		campo.value = parametros[i].substring(igual + 1);
		formulario.appendChild(campo);
	}
	document.body.appendChild(formulario);
	formulario.submit();
};
