package es.solmevo.frmk.presentacion.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.validator.ValidatorForm;
import org.junit.Test;

/**
 * Reglas de validator-rules.xml sobre Q70ValidacionesGenericas, cargadas por
 * Q70ValidacionesGenericasPlugIn junto con validation.xml, y ejecutadas por el validator de
 * Struts sobre un formulario con un valor correcto y otro incorrecto.
 */
public class Q70ValidacionesGenericasTest {

	private static final String RUTA = "/es/solmevo/frmk/presentacion/validacion/";

	/** Formulario validado: dos campos con la regla "required,mask" (^[A-Z]{3}$). */
	public static class Formulario extends ValidatorForm {
		private String origen;
		private String destino;

		public String getOrigen() { return origen; }
		public void setOrigen(String origen) { this.origen = origen; }
		public String getDestino() { return destino; }
		public void setDestino(String destino) { this.destino = destino; }
	}

	@Test
	public void rechazaSoloElValorIncorrecto() throws Exception {
		// Un rechazo consulta el log de incidencias: se configura (inactivo) como lo haria el
		// fichero de logs, antes del primer uso de Q70LogIncidencias.
		Q70GestorLogs logs = Q70GestorLogs.getSingleton();
		logs.beginStructure("LOG_INCIDENCIAS", "1", "/LOGS/LOG_INCIDENCIAS");
		logs.beginProperty("ACTIVO", "NO", "2", "/LOGS/LOG_INCIDENCIAS/ACTIVO");
		logs.beginProperty("DESTINO", "CONSOLA", "2", "/LOGS/LOG_INCIDENCIAS/DESTINO");
		logs.endStructure("LOG_INCIDENCIAS", "1", "/LOGS/LOG_INCIDENCIAS");

		// Contexto de servlet: atributos y recursos (los ficheros de reglas, del classpath).
		final Map atributosContexto = new HashMap();
		final ServletContext contexto = (ServletContext) proxy(ServletContext.class, (p, m, a) -> {
			switch (m.getName()) {
				case "getAttribute": return atributosContexto.get(a[0]);
				case "setAttribute": atributosContexto.put(a[0], a[1]); return null;
				case "getResourceAsStream": return Q70ValidacionesGenericasTest.class.getResourceAsStream((String) a[0]);
				default: return null;
			}
		});
		ActionServlet servlet = new ActionServlet() {
			public ServletContext getServletContext() {
				return contexto;
			}
		};
		ModuleConfig modulo = new ModuleConfigImpl("");

		Q70ValidacionesGenericasPlugIn plugIn = new Q70ValidacionesGenericasPlugIn();
		plugIn.setPathnames(RUTA + "validator-rules.xml," + RUTA + "validation.xml");
		plugIn.init(servlet, modulo);

		// Peticion del modulo por defecto, sin recursos de mensajes ni locale en la sesion.
		final HttpSession sesion = (HttpSession) proxy(HttpSession.class, (p, m, a) -> null);
		HttpServletRequest request = (HttpServletRequest) proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
				case "getAttribute": return Globals.MODULE_KEY.equals(a[0]) ? modulo : null;
				case "getSession": return sesion;
				case "getLocale": return Locale.getDefault();
				default: return null;
			}
		});

		Formulario form = new Formulario();
		form.setServlet(servlet);
		form.setOrigen("ABC");
		form.setDestino("12x");
		ActionMapping mapping = new ActionMapping();
		mapping.setName("formulario");

		ActionErrors errors = form.validate(mapping, request);

		assertEquals(1, errors.size());
		assertFalse(errors.get("origen").hasNext());
		Iterator errorsDestino = errors.get("destino");
		ActionError error = (ActionError) errorsDestino.next();
		assertEquals("errors.invalid", error.getKey());
		assertEquals("Destino", error.getValues()[0]);
		assertFalse(errorsDestino.hasNext());
	}

	private static Object proxy(Class tipo, InvocationHandler handler) {
		return Proxy.newProxyInstance(tipo.getClassLoader(), new Class[] { tipo }, handler);
	}

}
