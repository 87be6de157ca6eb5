package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>Descripci&oacute;n:</b> Encargado de transferir la informaci&oacute;n al path del objeto origen. <br>
 * 
 */
public class Q70TransferenciaOrigen extends Q70Transferencia {

	/**
	 * Lista de nodos origen.
	 */
	NodeList nodeListOrigenes = null;

	/**
	 * Objeto con el contexto del que se obtiene la informacion del mapeo
	 */
	Object objContextoOrigen = null;

	/**
	 * Objeto final del mapeo
	 */
	Object objOrigenFinal = null;

	/**
	 * Booleano que indica si deben ignorarse las excepciones.
	 */
	boolean bolIgnorarExcepcion = false;

	/**
	 * Constante para entrecoger por XML el atributo nombre
	 */
	String strXMLNombre = "nombre";

	/**
	 * Constante para entrecoger por XML el atributo conversion.
	 */
	String strXMLConversion = "conversion";

	/**
	 * Constante para entrecoger por XML el atributo ignorarExpcepcion.
	 */
	String strXMLIgnorarExcepcion = "ignorarExcepcion";

	/**
	 * M&eacute;todo constructor por defecto.
	 */
	public Q70TransferenciaOrigen() {
		nodeListOrigenes = null;
		objContextoOrigen = null;
		bolIgnorarExcepcion = false;
	}

	/**
	 * M&eacute;todo que asigna los valore a las propiedades recibidos como argumento.
	 * 
	 * @param newNodeOriginList
	 *            Lista de nodos origen.
	 * @param newObjOriginContext
	 *            Objeto Origen
	 * @param newBolIgnorarteException
	 *            Booleano que indica si debe ignorarse la excepci&oacute;n
	 */
	public Q70TransferenciaOrigen(NodeList newNodeOriginList, Object newObjOriginContext, boolean newBolIgnorarteException) {
		nodeListOrigenes = newNodeOriginList;
		objContextoOrigen = newObjOriginContext;
		bolIgnorarExcepcion = newBolIgnorarteException;
	}

	/**
	 * M&eacute;todo que genera el origen.
	 * 
	 * @throws Q70UtilidadesExcepcion
	 *             excepci&oacute;n
	 * @return objOrigen Objeto origen.
	 */
	public Object generateOrigin() throws Q70UtilidadesExcepcion {

		int num = nodeListOrigenes.getLength();
		int count = 0;
		// Each origin node names a property of the source context, and its value can optionally be
		// converted.
		for (count = 0; count < num; count++) {
			try {
				Node nodOrigen = nodeListOrigenes.item(count);
				String nombre = Q70UtilidadesXML.searchNodeAtribute(nodOrigen, strXMLNombre);
				String conversion = Q70UtilidadesXML.searchNodeAtribute(nodOrigen, strXMLConversion);
				Q70ObjetoContextoInicial objetoContextoInicial = new Q70ObjetoContextoInicial(objContextoOrigen);
				DynaBean dynContextoInicial = objetoContextoInicial.getInicialDynaBean();
				Object objOrigen = dynContextoInicial.get(nombre);
				Object objOrigenConvertido = null;
				if (conversion != null) {
					objOrigenConvertido = coversion(conversion, objOrigen);
				} else {
					objOrigenConvertido = objOrigen;
				}
				// With several origins, only String values are kept and they are joined in node
				// order; for example "12" and "AB" give "12AB". Non-String values, including null,
				// are skipped. With a single origin, the value is returned as it is, of any type.
				if (num > 1) {
					// Con varios origenes se concatenan los valores de tipo String
					if (objOrigenConvertido instanceof String) {
						// objOrigenFinal is a field and is never reset, so calling generateOrigin
						// again on the same instance continues from the earlier result.
						if (objOrigenFinal == null) {
							objOrigenFinal = (String) objOrigenConvertido;
						}else{
						objOrigenFinal = new StringBuffer(String.valueOf((String) objOrigenFinal)).append((String) objOrigenConvertido).toString();
						}
					}
				} else {
					objOrigenFinal = objOrigenConvertido;
				}
			} catch (Q70UtilidadesExcepcion ue) {
				// When exceptions are ignored, the failing origin is skipped and the remaining
				// nodes are still processed.
				if (!bolIgnorarExcepcion) {
					throw ue;
				}
			}
		}
		// This is null when no origin produced a value, for example with an empty node list.
		return objOrigenFinal;
	}

	/**
	 * M&eacute;todo que obtiene el objeto origen final
	 * 
	 * @return objOrigenFinal
	 */
	public Object getObjOrigin() {
		// This is the same value that the last generateOrigin call returned, or null before any
		// call.
		return objOrigenFinal;
	}

}
