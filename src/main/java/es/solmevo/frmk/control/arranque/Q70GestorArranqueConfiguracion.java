package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidencias;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCache;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.modeler.Registry;

/**
 * Esta clase es la encargada de ejecutar las acciones de arranque necesarias para el correcto
 * funcionamiento de cualquier aplicación basada en el framework Q70. Todo ello es además configurable a nivel
 * global o bien a nivel de aplicación, con el fin de disponer de una mayor flexibilidad a la hora de cambiar el
 * comportamiento de las aplicaciones.
 */
public class Q70GestorArranqueConfiguracion implements ServletContextListener, Q70Configurable {

	// // CONSTANTES //////////////////////////////////

	/**
	 * Constante de identificación de componente para el archivo de configuración
	 * <p>
	 * GESTOR_ARRANQUE_CONFIGURACION
	 * 
	 */
	public static final String ID_COMPONENTE = "GESTOR_ARRANQUE_CONFIGURACION";

	/** Nombre del parámetro con el que se indica el nombre del archivo de configuración a cargar */
	private static final String ARCHIVO_CONFIGURACION_APLICACION = "archivoConfiguracion";

	/** Nombre del archivo de configuración que se incluye en el FRAMEWORK global. */
	public static final String ARCHIVO_CONFIGURACION_GLOBAL = "GestorArranqueConfiguracion_global.xml";

	/** Código de aplicativo del framework de desarrollo. */
	public static final String CODIGO_APLICACION_FRAMEWORK = "q70";

	/**
	 * Path donde reside el archivo de configuración global del Framework, relativo al classpath.
	 * <p>
	 * El GestorArranqueConfiguracion siempre leerá dicho fichero. Por cada componente reconfigurable del
	 * Framework, su archivo de configuración debe residir dentro de la carpeta especificada por este parámetro.
	 * <p>
	 */
	public static String PATH_CONFIGURACION_GLOBAL = "q70" + "/";

	/** Prefijo del path relativo donde se encontrarán los ficheros de configuración del FRAMEWORK. */
	public static String PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO = "/config/";

	/**
	 * Prefijo que se añade al path a la configuración cuando se reconfigura para los casos de test.
	 */
	private static String PATH_TEST_CASE = "testCase/";

	/** Clave de la propiedad GLOBAL_NOMBRE_INSTANCIA. */
	public static final String ID_FRAMEWORK = "GLOBAL_NOMBRE_INSTANCIA";

	/** Indica si se ha definido la propiedad de sistema Q70ENTORNO. */
	private static boolean existeParametroq70entorno;

	/**
	 * Nombre del archivo de propiedades que se incluye en el FRAMEWORK global. Este archivo define las propiedades
	 * globales del framework.
	 */
	public static final String ARCHIVO_PROPERTIES_GLOBAL = "q70.properties";

	/** Nombre del archivo de descriptores para la infraestructura de monitorización JMX. */
	private static final String ARCHIVO_MBEANS = "mbeans-descriptors.xml";

	/** Prefijo que se añade al path del archivo de configuración. */
	public static final String PREFIJO_APLICACION_DENTRO_WAR = "/WEB-INF/" + "aplic/";

	/** Prefijo que se añade al path del archivo de configuración. */
	private static final String PREFIJO_APLICACION_FUERA_WAR = "aplic/";

	/** Prefijo que se añade al path del archivo de configuración. */
	private static final String PREFIJO_CONFIGURACION = "/" + "config" + "/";

	/** Prefijo que se añade al path del archivo de configuración. */
	public static final String SUFIJO_APLICACION = "/" + "exe" + "/";

	/** String que determina el nombre de la aplicación. */
	public static final String NOMBRE_APLICACION = "aplicacion";

	/**
	 * Mnemónico para identificar la propiedad de configuración del contexto global de la aplicación.
	 *
	 */
	public static final String STR_ID_APLICACION_GLOBAL = "idContextoAplicacionGlobal";

	/** Property en el properties q70 que identifica el directorio donde se copiar&aacute;n los ficheros de configuraci&oacute;n */
	public static final String PROPERTY_PATH_TEST_CASE = "PATH_TEST_CASE";

	/** Property en el properties q70 que identifica el directorio de los logs de los casos de test. */
	public static final String PROPERTY_PATH_LOGS_TEST_CASE = "PATH_LOGS_TEST_CASE";

	// // VARIABLES DE CLASE //////////////////////////

	/** Array de String con los nombres de los componentes globales. */
	private static ArrayList nombreComponentesGlobales = new ArrayList();

	/** Array de String con las clases de los componentes globales. */
	private static ArrayList claseComponentesGlobales = new ArrayList();

	/** Array de String con las rutas de los ficheros de configuración de los componentes globales. */
	private static ArrayList configuracionComponentesGlobales = new ArrayList();

	/** Servidor MBeans que realiza la labor de intermediario entre la aplicación y el gestor de monitorización. */
	private static MBeanServer mBeanServer = null;

	/** Registro para la información gestionable de la aplicación vía JMX (MBeans). */
	private static Registry registry = null;

	/** Mapa de contextos de servlet por cargador de clases. */
	static Q70ClassLoaderMap classLoaderMap;

	// // VARIABLES DE INSTANCIA //////////////////////

	/** Array de String con los nombres de los componentes de la aplicación. */
	private ArrayList nombreComponentesAplicacion = new ArrayList();

	/** Array de String con las clases de los componentes de la aplicación. */
	private ArrayList claseComponentesAplicacion = new ArrayList();

	/** Array de String con las rutas de los ficheros de configuración de los componentes de la aplicación. */
	private ArrayList configuracionComponentesAplicacion = new ArrayList();

	/** Estado 1: Lectura del nombre del componente. */
	private String nombreComponente = null;

	/** Estado 2: Lectura de las propiedades del componente. */
	private String nombreClase = null;

