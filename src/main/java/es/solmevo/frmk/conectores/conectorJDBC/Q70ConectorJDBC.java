package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.conectores.Q70ConectorBase;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidencias;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 * Implementación del patrón singleton al que se accede siempre que se quiere
 * realizar una conexión con la base de datos. Se encarga del control de las
 * conexiones obtenidas en cada thread.
 */
public class Q70ConectorJDBC extends Q70ConectorBase{
	
	private static final String ID_COMPONENTE = "CONECTORJDBC";
	
	protected static final String VOLUMEN_CONECTORJDBC_CACHE = "volumenConectorJdbcCache";
	protected static final String VOLUMEN_THREAD_CACHE = "volumenThreadCache";
	protected static final String LIMITE_CONEXIONES_CACHE = "limiteControladorConexionesCache";
	
	/**
	 * This single shared instance is created lazily by getSingleton.
	 */
	private static Q70ConectorJDBC conectorJDBC = null;
	
	/**
	 * This map caches each DataSource by its (initialContextKey, dataSourceName) pair, so the JNDI
	 * lookup for a pair happens once until the next configure.
	 */
	private Map conectorJdbcCache = null;
	
	private int limiteControladorConexionesCacheadas = 0;
	/**
	 * Each connection handed out increments this counter. Once it exceeds the limit, closed
	 * connections are purged from every thread's list and the counter goes back to 0. With a limit
	 * of 100, the purge runs on the 101st connection.
	 */
	private int contadorConexionesCacheadas = 0;
	
	/**
	 * Keys are the Thread objects themselves and values are Q70DatosDeThread. An entry stays until
	 * one of the remove methods drops it.
	 */
	private Map threadsCached = null;

	/**
	 * Constructor privado del patrón Singleton.
	 */
	private Q70ConectorJDBC(){ 		
	    
    }	
	
	/**
	 * Se obtiene el único objeto de la clase.
	 * @return Objeto de tipo Q70ConectorJDBC
	 */
	public static synchronized Q70ConectorJDBC getSingleton(){
		
		if (conectorJDBC==null){
			
			conectorJDBC = new Q70ConectorJDBC();
		}
		return conectorJDBC;
	}
    
    public void beforeDestroy(){
        if(traza.isTraceActive()){
    		traza.trace(ID_COMPONENTE,Q70TraceLevel.INFO,new StringBuffer("beforeDestroy():").append(this.getClass().toString()).toString());
    	}
    	// Every connection still registered is closed and every thread entry is dropped, with no
    	// incident logged.
    	this.removeAllThreadResources();
        
    }
	
	public void reConfigure(){
		
		if(traza.isTraceActive()){
			traza.trace(ID_COMPONENTE,Q70TraceLevel.INFO,new StringBuffer("reConfigure():").append(this.getClass().toString()).toString());
    	}
		// Connections that callers still hold open are closed before configure() replaces the
		// caches.
		this.beforeDestroy();
		this.configure();	
	}
	
	protected void configure(){
	
	    Q70Configurador conf = null;
	    if ( this.fileNameConfiguracion != null){
		conf = new Q70Configurador(this.fileNameConfiguracion);
		conf.lanzarConfigurador();
	    }
		    
	    // These contexts are what getContexto resolves named keys against.
	    this.contextos = conf.getContextos();
		    
		// The three values arrive as strings. A missing property is appended as "null", so
		// parseInt throws NumberFormatException. Each property must be present and hold a decimal
		// integer.
		int initialCapacity =
		    Integer.parseInt(new StringBuffer().append(conf.getConfiguration().get(VOLUMEN_CONECTORJDBC_CACHE)).toString());
			
		// With a load factor of 0.5 the map grows once it is half full. A capacity of 20 rounds up
		// to a table of 32, which resizes after 16 entries.
		float loadFactor = 0.5f;
		/*
		 * Configura el Map de conectores JDBC preparados 
		 */
		this.conectorJdbcCache = Collections.synchronizedMap(new HashMap(initialCapacity, loadFactor));

		initialCapacity =
		    Integer.parseInt(new StringBuffer().append(conf.getConfiguration().get(VOLUMEN_THREAD_CACHE)).toString());
	        
        /*
         * Configura el Map de thread registrados
         */
        this.threadsCached = new Hashtable(initialCapacity);
        
        // The limit is compared with >, so the purge runs on connection limit+1.
        this.limiteControladorConexionesCacheadas = 
            Integer.parseInt(new StringBuffer().append(conf.getConfiguration().get(LIMITE_CONEXIONES_CACHE)).toString());
				
	}

