package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ArgumentoAdaptadorInvocacion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70GestorMapeador;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;
import es.solmevo.frmk.negocio.operacioninterna.Q70InformacionInvocacion;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Objeto de implementaci&oacute;n de la interfaz Q70Mapa que realiza el
 * mapeo del contexto origen al argumento destino extrayendo la regla a ejecutar desde un nodo XML.
 * <br> Este tipo de mapeo hace referencia a otro mapeo ya existente en el fichero mapeador. 
 * <p>Ejemplo de fichero de mapeador con referencias:</p>
 * 
 * <p>
 * &lt;mapas&gt;<br>
 * <p align="justify">
 * <i>Referencia Mapa 1</i><br>
 * &lt;mapa nombre="ArgumentoInicial-Argumento"&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;mapa ref="RefMapa"/&gt;<br>
 * &lt;/mapa&gt;<br>
 * <i>El mapa hace referencia a un mapeo ya existente, el nuevo mapa no posee la información
 * sobre los argumento. Si el mapeo referenciado necesita referenciar un tipo de bean lo hará
 * por el nombre del argumento en el objeto origen, por el tipo de dicho argumento 
 * o a través del tipo del bean que se pide como argumento destino. El mapeo de referencia
 * tendrá el atributo nombre con el nombre del mapa para realizar la conversión.
 * </i><br><br> <i>Referencia Mapa 2</i><br>
 * &lt;mapa nombre="ArgumentoInicial-Argumento" tipoArgumento="java.lang.String" nombreArgumento="arg"&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;mapa ref="mapaSimple"/&gt;<br>
 * &lt;/mapa&gt;</p>
 * </p>
 * <p>&lt;/mapas&gt;</p>
 */
public class Q70MapaReferenciaMapa implements Q70Mapa {
	
	/** Nodo XML actual que contiene el mapeo del contexto Inicial y Final del pool de beans */
	private Node nodoMapa = null;
	/** Objeto XML para la búsqueda de mapas */
	private NodeList nodeListMapas = null;
	/** Nombre del nodo XML raíz de configuración del mapeo */
	private String strXMLMapas = "mapas";
	/** Nombre del nodo XML mapa */
	private String strXMLMapa = "mapa";
	/** Nombre del nodo XML ref */
	private String strXMLRef = "ref";
	/** Nombre del nodo XML nombre */
	private String strXMLNombre = "nombre";
	/** Nombre del nodo XML tipoArgumento */
	private String strXMLTipoArgumento = "tipoArgumento";
	/** Nombre del nodo XML nombreArgumento */
	private String strXMLNombreArgumento = "nombreArgumento";
	/** Nombre del nodo XML tipoBean */
	private String strXMLTipoBean = "tipoBean";
	/** Nombre del mapeo actual */
	private String strMapaRef = null;
	
	/**
	 * Constructor base
	 */
	public Q70MapaReferenciaMapa() {
		super();
	}
	
	/**
	 * Constructor que define el nodo XML con la configuraci&oacute;n del mapeo
	 * @param newNodoMapa Nodo XML con la configuraci&oacute;n del mapeo
	 */
	public Q70MapaReferenciaMapa(Node newNodoMapa) {
		super();
		nodoMapa = newNodoMapa;
	}
		