	/** Estado 2: Lectura de las propiedades del componente. */
	private String ficheroConfiguracion = null;

	/** Tipo de componente configurable almacenado actualmente. */
	private String tipoComponente = null;

	/** Aplicación a la que pertenece el componente. */
	private String aplicacion = null;

	// // CONSTRUCTOR /////////////////////////////////

	/**
	 * Método constructor de la clase.
	 */
	public Q70GestorArranqueConfiguracion() {
	}

	static {

		// Q70ENTORNO replaces the default "q70/" root for all global resources and enables the
		// per-instance properties path in getProperty.
		if (System.getProperty("Q70ENTORNO") != null) {
			// Define un path dentro del classpath del servidor J2EE donde se aislará la información relativa a cada
			// instancia de la aplicación: requiere la propiedad de sistema "Q70ENTORNO".
			Q70GestorArranqueConfiguracion.existeParametroq70entorno = true;
			Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL = System.getProperty("Q70ENTORNO");
			// Ensures a trailing separator, so "/srv/inst" becomes "/srv/inst/" and file names can
			// be appended directly.
			if (!Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL.endsWith("/") && !Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL.endsWith("\\")){
				Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL = Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + "/";
			}
		}
		Q70GestorArranqueConfiguracion.nombreComponentesGlobales = new ArrayList();
		Q70GestorArranqueConfiguracion.claseComponentesGlobales = new ArrayList();
		Q70GestorArranqueConfiguracion.configuracionComponentesGlobales = new ArrayList();
		Q70GestorArranqueConfiguracion.mBeanServer = null;
		Q70GestorArranqueConfiguracion.registry = null;
		Q70GestorArranqueConfiguracion.classLoaderMap = Q70ClassLoaderMap.getInstance();
	}

	// // MÉTODOS DE INSTANCIA ////////////////////////

	/**
	 * Método encargado de inicializar el framework tanto global como de la aplicación. Lee el fichero de
	 * configuración y ejecuta las acciones que se hayan configurado para arrancarlos.
	 * 
	 * @param arg0
	 *            Evento que provocó la llamada al método.
	 */
	public void contextInitialized(ServletContextEvent arg0) {

		Q70LogInterno.log("GestorArranqueConfiguracion --> contextInitialized");

		// Must run first. setAttribute and getResourceAsStream reach the servlet context through
		// classLoaderMap.
		Q70GestorArranqueConfiguracion.classLoaderMap.setServletContext(arg0.getServletContext());

		// añade al contexto de servlet el Gestor de configuración
		setAttribute(Q70GestorArranqueConfiguracion.ID_COMPONENTE, this);

		//Si estamos en el framework
		if (Q70GestorArranqueConfiguracion.classLoaderMap.size() == 1) {

			// Global components are read, started, monitored and destroyed only when
			// classLoaderMap holds exactly one entry.
			this.tipoComponente = "Global";
			InputStream fisGlobal = getResourceAsStream(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + Q70GestorArranqueConfiguracion.ARCHIVO_CONFIGURACION_GLOBAL);
			Q70LogInterno.log("fisGlobal=" + fisGlobal.toString());
			Q70Configurador configuradorGlobal = new Q70Configurador(this, fisGlobal);


			try {

				configuradorGlobal.generateConfiguration();

			} catch (Exception e) {


				if (Q70LogInterno.isEnabled()) {

					Q70LogInterno.log("Error al leer la configuración de componentes globales del gestor de arranque y configuración" + "\n "
							+ e.getLocalizedMessage() + "");

				}

				e.printStackTrace();

			}

		}

		this.tipoComponente = "Aplicacion";

		// The init parameter must be present, because getApplicationConfigAsStream calls
		// startsWith on it.
		InputStream fisAplicacion = getApplicationConfigAsStream(arg0.getServletContext().getInitParameter(Q70GestorArranqueConfiguracion.ARCHIVO_CONFIGURACION_APLICACION));

		Q70Configurador configuradorAplicacion = new Q70Configurador(this, fisAplicacion);

		try {

			configuradorAplicacion.generateConfiguration();

		} catch (Exception e) {

			if (Q70LogInterno.isEnabled()) {

				Q70LogInterno.log(
						"Error al leer la configuración de componentes de aplicacion del gestor de arranque y configuración" + "\n "
								+ e.getLocalizedMessage() + "");

			}

			e.printStackTrace();

		}

		//Bloque de arranque de componentes globales
		String nombreClase = "";
		if (Q70GestorArranqueConfiguracion.classLoaderMap.size() == 1) {
			// Global components start before application ones. Index i is valid in both parallel
			// lists because endStructure always appends to all three together.
			for (int i = 0; i < Q70GestorArranqueConfiguracion.claseComponentesGlobales.size(); i++) {

				try {

					nombreClase = (String) Q70GestorArranqueConfiguracion.claseComponentesGlobales.get(i);
					Class clase = Class.forName(nombreClase);

					Q70LogInterno.log("Arrancando componente Global: " + nombreClase);
					// Each component class must expose a static no-argument getSingleton returning
					// a Q70Arrancable. The null argument arrays mean no parameters.
					Q70Arrancable componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

					// Global configuration paths are resolved under PATH_CONFIGURACION_GLOBAL.
					// Application paths are passed as read.
					componente.afterCreate(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL
							+ Q70GestorArranqueConfiguracion.configuracionComponentesGlobales.get(i));

					Q70LogInterno.log("Componente Global" + nombreClase + " arrancado con éxito");

				} catch (Throwable e) {

					e.printStackTrace();
					Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

				}
			}
		}

		//Bloque de arranque de componentes de aplicación
		for (int i = 0; i < this.claseComponentesAplicacion.size(); i++) {

			// Each component is started in its own try block, so one failure is logged as FATAL
			// and the rest still start.
			try {

				nombreClase = (String) this.claseComponentesAplicacion.get(i);

				Class clase = Class.forName(nombreClase);

				Q70LogInterno.log("Arrancando componente de Aplicacion: " + nombreClase);
				Q70Arrancable componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

				componente.afterCreate((String) this.configuracionComponentesAplicacion.get(i));
				Q70LogInterno.log("Componente de Aplicacion" + nombreClase + " arrancado con éxito");

			} catch (Throwable e) {

				e.printStackTrace();
				Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

			}
		}

		// JMX is prepared after the components have started, and only for the first context.
		if (Q70GestorArranqueConfiguracion.classLoaderMap.size() == 1) {
			prepararInfraestructuraJMX();
		}

		arg0.getServletContext().setAttribute(Q70GestorArranqueConfiguracion.ID_COMPONENTE, this);

		String aplicacion = null;
		try{
			
			aplicacion = arg0.getServletContext().getInitParameter(Q70GestorArranqueConfiguracion.NOMBRE_APLICACION);
			String strAplicacionGlobal = arg0.getServletContext().getInitParameter(Q70GestorArranqueConfiguracion.STR_ID_APLICACION_GLOBAL);
			Q70SesionDatos.getSingleton().crearContextoGlobalAplicacion(strAplicacionGlobal, "contextoGlobalAplicacion_" + strAplicacionGlobal + ".xml");
			
		} catch(Throwable t){
			t.printStackTrace();
		}
		
		// Si la aplicación desplegada dispone de un bean de monitorización, lo instrumentamos e 
		// inscribimos para su monitorización.
		try{
			
			String beanMonitorizacionAplicacion = arg0.getServletContext().getInitParameter("beanMonitorizacion");
			
			Q70LogInterno.log("Bean de monitorización suministrado por la aplicación " + aplicacion + ": " + beanMonitorizacionAplicacion);
			
			if(beanMonitorizacionAplicacion != null){
				
				// Loaded through the thread context class loader so that the class is found in the
				// application. It needs a public no-argument constructor.
				Object instancia = Class.forName(beanMonitorizacionAplicacion, true, Thread.currentThread().getContextClassLoader()).newInstance();
				
				instrumentarYRegistrar(instancia);
				
			}
		} catch(Throwable t){
			t.printStackTrace();
		}
		
	}

