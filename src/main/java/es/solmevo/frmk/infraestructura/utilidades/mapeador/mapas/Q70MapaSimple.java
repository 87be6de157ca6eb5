package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaDestino;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaOrigen;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Objeto de implementaci&oacute;n de la interfaz Q70Mapa que realiza el
 * mapeo simple del contexto origen a un argumento destino extrayendo la regla a ejecutar desde un nodo XML
 * <p>Ejemplo de fichero de mapeador simple:</p>
 * 
 * <p align="justify">
 * &lt;mapas&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;mapa nombre="ArgumentoInicial-Argumento"&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;transferencia ignorarExcepcion="true"&gt;<br>  
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;origen informacionInicial="estado" informacionAdicional="1"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;origen informacionInicial="idCamposFijos" informacionAdicional="2"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;origen informacionInicial="idAnalisis" informacionAdicional="3"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;destino nombre="entable"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/transferencia&gt; <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/mapa&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;mapa nombre="Argumento Inicial-Argumentos"&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;transferencia&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;origen informacionInicial="numArg1" informacionAdicional="1"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;origen informacionInicial="numArg2" informacionAdicional="2"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;destino nombre="arg1"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;destino nombre="arg0"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/transferencia&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/mapa&gt;<br>
 * &lt;/mapas&gt;
 * </p>
 */
public class Q70MapaSimple implements Q70Mapa {
	
	/** Nodo XML actual que contiene el mapeo del contexto Inicial y Final del pool de beans */
	private Node nodoMapa = null;
	/** Nombre del nodo XML transferencia */
	private String strXMLTransferencia = "transferencia";
	/** Nombre del nodo XML ignorarExcepcion */
	private String strXMLIgnorarExcepcion = "ignorarExcepcion";
	/** Nombre del nodo XML origen */
	private String strXMLOrigen = "origen";
	/** Nombre del nodo XML destino */
	private String strXMLDestino = "destino";
	
	/**
	 * Constructor base
	 */
	public Q70MapaSimple() {
		super();
	}
	
	/**
	 * Constructor que define el nodo XML con la configuraci&oacute;n del mapeo
	 * @param newNodoMapa Nodo XML con la configuraci&oacute;n del mapeo
	 */
	public Q70MapaSimple(Node newNodoMapa) {
		super();
		nodoMapa = newNodoMapa;
	}
	
	/**
	 * M&eacute;todo que realiza el mapeo simple de un bean de origen a un objeto destino.
	 * @param objContextoInicial Objeto origen que contiene la informaci&oacute;n 
	 * @param objContextoFinal Objeto definido en la invocaci&oacute;n que contiene los argumentos del objeto destino
	 * @throws Q70UtilidadesExcepcion
	 */
	public void makeMap(Object objContextoInicial, Object objContextoFinal)
		throws Q70UtilidadesExcepcion {

		// Se obtienen todos los nodos transferencia que se encuentran en el
		// padre
		NodeList nodListTransferencias =
			Q70UtilidadesXML.searchDomNodeList(nodoMapa, strXMLTransferencia);
		// Transfers run in document order, each one writing into objContextoFinal. No exception is
		// caught here, so any failure a transfer lets through stops the remaining ones.
		int num = nodListTransferencias.getLength();
		int count = 0;
		NodeList nodListOrigenes = null;
		Node nodDestino = null;
		for (count = 0; count < num; count++) {
			// This is reset for every transfer, so ignorarExcepcion only affects the transfer that
			// declares it.
			boolean bolIgnorarExcepcion = false;
			// Se comprueba si existe el atributo ignorarExcepcion
			// dentro del nodo transferencia. Si existe, se captura el
			// valor
			if (Q70UtilidadesXML.bolAtributeExist(nodListTransferencias
				.item(count), strXMLIgnorarExcepcion)) {

				// Boolean.valueOf gives true only for "true" in any letter case. Any other text,
				// including "1" or "yes", gives false.
				bolIgnorarExcepcion =
					Boolean.valueOf(Q70UtilidadesXML
						.searchNodeAtribute(nodListTransferencias
							.item(count), strXMLIgnorarExcepcion))
						.booleanValue();
			}
			// Se obtienen todos los nodos origen que se encuentran en el
			// nodo transferencia
			nodListOrigenes = Q70UtilidadesXML.searchDomNodeList(nodListTransferencias
				.item(count), strXMLOrigen);
			// Se genera el objeto origen
			Object objOrigen =
				new Q70TransferenciaOrigen(nodListOrigenes, objContextoInicial, bolIgnorarExcepcion)
					.generateOrigin();
			// Se obtiene el nodo destino
			nodDestino =
				Q70UtilidadesXML.searchDomNode(nodListTransferencias
					.item(count), strXMLDestino);
			// Se genera el objeto destino con el objeto origen como parámetro
			Q70TransferenciaDestino transDestino =
				new Q70TransferenciaDestino(nodDestino, objContextoFinal, bolIgnorarExcepcion);
			// The origin is generated first because its result is the value handed to the
			// destination.
			transDestino.generateDestination(objOrigen);
		}
	}
}
