/*
 * Builds a new bean of the class named in the map node, fills it from the initial context and
 * stores it in the final context. makeMap loads the tipoBean class through the thread's context
 * class loader. It runs each transferencia, reading origen nodes against the whole initial context
 * and writing the destino node onto the new bean. Only after the loop does it set the bean under
 * nombreDestinoEnContexto. Any exception, checked or not, is wrapped in one generic
 * Q70UtilidadesExcepcion that keeps the cause.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaDestino;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaOrigen;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Q70MapaPropiedadesBean implements Q70Mapa{
	
	private Node nodoMapa = null;
	private String strXMLTipoBean = "tipoBean";
	private String strXMLNombreDestinoEnContexto = "nombreDestinoEnContexto";
	private String strXMLTransferencia = "transferencia";
	private String strXMLOrigen = "origen";
	private String strXMLDestino = "destino";
	private String strXMLIgnorarExcepcion = "ignorarExcepcion";
	/**
	 * Overwritten on each makeMap call from the node's attributes, so these fields hold the values
	 * of the last call.
	 */
	private String strTipoBean = null;
	private String strNombreDestinoEnContexto = null;

	
	/**
	 * Constructor Q70MapaPropiedadesBean
	 */
	public Q70MapaPropiedadesBean(){
		super();
	}
	
	public Q70MapaPropiedadesBean (Node newNodoMapa) {
        nodoMapa = newNodoMapa;
    }
	
	public void makeMap(Object objContextoInicial, Object objContextoFinal)
			throws Q70UtilidadesExcepcion {
		
		try {
            NodeList nodListTransferencias = Q70UtilidadesXML.searchDomNodeList(nodoMapa, strXMLTransferencia);
			strTipoBean = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLTipoBean);
			strNombreDestinoEnContexto = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLNombreDestinoEnContexto);
			// newInstance needs an accessible no-argument constructor; a missing class or a
			// failing constructor ends up in the catch below.
			Object objTipoBean = Thread.currentThread().getContextClassLoader().loadClass(strTipoBean).newInstance();
			boolean bolIgnorarExcepcion;
            int num = nodListTransferencias.getLength();
            int count = 0;
            NodeList nodListOrigenes = null;
            Node nodDestino = null;

			/*
			 * Comenzar el mapeo
			 */
			for (count = 0; count<num; count ++){
				/*
				 * Recoger el valor de ignorarExcepcion. Por defecto es false
				 */
				bolIgnorarExcepcion = false;
				if (Q70UtilidadesXML.bolAtributeExist(nodListTransferencias.item(count), strXMLIgnorarExcepcion)){
					bolIgnorarExcepcion = Boolean.valueOf(Q70UtilidadesXML.searchNodeAtribute(nodListTransferencias.item(count), strXMLIgnorarExcepcion));
				}
				/*
				 * 	MAPEO
				 */
				nodListOrigenes = Q70UtilidadesXML.searchDomNodeList(nodListTransferencias.item(count), strXMLOrigen);
				// The source is the whole initial context object, not an entry taken from it as in
				// the other bean map.
				Object objOrigen = new Q70TransferenciaOrigen(nodListOrigenes, objContextoInicial, bolIgnorarExcepcion).generateOrigin();
				nodDestino = Q70UtilidadesXML.searchDomNode(nodListTransferencias.item(count), strXMLDestino);
				Q70TransferenciaDestino transDestino = new Q70TransferenciaDestino(nodDestino, objTipoBean, bolIgnorarExcepcion);
				transDestino.generateDestination(objOrigen);
			}
            DynaBean dynContextoFinal = new Q70ObjetoContextoFinal(objContextoFinal).getFinalDynaBean();
			// Reached only when every transfer returned normally, so a thrown failure means this
			// call never sets the new bean in the final context.
			dynContextoFinal.set(strNombreDestinoEnContexto, objTipoBean);
		} catch (Exception e) {
			// Even a Q70UtilidadesExcepcion thrown by a transfer is wrapped again here, with the
			// original kept as cause.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaPropiedadesBean", "makeMap", 
					"Error genérico de utilidades mapeador", e);
		}

	}

}
