package es.solmevo.frmk.listeners.base;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.operacion.Q70DatosOPConfig;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.util.RequestUtils;

/**
 * <p>
 * Utilidades para la gesti&oacute;n de la internacionalizaci&oacute;n en los listeners de la aplicaci&oacute;n.
 * </p>
 *
 */
public class Q70ListenerUtils {

	/**
	 * Objeto singleton de trazas.
	 */
	private static Q70Traza tr = Q70Traza.getSingleton();

	/**
	* Preparación de los datos comunes.
	* @param pHttpServletRequest HttpServletRequest
	* @param canal Canal
	* @param componente Componente de trazas y logs
	*/
	public static void processPrepareLogData(HttpServletRequest pHttpServletRequest, String canal, String componente) {
		// The order matters: the final step rewrites the operation code, number, application,
		// entity and user, so its values win. Page, country, channel and session id come only from
		// the initial step.
		Q70ListenerUtils.initialPrepareLogData(pHttpServletRequest, canal, componente);
		Q70ListenerUtils.finalPrepareLogData(pHttpServletRequest, componente);
	}

	/**
	* Borrado de los datos comunes.
	* @param componente Componente de trazas y logs
	*/
	public static void clearLogData(String componente) {

		// A failure to clear is only traced at WARN, so callers never see an exception.
		try {
			if (tr.isTraceActive()) {
				tr.trace(componente, Q70TraceLevel.INFO, "Eliminando información para Logs.");
			}
			Q70GestorLogs logManager = Q70GestorLogs.getSingleton();
			Q70GestorDatosComunes dataManager = logManager.getCommonDataManager();
			dataManager.clearData();
		} catch (RuntimeException e) {
			if (tr.isTraceActive()) {
				tr.trace(componente, Q70TraceLevel.WARN, "MODO DEPURACIÓN.");
			}
		}
	}

	/**
	* Preparación inicial de los datos comunes.
	* @param pHttpServletRequest HttpServletRequest
	* @param canal Canal
	* @param componente Componente de trazas y logs
	*/
	public static void initialPrepareLogData(HttpServletRequest pHttpServletRequest, String canal, String componente) {
		try {
			if (tr.isTraceActive()) {
				tr.trace(componente, Q70TraceLevel.INFO, "Preparando información para Logs.");
			}
			Q70GestorLogs logManager = Q70GestorLogs.getSingleton();
			Q70GestorDatosComunes dataManager = logManager.getCommonDataManager();
			Q70DatosComunes data = dataManager.getData();
			// Obtener valores para rellenar la información común.
			String op = RequestUtils.getModuleName(pHttpServletRequest, pHttpServletRequest.getSession().getServletContext());
			// Struts returns "" for the default module and a prefix such as "/admin" otherwise.
			// substring(1) drops the first character, so "/admin" gives "admin" and "_DEFAULT"
			// gives "DEFAULT".
			if (op.length() == 0) {
				op = "_DEFAULT";
			};
			data.setCodigoOperacion(op.substring(1));
			String aplicacion = pHttpServletRequest.getSession().getServletContext().getInitParameter("aplicacion");
			data.setAplicacion(aplicacion);
			try {
				// The attribute key is the prefix plus op, e.g. "...Q70DatosOPPlugIn.datos/admin".
				// A missing attribute makes getNumero throw NullPointerException, and a wrong type
				// throws ClassCastException. Both are caught below, and op is used as the number.
				data.setNumeroOperacion(((Q70DatosOPConfig)pHttpServletRequest.getSession().getServletContext().getAttribute(new StringBuffer("es.solmevo.frmk.presentacion.operacion.Q70DatosOPPlugIn.datos").append(op).toString())).getNumero());
			} catch (Exception e) {
				data.setNumeroOperacion(op);
			}
			Q70ContextoEJIE contexto = (Q70ContextoEJIE)pHttpServletRequest.getSession().getAttribute("contexto");
			// Without a session context, the entity and user id are not set here and keep whatever
			// the data object already held.
			if (contexto != null) {
				Q70InformacionSeguridadUsuario informacionSeguridadUsuario = (Q70InformacionSeguridadUsuario)contexto.get("informacionSeguridadUsuario");
				try {
					data.setCodigoEntidad(Q70GestorSeguridad.getSingleton().getSessionEntity(informacionSeguridadUsuario));
				} catch (Q70SeguridadException e) {
					// Security failures are recorded as "N/A", so the log data still gets filled.
					data.setCodigoEntidad("N/A");
				}

				try {
					data.setIdUsuario(Q70GestorSeguridad.getSingleton().getSessionId(informacionSeguridadUsuario));
				} catch (Q70SeguridadException e) {
					data.setIdUsuario("N/A");
				}
			}
			// The country comes from the server's default locale, not from the request.
			data.setCodigoPais(Locale.getDefault().getCountry());
			data.setCanal(canal);
			data.setIdSesion(pHttpServletRequest.getSession().getId());
			// Only the last path segment is kept, e.g. "/app/op/index.do" gives "index.do". The
			// page code and page number always get the same value.
			int indexAncho=pHttpServletRequest.getRequestURI().lastIndexOf("/");
			data.setCodigoPagina(indexAncho < 0 ? pHttpServletRequest.getRequestURI() : pHttpServletRequest.getRequestURI().substring(indexAncho + 1));
			data.setNumeroPagina(indexAncho < 0 ? pHttpServletRequest.getRequestURI() : pHttpServletRequest.getRequestURI().substring(indexAncho + 1));
			// Se establece la referencia al objeto común con información, para ser utilizado por el resto de mecanismos
			dataManager.setData(data);
		} catch (RuntimeException e) {
			if (tr.isTraceActive()) {
				tr.trace(componente, Q70TraceLevel.WARN, "MODO DEPURACIÓN.");
			}
		}
	}

