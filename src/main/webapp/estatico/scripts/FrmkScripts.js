/*
 * Funciones de pagina a las que llaman las respuestas de los servlets del framework.
 */

/*
 * Rellena la lista desplegable de nombre lista con los datos "valor1~texto1|valor2~texto2|..." de
 * la respuesta del servlet de listas enlazadas; sin datos la deja vacia.
 */
function frmkFillList(lista, datos) {
	var select = document.getElementsByName(lista)[0];
	select.options.length = 0;
	if (datos.length == 0) {
		return;
	}
	var filas = datos.split("|");
	for (var i = 0; i < filas.length; i++) {
		var campos = filas[i].split("~");
		select.options[select.options.length] = new Option(campos[1], campos[0]);
	}
}