	/**
	 * Método de clase que reconfigura los parámetros de un componente con nombre <code>nombreComponente</code>.
	 * 
	 * @param nombreComponente
	 *            Nombre del componente que se desea reconfigurar.
	 * @return Cierto si toda la operaci&oacute;n ha concluido correctamente o falso si el componente no ha podido ser
	 *         reconfigurado.
	 */
	public static boolean reconfigurarComponente(String nombreComponente) {

		// El gestor de arranque no se reconfigura a sí mismo
		if (nombreComponente.equals("gestorArranqueConfiguracion")) {
			// The manager itself is never reconfigured, and this call reports success without
			// doing anything.
			return true;
		}

		Class clase = null;
		Q70Arrancable componente = null;
		String nombreClase = "";

		// indexOf uses equals, so the name must match exactly in case, unlike claseComponente.
		// Names that are not global return false.
		int indice = Q70GestorArranqueConfiguracion.nombreComponentesGlobales.indexOf(nombreComponente);
		if (indice >= 0) {

			try {

				nombreClase = (String) Q70GestorArranqueConfiguracion.claseComponentesGlobales.get(indice);
				clase = Class.forName(nombreClase);

				Q70LogInterno.log("Reconfigurando componente Global: " + nombreClase);
				componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

				/*
				 * Bloqueo sobre la instancia del componente durante su reconfiguración.
				 */
				synchronized (componente) {
					
					// Concurrent reconfigurations of the same singleton run one at a time here,
					// and so does other code that locks on it.
					componente.reConfigure();
					
				}
				
				Q70LogInterno.log("Componente Global" + nombreClase + " reconfigurado con éxito");

			} catch (Exception e) {

				Q70LogInterno.log("No se ha podido reconfigurar " + nombreComponente + " " + e.getMessage());
				return false;

			}
		} else {

			return false;

		}
		return true;

	}

	/**
	 * Método que se ejecutará cuando se produzca la salida del sistema o cuando se derribe el
	 * <code>ServletContext</code>. Procederemos a destruir todos los componentes que fueron arrancados.
	 * 
	 * @param arg0
	 *            , <code>ServletContextEvent</code> que fue el causante de la llamada al método.
	 */
	public void contextDestroyed(ServletContextEvent arg0) {

		Q70LogInterno.log("GestorArranqueConfiguracion --> contextDestroyed");

		Class clase = null;
		Q70Arrancable componente = null;

		// Application components are destroyed before the global ones, in the order in which they
		// were started; global ones in reverse order, so none outlives a component it depends on.
		for (int i = 0; i < this.claseComponentesAplicacion.size(); i++) {

			try {

				clase = Class.forName((String) this.claseComponentesAplicacion.get(i));
				componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

				Q70LogInterno.log("Destruyendo componente de Aplicacion: " + clase);
				componente.beforeDestroy();
				Q70LogInterno.log("Destruyendo componente de Aplicacion: " + clase);

			} catch (Throwable e) {

				Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

			}
		}

		/*
		 * Hay que destruir también los componentes globales.
		 */
		if (Q70GestorArranqueConfiguracion.classLoaderMap.size() == 1) {
			for (int i = Q70GestorArranqueConfiguracion.claseComponentesGlobales.size() - 1; i >= 0; i--) {

				try {

					clase = Class.forName((String) Q70GestorArranqueConfiguracion.claseComponentesGlobales.get(i));
					componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

					Q70LogInterno.log("Destruyendo componente Global: " + clase);
					componente.beforeDestroy();
					Q70LogInterno.log("Destruyendo componente Global: " + clase);

				} catch (Throwable e) {

					Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

				}
			}
		}

		// The context is removed only after every beforeDestroy has run.
		Q70GestorArranqueConfiguracion.classLoaderMap.removeServletContext();

	}