    /**
     * Método para la obtención de una conexión dado un contexto inicial concreto y un datasource.
     * El método registra el thread actual y le añade la conexión obtenida a la lista de conexiones obtenidas para la thread activa. 
     * Tras varias llamadas al método, realiza además una limpieza de las conexiones que ya se hubiesen cerrado en las threads activas.
     * @param initialContextKey Clave que localiza los datos del contexto inicial necesario para obtener el recurso solicitado.
     * @param dataSourceName Recurso que se solicita, con la localización dentro del árbol de recursos del Application Server.
     * @return Conexión obtenida.
     * @throws SQLException Excepción que se origina cuando se ha producido algún inconveniente con la conexión.
     * @throws NamingException Excepción que se origina cuando se produce algún problema de acceso a JNDI.
     */
    public Connection  getConnection(String initialContextKey, String dataSourceName) throws SQLException, NamingException {
        return getConnection0(initialContextKey, dataSourceName, null, null);
    }
    
    /**
     * Método para la obtención de una conexión dado un contexto por defecto y un datasource.
     * El método registra el thread actual y le añade la conexión obtenida a la lista de conexiones obtenidas para la thread activa. 
     * Tras varias llamadas al método, realiza además una limpieza de las conexiones que ya se hubiesen cerrado en las threads activas.
     * @param dataSourceName Recurso que se solicita, con la localización dentro del árbol de recursos del Application Server.
     * @return Conexión obtenida.
     * @throws SQLException Excepción que se origina cuando se ha producido algún inconveniente con la conexión.
     * @throws NamingException Excepción que se origina cuando se produce algún problema de acceso a JNDI.
     */
    public Connection  getConnection(String dataSourceName) throws SQLException, NamingException {
        return getConnection(null, dataSourceName);
    }
    
    
    /**
     * Método para la obtención de una conexión dado un contexto inicial concreto y un datasource.
     * Para esta obtención de la conexión se emplean las credenciales suministradas. El método registra el thread actual y le añade la conexión obtenida a la lista de conexiones 
     * obtenidas para la thread activa. Tras varias llamadas al método, realiza además una limpieza de las conexiones que ya se hubiesen cerrado en las threads activas.
     * @param initialContextKey Clave que localiza los datos del contexto inicial necesario para obtener el recurso solicitado.
     * @param dataSourceName Recurso que se solicita, con la localización dentro del árbol de recursos del Application Server.
     * @param idUsuario Id de usuario necesario para la obtención de la conexión.
     * @param password Password necesario para la obtención de la conexión.
     * @return Conexión obtenida.
     * @throws SQLException Excepción que se origina cuando se ha producido algún inconveniente con la conexión.
     * @throws NamingException Excepción que se origina cuando se produce algún problema de acceso a JNDI.
     */
    public Connection  getConnection(String initialContextKey, String dataSourceName, String idUsuario, String password) throws SQLException, NamingException {
        return getConnection0(initialContextKey, dataSourceName, idUsuario, password);
    }
    
    /**
     * Método para la obtención de una conexión dado un contexto por defecto y un datasource.
     * Para esta obtención de la conexión se emplean las credenciales suministradas. El método registra el thread actual y le añade la conexión obtenida a la lista de conexiones 
     * obtenidas para la thread activa. Tras varias llamadas al método, realiza además una limpieza de las conexiones que ya se hubiesen cerrado en las threads activas.
     * @param dataSourceName Recurso que se solicita, con la localización dentro del árbol de recursos del Application Server.
     * @param idUsuario Id de usuario necesario para la obtención de la conexión.
     * @param password Password necesario para la obtención de la conexión.
     * @return Conexión obtenida.
     * @throws SQLException Excepción que se origina cuando se ha producido algún inconveniente con la conexión.
     * @throws NamingException Excepción que se origina cuando se produce algún problema de acceso a JNDI.
     */
    public Connection  getConnection(String dataSourceName, String idUsuario, String password) throws SQLException, NamingException {
        return getConnection(null, dataSourceName, idUsuario, password);
    }
    
    /**
     * Retorna la lista con el contenido de los datos de conexión registrados en cache la cual
     * contiene por cada thread activa sus datos de conexión y objetos de conexión con la
     * base de datos obtenidas.
     * 
     * @return lista de los datos de conexión.
     */
    public List getAllThreadResources() {
        // This returns a copy, so it does not reflect threads registered or removed later.
        return new ArrayList(this.threadsCached.values());
    }
    
