/*
 * Copies values from one bean held in the initial context into the final context, following a map
 * node read from XML. makeMap takes the entry named by the nombreOrigenEnContexto attribute and
 * wraps it as a DynaBean. Then, for each transferencia child, it builds a source value from that
 * child's origen nodes and hands it to a Q70TransferenciaDestino built on its destino node and the
 * final context. Each transfer reads its own ignorarExcepcion flag.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaDestino;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaOrigen;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Q70MapaBeanPropiedades implements Q70Mapa{
	private Node nodoMapa = null;

	private NodeList nodListTransferencias = null;

	private String strXMLNombreOrigenEnContexto = "nombreOrigenEnContexto";

	private String strXMLIgnorarExcepcion = "ignorarExcepcion";

	private String strXMLTransferencias = "transferencia";

	private String strXMLOrigen = "origen";

	private String strXMLDestino = "destino";

	private String strNombreOrigenEnContexto = "";


	/**
	 * Constructor Q70MapaBeanPropiedades
	 */
	public Q70MapaBeanPropiedades(){
		// Leaves nodoMapa null, while makeMap reads every attribute and child from that node.
		super();
	}

	public Q70MapaBeanPropiedades(Node newNodoMapa){
		super();
		nodoMapa = newNodoMapa;
	}

	public void makeMap(Object objContextoInicial, Object objContextoFinal)
			throws Q70UtilidadesExcepcion {

		try{
			/*
			 * Recoger el valor de nombreOrigenEnContexto
			 */
			strNombreOrigenEnContexto = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLNombreOrigenEnContexto);

			/*
			 * Recuperar el objeto contexto inicial
			 */
			DynaBean dynContextoInicial = new Q70ObjetoContextoInicial(objContextoInicial).getInicialDynaBean();
			// Two steps: the whole initial context is wrapped first, then only its entry under
			// nombreOrigenEnContexto is wrapped again and used as the source of every transfer.
			DynaBean dynBeanContextoInicial = new Q70ObjetoContextoInicial(dynContextoInicial.get(strNombreOrigenEnContexto)).getInicialDynaBean();

			/*
			 * Recuperar las transferencias
			 */
			NodeList nodListTransferencias = Q70UtilidadesXML.searchDomNodeList(nodoMapa, strXMLTransferencias);
			int num = nodListTransferencias.getLength();
			int count = 0;

			/*
			 * Comenzar el mapeo
			 */
			for (count = 0; count<num; count ++){
				/*
				 * Recoger el valor de ignorarExcepcion. Por defecto es false
				 */
				boolean bolIgnorarExcepcion = false;
				if (Q70UtilidadesXML.bolAtributeExist(nodListTransferencias.item(count), strXMLIgnorarExcepcion)){
					// Boolean.valueOf gives true only for "true" in any letter case; values such
					// as "yes" or "1" leave the flag false.
					bolIgnorarExcepcion = Boolean.valueOf(Q70UtilidadesXML.searchNodeAtribute(nodListTransferencias.item(count), strXMLIgnorarExcepcion));
				}
				/*
				 * 	MAPEO
				 */
				NodeList nodListOrigenes = Q70UtilidadesXML.searchDomNodeList(nodListTransferencias.item(count), strXMLOrigen);
				Object objOrigen = new Q70TransferenciaOrigen(nodListOrigenes, dynBeanContextoInicial, bolIgnorarExcepcion).generateOrigin();
				Node nodeDestino = Q70UtilidadesXML.searchDomNode(nodListTransferencias.item(count), strXMLDestino);
				Q70TransferenciaDestino transDestino = new Q70TransferenciaDestino(nodeDestino, objContextoFinal, bolIgnorarExcepcion);
				transDestino.generateDestination(objOrigen);
			}
		}catch (Q70UtilidadesExcepcion ue){
			// Q70UtilidadesExcepcion is rethrown unchanged; runtime exceptions are not caught here
			// and pass through as they are.
			throw ue;
		}

	}

}