	/**
	 * M&eacute;todo que realiza el mapeo de un bean de origen a un objeto destino.
	 * @param objContextoInicial Objeto origen que contiene la informaci&oacute;n 
	 * @param objContextoFinal Objeto definido en la invocaci&oacute;n que contiene los argumentos del objeto destino
	 * @throws Q70UtilidadesExcepcion
	 */
	public void makeMap(Object objContextoInicial, Object objContextoFinal)
		throws Q70UtilidadesExcepcion {
		// Any exception other than Q70UtilidadesExcepcion is replaced by the generic mapper error
		// below, and its cause is not attached.
		try {
			int num, count = 0;
			Node nodoMapaRef = null;
			// Se obtienen todas los mapeos definidos con el nombre asignado para
			// el método
			NodeList nodListMapas =
				Q70UtilidadesXML.searchDomNodeList(nodoMapa, strXMLMapa);
			// Each child "mapa" node of nodoMapa yields, in document order, one argument for the
			// invocation. With no child nodes the type check inside the loop never runs, and the
			// cast after the loop decides the outcome.
			num = nodListMapas.getLength();
			// Se crea el objeto para adaptar a un array de objetos para la invocación
			Q70ArgumentoAdaptadorInvocacion argumentoAdaptadorInvocacion =
				new Q70ArgumentoAdaptadorInvocacion(nodListMapas);

			// The four flags are reset for every child, so attributes of one referenced map never
			// carry over to the next.
			for (count = 0; count < num; count++) {
				boolean bolTipoArgumento = false;
				boolean bolNombreArgumento = false;
				boolean bolTipoBean = false;
				boolean bolTransferencias = false;
				// This is kept in a field, so after the call it still holds the last ref that was
				// read.
				strMapaRef =
					Q70UtilidadesXML.searchNodeAtribute(
						nodListMapas.item(count),
						strXMLRef);
				
				// Busca en el documento el nodo del mapa referenciado
				nodoMapaRef =
					Q70UtilidadesXML.searchDomNode(
						nodoMapa.getOwnerDocument(),
						new StringBuffer("/").
							append(strXMLMapas).
							append("/").
							append(strXMLMapa).
							append("[@").
							append(strXMLNombre).
							append("='").
							append(strMapaRef).
							append("']").
							toString());
				// Comprueba si existe tipoArgumento en el atributo del nodo
				bolTipoArgumento =
					Q70UtilidadesXML.bolAtributeExist(
						nodoMapaRef,
						strXMLTipoArgumento);
				// Comprueba si existe nombreArgumento en el atributo del nodo
				bolNombreArgumento =
					Q70UtilidadesXML.bolAtributeExist(
						nodoMapaRef,
						strXMLNombreArgumento);
				// Comprueba si existe tipoBean en el atributo del nodo
				bolTipoBean =
					Q70UtilidadesXML.bolAtributeExist(
						nodoMapaRef,
						strXMLTipoBean);
				// Comprueba si tiene transferencias
				bolTransferencias = nodoMapaRef.hasChildNodes();
				
				// Se genera un DynaBean con los datos del objeto que contiene 
				// la información inicial
				DynaBean dynContextoInicial =
					new Q70ObjetoContextoInicial(objContextoInicial).getInicialDynaBean();
					
				// Comprueba si el objeto destino es correcto
				if (!(objContextoFinal instanceof Q70InformacionInvocacion))
					throw Q70GenerarUtilidadesExcepcion.createUtilityException(
						"UTILIDADES_MAPEADOR",
						"Q70MapaReferenciaMapa",
						"makeMap",
						"El número de objectos del Q70ArgumentoAdaptadorInvocacion no coincide con el número de nombres");
				
				// These stay null unless one of the attribute combinations below matches. A null
				// destination makes getClass() in addElement throw, which ends in the generic
				// error.
				Object objBeanContextoInicial = null;
				Object objBeanArgumentoFinal = null;
				// Si no tiene transferencias se mapea directamente sobre el adaptador de invocación
				if (!bolTransferencias) {
					// The referenced map gets the adaptor itself as its destination, so nothing is
					// added to it here.
					Q70GestorMapeador gestorMapeador = Q70GestorMapeador.getSingleton();	
					// Mapea los objetos
					gestorMapeador.mapObjects(strMapaRef, objContextoInicial, argumentoAdaptadorInvocacion);
				} else {
					// El bean origen se obtiene del contexto inicial
					// por el nombre del argumento
					if (bolTipoArgumento && bolNombreArgumento) {
						// When tipoArgumento and nombreArgumento are both present, this branch
						// wins even if tipoBean is also set. Only the property with that name in
						// the initial context is mapped.
						objBeanContextoInicial =
							dynContextoInicial.get(
								Q70UtilidadesXML.searchNodeAtribute(
									nodoMapaRef,
									strXMLNombreArgumento));
						// The class is loaded with the context class loader and built with its
						// no-argument constructor. A missing class or constructor ends in the
						// generic error.
						objBeanArgumentoFinal =
							Thread
								.currentThread()
								.getContextClassLoader()
								.loadClass(
									Q70UtilidadesXML.searchNodeAtribute(
										nodoMapaRef,
										strXMLTipoArgumento))
								.newInstance();
						Q70GestorMapeador gestorMapeador = Q70GestorMapeador.getSingleton();
						// Mapea el objeto destino
						gestorMapeador.mapObjects(strMapaRef, objBeanContextoInicial, objBeanArgumentoFinal);						
					} else if (bolTipoArgumento && bolTipoBean) {
						// Se usa el contexto inicial completo como origen
						// y el tipo de bean como destino
						objBeanContextoInicial = objContextoInicial;
						// This branch runs with tipoArgumento and tipoBean but no nombreArgumento.
						// The destination class is taken from tipoBean, not from tipoArgumento.
						objBeanArgumentoFinal =
							Thread
								.currentThread()
								.getContextClassLoader()
								.loadClass(
									Q70UtilidadesXML.searchNodeAtribute(
										nodoMapaRef,
										strXMLTipoBean))
								.newInstance();
						Q70GestorMapeador gestorMapeador = Q70GestorMapeador.getSingleton();
						// Mapea el objeto destino
						gestorMapeador.mapObjects(strMapaRef, objBeanContextoInicial, objBeanArgumentoFinal);
					} else if (
						bolTipoArgumento
							&& !bolNombreArgumento
							&& !bolTipoBean) {
						// With only tipoArgumento present, the whole initial context is mapped
						// into a new instance of that type. tipoBean alone, or no attribute at
						// all, matches no branch.
						objBeanContextoInicial = objContextoInicial;
						objBeanArgumentoFinal =
							Thread
								.currentThread()
								.getContextClassLoader()
								.loadClass(
									Q70UtilidadesXML.searchNodeAtribute(
										nodoMapaRef,
										strXMLTipoArgumento))
								.newInstance();
						Q70GestorMapeador gestorMapeador = Q70GestorMapeador.getSingleton();
						// Mapea el objeto destino
						gestorMapeador.mapObjects(strMapaRef, objBeanContextoInicial, objBeanArgumentoFinal);
					}
					// Indica los objetos para la invocación
					argumentoAdaptadorInvocacion.addElement(
						objBeanArgumentoFinal,
						objBeanArgumentoFinal.getClass());
				}
			}
			// Facilita los objectos y sus tipos a la clase que resuelve la invocación
			Q70InformacionInvocacion infInvObjContextoFinal =
				(Q70InformacionInvocacion) objContextoFinal;
			// Parameters and their types reach the invocation in the same order as the child
			// "mapa" nodes. For example, two refs give a two-element array.
			infInvObjContextoFinal.setParametros(
				argumentoAdaptadorInvocacion.getParametros());
			infInvObjContextoFinal.setTipoParametros(
				argumentoAdaptadorInvocacion.getTipoParametros());
		} catch (Q70UtilidadesExcepcion ue) {
			// This is rethrown unchanged so that specific messages, such as the wrong destination
			// type, reach the caller.
			throw ue;
		} catch (Exception e) {
			// The original exception is not attached, so its type and message are lost here.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(
				"UTILIDADES_MAPEADOR",
				"Q70MapaReferenciaMapa",
				"makeMap",
				"Error genérico de utilidades mapeador");
		}
	}
}
