package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import org.junit.Test;

/**
 * Converters del mapeador por su forma corta "nombre(argumentos)": la clase sale del nombre y los
 * argumentos los lee el propio converter.
 */
public class Q70CargarConverterTest {

	@Test
	public void formaCortaConArgumentos() throws Exception {
		assertEquals("bc", convertir("substring(1,3)", "abcd"));
		assertEquals("2026/12/17", convertir("replace(-,/)", "2026-12-17"));
		try {
			new Q70CargarConverter("fecha(dd/MM/yyyy)").getConverter();
			fail("no hay converter fecha");
		} catch (Q70UtilidadesExcepcion e) {
		}
	}

	private static Object convertir(String conversion, String valor) throws Exception {
		Q70ConverterMapeador converter = (Q70ConverterMapeador) new Q70CargarConverter(conversion).getConverter();
		converter.setConvertInformation(conversion);
		return converter.convert(String.class, valor);
	}
}