	/**
	* Preparación final de los datos comunes.
	* @param pHttpServletRequest HttpServletRequest
	* @param componente Componente de trazas y logs
	*/
	public static void finalPrepareLogData(HttpServletRequest pHttpServletRequest, String componente) {
		try {
			Q70ContextoEJIE contexto = (Q70ContextoEJIE)pHttpServletRequest.getSession().getAttribute("contexto");
			Q70GestorLogs logManager = Q70GestorLogs.getSingleton();
			Q70GestorDatosComunes dataManager = logManager.getCommonDataManager();
			Q70DatosComunes data = dataManager.getData();
			// Obtener valores para rellenar la información común.
			String op = RequestUtils.getModuleName(pHttpServletRequest, pHttpServletRequest.getSession().getServletContext());
			if (op.length() == 0) {
				op = "_DEFAULT";
			};
			// Unlike the initial step, the module prefix is kept whole, e.g. "/admin" or
			// "_DEFAULT".
			data.setCodigoOperacion(op);
			String aplicacion = pHttpServletRequest.getSession().getServletContext().getInitParameter("aplicacion");
			data.setAplicacion(aplicacion);
			try {
				data.setNumeroOperacion(((Q70DatosOPConfig)pHttpServletRequest.getSession().getServletContext().getAttribute(new StringBuffer("es.solmevo.frmk.presentacion.operacion.Q70DatosOPPlugIn.datos").append(op).toString())).getNumero());
			} catch (Exception e) {
				data.setNumeroOperacion(op);
			}
			if (contexto != null) {
				Q70InformacionSeguridadUsuario informacionSeguridadUsuario = (Q70InformacionSeguridadUsuario)contexto.get("informacionSeguridadUsuario");
				try {
					data.setCodigoEntidad(Q70GestorSeguridad.getSingleton().getSessionEntity(informacionSeguridadUsuario));
				} catch (Q70SeguridadException e) {
					data.setCodigoEntidad("N/A");
				}

				try {
					data.setIdUsuario(Q70GestorSeguridad.getSingleton().getSessionId(informacionSeguridadUsuario));
				} catch (Q70SeguridadException e) {
					data.setIdUsuario("N/A");
				}
			}
			dataManager.setData(data);
		} catch (RuntimeException e) {
			if (tr.isTraceActive()) {
				tr.trace(componente, Q70TraceLevel.WARN, "MODO DEPURACIÓN.");
			}
		}
	}