	public void reconfigureForTestCase() {
		// Creo los directorios necesarios para logs y configuración si no existen

		String pathTestCase = this.getGlobalProperty(Q70GestorArranqueConfiguracion.PROPERTY_PATH_TEST_CASE);
		String pathLogsTestCase = this.getGlobalProperty(Q70GestorArranqueConfiguracion.PROPERTY_PATH_LOGS_TEST_CASE);

		File directorio = null;

		if (pathTestCase != null) {

			directorio = new File(pathTestCase);

			if (!directorio.exists()) {
				if (directorio.mkdirs()) {
					Q70LogInterno.log("Creado directorio " + pathTestCase);
				}
			}

		}

		if (pathLogsTestCase != null) {
			directorio = new File(pathLogsTestCase);

			if (!directorio.exists()) {
				if (directorio.mkdirs()) {
					Q70LogInterno.log("Creado directorio " + pathLogsTestCase);
				}
			}

		}

		// Directories are created first. A failed mkdirs is not reported, and reconfiguration
		// still goes ahead.
		reconfigureAllComponents(Q70GestorArranqueConfiguracion.PATH_TEST_CASE);

	}

	public void reconfigureAfterTestCase() {

		// An empty path reloads the normal configuration files.
		reconfigureAllComponents("");
	}

	private void reconfigureAllComponents(String aPath) {

		// inicializo los valores de componentes con la configuración de la ruta indicada.
		Q70GestorArranqueConfiguracion.nombreComponentesGlobales = new ArrayList();
		// The lists are replaced before parsing again. endStructure only appends, so keeping them
		// would duplicate every component.
		Q70GestorArranqueConfiguracion.claseComponentesGlobales = new ArrayList();
		Q70GestorArranqueConfiguracion.configuracionComponentesGlobales = new ArrayList();

		nombreComponentesAplicacion = new ArrayList();
		claseComponentesAplicacion = new ArrayList();
		configuracionComponentesAplicacion = new ArrayList();
		this.tipoComponente = "Global";

		// With "testCase/" this reads q70/testCase/GestorArranqueConfiguracion_global.xml under
		// the default root.
		InputStream fisGlobal = getResourceAsStream(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + aPath
				+ Q70GestorArranqueConfiguracion.ARCHIVO_CONFIGURACION_GLOBAL);
		Q70Configurador configuradorGlobal = new Q70Configurador(this, fisGlobal);

		try {

			configuradorGlobal.generateConfiguration();

		} catch (Exception e) {

			if (Q70LogInterno.isEnabled()) {

				Q70LogInterno.log("Error al leer la configuración de componentes globales del gestor de arranque y configuración" + "\n "
						+ e.getLocalizedMessage() + "");

			}

			e.printStackTrace();

		}

		this.tipoComponente = "Aplicacion";

		InputStream fisAplicacion = getApplicationConfigAsStream(aPath + Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getInitParameter(
						Q70GestorArranqueConfiguracion.ARCHIVO_CONFIGURACION_APLICACION));

		Q70Configurador configuradorAplicacion = new Q70Configurador(this, fisAplicacion);

		try {

			configuradorAplicacion.generateConfiguration();

		} catch (Exception e) {

			if (Q70LogInterno.isEnabled()) {

				Q70LogInterno.log(
						"Error al leer la configuración de componentes de aplicacion del gestor de arranque y configuración" + "\n "
								+ e.getLocalizedMessage() + "");

			}

			e.printStackTrace();

		}

		String nombreClase = "";
		// Unlike in contextInitialized, global components are restarted here whatever the size of
		// classLoaderMap.
		for (int i = 0; i < Q70GestorArranqueConfiguracion.claseComponentesGlobales.size(); i++) {

			try {

				nombreClase = (String) Q70GestorArranqueConfiguracion.claseComponentesGlobales.get(i);

				Class clase = Class.forName(nombreClase);

				Q70LogInterno.log("Arrancando componente Global: " + nombreClase);
				Q70Arrancable componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

				/*
				 * Aseguro que está destruido.Si estaba arrancado hay que destruirlo antes de reconfigurar.
				 */
				componente.beforeDestroy();

				// beforeDestroy runs first on every component, so components must accept it even
				// when they were not started.
				componente.afterCreate(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + aPath
						+ Q70GestorArranqueConfiguracion.configuracionComponentesGlobales.get(i));

			} catch (Throwable e) {

				e.printStackTrace();
				Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

			}
		}

		for (int i = 0; i < this.claseComponentesAplicacion.size(); i++) {

			try {

				nombreClase = (String) this.claseComponentesAplicacion.get(i);

				Class clase = Class.forName(nombreClase);

				Q70LogInterno.log("Arrancando componente de Aplicacion: " + nombreClase);
				Q70Arrancable componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

				/*
				 * Aseguro que está destruido.Si estaba arrancado hay que destruirlo antes de reconfigurar.
				 */
				componente.beforeDestroy();

				// Application configuration is passed as read, under aPath.
				componente.afterCreate(aPath + (String) this.configuracionComponentesAplicacion.get(i));

			} catch (Throwable e) {

				e.printStackTrace();
				Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

			}
		}

	}

	/**
	 * Devuelve el <b>InputStream</b> con el path indicado, relativo al root de configuración del framework q70.
	 * 
	 * @param strFichero
	 *            Nombre del fichero.
	 * @return <b>InputStream</b> con el archivo solicitado.
	 */
	public static InputStream getGlobalResourceAsStream(String strFichero) {

		// Class loader resource names have no leading slash, so "/x.xml" becomes "q70/x.xml".
		if (strFichero != null && strFichero.startsWith("/"))
			strFichero = strFichero.substring(1);

		String pathCompleto = Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + strFichero;

		// Uses the system class loader, so the file must be on the JVM classpath.
		InputStream is = ClassLoader.getSystemResourceAsStream(pathCompleto);

		return is;
	}

