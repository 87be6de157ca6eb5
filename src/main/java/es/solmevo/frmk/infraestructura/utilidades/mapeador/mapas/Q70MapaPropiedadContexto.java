/*
 * Places the initial context object, unchanged, into the final context under the name given by the
 * map node's nombreDestinoEnContexto attribute. The final context is reached as a DynaBean through
 * Q70ObjetoContextoFinal, and failures are reported as Q70UtilidadesExcepcion.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;

public class Q70MapaPropiedadContexto implements Q70Mapa{

	private Node nodoMapa = null;

	private String strXMLTipoBean = "tipoBean";

	private String strXMLNombreDestinoContexto = "nombreDestinoEnContexto";

	private String strTipoBean = "";

	private String strNombreDestinoContexto = "";

	/**
	 * Constructor Q70MapaPropiedadContexto
	 */
	public Q70MapaPropiedadContexto(){
		super();
		
	}

	/**
	 * The no-argument constructor leaves nodoMapa null; this one supplies the node that makeMap
	 * reads its attributes from.
	 */
	public Q70MapaPropiedadContexto(Node newNodoMapa){
		super();
		nodoMapa = newNodoMapa;
	}
	
	public void makeMap(Object objContextoInicial, Object objContextoFinal)
			throws Q70UtilidadesExcepcion {

		try{
			/*
			 * Recoger el tipo del bean y el nombre de destino en el contexto
			 */
			String strTipoBean = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLTipoBean);
			String strNombreDestinoContexto = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLNombreDestinoContexto);
			/*
			 * Recoger el objeto contexto final y establecer en el el objeto contexto inicial
			 */
			DynaBean dynContextoFinal = new Q70ObjetoContextoFinal(objContextoFinal).getFinalDynaBean();
			// No unwrapping: the object passed in as objContextoInicial is handed to set as it is.
			Object objBeanContextoInicial = objContextoInicial;
			/*
			 * Si el contexto final no es un DynaBean se lanza una excepción
			 */
			if (dynContextoFinal instanceof DynaBean){
				dynContextoFinal.set(strNombreDestinoContexto, objBeanContextoInicial);
			}else{
				throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaPropiedadContexto", "makeMap", 
						"Los argumentos del mapeo no pueden ser null o diferentes de lo esperado");
			}
		}catch (IllegalArgumentException ia){
			// An IllegalArgumentException from set, which the DynaBean contract raises for a
			// property name its DynaClass does not define, becomes a Q70UtilidadesExcepcion
			// without the original as cause.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaPropiedadContexto", "makeMap", 
			"No se pudo mapear la propiedad");
		}


	}

}