	/**
	 * Obtener el idioma global: primero el del grupo de aplicaciones y, si no existe, el idioma compartido.
	 * @param pHttpServletRequest petici&oacute;n del usuario
	 * @param componente componente que llama al mecanismo
	 * @return idioma asociado a la petici&oacute;n
	 */
	public static String getGlobalLanguage(HttpServletRequest pHttpServletRequest, String componente) {

		// Se intentará recuperar el idioma global para el grupo de aplicaciones.
		String globalLanguage = getAppGroupLanguage(pHttpServletRequest, null);

		// Si no existe un idioma global para el grupo, se intentará recuperar el idioma compartido
		if (globalLanguage == null) {
			// The shared lookup also stores a Struts locale in the session when it finds a
			// language. So this call can change the session locale, but only when no group
			// language exists.
			globalLanguage = getSharedLanguage(pHttpServletRequest, null);
		}

		return globalLanguage;
	}

	/**
	 * Obtener idioma gestionado de forma global para grupo de aplicaciones.
	 * @param pHttpServletRequest petici&oacute;n del usuario
	 * @param componente componente que llama al mecanismo
	 * @return idioma asociado al grupo de aplicaciones
	 */
	public static String getAppGroupLanguage(HttpServletRequest pHttpServletRequest, String componente) {

		String globalLanguage = null;

		// Tracing happens only when a non-blank component name is given.
		if (componente != null && componente.trim().length() > 0 && tr.isTraceActive())
			tr.trace(componente, Q70TraceLevel.DEBUG, "Comenzando a recuperar idioma global de aplicacion...");

		// Se obtiene el idioma global para la aplicaci&oacute;n, registrado en el contexto.
		String globalLanguageKey = pHttpServletRequest.getSession().getServletContext().getInitParameter("idGestionIdiomaGlobal");
		// Without the "idGestionIdiomaGlobal" init parameter, the result is always null.
		if (globalLanguageKey != null) {
			Q70ContextoEJIE contextoEJIE = (Q70ContextoEJIE)pHttpServletRequest.getSession().getAttribute("contexto");
			Object tmpLanguage = null;
			if (contextoEJIE != null) {
				tmpLanguage = contextoEJIE.get(globalLanguageKey);
			}
			// Blank or whitespace-only values count as absent. A non-blank value is returned
			// untrimmed.
			if (tmpLanguage != null && tmpLanguage.toString().trim().length() > 0) {
				globalLanguage = tmpLanguage.toString();
				if (componente != null && componente.trim().length() > 0 && tr.isTraceActive())
					tr.trace(componente, Q70TraceLevel.DEBUG, new StringBuffer("Recuperado idioma global de aplicacion, con valor '").append(globalLanguage).append("'.").toString());
			}
		}
		return globalLanguage;
	}

	/**
	 * Obtener idioma gestionado de forma compartida entre varias aplicaciones.
	 * @param pHttpServletRequest petici&oacute;n del usuario
	 * @param componente componente que llama al mecanismo
	 * @return idioma compartido
	 */
	public static String getSharedLanguage(HttpServletRequest pHttpServletRequest, String componente) {

		String sharedLanguage = null;

		// Se obtiene el idioma compartido para la aplicaci&oacute;n
		String sharedLanguageKey = pHttpServletRequest.getSession().getServletContext().getInitParameter("idIdiomaCompartido");
		if (sharedLanguageKey != null) {
			Q70ContextoEJIE contextoEJIE = (Q70ContextoEJIE)pHttpServletRequest.getSession().getAttribute("contexto");
			Object tmpLanguage = null;
			if (contextoEJIE != null) {
				tmpLanguage = contextoEJIE.get(sharedLanguageKey);
			}
			if (tmpLanguage != null && tmpLanguage.toString().trim().length() > 0) {
				sharedLanguage = tmpLanguage.toString();
				if (componente != null && componente.trim().length() > 0 && tr.isTraceActive()) {
					tr.trace(componente, Q70TraceLevel.DEBUG, new StringBuffer("Recuperado idioma compartido de aplicacion, con valor '").append(sharedLanguage).append("'.").toString());
				}
			}
		}

		// Se establece el idioma de la aplicaci&oacute;n
		if (sharedLanguage != null && sharedLanguage.toString().trim().length() > 0) {
			// The language is used as both language and country, so "es" becomes the locale es_ES.
			pHttpServletRequest.getSession().setAttribute(org.apache.struts.Globals.LOCALE_KEY, new Locale(sharedLanguage,sharedLanguage));
		}

		return sharedLanguage;
	}

