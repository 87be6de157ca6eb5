package es.solmevo.x21a;

import java.util.Collection;

/**
 * Bean que rellena la tag de tablas de codigos (atributo options="registros") con las filas de una
 * tabla, para las opciones de una lista desplegable.
 */
public class DatosTabla {

	private Collection registros;

	public Collection getRegistros() {
		return registros;
	}

	public void setRegistros(Collection registros) {
		this.registros = registros;
	}
}