    /**
     * Cierra y elimina las conexiones de todas las threads que ha manejado el
     * controlador y vacia el contenido de todas las variables que están
     * asociadas al thread.
     */
    public void removeAllThreadResources() { 
        //Recogida de las keys con la protección necesaria
        Set listaHilos = new HashSet(this.threadsCached.keySet());
        
        //Closure para la limpieza
        Closure closure = new Closure() {
            // The loop runs over a copy of the keys because removeThreadResources0 removes entries
            // from threadsCached while it runs.
            public void execute(Object input) {
                removeThreadResources0(input, false);
            }
        };

        //Ejecución de la limpieza
        CollectionUtils.forAllDo(listaHilos, closure);
    }
    
    /**
     * Cierra y elimina las conexiones obtenidas del hilo actual, grabando una
     * incidencia por cada conexión que siguiera abierta.
     */
    public void removeCurrentThreadResources() {
        // This is the only path that logs an incident for each connection still open.
        removeThreadResources0(this.getThreadCachedKey(), true);
    }
    
    /**
     * Cierra y elimina las conexiones obtenidas del hilo especificado 
     */
    public void removeThreadResources(Object hiloKey) { 
        // Connections are closed silently here. A key that is not registered is ignored.
        removeThreadResources0(hiloKey, false);
    }
    
