/*
 * Manages a singleton registry of hierarchical data contexts for a web framework, configured
 * through XML callbacks. At start-up, afterCreate runs the configurator, which calls
 * beginStructure, beginProperty, beginList and endStructure; each "contextoXML" structure becomes
 * a global context held by Q70ContextosEnMemoriaManejador, and its listed observer classes are
 * attached to it. User and application-group contexts are loaded from XML on first use and then
 * shared in memory. Each one keeps an in-memory session count and a persisted load count, so it is
 * removed and deleted only when both reach zero. A static set of live HttpSessions lets
 * removeAllContextoSesionUsuario invalidate every session of one user.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeDynaBean;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeXml;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class Q70SesionDatos implements Q70Arrancable, Q70Configurable {

	/**
	 * Type keys passed to the context classes and used for lookups in memory. OP is the type of
	 * every context made by crearContextoOperacion, and the five CTX_GLOBAL_ keys are the types
	 * that getContextosGlobales gathers.
	 */
	public static final String CTX_OPERACION_PRESENTACION = "OP";

	public static final String CTX_APLICACION = "APLICACION";

	public static final String CTX_SESION_USUARIO = "SESIONUSUARIO";

	public static final String CTX_GRUPO_APLICACIONES = "GRUPOAPLICACIONES";

	public static final String CTX_GLOBAL_DEPARTAMENTO = "DEPARTAMENTO";

	public static final String CTX_GLOBAL_APLICACIONGLOBAL = "APLICACIONGLOBAL";

	public static final String CTX_GLOBAL_ESCENARIO = "ESCENARIO";

	public static final String CTX_GLOBAL_ENTIDAD = "ENTIDAD";

	public static final String CTX_GLOBAL_SISTEMA_TECNICO = "SISTEMATECNICO";

	/**
	 * Initial capacity of the HashSet behind listaHttpSessions, with a default of 100. The
	 * "initialVolumenHttpSessions" property overrides it, but it is read only when the set is
	 * first created, so a change made during reConfigure has no effect.
	 */
	private int initialVolumenHttpSessions = 100;

	/**
	 * Live HTTP sessions, shared by all callers. It stays null until the first configure whose XML
	 * parsing succeeds, so addContextoSesionUsuario and removeContextoSesionUsuario need that
	 * configuration to have happened first.
	 */
	private static Collection listaHttpSessions;

	private static Q70Traza traza = Q70Traza.getSingleton();

	private static final String ID_COMPONENTE = "SESIONDATOS";

	private static Q70SesionDatos sesionDatos = null;

	/**
	 * Set by afterCreate so that reConfigure can reread the same resource; reConfigure depends on
	 * afterCreate having run.
	 */
	private String fileNameConfiguracion;

	/**
	 * Default paths used by crearContextoSesionesDeXML when the caller passes no path. The group
	 * path is built as prefix, then group id, then suffix.
	 */
	private String rutaXMLSesionUsuario;
	private String rutaXMLGrupoAplicacion_Prefix;
	private String rutaXMLGrupoAplicacion_Sufix;

	/**
	 * Scratch holder filled while the configuration XML is parsed. It is replaced at each
	 * beginStructure and consumed at endStructure.
	 */
	private transient DatosContextoGlobalXML datosContextoGlobal;


	/**
	 * Values of one "contextoXML" structure collected across configurator callbacks.
	 * listaObservadores stays null unless a "listaObservadores" list was opened in that structure.
	 */
	private class DatosContextoGlobalXML {
		private String rutaXmlContexto;
		private String tipoContexto;
		private String idContexto;
		private List listaObservadores;
	}

	private Q70SesionDatos() {
		super();
	}

	/**
	 * Creates the instance lazily. The method is synchronized so that concurrent first callers
	 * cannot build two instances.
	 */
	public static synchronized Q70SesionDatos getSingleton() {
		if (sesionDatos == null) {
			sesionDatos = new Q70SesionDatos();
		}
		return sesionDatos;
	}

	/**
	 * A null origin gives null. Any other origin must be a Q70ContextoJerarquicoEJIE, otherwise
	 * the cast throws ClassCastException; the same cast is required by most methods here.
	 */
	public String getContextoTipo(Q70ContextoEJIE contextoOrigen) {
		if (contextoOrigen == null) {
			return null;
		} else {
			return ((Q70ContextoJerarquicoEJIE) contextoOrigen).getTipoContexto();
		}

	}

	/**
	 * Delegates to the origin's own lookup by type. Callers here treat a null result as "no
	 * context of that type" (see getMensaje and doSaveContextosDeSesion).
	 */
	public Q70ContextoEJIE getContexto(Q70ContextoEJIE contextoOrigen, String tipoContexto) {

		return ((Q70ContextoJerarquicoEJIE) contextoOrigen).getContextoSesion(tipoContexto);

	}

	public Q70ContextoEJIE getContextoGlobal(String tipoContexto, String idContexto) {

		return Q70ContextosEnMemoriaManejador.getContexto(tipoContexto, idContexto);

	}

	/**
	 * Wraps the bean in DynaBean-backed persistence and builds an OP context around it. If the
	 * persistence cannot be set up, the error is traced, handed to Q70GestorDeExcepciones, and
	 * null is returned instead of throwing.
	 */
	public Q70ContextoEJIE crearContextoOperacion(DynaBean aContexto, String idContexto) {
		Q70ManejadorPersistenciaContextoEJIE manejador = null;
		Q70ContextoEJIE ctx = null;
		try {
			manejador = getManejadorParaDynaBean(aContexto);
			ctx = new Q70ContextoOperacion(aContexto, manejador, Q70SesionDatos.CTX_OPERACION_PRESENTACION,
					idContexto);
		} catch (Q70PersistenciaMalInicializadaException persistenciaMalInicializadaException) {
			if (traza.isTraceActive()) { 
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Error en crear persistencia por defecto"
						+ ", Q70PersistenciaDesdeDynaBean en clase:'" + this.getClass() + "',"
						+ "'" + Q70SesionDatos.CTX_OPERACION_PRESENTACION + "'," + "'" + idContexto + "'");
			}

			Q70GestorDeExcepciones.getSingleton().recogerThrowable(persistenciaMalInicializadaException);
			return null;
		}

		return ctx;
	}

	public Q70ContextoEJIE crearContextoSesionUsuario(String idContexto, String rutaXMLConfiguracion)
			throws Q70PersistenciaMalInicializadaException {

		return crearContextoSesiones(Q70SesionDatos.CTX_SESION_USUARIO, idContexto, rutaXMLConfiguracion);

	}

	public Q70ContextoEJIE crearContextoGrupoAplicacion(String idContexto, String rutaXMLConfiguracion)
			throws Q70PersistenciaMalInicializadaException {

		return crearContextoSesiones(Q70SesionDatos.CTX_GRUPO_APLICACIONES, idContexto, rutaXMLConfiguracion);

	}

	/**
	 * Synchronized on the singleton, so the lookup-then-create sequence runs for one caller at a
	 * time. A second login for the same id finds the context the first one registered and only
	 * increments its in-memory count. A lookup that throws Q70ContextoEJIERuntimeException is
	 * treated as "not in memory yet".
	 */
	private synchronized Q70ContextoEJIE crearContextoSesiones(String tipoContexto, String idContexto,
			String rutaXMLConfiguracion) throws Q70PersistenciaMalInicializadaException {
		Q70ContextoSesionUsuario ctxSesion = null;

		try {
			ctxSesion = (Q70ContextoSesionUsuario) Q70ContextosEnMemoriaManejador.getContexto(tipoContexto, idContexto);

			ctxSesion.incremetarContadorSesiones();

		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
			// El contexto no esta en memoria: se crea a partir de su XML
			ctxSesion = (Q70ContextoSesionUsuario) crearContextoSesionesDeXML(tipoContexto, idContexto,
					rutaXMLConfiguracion);

			// Registered only after crearContextoSesionesDeXML has already raised both counters
			// and saved, so other callers never see a half-initialised context.
			Q70ContextosEnMemoriaManejador.addContexto(ctxSesion);
			if (traza.isTraceActive()) {  
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Creado contexto de sesion:'" + idContexto + "' de '"
						+ tipoContexto + "' en la clase:" + Q70ContextosEnMemoriaManejador.class.toString());
			}
		}

		return ctxSesion;
	}

	private Q70ContextoJerarquicoEJIE crearContextoSesionesDeXML(String tipoContexto, String idContexto,
			String rutaXMLConfiguracion) throws Q70PersistenciaMalInicializadaException {
		Q70ManejadorPersistenciaContextoEJIE manejador = null;
		Q70ContextoSesionUsuario ctxSesion = null;

		// Example: with prefix "grupos/", id "G1" and suffix ".xml", a group context with no
		// explicit path loads "grupos/G1.xml".
		if (rutaXMLConfiguracion == null) {
			if (tipoContexto.equals(Q70SesionDatos.CTX_SESION_USUARIO)) {
				rutaXMLConfiguracion = rutaXMLSesionUsuario;
			} else if (tipoContexto.equals(Q70SesionDatos.CTX_GRUPO_APLICACIONES)) {
				rutaXMLConfiguracion = rutaXMLGrupoAplicacion_Prefix + idContexto + rutaXMLGrupoAplicacion_Sufix;
			}
		}

		manejador = getManejadorParaXML(rutaXMLConfiguracion);

		if (tipoContexto.equals(Q70SesionDatos.CTX_SESION_USUARIO)) {
			ctxSesion = new Q70ContextoSesionUsuario(manejador.toDynaBean(), manejador, tipoContexto, idContexto);
		} else if (tipoContexto.equals(Q70SesionDatos.CTX_GRUPO_APLICACIONES)) {
			ctxSesion = new Q70ContextoSesionUsuario(manejador.toDynaBean(), manejador, tipoContexto, idContexto);
		}

		// The persisted counter and last-access field names depend on the type. The XML must
		// declare them, and the counter must hold an Integer, or the get or cast below fails.
		String strContadorSesiones = null;
		String strLastAccessSesiones = null;
		try {
			if (tipoContexto.equals(Q70SesionDatos.CTX_SESION_USUARIO)) {
				strContadorSesiones = "contadorSesionesUsuario";
				strLastAccessSesiones = "lastAccessUsuario";
			} else if (tipoContexto.equals(Q70SesionDatos.CTX_GRUPO_APLICACIONES)) {
				strContadorSesiones = "contadorSesionesGrupoAplic";
				strLastAccessSesiones = "lastAccessGrupoAplic";
			} else {
				// Reached only for types other than user and group; crearContextoSesiones never
				// passes such types.
				throw new Q70ContextoEJIERuntimeException(this.ID_COMPONENTE,
						this.getClass().getName(), "crearContextoSesionesDeXML()",
						"El contexto que se intenta crear es incorrecto:'" + tipoContexto + "','" + idContexto + "'",
						null);
			}
			// Adds one to the persisted load count: a stored 0 becomes 1, a stored 2 becomes 3.
			// DynaBean get throws IllegalArgumentException for an undeclared property, which is
			// traced and rethrown here.
			ctxSesion.set(
					strContadorSesiones,
					new Integer(((Integer) ctxSesion.get(strContadorSesiones)).intValue() + 1));
			ctxSesion.set(strLastAccessSesiones, new Long(System.currentTimeMillis()));

			// This is the in-memory count of sessions. It is separate from the persisted count
			// raised just above, and doInvalidateContextoSesion lowers both.
			ctxSesion.incremetarContadorSesiones();

		} catch (IllegalArgumentException illegalArgumentException) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "'" + strContadorSesiones + "' o '"
						+ strLastAccessSesiones + "' no existe la configuracion del contexto de sesion a crear:"
						+ ctxSesion.getClass().toString() + ",'" + tipoContexto + "','" + idContexto + "'");
			}
			throw illegalArgumentException;
		}

		// Saves the raised count and timestamp at once, so the stored record reflects this load
		// before the context is used.
		ctxSesion.getManejadorPersistencia().doSaveContexto();

		return ctxSesion;
	}

	/**
	 * Builds a plain Q70ContextoBasico from an XML file. Unlike the session contexts, it is not
	 * registered in memory and has no counters.
	 */
	public Q70ContextoEJIE crearContexto(final String tipoContexto, final String idContexto, String rutaXMLConfiguracion)
			throws Q70PersistenciaMalInicializadaException {
		Q70ContextoEJIE ctx = null;
		Q70ManejadorPersistenciaContextoEJIE manejador = getManejadorParaXML(rutaXMLConfiguracion);
		ctx = new Q70ContextoBasico(manejador.toDynaBean(), manejador, tipoContexto, idContexto);
		return ctx;
	}

	public void crearContextoGlobalAplicacion(String idContexto, String rutaXMLConfiguracion)
			throws Q70PersistenciaMalInicializadaException {

		crearContextoGlobal(Q70SesionDatos.CTX_GLOBAL_APLICACIONGLOBAL, idContexto, rutaXMLConfiguracion, null);

	}

	/**
	 * Gathers the global contexts in this order: technical system, entity, scenario, global
	 * application, department. A type with nothing registered makes the lookup throw, and that
	 * type is skipped. The result is a new list, empty when no type has contexts.
	 */
	public Collection getContextosGlobales() {

		Collection ctxGlobales = new ArrayList();

		try {
			CollectionUtils.addAll(ctxGlobales, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(Q70SesionDatos.CTX_GLOBAL_SISTEMA_TECNICO).iterator());
		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
		}

		try {
			CollectionUtils.addAll(ctxGlobales, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(Q70SesionDatos.CTX_GLOBAL_ENTIDAD).iterator());
		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
		}

		try {
			CollectionUtils.addAll(ctxGlobales, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(Q70SesionDatos.CTX_GLOBAL_ESCENARIO).iterator());
		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
		}

		try {
			CollectionUtils.addAll(ctxGlobales, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(Q70SesionDatos.CTX_GLOBAL_APLICACIONGLOBAL).iterator());
		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
		}

		try {
			CollectionUtils.addAll(ctxGlobales, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(Q70SesionDatos.CTX_GLOBAL_DEPARTAMENTO).iterator());
		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
		}

		return ctxGlobales;
	}

	/**
	 * Unlike getContextosGlobales, this returns null rather than an empty collection when no user
	 * context is registered.
	 */
	public Collection getContextosUsuarios() {
		try {
			return Q70ContextosEnMemoriaManejador.getContextosDeTipo(Q70SesionDatos.CTX_SESION_USUARIO);
		} catch (Q70ContextoEJIERuntimeException ctxEJIERuntimeException) {
			return null;
		}
	}

	/**
	 * Every call builds a new XML persistence handler. Its constructor throws if the handler
	 * cannot be initialised from the path.
	 */
	private Q70ManejadorPersistenciaContextoEJIE getManejadorParaXML(String rutaXMLConfiguracion)
			throws Q70PersistenciaMalInicializadaException {
		return new Q70PersistenciaDesdeXml(rutaXMLConfiguracion);
	}

	private Q70ManejadorPersistenciaContextoEJIE getManejadorParaDynaBean(DynaBean dynaBean)
			throws Q70PersistenciaMalInicializadaException {
		Q70ManejadorPersistenciaContextoEJIE manejador = null;

		manejador = new Q70PersistenciaDesdeDynaBean(dynaBean);
		return manejador;
	}

	/**
	 * Replaces the origin's context list and returns the same origin so that calls can be chained.
	 */
	public Q70ContextoEJIE addListaContextos(Q70ContextoEJIE aContexto, List listaContextos) {
		((Q70ContextoJerarquicoEJIE) aContexto).setContextoLista(listaContextos);
		return aContexto;
	}

	public List getListaContextos(Q70ContextoEJIE contextoOrigen) {
		return ((Q70ContextoJerarquicoEJIE) contextoOrigen).getContextoLista();
	}

	/**
	 * Touches and saves the user context and the group context reachable from the given context,
	 * each one independently. A missing one is only traced. The timestamp is set before the lock
	 * is taken, but the save runs while holding the context object's monitor, so concurrent saves
	 * of a shared context from different requests are serialized.
	 */
	public void doSaveContextosDeSesion(Q70ContextoEJIE contexto) {

		Q70ContextoJerarquicoEJIE ctxUsuario = null;

		ctxUsuario = ((Q70ContextoJerarquicoEJIE) contexto).getContextoSesion(Q70SesionDatos.CTX_SESION_USUARIO);

		if (ctxUsuario == null) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "doSaveContextoSesionUsuario()"
						+ " NO tiene contexto de SesionUsuario que salvar.");
			}
		} else {
			ctxUsuario.set("lastAccessUsuario",
					new Long(System.currentTimeMillis()));
			synchronized (ctxUsuario) {
				ctxUsuario.getManejadorPersistencia().doSaveContexto();
			}
		}

		Q70ContextoJerarquicoEJIE ctxGrupoAplicacion = null;

		ctxGrupoAplicacion = ((Q70ContextoJerarquicoEJIE) contexto).getContextoSesion(Q70SesionDatos.CTX_GRUPO_APLICACIONES);

		if (ctxGrupoAplicacion == null) {
			if (traza.isTraceActive()) { 
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "doSaveContextoSesionUsuario()"
						+ " NO tiene contexto de GrupoAplicaciones que salvar.");
			}
		} else {
			ctxGrupoAplicacion.set("lastAccessGrupoAplic",
					new Long(System.currentTimeMillis()));
			synchronized (ctxGrupoAplicacion) {
				ctxGrupoAplicacion.getManejadorPersistencia().doSaveContexto();
			}
		}

	}

	/**
	 * Invalidates every tracked HTTP session whose user context has this id. Any counter
	 * decrements depend on what session invalidation triggers elsewhere, not on this method.
	 */
	public void invalidateAllContextoSesionUsuario(String idContexto) {
		removeAllContextoSesionUsuario(idContexto);
	}

	/**
	 * Lowers the counters of the user context and the group context reachable from this context;
	 * either one may be absent. The decrement is a no-op for a context of another class only if
	 * the cast succeeds, so the session contexts must be Q70ContextoSesionUsuario.
	 */
	public void invalidateContextosDeSesion(Q70ContextoEJIE contexto) {
		Q70ContextoSesionUsuario ctxUsuario = (Q70ContextoSesionUsuario) ((Q70ContextoJerarquicoEJIE) contexto)
				.getContextoSesion(Q70SesionDatos.CTX_SESION_USUARIO);
		if (ctxUsuario != null) {
			doInvalidateContextoSesion(ctxUsuario, Q70SesionDatos.CTX_SESION_USUARIO,
					"contadorSesionesUsuario");
		}

		Q70ContextoSesionUsuario ctxGrupoAplicaciones = (Q70ContextoSesionUsuario) ((Q70ContextoJerarquicoEJIE) contexto)
				.getContextoSesion(Q70SesionDatos.CTX_GRUPO_APLICACIONES);
		if (ctxGrupoAplicaciones != null) {
			doInvalidateContextoSesion(ctxGrupoAplicaciones, Q70SesionDatos.CTX_GRUPO_APLICACIONES,
					"contadorSesionesGrupoAplic");
		}

	}

	/**
	 * Two counters are kept. The in-memory one counts HTTP sessions using this object. The stored
	 * field counts in-memory loads of the persisted record, and one is added per load from XML.
	 * Only when the in-memory count reaches 0 is the object dropped from memory and the stored
	 * count read again from the stored record, lowered and saved. The record is deleted only when the stored count also reaches 0. Example:
	 * stored 1, in-memory 2. The first call leaves in-memory at 1. The second drops it to 0,
	 * removes it from memory and lowers stored to 0, which deletes the record.
	 */
	private synchronized void doInvalidateContextoSesion(Q70ContextoSesionUsuario contextoSesion, String tipoContexto,
			String strCampoContador) {
		contextoSesion.decrementarContadorSesiones();

		if (contextoSesion.getContadorSesiones() == 0) {
			Q70ContextosEnMemoriaManejador.removeContexto(tipoContexto, contextoSesion.getIdContexto());
			// Se vuelve a leer el registro guardado: otro nodo puede haber cambiado su contador
			doRefreshContexto(contextoSesion);
			contextoSesion.set(strCampoContador,
					new Integer(((Integer) contextoSesion.get(strCampoContador)).intValue() - 1));
			contextoSesion.getManejadorPersistencia().doSaveContexto();

			if (((Integer) contextoSesion.get(strCampoContador)).intValue() == 0) {
				contextoSesion.getManejadorPersistencia().doDeleteContexto();
			}


		}
	}

	/**
	 * If the lookup by type resolves to the origin itself, nothing is removed and null is
	 * returned. Otherwise the child context, if found, is detached and the origin is returned.
	 */
	public Q70ContextoEJIE removeContexto(Q70ContextoEJIE contextoOrigen, String tipoContexto) {
		Q70ContextoJerarquicoEJIE ctx = ((Q70ContextoJerarquicoEJIE) contextoOrigen).getContextoSesion(tipoContexto);

		if (contextoOrigen == ctx) {
			return null;
		} else {

			if (ctx != null) {
				((Q70ContextoJerarquicoEJIE) contextoOrigen).removeContextoSesion(ctx);
			}
		}

		return contextoOrigen;

	}

	/**
	 * Attaches a new Q70ContextoBasico with DynaBean persistence as a child of the origin and
	 * returns the origin. If persistence set-up fails, the child is not added, the error is
	 * recorded, and null is returned.
	 */
	public Q70ContextoEJIE addContexto(Q70ContextoEJIE contextoOrigen, DynaBean dynaBeanNuevoContexto,
			String tipoNuevoContexto, String idNuevoContexto) {
		Q70ContextoJerarquicoEJIE ctx = null;
		Q70ManejadorPersistenciaContextoEJIE manejador = null;
		try {
			manejador = getManejadorParaDynaBean(dynaBeanNuevoContexto);
			ctx = new Q70ContextoBasico(dynaBeanNuevoContexto, manejador, tipoNuevoContexto, idNuevoContexto);
			((Q70ContextoJerarquicoEJIE) contextoOrigen).addContextoSesion(ctx);
		} catch (Q70PersistenciaMalInicializadaException persistenciaMalInicializadaException) {
			if (traza.isTraceActive()) { 
				traza.trace(ID_COMPONENTE,
						Q70TraceLevel.ERROR,
						"Error en crear persistencia por defecto" + ", Q70PersistenciaDesdeDynaBean en clase:'"
								+ this.getClass() + "',"
								+ "'" + tipoNuevoContexto + "'," + "'" + idNuevoContexto + "'");
			}

			Q70GestorDeExcepciones.getSingleton().recogerThrowable(persistenciaMalInicializadaException);
			return null;
		}

		return contextoOrigen;
	}

	/**
	 * Reloads the context's data from its persistence handler. doInvalidateContextoSesion relies
	 * on this to pick up the stored count before lowering it. A null context is ignored.
	 */
	public void doRefreshContexto(Q70ContextoEJIE ctx) {
		if (ctx == null) {
			return;
		}
		((Q70ContextoJerarquicoEJIE) ctx).getManejadorPersistencia().doGetContexto();
	}

	public void addContextoSesionUsuario(HttpSession httpSession) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "***** "+"addContextoSesionUsuario, id:"+
					httpSession.getId() + ".........................");
		}

		// The set is a HashSet, so adding the same session twice keeps a single entry.
		Q70SesionDatos.listaHttpSessions.add(httpSession);

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"***** "+"addContextoSesionUsuario:"+getMensaje(httpSession));
		}
	}

	public void removeContextoSesionUsuario(HttpSession httpSession) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "***** "+"removeContextoSesionUsuario, id:"+
					httpSession.getId() + ".........................");
		}

		Q70SesionDatos.listaHttpSessions.remove(httpSession);

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"***** "+"removeContextoSesionUsuario:"+getMensaje(httpSession));
		}
	}

	/**
	 * Synchronized on the singleton so that two bulk invalidations cannot interleave. Matching
	 * uses the root context stored in each session's "contexto" attribute. Sessions without that
	 * attribute, or without a user context, are skipped.
	 */
	private synchronized void removeAllContextoSesionUsuario(final String idContexto) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "***** "+
					"removeAllContextoSesionUsuario (invalidando sesiones) de usuario:'" + idContexto + "'");
		}
		// Matching sessions are copied here, and invalidation happens after the loop on this
		// separate list. As a result, nothing that invalidation triggers can change
		// listaHttpSessions while it is being iterated.
		final Collection listaHttpSessionDelUsuario = new ArrayList(5);

		// Primero se recogen las sesiones del usuario y despues se invalidan
		synchronized (Q70SesionDatos.listaHttpSessions) {
		// Iterating a Collections.synchronizedSet requires holding the set's own lock, which the
		// enclosing synchronized block provides; without it, a concurrent add or remove could
		// break the iteration.
		CollectionUtils.forAllDo(Q70SesionDatos.listaHttpSessions, new Closure() {
			public void execute(Object arg0) {
				Object obj = ((HttpSession) arg0).getAttribute("contexto");
				if (obj != null) {

					Q70ContextoEJIE ctxSesion = Q70SesionDatos.this.getContexto((Q70ContextoEJIE) obj,
							Q70SesionDatos.CTX_SESION_USUARIO);
					if (ctxSesion != null && ctxSesion.getIdContexto().equals(idContexto)) {
						listaHttpSessionDelUsuario.add(arg0);
					}
				} else {
					if (traza.isTraceActive()) {
						traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "***** "+
								"removeAllContextoSesionUsuario: Sesion sin contexto:'" + ((HttpSession) arg0).getId() + 
								"'");
					}
				}
			}
		});
		}

		CollectionUtils.forAllDo(listaHttpSessionDelUsuario, new Closure() {

			public void execute(Object arg0) {
				((HttpSession) arg0).invalidate();
				if (traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "***** "+
					"removeAllContextoSesionUsuario: Sesion invalidada correctamente.");
				}
			}
		});

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "***** "+"removeAllContextoSesionUsuario. Numero sesiones usuario invalidadas:"
					+ listaHttpSessionDelUsuario.size());
		}

	}

	/**
	 * Builds trace text containing the session id and the ids of its user and group contexts,
	 * printing "null" for each one that is absent. Only the trace calls use it.
	 */
	private String getMensaje(HttpSession httpSession) {
		StringBuffer aux = new StringBuffer(100);
		aux.append("IdSesion:'");
		aux.append(httpSession.getId());

		Object contextoObj = httpSession.getAttribute("contexto");

		if (contextoObj == null) {
			aux.append("', No tiene contexto en la sesion");
		} else {
			Q70ContextoEJIE ctxSesion = getContexto((Q70ContextoEJIE) contextoObj, Q70SesionDatos.CTX_SESION_USUARIO);
			aux.append("', ContextoUsuario:");
			aux.append(ctxSesion == null ? "null" : ctxSesion.getIdContexto());

			ctxSesion = getContexto((Q70ContextoEJIE) contextoObj, Q70SesionDatos.CTX_GRUPO_APLICACIONES);
			aux.append("', ContextoGrupoAplicacion:");
			aux.append(ctxSesion == null ? "null" : ctxSesion.getIdContexto());

		}

		return aux.toString();
	}

	public void beginConfiguration() {

	}

	public void endConfiguration() {

	}

	/**
	 * Only a list named "listaObservadores" gets storage; observer names found outside such a list
	 * would find listaObservadores still null.
	 */
	public void beginList(String strNombre, String strNivel, String strPath) {
		if (strNombre.equals("listaObservadores")) {
			datosContextoGlobal.listaObservadores = new ArrayList(2);
		}
	}

	public void endList(String strNombre, String strNivel, String strPath) {

	}

	/**
	 * Every structure, whatever its name, starts a fresh holder. The holder therefore collects
	 * only the properties of the innermost structure opened most recently.
	 */
	public void beginStructure(String strNombre, String strNivel, String strPath) {
		datosContextoGlobal = new DatosContextoGlobalXML();
	}

	/**
	 * Only "contextoXML" structures become global contexts. Fields that were never set reach
	 * crearContextoGlobal as null.
	 */
	public void endStructure(String strNombre, String strNivel, String strPath) {
		if (strNombre.equals("contextoXML")) {
			crearContextoGlobal(datosContextoGlobal.tipoContexto, datosContextoGlobal.idContexto,
					datosContextoGlobal.rutaXmlContexto, datosContextoGlobal.listaObservadores);

		}
	}

	/**
	 * The context is registered in memory before its observers are attached. A failure to load or
	 * instantiate an observer is traced and skips only that observer. If the persistence cannot be
	 * set up, the failure is traced and recorded, and no context is registered.
	 */
	private void crearContextoGlobal(String tipoContexto, String idContexto, String xmlConfiguracion,
			List listaObservadores) {

		Q70PersistenciaDesdeXml mapeador = null;
		try {
			mapeador = new Q70PersistenciaDesdeXml(xmlConfiguracion);

			DynaBean dbeanInicial = null;

			dbeanInicial = mapeador.toDynaBean();

			// Si el contexto es mantenible, se parte de todas sus propiedades a null
			if (mapeador.isMantenible()) {
				// For a maintainable context, every declared property starts as null rather than
				// with the value from the XML. The property names still come from the XML's
				// DynaClass.
				for (int i = dbeanInicial.getDynaClass().getDynaProperties().length - 1; i >= 0; i--) {
					String nameProperty = dbeanInicial.getDynaClass().getDynaProperties()[i].getName();
					dbeanInicial.set(nameProperty, null);
				}
			}

			Q70ContextoJerarquicoEJIE ctxNuevo;
			ctxNuevo = new Q70ContextoGlobal(dbeanInicial, mapeador, tipoContexto, idContexto);

			Q70ContextosEnMemoriaManejador.addContexto(ctxNuevo);

			if (listaObservadores != null) {
				for (Iterator it = listaObservadores.iterator(); it.hasNext();) {
					String nombreClase = (String) it.next();
					Object observador = null;
					try {
						Class clase = Class.forName(nombreClase);
						try {
							// An observer class with a public static no-argument getSingleton is
							// used through that method. If that method does not exist, a new
							// instance is created from the public no-argument constructor.
							observador = clase.getMethod("getSingleton", null).invoke(null, null);
						} catch (NoSuchMethodException noSuchMethodException) {
							try {
								observador = clase.newInstance();
							} catch (InstantiationException instantiationException1) {
								trazaObservador(noSuchMethodException, nombreClase);
							} catch (IllegalAccessException illegalAccessException1) {
								trazaObservador(noSuchMethodException, nombreClase);
							}
						} catch (IllegalAccessException illegalAccessException) {
							trazaObservador(illegalAccessException, nombreClase);
						} catch (InvocationTargetException invocationTargetException) {
							trazaObservador(invocationTargetException, nombreClase);
						}
					} catch (ClassNotFoundException classnotFound) {
						trazaObservador(classnotFound, nombreClase);
						// A class that cannot be loaded goes straight to the next name, so no
						// observer is attached for it.
						continue;
					}
					try {
						if (observador != null) {
							// A loaded object that does not implement Q70ContextoEJIEObservador
							// fails this cast; the failure is traced and the object is not
							// attached.
							ctxNuevo.addContextoListener((Q70ContextoEJIEObservador) observador);
						}
					} catch (ClassCastException classcastException) {
						trazaObservador(classcastException, nombreClase);
					}
				}
			}
		} catch (Q70PersistenciaMalInicializadaException persistenciaMalInicializadaException) {

			if (traza.isTraceActive()) { 
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Error en crear persistencia del contexto"
						+ ", Q70PersistenciaDesdeXml en clase:'" + this.getClass() + "',"
						+ "'" + tipoContexto + "'," + "'" + idContexto + "'");
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(persistenciaMalInicializadaException);
		}
	}

	private void trazaObservador(Exception ex, String nombreClase) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
					"Error en xml de configuracion observadorContexto"
							+ " valor:'" + nombreClase + "' excepcion:" + ex.getClass() + ":"
							+ ex.getMessage());
		}
	}

	/**
	 * Context fields go into the current structure's holder. initialVolumenHttpSessions and the
	 * three default session XML paths are stored on the singleton.
	 */
	public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "VALOR DE LA PROPIEDAD..." + strNombre + "..." + strValor);
		}

		if (strNombre.equals("rutaXML")) {
			datosContextoGlobal.rutaXmlContexto = strValor;
		} else if (strNombre.equals("tipoContexto")) {
			datosContextoGlobal.tipoContexto = strValor;
		} else if (strNombre.equals("idContexto")) {
			datosContextoGlobal.idContexto = strValor;
		} else if (strNombre.equals("observadorContexto")) {
			datosContextoGlobal.listaObservadores.add(strValor);
		} else if (strNombre.equals("initialVolumenHttpSessions")) {
			try {
				// A non-integer value is traced and the previous capacity is kept; the default is
				// 100.
				initialVolumenHttpSessions=Integer.parseInt(strValor);
			} catch (NumberFormatException numberFormatException) {
				if (traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Error en xml de configuracion de Q70SesionDatos, la propiedad 'initialVolumenHttpSessions' tiene que ser un entero.");
				}
			}
		} else if (strNombre.equals("rutaXMLSesionUsuario")) {
			this.rutaXMLSesionUsuario = strValor;
		} else if (strNombre.equals("rutaXMLGrupoAplicacion_Prefix")) {
			this.rutaXMLGrupoAplicacion_Prefix = strValor;
		} else if (strNombre.equals("rutaXMLGrupoAplicacion_Sufix")) {
			this.rutaXMLGrupoAplicacion_Sufix = strValor;
		}
	}

	public void endProperty(String strNombre, String strNivel, String strPath) {

	}

	public void afterCreate(String fileName) {
		fileNameConfiguracion = fileName;
		configure(fileName);

	}

	/**
	 * Only the in-memory contexts are reset through Q70ContextosEnMemoriaManejador. The tracked
	 * HTTP session set is left as it is.
	 */
	public void beforeDestroy() {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, "beforeDestroy():" + this.getClass().toString());
		}
		this.reConfigureContextosEnMemoria();

	}

	/**
	 * Resets the in-memory contexts first, then reparses the stored file, so the global contexts
	 * are created again from current XML. listaHttpSessions survives because configure creates it
	 * only when it is null.
	 */
	public void reConfigure() {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, "reConfigure():" + this.getClass().toString());
		}
		this.reConfigureContextosEnMemoria();
		configure(fileNameConfiguracion);
	}

	private void reConfigureContextosEnMemoria() {
		Q70ContextosEnMemoriaManejador.reconfigure();
	}

	/**
	 * The structure and property callbacks above run during generateConfiguration. If parsing
	 * fails, the error is traced and the method returns before the session set is created.
	 */
	private void configure(String fileName) {
		InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream(fileName);
		Q70Configurador cu = new Q70Configurador(this, fis);

		try {
			cu.generateConfiguration();
		} catch (Q70UtilidadesExcepcion utilidadesExcepcion) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Generando xml:" + fileName + "..." + this.getClass());
			}
			return;
		}

		if (listaHttpSessions == null) {
			listaHttpSessions = Collections.synchronizedSet(new HashSet(this.initialVolumenHttpSessions));	
		}
		
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, "Componente:" + this.getClass().getName()
					+ "configurado con fichero");
		}
	}

}
