package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import org.apache.commons.beanutils.Converter;

/**
 * <b>Descripci&oacute;n:</b> Clase responsable de hacer la transferencia entre Contextos y la conversion deseada <br>
 * 
 */
public abstract class Q70Transferencia {

	/**
	 * M&eacute;todo que devuelve un objeto convertido a un tipo determinado.
	 * 
	 * @param conversion
	 *            Nombre de la clase Converter con la que se debe realizar la extracci&oacute;n. .
	 * @param objOrigen
	 *            Objeto a convertir.
	 * @return Object Origen convertido.
	 * @throws Q70UtilidadesExcepcion Error.
	 */
	protected Object coversion(String conversion, Object objOrigen) throws Q70UtilidadesExcepcion {

		Object objConvertido = null;
		Converter converter = null;
		Object objConversor = null;
		// Obtenemos la instancia del converter
		objConversor = new es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70CargarConverter(conversion).getConverter();
		// Only Q70ConverterMapeador instances receive the conversion name. Other Converter
		// implementations are used without it, but they must still be a Converter for the cast
		// below.
		if (objConversor instanceof Q70ConverterMapeador) {
			Q70ConverterMapeador converterMapeador = (Q70ConverterMapeador) objConversor;
			converterMapeador.setConvertInformation(conversion);
		}
		objConvertido = convetirRegistrando(objOrigen, (Converter) objConversor);
		return objConvertido;
	}

	/**
	 * M&eacute;todo encargado de realizar la conversi&oacute;n del objeto.
	 * 
	 * @param objOrigen
	 *            Objeto origen.
	 * @param converterMapeador
	 *            Instancia del converter por el que se debe convertir el objeto.
	 * @return Object Objeto origen convertido.
	 * 
	 * @throws Q70UtilidadesExcepcion
	 *             Excepcion .
	 */
	private static synchronized Object convetirRegistrando(Object objOrigen, Converter converterMapeador) throws Q70UtilidadesExcepcion {

		Object objConvertido = null;

		if (objOrigen == null) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(
					"UTILIDADES_MAPEADOR", "Q70Transferencia", "convertir()", "Error en la conversion",
					new IllegalArgumentException("Objeto origen nulo"));
		}
		// If this converter is already registered for the source's class, it converts directly and
		// the registry is left untouched.
		if (Q70ConverterUtilsMapeador.isConverterRegistered(converterMapeador, objOrigen)) {
			// The target type is the source's own class, so the converter registered for that
			// class decides the result.
			objConvertido = Q70ConverterUtilsMapeador.convert(objOrigen, objOrigen.getClass());
		} else {
			// Otherwise the converter temporarily replaces whatever is registered for the source's
			// class. The finally block removes it and restores the previous one, so the registry
			// is unchanged afterwards, even when the conversion fails.
			Converter converterAnterior = Q70ConverterUtilsMapeador.lookup(objOrigen.getClass());
			Q70ConverterUtilsMapeador.register(converterMapeador, objOrigen.getClass());
			try {
				objConvertido = Q70ConverterUtilsMapeador.convert(objOrigen, objOrigen.getClass());
			} catch (Exception e) {
				throw Q70GenerarUtilidadesExcepcion.createUtilityException(
						"UTILIDADES_MAPEADOR", "Q70Transferencia", "convertir()", "Error en la conversion", e);
			} finally {
				Q70ConverterUtilsMapeador.deregister(objOrigen.getClass());
				if (converterAnterior != null) {
					Q70ConverterUtilsMapeador.register(converterAnterior, objOrigen.getClass());
				}
			}
		}
		return objConvertido;
	}
}
