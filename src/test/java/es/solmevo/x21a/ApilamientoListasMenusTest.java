package es.solmevo.x21a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Apilamiento de dialogos local y remoto (modulos apilamiento y suboperacion), listas enlazadas,
 * validador remoto y menus de la aplicacion de ejemplo. Cada CookieManager es un navegador (una sesion).
 */
public class ApilamientoListasMenusTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	/** La suboperacion recibe el valor de la operacion que la llama y al acabar se lo devuelve. */
	@Test
	public void suboperacionLocal() throws Exception {
		navegador();
		get("/apilamiento/inicio.do?valor=A");
		get("/apilamiento/llamar.do");
		assertTrue(get("/suboperacion/inicio.do").contains("<b id=\"valor\">A</b>"));
		String vuelta = get("/suboperacion/fin.do?valor=B");
		assertTrue(vuelta, vuelta.contains("<h1>Operacion apilamiento</h1>") && vuelta.contains("<b id=\"valor\">B</b>"));
	}

	/** Remoto: el contexto va y vuelve por la fila de Q7003S00 de su HASH, de una sesion a otra. */
	@Test
	public void suboperacionRemota() throws Exception {
		CookieManager padre = navegador();
		get("/apilamiento/inicio.do?valor=A");
		String[] r = ServidorEjemplo.get("/apilamiento/llamarRemota.do", null);
		assertEquals("302", r[0]);
		assertTrue(r[2], r[2].startsWith("http://127.0.0.1:8080/x21a/suboperacion/inicio.do?HASH="));
		String hash = r[2].substring(r[2].indexOf("HASH=") + 5);
		assertEquals(1, filas(hash));

		navegador();
		assertTrue(get(ruta(r[2])).contains("<b id=\"valor\">A</b>"));
		r = ServidorEjemplo.get("/suboperacion/fin.do?valor=B", null);
		assertEquals("http://localhost:8080/x21a/apilamiento/volverRemota.do?HASH=" + hash, r[2]);

		CookieHandler.setDefault(padre);
		assertTrue(get(ruta(r[2])).contains("<b id=\"valor\">B</b>"));
		assertEquals(0, filas(hash));
	}

	/** Sin operacion apilada el fin se queda en la suboperacion; un HASH ajeno no vuelve; uno desconocido falla. */
	@Test
	public void apilamientoSinDialogoOConOtroHash() throws Exception {
		navegador();
		String fin = get("/suboperacion/fin.do?valor=C");
		assertTrue(fin, fin.contains("<h1>Suboperacion terminada</h1>") && fin.contains("<b id=\"valor\">C</b>"));

		get("/apilamiento/inicio.do?valor=A");
		ServidorEjemplo.get("/apilamiento/llamarRemota.do", null);
		assertTrue(get("/apilamiento/volverRemota.do?HASH=otro").contains("<b id=\"valor\">A</b>"));

		navegador();
		assertTrue(get("/suboperacion/inicio.do?HASH=otro").contains(
				"Error recuperando la estructura de dialogo de la Base de Datos para un apilamiento remoto."));
	}

	/** La pagina de la lista enlazada y la respuesta del servlet, que rellena la lista con la tabla de codigos. */
	@Test
	public void listaEnlazada() throws Exception {
		String pagina = get("/apilamiento/listas.do");
		assertTrue(pagina, pagina.contains("<script language=\"JavaScript\" src=\"/x21a/estatico/scripts/FrmkScripts.js\"></script>")
				&& pagina.contains("function cargarProvincias(){") && pagina.contains("frmkbridge0.doSubmit(u);"));
		assertEquals("200", ServidorEjemplo.get("/estatico/scripts/FrmkBridge.js", null)[0]);

		String consulta = "/listasEnlazadas?formName=direccion&sourceTag=pais&targetTag=provincia&table=provincias"
				+ "&labelColumn=nombre&valueColumn=codigo&predicateColumn=pais&predicateColumnNumeric=false&sourceTagValue=";
		assertTrue(get(consulta + "ES").contains("parent.frmkFillList(\"provincia\",\"01~Araba|20~Gipuzkoa|48~Bizkaia\");"));
		assertTrue(get(consulta + "PT").contains("parent.frmkFillList(\"provincia\",\"\");"));
		// Sin el parametro predicateColumnNumeric el valor se busca como texto
		assertTrue(get(consulta.replace("&predicateColumnNumeric=false", "") + "FR").contains(
				"parent.frmkFillList(\"provincia\",\"64~Pyrenees-Atlantiques\");"));
		// Sin pais elegido, todas las provincias
		assertTrue(get(consulta).contains("parent.frmkFillList(\"provincia\",\"01~Araba|20~Gipuzkoa|48~Bizkaia|64~Pyrenees-Atlantiques\");"));
		// Un predicado adicional que ninguna etiqueta ha pintado en la sesion no se aplica
		assertTrue(get(consulta + "&extraPredicate=" + URLEncoder.encode("codigo = '20'", "UTF-8")).contains("<h1>Error</h1>"));
	}

	/** El validador deja la descripcion del codigo en el campo destino, y sin fila vacia los dos campos. */
	@Test
	public void validadorRemoto() throws Exception {
		navegador();
		assertTrue(get("/apilamiento/validador.do").contains("function validarProvincia(){"));

		String consulta = "/validadorRemoto?formName=provincia&sourceTag=codigo&targetTag=nombre&table=provincias"
				+ "&subjectColumn=nombre&predicateColumn=codigo&predicateColumnNumeric=false&sourceTagValue=";
		assertTrue(get(consulta + "20").contains("parent.document.provincia.nombre.value='Gipuzkoa';"));
		assertTrue(get(consulta + "99").contains(
				"parent.document.provincia.nombre.value='';parent.document.provincia.codigo.value='';"));
		// Sin el parametro predicateColumnNumeric el valor se busca como texto
		assertTrue(get(consulta.replace("&predicateColumnNumeric=false", "") + "48").contains(
				"parent.document.provincia.nombre.value='Bizkaia';"));
		// El predicado adicional de la pagina se aplica; otro que la pagina no ha pintado, no
		assertTrue(get(consulta + "64&extraPredicate=" + URLEncoder.encode("pais = 'ES'", "UTF-8")).contains(
				"parent.document.provincia.nombre.value='';"));
		assertTrue(get(consulta + "64&extraPredicate=" + URLEncoder.encode("pais = 'FR'", "UTF-8")).contains("<h1>Error</h1>"));
	}

	/** Menu del repositorio que carga Q70MenuPlugIn, pintado como lista con los textos del ambito "menus". */
	@Test
	public void menu() throws Exception {
		String pagina = get("/apilamiento/menus.do");
		assertTrue(pagina, pagina.contains("<ul><li>Ejemplos del framework<ul><li>Apilamiento de dialogos<ul>"
				+ "<li><a href=\"/x21a/apilamiento/llamar.do\" target=\"_self\">Suboperacion local</a></li>"));
		assertTrue(pagina.contains("<li><a href=\"/x21a/apilamiento/validador.do\" target=\"_self\">Validador remoto</a></li></ul></li></ul>"));
		// El elemento de la funcion F02 solo se muestra al usuario que la tiene autorizada
		navegador();
		get("/privado/inicio.do?n38user=usuario1");
		assertTrue(get("/apilamiento/menus.do").contains("<li><a href=\"/x21a/privado/inicio.do\" target=\"_self\">Operacion privada</a></li></ul></li></ul>"));
	}

	/** Un navegador nuevo: sus cookies son las de las peticiones que siguen. */
	private static CookieManager navegador() {
		CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookies);
		return cookies;
	}

	private static String get(String ruta) throws Exception {
		String[] r = ServidorEjemplo.get(ruta, null);
		assertEquals(r[1], "200", r[0]);
		return r[1];
	}

	/** La ruta en la aplicacion de una URL de redireccion. */
	private static String ruta(String url) {
		return url.substring(url.indexOf("/x21a") + 5);
	}

	private static int filas(String hash) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:x21a", "SA", "");
		try {
			PreparedStatement ps = con.prepareStatement("select count(*) from Q7003S00 where HASH=?");
			ps.setString(1, hash);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}
}
