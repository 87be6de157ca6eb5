package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

/**
 * <b>Descripci&oacute;n:</b> Interfaz de los mapas del mapeador: realiza el mapeo de un contexto
 * inicial a un contexto final. <br>
 * 
 */
public interface Q70Mapa {

	/**
	 * M&eacute;todo que realiza el mapeo del contexto inicial al contexto final.
	 * 
	 * @param objContextoInicial
	 *            Objeto origen del mapeo.
	 * @param objContextoFinal
	 *            Objeto destino del mapeo.
	 * @throws Q70UtilidadesExcepcion
	 */
	public void makeMap(Object objContextoInicial, Object objContextoFinal) throws Q70UtilidadesExcepcion;
}