	/**
	 * Looks in the web application first. If the result is null or the lookup throws, for example
	 * with no servlet context, it falls back to the thread context class loader. The result can
	 * still be null.
	 */
	public static InputStream getResourceAsStream(String strFichero) {
		InputStream is = null;

		try {
			is = Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getResourceAsStream(strFichero);

			if (is == null)
				throw new Exception();

		} catch (Throwable t) {
			is = Thread.currentThread().getContextClassLoader().getResourceAsStream(strFichero);
		}

		return is;
	}

	/**
	 * Método que devuelve un objeto que anteriormente fue almacenado en la variable <code>ServletContext</code>
	 * perteneciente a este gestor de configuración.
	 * 
	 * @param componente
	 *            Nombre del objeto que se desea recuperar.
	 * @return El objeto solicitado guardado anteriormente en el contexto de la aplicación.
	 */
	public static Object getAttribute(String componente) {
		// Valid only after contextInitialized has set the servlet context.
		return Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getAttribute(componente);
	}

	/**
	 * Método que almacena un objeto en la variable <code>ServletContext</code> de este gestor de configuración.
	 * 
	 * @param nombreComponente
	 *            Nombre que identificará al objeto que se desea almacenar.
	 * @param componente
	 *            Objeto en sí con los que se dispondrá en tiempo de ejecución.
	 */
	public static void setAttribute(String nombreComponente, Object componente) {
		Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().setAttribute(nombreComponente, componente);
	}

