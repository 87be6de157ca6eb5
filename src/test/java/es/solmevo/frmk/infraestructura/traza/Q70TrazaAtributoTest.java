package es.solmevo.frmk.infraestructura.traza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * La traza arrancada con q70/trazaAtributo.xml (condición "(APLICACION = x21a) AND NIVEL != ERROR",
 * atributos genéricos por defecto, declarados con anchura) filtra por el atributo genérico de los
 * datos comunes del hilo, y NIVEL != ERROR deja pasar, como NIVEL = ERROR, ERROR o superior.
 */
public class Q70TrazaAtributoTest {

	@Test
	public void condicionSobreAtributoGenericoYNivel() {
		PrintStream salidaOriginal = System.out;
		ByteArrayOutputStream consola = new ByteArrayOutputStream();
		System.setOut(new PrintStream(consola, true));
		Q70Traza traza = Q70Traza.getSingleton();
		try {
			traza.afterCreate(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + "trazaAtributo.xml");
			Q70DatosComunes datos = new Q70DatosComunes();
			datos.setAplicacion("x21a");
			traza.getCommonDataManager().setData(datos);
			traza.trace("C", Q70TraceLevel.WARN, "x21a-warn");
			traza.trace("C", Q70TraceLevel.ERROR, "x21a-error");
			traza.trace("C", Q70TraceLevel.FATAL, "x21a-fatal");
			datos.setAplicacion("otra");
			traza.getCommonDataManager().setData(datos);
			traza.trace("C", Q70TraceLevel.FATAL, "otra-fatal");
			traza.beforeDestroy();
		} finally {
			System.setOut(salidaOriginal);
		}

		String salida = consola.toString();
		assertFalse(salida, salida.contains("x21a-warn"));
		assertTrue(salida, salida.contains("x21a-error"));
		assertTrue(salida, salida.contains("x21a-fatal"));
		assertFalse(salida, salida.contains("otra-fatal"));
	}
}
