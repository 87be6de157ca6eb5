package es.solmevo.frmk.presentacion.operacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.control.monitor.Q70MonitorTiemposAcceso;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextosEnMemoriaManejador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;
import es.solmevo.x21a.ServidorEjemplo;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Proceso de las peticiones de la aplicacion de ejemplo (una sesion HTTP para toda la clase) y
 * gestor de excepciones.
 */
public class Q70LogicaOperacionDePresentacionTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	/** Formulario al contexto (todas), mapa y erase sobre los contextos de aplicacion, usuario y globales. */
	@Test
	public void procesoDeLaPeticion() throws Exception {
		String[] r = ServidorEjemplo.get("/alta.do?nombre=%20Ana%20&importe=10", null);
		assertEquals("200", r[0]);
		assertTrue(r[1], r[1].contains("<li>nombre:  Ana </li>"));
		assertTrue(r[1], r[1].contains("<li>nombreMayusculas: ANA</li>"));
		assertTrue(r[1], r[1].contains("<li>importe: </li>"));
		assertTrue(r[1], r[1].contains("<li>idioma (aplicacion): es</li>"));
		assertTrue(r[1], r[1].contains("<li>contadorSesionesUsuario (sesion de usuario): 1</li>"));
		assertTrue(r[1], r[1].contains("<li>nombreSistema (sistema tecnico): Sistema de pruebas</li>"));

		// Al acabar la peticion mas externa se guardan los contextos de la sesion (ultimo acceso)
		long antes = System.currentTimeMillis();
		Q70MonitorTiemposAcceso.getSingleton().setNumberOfElements(1);
		ServidorEjemplo.get("/lento.do", null);
		// el guardado acaba en el servlet despues de enviar la respuesta
		Thread.sleep(500);
		Q70ContextoEJIE usuario = Q70ContextosEnMemoriaManejador.getContexto(Q70SesionDatos.CTX_SESION_USUARIO, "anonimo");
		assertTrue(((Long) usuario.get("lastAccessUsuario")).longValue() >= antes);
		assertTrue(Q70MonitorTiemposAcceso.getSingleton().getAverageTime() >= 1000);
	}

	/**
	 * El error de un componente va a su pagina con los ActionErrors; si falla la construccion de los
	 * contextos, se retiran de memoria los de usuario y grupo que ya se habian creado.
	 */
	@Test
	public void gestorDeExcepciones() throws Exception {
		String[] r = ServidorEjemplo.get("/botones.do?boton=Imprimir", null);
		assertTrue(r[1], r[1].contains("<h1>Error en la operacion de presentacion</h1>"));
		assertTrue(r[1], r[1].contains("<li>[OPERACION_PRESENTACION] No se ha encontrado el nombre del método para la clave Imprimir"));
		assertTrue(r[1], r[1].contains("<li>[GESTOR_CANAL] Throwable recogida"));

		r = ServidorEjemplo.get("/privado/inicio.do?n38user=usuario3", null);
		assertTrue(r[1], r[1].contains("<li>[OPERACION_PRESENTACION] ERROR al crear y añadir contexto departamento DPTO03"));
		assertTrue(r[1], r[1].contains("<li>Excepcion java: " + Q70ContextoEJIERuntimeException.class.getName()));
		assertNoEnMemoria(Q70SesionDatos.CTX_SESION_USUARIO, "usuario3");
		assertNoEnMemoria(Q70SesionDatos.CTX_GRUPO_APLICACIONES, "GRUPO1usuario3");

		// Sin pagina propia del componente, la pagina por defecto muestra su error como principal
		r = ServidorEjemplo.get("/suboperacion/inicio.do?HASH=nohay", null);
		assertTrue(r[1], r[1].contains("<h1>Error</h1>\n<ul>\n<li>[GESTOR_APILAMIENTO] Error recuperando"));
	}

	/** Una sesion que empieza en una pagina publica y se identifica libera al acabar los contextos del usuario y su grupo. */
	@Test
	public void finDeSesionTrasIdentificarse() throws Exception {
		ServidorEjemplo.get("/alta.do", null);
		ServidorEjemplo.get("/privado/inicio.do?n38user=usuario1", null);
		Q70SesionDatos.getSingleton().invalidateAllContextoSesionUsuario("usuario1");
		assertNoEnMemoria(Q70SesionDatos.CTX_SESION_USUARIO, "usuario1");
		assertNoEnMemoria(Q70SesionDatos.CTX_GRUPO_APLICACIONES, "GRUPO1usuario1");
	}

	private static void assertNoEnMemoria(String tipo, String id) {
		try {
			Q70ContextosEnMemoriaManejador.getContexto(tipo, id);
			fail(tipo + " " + id + " sigue en memoria");
		} catch (Q70ContextoEJIERuntimeException e) {
		}
	}
}
