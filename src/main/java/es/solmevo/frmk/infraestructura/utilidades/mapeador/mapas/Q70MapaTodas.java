package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Objeto de implementaci&oacute;n de la interfaz Q70Mapa que realiza el
 * mapeo por defecto: extrae las propiedades con el mismo nombre del contexto 
 * origen y destino y realiza la copia de sus valores
 */
public class Q70MapaTodas implements Q70Mapa {

	/**
	 * M&eacute;todo que realiza el mapeo de un bean de origen a un objeto destino.
	 * @param objContextoInicial Objeto origen que contiene la informaci&oacute;n 
	 * @param objContextoFinal Objeto definido en la invocaci&oacute;n que contiene los argumentos del objeto destino
	 */
	public void makeMap(Object objContextoInicial, Object objContextoFinal)
		throws Q70UtilidadesExcepcion {

		// Genera los bean origen y final dinámicos
		DynaBean dynInitialContext =
			new Q70ObjetoContextoInicial(objContextoInicial).getInicialDynaBean();
		DynaBean dynFinalContext =
			new Q70ObjetoContextoFinal(objContextoFinal).getFinalDynaBean();

		// Only properties of the source are walked. Destination properties with no match in the
		// source are left as they were.
		DynaClass dynaClassInicio = dynInitialContext.getDynaClass();
		// Extrae las propiedades del objeto origen
		DynaProperty[] dynaPropertiesInicio = dynaClassInicio.getDynaProperties();
		int num = dynaPropertiesInicio.length;
		int count = 0;
		for (count = 0; count < num; count++) {
			// These initial values are always overwritten before use.
			String strNombrePropiedad = "";
			Object objValorPropiedad = "";
			// Extrae el nombre de la propiedad y lo utiliza para obtener/setear 
			// los valores a través de los bean dinámicos
			// En el caso de que no exista la misma propiedad que en el bean origen
			// en el bean destino no se propaga dicho valor
			try {
				strNombrePropiedad = dynaPropertiesInicio[count].getName();
				objValorPropiedad = dynInitialContext.get(strNombrePropiedad);
				// Null values are copied too. Only IllegalArgumentException, raised for a name the
				// destination lacks, is skipped. Any other exception from get or set propagates.
				dynFinalContext.set(strNombrePropiedad, objValorPropiedad);
			} catch (IllegalArgumentException iae) {
			}
		}
	}
}
