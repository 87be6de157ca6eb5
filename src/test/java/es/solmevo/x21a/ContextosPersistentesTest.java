package es.solmevo.x21a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextosEnMemoriaManejador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70EjecutaBorradoSesionesBD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Contextos de sesion de usuario, de grupo (X21A_SESIONUSUARIO, X21A_CONTEXTOS) y globales de
 * departamento (X21A_DEPARTAMENTO) que construyen las peticiones de la aplicacion, su fin de sesion y
 * el borrado de sesiones antiguas.
 */
public class ContextosPersistentesTest {

	private static final String URL_BD = "jdbc:hsqldb:hsql://localhost:%s/x21a";

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	/** La peticion guarda los contextos de usuario y grupo; al invalidar su unica sesion se borran. */
	@Test
	public void contextosDeUsuarioGuardadosYBorradosAlFinDeSesion() throws Exception {
		assertEquals("200", ServidorEjemplo.get("/privado/inicio.do", "n38user=usuario1")[0]);
		esperarFinPeticion();
		Q70ContextoEJIE usuario = Q70ContextosEnMemoriaManejador.getContexto("SESIONUSUARIO", "usuario1");
		// dato de la sesion n38 a traves del atributo de informacion de seguridad
		assertEquals("DPTO01", usuario.get("n38orgunituid"));
		assertEquals(Integer.valueOf(1), leer("select DATOS_SES from X21A_SESIONUSUARIO where ID_SES=? and ATRIBUTO_SES=?",
				"usuario1", "contadorSesionesUsuario"));
		assertEquals(Integer.valueOf(1), leer("select DATOS_CTX from X21A_CONTEXTOS where ID_CTX=? and ATRIBUTO_CTX=?",
				"GRUPO1usuario1", "contadorSesionesGrupoAplic"));

		Q70SesionDatos.getSingleton().invalidateAllContextoSesionUsuario("usuario1");

		assertNull(leer("select DATOS_SES from X21A_SESIONUSUARIO where ID_SES=? and ATRIBUTO_SES=?", "usuario1",
				"lastAccessUsuario"));
		assertNull(leer("select DATOS_CTX from X21A_CONTEXTOS where ID_CTX=? and ATRIBUTO_CTX=?", "GRUPO1usuario1",
				"lastAccessGrupoAplic"));
	}

	/** Otro nodo tiene el contexto anonimo: la sesion de este nodo lo lee, lo suma y al acabar lo resta y guarda. */
	@Test
	public void contadorGuardadoAlAcabarLaUltimaSesionDelNodo() throws Exception {
		ejecutar("insert into X21A_SESIONUSUARIO values (?,?,?)", "anonimo", "contadorSesionesUsuario", Integer.valueOf(1));
		ServidorEjemplo.get("/inicio.do", null);
		esperarFinPeticion();
		String sql = "select DATOS_SES from X21A_SESIONUSUARIO where ID_SES=? and ATRIBUTO_SES=?";
		assertEquals(Integer.valueOf(2), leer(sql, "anonimo", "contadorSesionesUsuario"));

		Q70SesionDatos.getSingleton().invalidateAllContextoSesionUsuario("anonimo");

		assertEquals(Integer.valueOf(1), leer(sql, "anonimo", "contadorSesionesUsuario"));
	}

	/** Otro nodo carga el contexto de usuario despues que este: al acabar, este resta del contador guardado. */
	@Test
	public void contadorReleidoAlAcabarConOtroNodo() throws Exception {
		ServidorEjemplo.get("/privado/inicio.do", "n38user=usuario1");
		esperarFinPeticion();
		ejecutar("update X21A_SESIONUSUARIO set DATOS_SES=? where ID_SES=? and ATRIBUTO_SES=?", Integer.valueOf(2), "usuario1", "contadorSesionesUsuario");
		Q70SesionDatos.getSingleton().invalidateAllContextoSesionUsuario("usuario1");
		assertEquals(Integer.valueOf(1), leer("select DATOS_SES from X21A_SESIONUSUARIO where ID_SES=? and ATRIBUTO_SES=?",
				"usuario1", "contadorSesionesUsuario"));
		ejecutar("delete from X21A_SESIONUSUARIO where ID_SES=?", "usuario1");
	}