	/**
	* Actualiza el idioma compartido.
	* @param pHttpServletRequest petici&oacute;n del usuario
	* @param newLanguage Nuevo idioma
	*/
	public static void updateLanguage(HttpServletRequest pHttpServletRequest, String newLanguage) {
		String sharedLanguageKey = pHttpServletRequest.getSession().getServletContext().getInitParameter("idIdiomaCompartido");
		if (sharedLanguageKey != null) {
			Q70ContextoEJIE contextoEJIE = (Q70ContextoEJIE)pHttpServletRequest.getSession().getAttribute("contexto");
			if (contextoEJIE != null) {
				contextoEJIE.set(sharedLanguageKey, newLanguage);
			}
		}
		// The Struts locale is set even without a shared-language key or a context. A null
		// newLanguage makes the Locale constructor throw NullPointerException.
		pHttpServletRequest.getSession().setAttribute(org.apache.struts.Globals.LOCALE_KEY, new Locale(newLanguage,newLanguage));
	}

	/**
	 * Obtener el idioma de la petici&oacute;n: el idioma global o, si no existe, el de sesi&oacute;n o el del servidor.
	 * @param pHttpServletRequest petici&oacute;n del usuario
	 * @return idioma asociado a la petici&oacute;n
	 */
	public static String getLanguage(HttpServletRequest pHttpServletRequest) {

		// Se intentará recuperar el idioma global de aplicación.
		String globalLanguage = getGlobalLanguage(pHttpServletRequest, null);

		// Si no existe un idioma global de aplicación, se intentará recuperar el idioma de sesion
		if (globalLanguage == null) {
			// The order is group language, then shared language, then the session's Struts locale,
			// then the server default. Only the language part is returned.
			Locale locale = (Locale)pHttpServletRequest.getSession().getAttribute(org.apache.struts.Globals.LOCALE_KEY);
			// En caso de que tampoco este en sesi&oacute;n se establece el locale del servidor
			if (locale == null) {
				locale = Locale.getDefault();
			}
			return locale.getLanguage();
		}

		return globalLanguage;
	}

	/**
	 * Obtener valor para una propiedad concreta del sistema. Este m&eacute;todo lee el fichero de propiedades por defecto definido para la operaci&oacute;n
	 * de presentaci&oacute;n.
	 * @param key Identificador de la propiedad
	 * @return String Valor de la propiedad.
	 */
	public static String getApplicationProperty(String key) {
		// An empty trace component and no properties path select the default properties file.
		return Q70GestorArranqueConfiguracion.getApplicationProperty("", null, key);
	}

	/**
	 * Obtener valor para una propiedad concreta del sistema.
	 * @param componenteTraza Componente de trazado
	 * @param propertiesPath Ruta de aplicación del fichero de propiedades opcional.
	 * @param key Identificador de la propiedad
	 * @return String Valor de la propiedad.
	 */
	public static String getApplicationProperty(String componenteTraza,String propertiesPath,String key) {
		return Q70GestorArranqueConfiguracion.getApplicationProperty(componenteTraza, propertiesPath, key);
	}

	/**
	 * Obtener el valor global para una clave indicada.
	 * @param key Identificador de la propiedad
	 * @return String Valor de la propiedad.
	 */
	public static String getGlobalProperty(String key) {
		return Q70GestorArranqueConfiguracion.getGlobalProperty(key);
	}