	/**
	 * Método de clase que devuelve el contenido del archivo de propiedades para el componente con nombre
	 * <code>nombreComponente</code>.
	 * 
	 * @param nombreComponente
	 *            Nombre del componente del que se desea conocer la configuración.
	 * @return Contenido del archivo de configuración del componente.
	 */
	public static String getConfiguracionComponente(String nombreComponente) {

		String path = null;

		// Compared ignoring case. This name maps to the manager's own global file.
		if (nombreComponente.equalsIgnoreCase("gestorArranqueConfiguracion")) {

			path = Q70GestorArranqueConfiguracion.ARCHIVO_CONFIGURACION_GLOBAL;

		} else {

			path = Q70GestorArranqueConfiguracion.pathConfiguracionComponente(nombreComponente);

		}

		InputStream is = getGlobalResourceAsStream(path);
		byte[] bytes = (byte[]) null;

		try {

			ByteArrayOutputStream contenido = new ByteArrayOutputStream();
			int leido;
			while ((leido = is.read()) != -1) {
				contenido.write(leido);
			}
			bytes = contenido.toByteArray();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Bytes are decoded with the platform default charset.
		return new String(bytes);
	}

	/**
	 * Método de clase que modifica el contenido del archivo de configuración del componente con nombre
	 * <code>nombreComponente</code> y lo reconfigura.
	 * 
	 * @param nombreComponente
	 *            Nombre del componente que va a cambiar su configuración.
	 * @param atributos
	 *            Valores de los atributos que han sido modificados.
	 */
	public static void setConfiguracionComponente(String nombreComponente, HashMap atributos) {

		// The original text is reread from the classpath before each edit.
		String configuracionOriginal = Q70GestorArranqueConfiguracion.getConfiguracionComponente(nombreComponente);
		String configuracionFinal = configuracionOriginal;

		Set claves = atributos.keySet();
		Iterator i = claves.iterator();

		String clave = null;
		String valor = null;
		int indiceClave = 0;
		int indiceValor = 0;
		int indiceFinValor = 0;

		while (i.hasNext()) {

			clave = (String) i.next();
			valor = (String) atributos.get(clave);

			// Only the first quoted occurrence of each key is edited, and it must be followed by a
			// quoted value. The map's keys are visited in HashMap order, which is unspecified.
			indiceClave = configuracionFinal.indexOf("\"" + clave + "\"");
			indiceValor = configuracionFinal.indexOf("\"", indiceClave + clave.length() + 2);
			indiceFinValor = configuracionFinal.indexOf("\"", indiceValor + 1);

			// Splices the new value between the quotes that follow the key. With text name="k"
			// value="old" and key k, indiceClave points at "k", indiceValor at the quote opening
			// "old", and indiceFinValor at the quote closing it. Joining the prefix, a quote, the
			// new value and the suffix gives name="k" value="new".
			configuracionFinal = configuracionFinal.substring(0, indiceValor) + "\"" + valor
					+ configuracionFinal.substring(indiceFinValor);

		}

		String path = Q70GestorArranqueConfiguracion.pathConfiguracionComponente(nombreComponente);

		try {

			// The write target is an absolute file path, for example /config/q70/x.xml, while
			// reads go through the system class loader.
			FileWriter fichero = new FileWriter(Q70GestorArranqueConfiguracion.PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO
					+ Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + path);
			fichero.write(configuracionFinal);
			fichero.close();

			// Only global components can be reconfigured this way, because the class is looked up
			// in the global lists.
			Class clase = Class.forName(Q70GestorArranqueConfiguracion.claseComponente(nombreComponente));

			Q70Arrancable componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

			Q70LogInterno.log("Reconfigurando componente " + nombreComponente);
			componente.reConfigure();
			Q70LogInterno.log("Componente " + nombreComponente + " reconfigurado");

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Método de clase que cambia la configuración del sub-componente <code>subComponente</code> del componente con
	 * nombre <code>nombreComponente</code>.
	 * 
	 * @param nombreComponente
	 *            Nombre de la configuración del componente que va a cambiar su configuración.
	 * @param subComponente
	 *            Nombre del subcomponente que va a cambiar su configuración.
	 * @param atributos
	 *            Valores de los atributos que han sido modificados.
	 */
	public static void setConfiguracionComponente(String nombreComponente, String subComponente, HashMap atributos) {

		String configuracionOriginal = Q70GestorArranqueConfiguracion.getConfiguracionComponente(nombreComponente);
		String configuracionFinal;

		// Editing starts at the first occurrence of the sub-component name, so keys that appear
		// before it are left unchanged.
		int indiceSubComponente = configuracionOriginal.indexOf(subComponente);
		configuracionFinal = configuracionOriginal.substring(indiceSubComponente);

		Set claves = atributos.keySet();
		Iterator i = claves.iterator();

		String clave = null;
		String valor = null;
		int indiceClave = 0;
		int indiceValor = 0;
		int indiceFinValor = 0;

		while (i.hasNext()) {

			clave = (String) i.next();
			valor = (String) atributos.get(clave);

			indiceClave = configuracionFinal.indexOf("\"" + clave + "\"");
			indiceValor = configuracionFinal.indexOf("\"", indiceClave + clave.length() + 2);
			indiceFinValor = configuracionFinal.indexOf("\"", indiceValor + 1);

			configuracionFinal = configuracionFinal.substring(0, indiceValor) + "\"" + valor
					+ configuracionFinal.substring(indiceFinValor);

		}

		// The untouched prefix before the sub-component is joined back so that the whole file is
		// written again.
		configuracionFinal = configuracionOriginal.substring(0, indiceSubComponente) + configuracionFinal;

		String path = Q70GestorArranqueConfiguracion.pathConfiguracionComponente(nombreComponente);

		try {

			FileWriter fichero = new FileWriter(Q70GestorArranqueConfiguracion.PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO
					+ Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + path);
			fichero.write(configuracionFinal);
			fichero.close();

			Class clase = Class.forName(Q70GestorArranqueConfiguracion.claseComponente(nombreComponente));
			Q70Arrancable componente = (Q70Arrancable) clase.getMethod("getSingleton", null).invoke(null, null);

			Q70LogInterno.log("Reconfigurando componente " + subComponente);
			componente.reConfigure();
			Q70LogInterno.log("Componente " + subComponente + " reconfigurado");

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Método que especifica la clase perteneciente al componente <code>nombreComponente</code>.
	 * 
	 * @param nombreComponente
	 *            Nombre del componente del que se desea conocer su clase.
	 * @return Nombre de la clase del componente.
	 */
	private static String claseComponente(String nombreComponente) {

		int i = 0;

		while ((i < Q70GestorArranqueConfiguracion.nombreComponentesGlobales.size()) && (!((String) Q70GestorArranqueConfiguracion.nombreComponentesGlobales
				.get(i)).equalsIgnoreCase(nombreComponente))) {

			i++;

		}
		// The name must be registered. If no name matches, i ends at size() and get throws
		// IndexOutOfBoundsException. Matching ignores case and the first match wins.
		return (String) Q70GestorArranqueConfiguracion.claseComponentesGlobales.get(i);
	}

	/**
	 * Método que especifica el archivo de propiedades al componente <code>nombreComponente</code>.
	 * 
	 * @param nombreComponente
	 *            Nombre del componente del que se desea conocer su archivo de configuración.
	 * @return Nombre del archivo de configuración del componente.
	 */
	public static String pathConfiguracionComponente(String nombreComponente) {

		int i = 0;

		while ((i < Q70GestorArranqueConfiguracion.nombreComponentesGlobales.size()) && (!((String) Q70GestorArranqueConfiguracion.nombreComponentesGlobales
				.get(i)).equalsIgnoreCase(nombreComponente))) {

			i++;

		}
		// Same lookup as claseComponente, and it relies on the three global lists keeping the same
		// index for each component.
		return (String) Q70GestorArranqueConfiguracion.configuracionComponentesGlobales.get(i);
	}

	/**
	 * Método de instancia que prepara la infraestructura para la gestión de la aplicación mediante el registro de
	 * los descriptores de tipos necesarios (MBeans). Los descriptores de tipos definirán el modo en que la
	 * aplicación existe y se gestiona en la infraestructura.
	 * 
	 */
	private void prepararInfraestructuraJMX() {

		// The registry and server are static and shared by later contexts.
		try {

			/*
			 * Obtenemos una referencia al "registro" principal de MBeans.
			 */
			Q70GestorArranqueConfiguracion.registry = Registry.getRegistry(null, null);
			Q70GestorArranqueConfiguracion.mBeanServer = Q70GestorArranqueConfiguracion.registry.getMBeanServer();

			/*
			 * Registramos los tipos definidos en el descriptor mbeans-descriptors.xml.
			 */
			Q70GestorArranqueConfiguracion.registry.loadMetadata(getResourceAsStream(Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL
					+ Q70GestorArranqueConfiguracion.ARCHIVO_MBEANS));

			// The framework's own bean is registered first. getBeansMonitorizacion then leaves it
			// out of its results.
			instrumentarYRegistrar(new Q70BeanMonitorizacion());

		} catch (Exception ex) {

			ex.printStackTrace();

		}
	}

	/**
	 * Método de instancia para el registro de cualquier objeto gestionable utilizando para ello la infraestructura
	 * preparada con el método <code>prepararInfraestructuraJMX</code>.
	 */
	private void instrumentarYRegistrar(Object objetoGestionable) throws Exception {

		// The ObjectName uses the fully qualified class name as its type, for example
		// dominioMonitorizacion:type=a.b.C,name=BeanMonitorizacion. getBeansMonitorizacion and
		// invocarAccionJMX rely on this form. registry is static, so later contexts register
		// through the one prepared by the first context.
		String tipo = objetoGestionable.getClass().getName();
		tipo.substring(tipo.lastIndexOf(".") + 1);

		// Nombre (ObjectName) con el que se registra el objeto
		String miOname = "dominioMonitorizacion:type=" + tipo + ",name=BeanMonitorizacion";
		/*
		 * Registramos el objeto monitorizable.
		 */
		Q70GestorArranqueConfiguracion.registry.registerComponent(objetoGestionable, miOname, tipo);
		new ObjectName(miOname);

		Q70LogInterno.log("Se ha registrado el bean de monitorización " + miOname);

	}

	/**
	 * Método que proporciona un listado con cada uno de los beans de monitorización y gestionables registrados,
	 * excluyendo el bean de monitorización propio del framework.
	 * 
	 * @return Conjunto de beans de monitorización.
	 */
	public static Set getBeansMonitorizacion() {

		try {

			// Returns null if any step fails, including when prepararInfraestructuraJMX has not
			// set mBeanServer.
			Set beans = Q70GestorArranqueConfiguracion.mBeanServer.queryNames(new ObjectName("dominioMonitorizacion:*"), null);

			for (Iterator it = beans.iterator(); it.hasNext();) {

				Object o = it.next();
				String s = o.toString();

				if (s.indexOf("type=" + Q70BeanMonitorizacion.class.getName()) >= 0) {

					// Se excluye el bean de monitorización propio del framework
					beans.remove(o);
					// Stops right after the removal, so the iterator is never advanced on a set
					// changed outside it. Only the first framework bean found is removed.
					break;

				}
			}
			return beans;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Método de instancia para la invocación de acciones gestionadas a través de la infraestructura JMX.
	 * 
	 * @param nombreAccion
	 *            Nombre de la acción a ejecutar con el objeto.
	 * @param parametros
	 *            Valores de los parámetros para la acción en el mismo orden en que se reconocen por el propio
	 *            método a ejecutar.
	 * @param signatura
	 *            Cadena de texto que indica el orden y el tipo de los parámetros de la acción: Ej: "(java.lang.String)".
	 */
	public static Object invocarAccionJMX(String nombreAccion, Object[] parametros, String[] signatura) {
		// Targets the framework's own bean under the name built by instrumentarYRegistrar.
		return Q70GestorArranqueConfiguracion.invocarAccionJMX("dominioMonitorizacion:type="
				+ Q70BeanMonitorizacion.class.getName() + ",name=BeanMonitorizacion", nombreAccion, parametros, signatura);
	}

	/**
	 * Método de instancia para la ejecución de acciones sobre objetos registrados y gestionados por la
	 * infraestructura JMX. En lugar de ejecutar un método Java se ejecuta el método (acción) gestionable en la
	 * infraestructura y registrado a través de uno de los descriptores.
	 * 
	 * @param miOname
	 *            Identificador JMX para el bean monitorizable al que se le ejecutará el método.
	 * @param nombreAccion
	 *            Nombre de la acción a ejecutar con el objeto.
	 * @param parametros
	 *            Valores de los parámetros para la acción en el mismo orden en que se reconocen por el propio
	 *            método a ejecutar.
	 * @param signatura
	 *            Cadena de texto que indica el orden y el tipo de los parámetros de la acción: Ej: "(java.lang.String)".
	 */
	public static Object invocarAccionJMX(String miOname, String nombreAccion, Object[] parametros, String[] signatura) {

		try {

			return Q70GestorArranqueConfiguracion.mBeanServer.invoke(new ObjectName(miOname), nombreAccion, parametros, signatura);

		} catch (Exception e) {

			e.printStackTrace();
			Q70LogIncidencias.getSingleton().log(e, Q70GestorArranqueConfiguracion.ID_COMPONENTE, "FATAL");

		}
		// Null means either a failure or an action that returns nothing, and the caller cannot
		// tell which.
		return null;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// MÉTODOS DE Q70Configurable
	// //////////////////////////////////////////////////////////////////////////////////////////

	public void beginConfiguration() {
	}

	public void endConfiguration() {
	}

	public void beginList(String strNombre,String strNivel,String strPath) {
	}

	public void endList(String strNombre,String strNivel,String strPath) {
	}

	public void beginStructure(String strNombre,String strNivel,String strPath) {

		// Records the structure name. endStructure later stores it together with the class and
		// file read in between.
		this.nombreComponente = strNombre;

	}

	/**
	 * Al terminar una estructura se almacena el componente leído como global o de aplicación.
	 *
	 * @param strNombre
	 * @param strNivel
	 * @param strPath
	 */
	public void endStructure(String strNombre,String strNivel,String strPath) {

		// tipoComponente must be set before each parse. It decides whether the entry read goes to
		// the instance lists or to the static global lists.
		if (this.tipoComponente.equalsIgnoreCase("Aplicacion")) {

			this.nombreComponentesAplicacion.add(this.nombreComponente);
			this.claseComponentesAplicacion.add(this.nombreClase);
			this.configuracionComponentesAplicacion.add(this.ficheroConfiguracion);

		} else {

			Q70GestorArranqueConfiguracion.nombreComponentesGlobales.add(this.nombreComponente);
			Q70GestorArranqueConfiguracion.claseComponentesGlobales.add(this.nombreClase);
			Q70GestorArranqueConfiguracion.configuracionComponentesGlobales.add(this.ficheroConfiguracion);

		}

		// These fields are reset so that a structure without NombreClase or FicheroConfiguracion
		// adds nulls instead of inheriting values from the previous one.
		this.nombreComponente = null;
		this.nombreClase = null;
		this.ficheroConfiguracion = null;

	}

	/**
	 * Método que se ejecuta cuando comienza la lectura de una propiedad.
	 * 
	 * @param strNombre
	 *            Nombre de la propiedad
	 * @param strValor
	 *            Valor de la propiedad
	 * @param strNivel
	 *            Nivel de la propiedad
	 * @param strPath
	 *            Path de la propiedad
	 */
	public void beginProperty(String strNombre,String strValor,String strNivel,String strPath) {

		// Property names are compared ignoring case. Any other property is ignored.
		if (strNombre.equalsIgnoreCase("NombreClase")) {

			this.nombreClase = strValor;
		} else if (strNombre.equalsIgnoreCase("FicheroConfiguracion")) {

			this.ficheroConfiguracion = strValor;
		} else if(strNombre.equalsIgnoreCase("Log_Interno_Activo")) {
			// Takes effect during parsing, so it changes the isEnabled checks made later in the
			// same startup. Only "SI" (any case) enables the log, and any other value disables it.
			if(strValor.equalsIgnoreCase("SI")) Q70LogInterno.setEnabled(true);
			else Q70LogInterno.setEnabled(false);
		}

	}

	public void endProperty(String strNombre,String strNivel,String strPath) {

	}

	/**
	 *
	 * @param componenteTraza
	 * @param propertiesPath
	 * @param key
	 * @return an applicattion dependent property
	 */
	public static String getApplicationProperty(String componenteTraza, String propertiesPath, String key) {

		String codigoAP = null;

		// codigoAP is set only when no explicit path is given. With an explicit path the
		// properties are neither cached nor read from the cache.
		if (propertiesPath == null){
			codigoAP = Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getInitParameter(
					Q70GestorArranqueConfiguracion.NOMBRE_APLICACION);
		}

		return Q70GestorArranqueConfiguracion.getProperty(componenteTraza, propertiesPath, key, codigoAP);

	}

	/**
	 *
	 * @param key
	 * @return a framework global property
	 */
	public static String getGlobalProperty(String key) {

		// Always reads the framework file, which is never cached, so every call loads it again.
		return Q70GestorArranqueConfiguracion.getProperty(ID_COMPONENTE, null, key, CODIGO_APLICACION_FRAMEWORK);

	}

	private static String getProperty(String componenteTraza, String propertiesPath, String key, String codigoAP) {

		// Builds the default path, for example "/abc/abc.properties" for application abc, or
		// "/q70/q70.properties" without Q70ENTORNO.
		if (propertiesPath == null){

			// para q70 está disponible el path completo y distribuido por instancia
			if (codigoAP.equals(CODIGO_APLICACION_FRAMEWORK) && existeParametroq70entorno) {
				//El q70.properties debe estar en el classpath del server J2EE
				propertiesPath = "/" + Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL + codigoAP + ".properties";
			} else {
				propertiesPath = "/" + codigoAP + "/" + codigoAP + ".properties";
			}

		}

		Properties propiedades = null;

		// Only application properties are cached, keyed by their path.
		if ((codigoAP != null ) && !codigoAP.equals(Q70GestorArranqueConfiguracion.CODIGO_APLICACION_FRAMEWORK) ){
			propiedades = (Properties) Q70GestorCache.getSingleton().getElement(propertiesPath);
		}

		if (propiedades == null) {
			try {

				propiedades = new Properties();
				// The leading slash makes the path absolute from the classpath root.
				propiedades.load(Q70GestorArranqueConfiguracion.class.getResourceAsStream(propertiesPath));

			} catch (Exception e) {

				if (Q70Traza.getSingleton().isTraceActive()) {
					Q70Traza.getSingleton().trace(componenteTraza, Q70TraceLevel.ERROR,
							"Error recuperando el fichero de propiedades " + propertiesPath);
				}
				return null;
			}

			//Si el properties proviene de la aplicacion y no del framework lo guardamos en cache
			if ( (codigoAP != null ) && !codigoAP.equals(Q70GestorArranqueConfiguracion.CODIGO_APLICACION_FRAMEWORK) ){
				Q70GestorCache.getSingleton().addElement(propertiesPath, propiedades);
			}

		}

		// Returns null when the key is missing.
		String resultado = propiedades.getProperty(key);

		return resultado;
	}

	/**
	 *
	 * @param resourceName
	 * @return the inputstream associated with resourceName. resourceName is supposed to be relative to ejecutables
	 *         folder.
	 */
	public static InputStream getApplicationResourceAsStream(String resourceName) {

		String codigoAP = Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getInitParameter(
				Q70GestorArranqueConfiguracion.NOMBRE_APLICACION);

		// Builds /WEB-INF/aplic/<code>/exe/<name>, for example /WEB-INF/aplic/abc/exe/f.xml.
		// resourceName should not start with "/".
		InputStream is = Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getResourceAsStream(
				Q70GestorArranqueConfiguracion.PREFIJO_APLICACION_DENTRO_WAR + codigoAP
				+ Q70GestorArranqueConfiguracion.SUFIJO_APLICACION + resourceName);

		return is;

	}

	/**
	 *
	 * @param resourceName
	 * @return the inputstream associated with resourceName. resourceName is supposed to be relative to datos
	 *         folder.
	 */
	public static InputStream getApplicationDataAsStream(String resourceName) {

		String pathCompleto = "html/datos/" + resourceName;

		Q70LogInterno.log(pathCompleto);

		// No leading slash, because the path goes to a class loader.
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(pathCompleto);

		return is;

	}

	/**
	 *
	 * @param resourceName
	 * @return the inputstream associated with resourceName. resourceName is supposed to be relative to the
	 *         application code folder in the classpath.
	 */
	public static InputStream getApplicationConfigAsStream(String resourceName) {

		String codigoAP = Q70GestorArranqueConfiguracion.classLoaderMap.getServletContext().getInitParameter(
				Q70GestorArranqueConfiguracion.NOMBRE_APLICACION);

		// Guarantees one separator, so "conf.xml" for application abc becomes "abc/conf.xml".
		// resourceName must not be null.
		if(!resourceName.startsWith("/"))
				resourceName = "/" + resourceName;

		String pathCompleto = codigoAP + resourceName;

		// Read through the system class loader, so the file must be on the JVM classpath and not
		// inside the WAR.
		InputStream is = ClassLoader.getSystemResourceAsStream(pathCompleto);

		return is;

	}

}