    /**
     * Cierra y elimina las conexiones obtenidas de un hilo concreto
     */
    private void removeThreadResources0(Object hiloKey, boolean debeGrabarIncidencia) {

        //Verificación con protección
        if (this.threadsCached.containsKey(hiloKey)) {
            //Obtener el objeto de datos de hilo
            List listaConexiones = 
                new ArrayList(((Q70DatosDeThread)this.threadsCached.get(hiloKey))
                        .getListaConexiones());
            
            //Cerrar las conexiones
            cerrarConexionesThreads(listaConexiones, debeGrabarIncidencia);

            //Eliminar el hilo
            this.threadsCached.remove(hiloKey);

            // This is reached only for registered keys. The entry is removed after its connections
            // are closed.
            if (traza.isTraceActive()) {
                traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
                        new StringBuffer("removeThreadResources0():")
                                .append(hiloKey).toString());
            }
        }
    }
    
    /**
     * Devuelve el valor de key usada para determinar el Thread y sus datos de conexión.
     * Está definida como el mismo Thread.
     * @return  THREAD actual
     */
	private Object getThreadCachedKey() {
		// Because the Thread itself is the key, every call from the same thread lands on the same
		// entry.
		return Thread.currentThread();
	} 
	
	private DataSource getDataSource(String initialContextKey, String dataSourceName) throws NamingException {

		ConectorJDBCKey conectorkey = new ConectorJDBCKey(initialContextKey, dataSourceName);
		if (conectorJdbcCache.containsKey(conectorkey)) {

			if (traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("getDataSource(): Entra por la cache del ConectorJDBC, InitialContext:'")
					.append(initialContextKey).append("',datasource:'").append(dataSourceName).append("'").toString());
			return (DataSource) conectorJdbcCache.get(conectorkey);
		}

		Object obj = null;
		try {
			if (traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("getDataSource(): Busca el DS con lookup, InitialContext:'")
					.append(initialContextKey).append("',datasource:'").append(dataSourceName).append("'").toString());

			// A named key missing from the configuration fails inside getContexto. On any failure
			// nothing is cached, so the next call looks the name up again.
			obj = this.getContexto(initialContextKey).lookup(dataSourceName);
			/*
			 * Lo añadimos al cache
			 */
			this.conectorJdbcCache.put(conectorkey, obj);
		} catch (NamingException e) {
			/*
			 * Fallo en la obtención del datasource
			 */
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("getDataSource(): No encuentra en InitialContext:'").append(initialContextKey)
					.append("',datasource:'").append(dataSourceName).append("' en jndi: ").append(e.getMessage()).toString());
			}
			throw e;
		}
		return (DataSource) obj;
	}

    /**
     * Método usado para la obtención de una conexión usando las propiedades especificadas. 
     * De esta forma, se obtiene una conexión especificando explícitamente un contexto inicial y un nombre de dataSource, o no especificando el contexto. Si el id de
     * usuario y el password son ambos nulos, el método empleará la forma de getConnection( ) del DataSource que no requiere 
     * especificación de las credenciales.
     * 
     * @param initialContextKey Contexto inicial desde donde se obtiene la conexión
     * @param dataSourceName Datasource de donde se ha de obtener la conexión
     * @param idUsuario Id de usuario para acceso a la base de datos.
     * @param password Password para acceso a la base de datos.
     * 
     * @return conexión a Base de Datos
     *  
     * @throws SQLException en caso de error del driver
     * @throws NamingException en caso de error de obtención del DataSource
     */
    private Connection  getConnection0(String initialContextKey, String dataSourceName, String idUsuario, String password) throws SQLException, NamingException {
        
        Connection conn = null;

        //Obtención de la conexión
        if (null == idUsuario && null == password) {
            // The no-credential form is used only when both values are null. If just one is null,
            // the credentialed form is called.
            conn = getDataSource(initialContextKey, dataSourceName).getConnection();
        } else {
            conn = getDataSource(initialContextKey, dataSourceName).getConnection(idUsuario, password);
        }
        
        //Registro del Thread actual
        registrarCurrentThread();
        
        //Añadir la conexion al Thread corriente
        List listaConexionesThread = ((Q70DatosDeThread) this.threadsCached.get(getThreadCachedKey())).getListaConexiones();
        synchronized (listaConexionesThread) {
            listaConexionesThread.add(conn);
        }
        
        //Controlar si se debe realizar una limpieza de las conexiones obtenidas.
        synchronized (this) {
        this.contadorConexionesCacheadas++;
        // The purge runs inside the same call that crossed the limit, before the connection is
        // returned.
        if (this.contadorConexionesCacheadas > this.limiteControladorConexionesCacheadas) {
            if (traza.isTraceActive()) {
                traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
                        "Va a entrar en el metodo limpiarConexionesThreads():");
            }
            this.limpiarConexionesThreads();

            //Recomenzar el contador de conexiones
            this.contadorConexionesCacheadas = 0;
        }
        }
        
        return conn;
    }
	
	/**
	 * Registra el Thread corriente en el caso de que no estuviese previamente
	 * registrado, y le asocia:
	 * <ul>
	 * <li> Los datos relativos a la información comun
	 * <li> Los objetos de conexión con la base de datos que vaya obteniendo.
	 * </ul> .
	 * De esta forma un usuario (Hilo) vendrá asociado con su información comun
	 * y sus conexiones.
	 */
	public void registrarCurrentThread() {
		
		// Registration happens once per thread. The common data is captured at first registration
		// and is never refreshed.
		if (!this.threadsCached.containsKey(getThreadCachedKey())) {

			// The common data kept here later supplies the user id for incident messages.
			Q70GestorLogs logManager = Q70GestorLogs.getSingleton();
			Q70GestorDatosComunes dataManager = logManager.getCommonDataManager();
			Q70DatosComunes data = dataManager.getData();

			// Registrar el Thread corriente
			this.threadsCached.put(getThreadCachedKey(), new Q70DatosDeThread(Thread.currentThread(), data, new ArrayList(4)));

			if (traza.isTraceActive())
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,
						new StringBuffer("registrarCurrentThread():")
								.append(
										((Q70DatosDeThread) this.threadsCached.get(
												getThreadCachedKey()))
												.getThread()).toString());
		}
	}
	
	/**
	 * Proceso de limpieza que realiza una recorrido a través de todas las
	 * conexiones obtenidas y que ya se encuentren cerradas las elimina del
	 * listado de conexiones de donde se obtuvieron.
	 * 
	 */
	private synchronized void limpiarConexionesThreads() {

		// Creación de lista auxiliar
		List listaAux = new ArrayList(this.threadsCached.values());
        
		//Closure encargado de realizar la limpieza de cada una de las conexiones cacheadas
		Closure closure = new Closure() {
            public void execute(Object input) {
                // The loop runs over a copy of the values, so threads registered meanwhile do not
                // affect it.
                limpiarConexionesThreads(((Q70DatosDeThread)input).getListaConexiones());
            }
        };

		//Ejecución del borrado
        CollectionUtils.forAllDo(listaAux, closure);
	}
	
	/**
	 * Limpia las conexiones de una thread determinada.
	 * @param listaConexiones Lista de conexiones asociadas a un thread determinado.
	 */
	private synchronized void limpiarConexionesThreads(List listaConexiones) {

		// Closed connections are collected first and removed afterwards, because removing them
		// from the list while forAllDo iterates over it would throw
		// ConcurrentModificationException.
		final List listaABorrar = new ArrayList(listaConexiones.size());
		
		Closure clCierraConexiones = new Closure() {
			public void execute(Object input) {
				Connection conn = (Connection) input;
				try {
					// If isClosed throws, the connection stays in the list.
					if (conn.isClosed()) {
						listaABorrar.add(conn);
					}
				} catch (SQLException sql) {
					// Si no se puede comprobar el estado, la conexión se conserva en la lista
				}
			}
		};
		
		synchronized (listaConexiones) {
		//Ejecución de la limpieza
		CollectionUtils.forAllDo(listaConexiones, clCierraConexiones);

		//Eliminación de las conexiones de la lista de obtenidas para esta thread
		listaConexiones.removeAll(listaABorrar);
		}

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("limpiarConexionesThreads():")
							.append("(Conexiones abiertas=").append(listaConexiones.size()).append("),")
							.append("(Conexiones limpiadas=").append(listaABorrar.size()).append(")")
							.toString());
		}
	}
	
	/**
	 * Closure encargado de cerrar las conexiones pendientes.
	 * @param listaConexiones Lista de conexiones a cerrar.
	 * @param debeGrabarIncidencia Si se encontraran conexiones sin cerrar, determina si se ha de grabar un registro en el log de incidencias indicando tal 
	 * situación o deben ser eliminadas en modo silencio.
	 */
	private void cerrarConexionesThreads(List listaConexiones,final boolean debeGrabarIncidencia){

		//Cuando se cierran las conexiones
		Closure clCierraConexiones = new Closure() {
			public void execute(Object input) {
				Connection conn = (Connection) input;
				try {
					// Connections that are already closed are skipped. Only open ones are closed
					// and reported.
					if (!conn.isClosed()) {
						conn.close();
						if (debeGrabarIncidencia) {
							Q70LogIncidencias logInc = Q70LogIncidencias.getSingleton();
							if (logInc.isEnabled()) {
								// Incidents are requested only for the current thread. Its entry
								// is still registered here because removal follows the closing.
								Q70ConectorJDBCException navegacionAnomalaException = 
									new Q70ConectorJDBCException(this.getClass().toString(), "removeCurrentThreadResources",
										new StringBuffer("Conexion NO cerrada por usuario:").append(
												((Q70DatosDeThread) threadsCached.get(
														getThreadCachedKey())).getDatosComunes()
														.getIdUsuario()).toString(), null);
								logInc.log(navegacionAnomalaException, ID_COMPONENTE, "WARN");
							}
						}
					}
				} catch (SQLException sql) {
					// A failure is only traced, and the remaining connections are still processed.
					if (traza.isTraceActive())
						traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
								new StringBuffer("Error en conexion :").append(
										sql.getMessage()).toString());
				}
			}
		};

		//Ejecución del cerrado
		CollectionUtils.forAllDo(listaConexiones, clCierraConexiones);
	}
	
	/**
	 * Clase que contiene los datos necesarios para la obtención de un DataSource.
	 *
	 */
	private class ConectorJDBCKey {

		private String initialContextKey;
		private String dataSourceName;

		public ConectorJDBCKey(String initialContextKey, String dataSourceName) {
			this.initialContextKey = initialContextKey;
			this.dataSourceName = dataSourceName;
		}

		/**
		 * null is normalised to "", so a key built with null equals and hashes like one built with
		 * an empty string.
		 */
		public String getDataSourceName() {
			if (dataSourceName == null)
				dataSourceName = "";
			return dataSourceName;
		}
		public String getInitialContextKey() {
			if (initialContextKey == null)
				initialContextKey = "";
			return initialContextKey;
		}
		
		/**
		 * Objects of any other type compare unequal through the ClassCastException.
		 */
		public boolean equals(Object obj) {
				
			if (this == obj)
				return true;
			
			ConectorJDBCKey key = null;
			try {
				key = (ConectorJDBCKey) obj;
			} catch (ClassCastException cce) {
				return false;
			}
			if( this.getInitialContextKey().equals(key.getInitialContextKey()) &&
				this.getDataSourceName().equals(key.getDataSourceName()))
				return true;
			
			return false;
		}
	    
	    public int hashCode(){
	        
	        // The hash is the sum of both normalised strings' hashes, which keeps it consistent
	        // with equals. ("a","b") and ("b","a") share a hash but are not equal.
	        Integer rdo = new Integer (this.getInitialContextKey().hashCode()+this.getDataSourceName().hashCode());
	        return rdo.intValue();
	    }
	}
	
}