	/**
	 * Obtener uri remota.
	 * @param maskedURI URI con máscara.
	 * @param session Session
	 * @return String uri  sin máscara.
	 * @exception Q70OperacionDePresentacionException En caso de que ocurra un error durante la composición del uri
	 */
	public static String getRemoteURI(String maskedURI, HttpSession session) throws Q70OperacionDePresentacionException {
		String prefijo = null;
		String uri = null;

		try {
			// The expected form is "$$$KEY$$$tail", where KEY names an application property
			// holding the prefix. With only one "$$$" at the start, substring(3, 0) throws; that
			// exception and a missing prefix property are both wrapped below.
			if (maskedURI.startsWith("$$$")) {
				prefijo = maskedURI.substring(3, maskedURI.lastIndexOf("$$$"));
			}
			if (prefijo != null) {
				uri = maskedURI.substring(maskedURI.lastIndexOf("$$$")+3);
				// Se resuelve el prefijo a partir de las propiedades de la aplicación
				prefijo = getApplicationProperty("OPERACION_PRESENTACION", null, prefijo);
			}
			// The URI is null if the input does not start with "$$$". The prefix is null if the
			// property is undefined.
			if (prefijo == null || uri == null) {
				throw new Q70OperacionDePresentacionException(Q70ListenerUtils.class.toString(), "getRemoteURI", "El prefijo o la uri tiene un valor nulo.", null);
			}
			if (tr.isTraceActive()) {
				tr.trace("OPERACION_PRESENTACION", Q70TraceLevel.DEBUG, new StringBuffer("URI sin máscara de entorno: ").append(prefijo).append(uri).toString());
			}
		} catch (Exception e) {
			if (tr.isTraceActive()) {
				tr.trace("OPERACION_PRESENTACION",Q70TraceLevel.ERROR,new StringBuffer("La URI de la operación remota en el atributo parameter del fichero XML de configuración de la operación de presentación está mal construida.\nURI: ").append(maskedURI).append("\nEjemplo: $$$PREFIJO_URL_REMOTO$$$/aplicacion/operacion/index.do").toString());
			}
			// Every failure, including the exception thrown just above, reaches the caller as this
			// wrapped exception with the original as its cause.
			throw new Q70OperacionDePresentacionException(Q70ListenerUtils.class.toString(), "getRemoteURI", "La URI de la operación remota en el atributo parameter del fichero XML de configuración de la operación de presentación"+ "está mal construida.", e);
		}

		// With KEY resolving to P, "$$$KEY$$$/aplicacion/operacion/index.do" returns P +
		// "/aplicacion/operacion/index.do".
		return new StringBuffer(prefijo).append(uri).toString();
	}

	/**
	 * Obtener URI de un recurso de la aplicación.
	 * @param prefijoURI Identificador de la propiedad para la máscara de entorno
	 * @param tailURI Identificador de la propiedad para la URL
	 * @return String URI.
	 */
	public static String getApplicationResourceURI(String prefijoURI, String tailURI) {
		// An undefined property appears in the result as the text "null".
		return new StringBuffer(String.valueOf(getApplicationProperty(prefijoURI))).append(getApplicationProperty(tailURI)).toString();
	}

	/**
	 * Obtener URI o uri de un recurso global de la aplicación.
	 * @param prefijoURI Identificador de la propiedad para la máscara de entorno
	 * @param tailURI Identificador de la propiedad para la URL
	 * @return String URI.
	 */
	public static String getGlobalResourceURI(String prefijoURI, String tailURI) {
		return new StringBuffer(String.valueOf(Q70GestorArranqueConfiguracion.getGlobalProperty(prefijoURI))).append(Q70GestorArranqueConfiguracion.getGlobalProperty(tailURI)).toString();
	}

	/**
	 * Atributo de sesión con los predicados adicionales que las etiquetas han pintado en las páginas de la sesión.
	 */
	private static final String PREDICADOS_EXTRA = "es.solmevo.frmk.listeners.base.Q70ListenerUtils.predicadosExtra";

	/**
	 * Anota en la sesión el predicado adicional que una etiqueta pinta en la página, para que el listener lo acepte.
	 * @param pHttpServletRequest HttpServletRequest de la página
	 * @param predicado Predicado adicional de la etiqueta
	 */
	public static void registrarPredicadoExtra(HttpServletRequest pHttpServletRequest, String predicado) {
		if (predicado == null || predicado.trim().length() == 0) {
			return;
		}
		HttpSession session = pHttpServletRequest.getSession();
		synchronized (session) {
			Set predicados = (Set) session.getAttribute(PREDICADOS_EXTRA);
			if (predicados == null) {
				predicados = new HashSet();
			}
			predicados.add(predicado);
			session.setAttribute(PREDICADOS_EXTRA, predicados);
		}
	}

	/**
	 * El predicado adicional de una petición solo vale si está vacío o si una etiqueta lo ha pintado en una página de la sesión.
	 * @param pHttpServletRequest HttpServletRequest del listener
	 * @param predicado Predicado adicional recibido
	 * @return boolean true si el predicado se puede añadir a la consulta.
	 */
	public static boolean isPredicadoExtraValido(HttpServletRequest pHttpServletRequest, String predicado) {
		if (predicado == null || predicado.trim().length() == 0) {
			return true;
		}
		HttpSession session = pHttpServletRequest.getSession(false);
		if (session == null) {
			return false;
		}
		synchronized (session) {
			Set predicados = (Set) session.getAttribute(PREDICADOS_EXTRA);
			return predicados != null && predicados.contains(predicado);
		}
	}
}