	/** Contexto global leido de su fila, guardado al cambiar un atributo y releido con doRefreshContexto. */
	@Test
	public void contextoGlobalDeDepartamento() throws Exception {
		Q70SesionDatos sesionDatos = Q70SesionDatos.getSingleton();
		assertEquals("Departamento 01", sesionDatos.getContextoGlobal("DEPARTAMENTO", "DPTO01").get("nombreDepartamento"));

		Q70ContextoEJIE dpto = sesionDatos.getContextoGlobal("DEPARTAMENTO", "DPTO02");
		dpto.set("telefonoDepartamento", "945000002");
		assertEquals("945000002", leer("select TELEFONO from X21A_DEPARTAMENTO where ID=?", "DPTO02"));

		ejecutar("update X21A_DEPARTAMENTO set NOMBRE=? where ID=?", "Departamento 02", "DPTO02");
		sesionDatos.doRefreshContexto(dpto);
		assertEquals("Departamento 02", dpto.get("nombreDepartamento"));
	}

	/**
	 * La linea de comandos (nueve argumentos) borra las sesiones con el ultimo acceso anterior a la
	 * antiguedad; con otro numero de argumentos no borra nada. La pagina lo hace por el DataSource JNDI.
	 */
	@Test
	public void borradoDeSesionesAntiguas() throws Exception {
		long ahora = System.currentTimeMillis();
		ejecutar("insert into X21A_SESIONUSUARIO values (?,?,?)", "viejo", "lastAccessUsuario", Long.valueOf(ahora - 2 * 86400000L));
		ejecutar("insert into X21A_SESIONUSUARIO values (?,?,?)", "reciente", "lastAccessUsuario", Long.valueOf(ahora - 7200000L));
		String sql = "select DATOS_SES from X21A_SESIONUSUARIO where ID_SES=? and ATRIBUTO_SES='lastAccessUsuario'";
		String[] args = { "org.hsqldb.jdbc.JDBCDriver", String.format(URL_BD, System.getProperty("x21a.bd.puerto")),
				"select ID_SES, DATOS_SES from X21A_SESIONUSUARIO where ATRIBUTO_SES='lastAccessUsuario'",
				"delete from X21A_SESIONUSUARIO where ID_SES=?", "DATOS_SES", "ID_SES", "86400000", "SA", "" };

		Q70EjecutaBorradoSesionesBD.main(new String[] { args[0], args[1] });
		assertEquals(Long.valueOf(ahora - 2 * 86400000L), leer(sql, "viejo"));

		Q70EjecutaBorradoSesionesBD.main(args);
		assertNull(leer(sql, "viejo"));
		assertEquals(Long.valueOf(ahora - 7200000L), leer(sql, "reciente"));

		assertEquals("200", ServidorEjemplo.get("/borradoSesiones.jsp?antiguedad=3600000", null)[0]);
		assertNull(leer(sql, "reciente"));
	}

	/**
	 * El canal guarda los contextos de la sesion (doSaveContextosDeSesion) despues de mandar la respuesta;
	 * un fin de sesion a la vez perderia sus cambios.
	 */
	private static void esperarFinPeticion() throws Exception {
		Thread.sleep(500);
	}

	private static Connection conectar() throws Exception {
		return DriverManager.getConnection(String.format(URL_BD, System.getProperty("x21a.bd.puerto")), "SA", "");
	}

	/** Ejecuta la sentencia; los parametros que no son String van serializados, como los guardan las persistencias. */
	private static void ejecutar(String sql, Object... parametros) throws Exception {
		try (Connection con = conectar(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < parametros.length; i++) {
				if (parametros[i] instanceof String) {
					ps.setString(i + 1, (String) parametros[i]);
				} else {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream os = new ObjectOutputStream(bytes);
					os.writeObject(parametros[i]);
					os.close();
					ps.setBytes(i + 1, bytes.toByteArray());
				}
			}
			ps.executeUpdate();
		}
	}

	/** Primera columna de la primera fila (deserializada si es binaria), o null sin filas. */
	private static Object leer(String sql, String... parametros) throws Exception {
		try (Connection con = conectar(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < parametros.length; i++) {
				ps.setString(i + 1, parametros[i]);
			}
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			Object valor = rs.getObject(1);
			return valor instanceof byte[] ? new ObjectInputStream(new ByteArrayInputStream((byte[]) valor)).readObject() : valor;
		}
	}
}
