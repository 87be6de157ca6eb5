package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;

/**
 * <b>Descripci&oacute;n:</b> Encargado de transferir la informaci&oacute;n al path del objeto destino. <br>
 * 
 */
public class Q70TransferenciaDestino extends Q70Transferencia {

	/**
	 * Nodo destino.
	 */
	Node nodDestino = null;

	/**
	 * Objeto destino.
	 */
	Object objContextoDestino = null;

	/**
	 * Booleano que indica si deben ignorarse las excepciones.
	 */
	boolean bolIgnorarExcepcion = false;

	/**
	 * These are the XML attribute names read from the destination node.
	 */
	String strXMLNombre = "nombre";

	String strXMLConversion = "conversion";

	/**
	 * M&eacute;todo constructor por defecto.
	 */
	public Q70TransferenciaDestino() {
		nodDestino = null;
		objContextoDestino = null;
		bolIgnorarExcepcion = false;
	}

	/**
	 * M&eacute;todo que asigna los valores a las propiedades recibidos como argumento.
	 * 
	 * @param newNodDestination
	 *            Nodo destino.
	 * @param newObjFinalContext
	 *            Objeto destino.
	 * @param newBolIgnorateException
	 *            Flag que indica si debe ignorarse la excepci&oacute;n.
	 */
	public Q70TransferenciaDestino(Node newNodDestination, Object newObjFinalContext, boolean newBolIgnorateException) {
		nodDestino = newNodDestination;
		objContextoDestino = newObjFinalContext;
		bolIgnorarExcepcion = newBolIgnorateException;
	}

	/**
	 * M&eacute;todo que genera el destino.
	 * 
	 * @param objOrigin
	 *            objeto Origin
	 * @throws Q70UtilidadesExcepcion
	 *             excepci&oacute;n
	 */
	public void generateDestination(Object objOrigin) throws Q70UtilidadesExcepcion {
		// When bolIgnorarExcepcion is true, any Q70UtilidadesExcepcion from conversion or from the
		// write is dropped, and the destination is left unchanged.
		try {
			String nombre = Q70UtilidadesXML.searchNodeAtribute(nodDestino, strXMLNombre);
			String conversion = Q70UtilidadesXML.searchNodeAtribute(nodDestino, strXMLConversion);
			Q70ObjetoContextoFinal objetoContextoFinal = new Q70ObjetoContextoFinal(objContextoDestino);
			DynaBean dynContextoFinal = objetoContextoFinal.getFinalDynaBean();
			Object objDestinoConvertido = null;

			// When there is no conversion attribute, the source value is stored unconverted.
			if (conversion != null) {
				// Se realiza en caso que exista conversion entre el origen y el destino
				objDestinoConvertido = coversion(conversion, objOrigin);
			} else {
				objDestinoConvertido = objOrigin;
			}
			try {
				Map mapaDestino = null;
				// A dotted name such as "datos.codigo" puts the value under the key "codigo" in
				// the Map held by the property "datos". Only the first dot splits, so "a.b.c" uses
				// the key "b.c". That Map must already exist; a null or non-Map property ends in
				// the utility exception below.
				if (nombre.indexOf(".") >= 0) {
					String strNombreMap = nombre.substring(0, nombre.indexOf("."));
					String strClaveMap = nombre.substring(nombre.indexOf(".") + 1, nombre.length());
					mapaDestino = (Map) dynContextoFinal.get(strNombreMap);
					mapaDestino.put(strClaveMap, objDestinoConvertido);
				} else {
					// A name without a dot sets the property directly.
					dynContextoFinal.set(nombre, objDestinoConvertido);
				}
			} catch (Exception e) {
				throw Q70GenerarUtilidadesExcepcion.createUtilityException(
						"UTILIDADES_MAPEADOR", "Q70TransferenciaDestino", "generateDestination()",
						"No se a podido poner el valor de la propiedad en el contexto destino", e);
			}
		} catch (Q70UtilidadesExcepcion ue) {
			if (!bolIgnorarExcepcion) {
				throw ue;
			}
		}
	}
}
