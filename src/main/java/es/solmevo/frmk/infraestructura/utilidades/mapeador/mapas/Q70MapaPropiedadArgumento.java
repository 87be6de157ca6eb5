package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ArgumentoAdaptadorInvocacion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;
import es.solmevo.frmk.negocio.operacioninterna.Q70InformacionInvocacion;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;

/**
 * Maps one named entry of the initial context as an invocation argument. Only a
 * Q70InformacionInvocacion final context is accepted, and anything else throws.
 */
public class Q70MapaPropiedadArgumento implements Q70Mapa{
	private Node nodoMapa = null;

	private String strXMLTipoArgumento = "tipoArgumento";

	private String strXMLNombreArgumento = "nombreArgumento";

	private String strTipoArgumento = "";

	private String strNombreArgumento = "";

	private Q70ArgumentoAdaptadorInvocacion argumentoAdaptadorInvocacion = null;

	/**
	 * Constructor Q70MapaPropiedadArgumento
	 */
	public Q70MapaPropiedadArgumento(){
		super();

	}

	public Q70MapaPropiedadArgumento(Node newNodoMapa){
		super();
		nodoMapa = newNodoMapa;
	}
	
	public void makeMap(Object objContextoInicial, Object objContextoFinal)
			throws Q70UtilidadesExcepcion {
		/*
		 * Recoger el tipo y el nombre del argumento
		 */
		String strTipoArgumento = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLTipoArgumento);
		String strNombreArgumento = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLNombreArgumento);
		
		// The initial context is wrapped as a DynaBean so that the argument can be fetched by
		// name.
		DynaBean dynContextoInicial = new Q70ObjetoContextoInicial(objContextoInicial).getInicialDynaBean();
		Object objBeanContextoInicial = null;
		
		Object objBeanArgumentoFinal = null;
		/*
		 * Para los argumentos se puede realizar únicamente Q70ArgumentoAdaptadorInvocacion y Q70InformacionInvocacion, lo que queda aceptando
		 * cualquier tipo de objeto puesto que los hijos son de esos tipos
		 */
		if (objContextoFinal instanceof Q70InformacionInvocacion){
			/*
			 * Crear el Q70ArgumentoAdaptadorInvocacion donde se vuelcan los objetos correspondientes al Q70InformacionInvocacion
			 */
			argumentoAdaptadorInvocacion = new Q70ArgumentoAdaptadorInvocacion((Q70InformacionInvocacion) objContextoFinal);
			// The entry named by nombreArgumento must be non-null, because its runtime class is
			// taken as the parameter type; a null entry throws NullPointerException.
			objBeanContextoInicial = dynContextoInicial.get(strNombreArgumento);
			argumentoAdaptadorInvocacion.addElement(objBeanContextoInicial, objBeanContextoInicial.getClass());
			/*
			 * Si el objContextoFinal es Q70ArgumentoAdaptadorInvocacion se vuelca el nuevo objeto y tipo de objeto
			 * Si el objContextoFinal es Q70InformacionInvocacion se vuelcan los arrays.
			 */
			
			if (objContextoFinal instanceof Q70ArgumentoAdaptadorInvocacion){
				Q70ArgumentoAdaptadorInvocacion argumentoAIObjContextoFinal = (Q70ArgumentoAdaptadorInvocacion) objContextoFinal;
				argumentoAIObjContextoFinal.addElement(objBeanContextoInicial, objBeanContextoInicial.getClass());
			}else{
				Q70InformacionInvocacion infInvObjContextoFinal = (Q70InformacionInvocacion) objContextoFinal;
				// Values and types are set together from the same adapter, so both arrays keep the
				// same length and order.
				infInvObjContextoFinal.setParametros(argumentoAdaptadorInvocacion.getParametros());
				infInvObjContextoFinal.setTipoParametros(argumentoAdaptadorInvocacion.getTipoParametros());
			}
		}else{
		/*
		 * Excepción
		 */
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaPropiedadArgumento", "makeMap", 
					"El número de objectos del Q70ArgumentoAdaptadorInvocacion no coincide con el número de nombres");
		}
		
	}

}
