package es.solmevo.frmk.infraestructura.tablas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.x21a.ServidorEjemplo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.beanutils.DynaBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tablas de codigos de x21a (q70/tablasCodigos.xml): la pagina de la tag con html:options y las
 * consultas al gestor por nombre fisico y por alias, en cada idioma, con recarga y borrado.
 */
public class Q70GestorTablasCodigosTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void laTagRellenaLasListasDeLaPagina() throws Exception {
		String[] r = ServidorEjemplo.get("/tablas.do?idioma=eu", "n38user=usuario1");
		assertEquals(r[1], "200", r[0]);
		// paises: en memoria, por alias, horizontal; provincias: en memoria, con indice;
		// tratamientos: en la base de datos, vertical
		assertTrue(r[1], r[1].contains("<option value=\"ES\" selected=\"selected\">Espainia</option>"));
		assertTrue(r[1], r[1].contains("<option value=\"48\">Bizkaia</option>"));
		assertTrue(r[1], r[1].contains("<option value=\"SA\">Andrea</option>"));
	}

	@Test
	public void enInglesYTrasElCasoDePrueba() throws Exception {
		ServidorEjemplo.get("/tablas.do?idioma=es", null);
		// El caso de prueba destruye y crea otra vez cada componente: las tablas se copian de nuevo en memoria
		ServidorEjemplo.get("/monitor.jsp?casoPrueba=testCase", null);
		ServidorEjemplo.get("/monitor.jsp?casoPrueba=fin", null);
		String[] r = ServidorEjemplo.get("/tablas.do?idioma=en", null);
		assertEquals(r[1], "200", r[0]);
		assertTrue(r[1], r[1].contains("<option value=\"FR\">France</option>") && r[1].contains("<option value=\"SA\">Mrs</option>"));
	}

	@Test
	public void nombreFisicoYAliasEnCadaIdioma() throws Exception {
		Q70GestorTablasCodigos gestor = Q70GestorTablasCodigos.getSingleton();
		assertEquals("[Francia]", columna(gestor.selectRecordsFromTable("T21_PAIS", "CODIGO = 'FR'", "es", columnas()), "descripcion"));
		assertEquals("[Frantzia]", columna(gestor.selectRecordsFromTable("paises", "CODIGO = 'FR'", "eu", columnas()), "descripcion"));
		assertEquals("[Andrea, Jauna]", columna(gestor.selectRecordsFromTable("tratamientos", null, "eu", columnas()), "descripcion"));
		assertEquals("[Senora, Senor]", columna(gestor.selectRecordsFromTable("T21_TRATAMIENTO", null, "es", columnas()), "descripcion"));
	}

	@Test
	public void borradaDeMemoriaSeRecargaEnLaSiguienteConsulta() throws Exception {
		Q70GestorTablasCodigos gestor = Q70GestorTablasCodigos.getSingleton();
		Vector nombre = new Vector(Arrays.asList(new String[] { "nombre" }));
		assertEquals(4, gestor.selectRecordsFromTable("provincias", null, null, nombre).size());
		gestor.dropTable("provincias");
		try {
			gestor.selectRecordsFromTable("provincias", null, null, nombre);
			fail("la tabla de memoria esta borrada");
		} catch (Q70GestorTablasException e) {
		}
		gestor.reload("T21_PROVINCIA");
		assertEquals("[Araba]", columna(gestor.selectRecordsFromTable("provincias", "CODIGO = '01'", null, nombre), "nombre"));
	}

	private static Vector columnas() {
		return new Vector(Arrays.asList(new String[] { "codigo", "descripcion" }));
	}

	private static String columna(ArrayList filas, String nombre) {
		ArrayList valores = new ArrayList();
		for (int i = 0; i < filas.size(); i++) {
			valores.add(((DynaBean) filas.get(i)).get(nombre));
		}
		return valores.toString();
	}
}
