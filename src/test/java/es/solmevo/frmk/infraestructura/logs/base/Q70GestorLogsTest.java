package es.solmevo.frmk.infraestructura.logs.base;

import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.infraestructura.logs.accesos.Q70LogAccesos;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Log de accesos a un fichero rotado por tamaño (q70/logsRotacion.xml): la fachada pedida antes de
 * configurar los logs escribe una vez configurados, el fichero rota al pasar de TAMANO_MAXIMO, y
 * reconfigurar la traza no cierra el log.
 */
public class Q70GestorLogsTest {

	@Test
	public void ficheroRotadoPorTamano() throws Exception {
		File fichero = new File("target/logsPrueba/accesos.log");
		new File(fichero.getPath() + ".1").delete();
		fichero.delete();
		Q70LogAccesos.getSingleton();
		Q70GestorLogs.getSingleton().afterCreate("q70/logsRotacion.xml");

		for (int i = 0; i < 4; i++) {
			Q70LogAccesos.getSingleton().log("F01", "jdbc/x21aDS", "TABLA", "select " + i, "LECTURA", "0");
		}
		assertTrue(new File(fichero.getPath() + ".1").exists());

		Q70Traza traza = Q70Traza.getSingleton();
		traza.afterCreate("q70/traza.xml");
		traza.beforeDestroy();
		traza.afterCreate("q70/traza.xml");
		Q70LogAccesos.getSingleton().log("F01", "jdbc/x21aDS", "TABLA", "tras reconfigurar la traza", "LECTURA", "0");
		String texto = new String(Files.readAllBytes(fichero.toPath()), "UTF-8");
		assertTrue(texto, texto.contains("tras reconfigurar la traza"));
	}
}
