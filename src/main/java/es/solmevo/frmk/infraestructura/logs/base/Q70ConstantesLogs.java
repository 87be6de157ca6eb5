/*
 * Holds the string constants the logging library shares: log names, configuration property keys,
 * fixed result and access-type values, and column specifications. A column specification is a
 * comma-separated list of field names, each followed by a parenthesised size, built by
 * concatenating the name and size constants. A static block files one generic and one message
 * specification under each log name and under DEFAULT, and two static getters look them up by
 * name. The private constructor means every member is reached statically.
 */
package es.solmevo.frmk.infraestructura.logs.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Almacén de constantes usadas por la librería
 *
 */
public class Q70ConstantesLogs {
    //	 Timestamp
    public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss SSS";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String DESTINO = "DESTINO";
    public static final String TARGET_SIZE_BACKUP_FILE = "FICHERO_BACKUP_VOLUMEN";
    public static final String TARGET_DATE_BACKUP_FILE = "FICHERO_BACKUP_TIEMPO";
    public static final String TARGET_DATABASE = "BASE_DATOS";
    public static final String TARGET_CONSOLE = "CONSOLA";

    public static final String ACTIVO = "ACTIVO";
    public static final String SI = "SI";

    public static final int LOG_NAME_SIZE = 17;

    public static final String TABLA = "TABLA";
    public static final String DATASOURCE = "DATASOURCE";
    public static final String FICHERO = "FICHERO"; // destino fichero
    public static final String PATRON_FRECUENCIA = "PATRON_FRECUENCIA"; // patron de formato
    public static final String TAMANO_MAXIMO = "TAMANO_MAXIMO"; // tamano maximo fichero
    public static final String BUFFERSIZE = "BUFFERSIZE"; // tamano del buffer
    public static final String ATRIBUTOS_GENERICOS = "ATRIBUTOS_GENERICOS"; // atributos genericos esperados
    public static final String ATRIBUTOS_MENSAJE = "ATRIBUTOS_MENSAJE"; // atributos del mensaje esperados

    public static final String ERROR_CONFIGURACION_LOG = "El log debe ser configurado antes de usarse";
    public static final String ERROR_CONFIGURACION_TRAZA = "La traza debe ser configurada antes de usarse";

    // Nombres de los logs
    public static final String LOG_INCIDENCIAS = "LOG_INCIDENCIAS";
    /**
     * LOG_ACCESOS is the name Q70LogAccesos asks Q70GestorLogs for; these log names, together with
     * TRAZA and DEFAULT, are also the keys of the two default-column maps filled in the static
     * block.
     */
    public static final String LOG_ACCESOS = "LOG_ACCESOS";
    public static final String LOG_NAVEGACION = "LOG_NAVEGACION";
    public static final String LOG_TRANSACCIONES = "LOG_TRANSACCIONES";
    public static final String LOG_CONECTORES = "LOG_CONECTORES";
    /**
     * The constant is TRAZA but its value is "TRACER", so any lookup by string for this log must
     * use TRACER.
     */
    public static final String TRAZA = "TRACER";

    // Tipos de Acceso
    public static final String TIPO_ACCESO_LECTURA = "LECTURA";
    /**
     * Nothing in this class limits TIPO_ACCESO to these values; Q70LogAccesos.log stores whatever
     * string it is given.
     */
    public static final String TIPO_ACCESO_MODIFICACION = "MODIFICACION";
    public static final String TIPO_ACCESO_BORRADO = "BORRADO";
    public static final String TIPO_ACCESO_INSERT = "INSERT";
    public static final String TIPO_ACCESO_CREATE = "CREATE";

    /**
     * "OK" and "ERROR" recur as values in the navigation, transaction and connector groups, so a
     * stored value alone does not show which constant produced it.
     */
    public static final String RESPUESTA_NAVEGACION_OK = "OK";
    public static final String RESPUESTA_NAVEGACION_ERROR = "ERROR";
    public static final String RESPUESTA_NAVEGACION_ANOMALA = "NAV ANOMALA";

    public static final String TIPO_NAVEGACION_ENTRADA = "ENTRADA";
    public static final String TIPO_NAVEGACION_SALIDA = "SALIDA";

    // TX log
    public static final String RESPUESTA_TX_OK = "OK";
    public static final String RESPUESTA_TX_ERROR = "ERROR";
    public static final String RESULTADO_TX_COMMIT = "COMMIT";
    public static final String RESULTADO_TX_ROLLBACK = "ROLLBACK";
    public static final String RESULTADO_TX_NA = "NA";

    // conectores log
    public static final String RESULTADO_CONECTORES_OK = "OK";
    public static final String RESULTADO_CONECTORES_ERROR = "ERROR";

    // Genéricos Logs transcendentes
    public static final String APLICACION = "APLICACION";
    /**
     * Each SIZE_ constant is the suffix written directly after its field name in the
     * specifications below, e.g. APLICACION + SIZE_APLICACION gives "APLICACION(15)".
     */
    public static final String SIZE_APLICACION = "(15)";
    public static final String COD_PAIS = "COD_PAIS";
    public static final String SIZE_COD_PAIS = "(2)";
    public static final String CANAL = "CANAL";
    public static final String SIZE_CANAL = "(10)";
    public static final String COD_ENTIDAD = "COD_ENTIDAD";
    public static final String SIZE_COD_ENTIDAD = "(15)";
    public static final String ID_USUARIO = "ID_USUARIO";
    public static final String SIZE_ID_USUARIO = "(25)";
    public static final String ID_SESION = "ID_SESION";
    public static final String SIZE_ID_SESION = "(25)";
    public static final String COD_OPERACION = "COD_OPERACION";
    public static final String SIZE_COD_OPERACION = "(10)";
    public static final String NUM_OPERACION = "NUM_OPERACION";
    public static final String SIZE_NUM_OPERACION = "(10)";
    public static final String COD_PAGINA = "COD_PAGINA";
    public static final String SIZE_COD_PAGINA = "(10)";
    public static final String NUM_PAGINA = "NUM_PAGINA";
    public static final String SIZE_NUM_PAGINA = "(10)";

    // Log acceso
    public static final String COD_FUNCION = "COD_FUNCION";
    /**
     * These four keys, with DATASOURCE and SQL, are the six keys Q70LogAccesos.log puts into its
     * message and the six names listed in MESSAGE_COLUMNS_ACCESOS.
     */
    public static final String TABLA_ACCEDIDA = "TABLA_ACCEDIDA";
    public static final String TIPO_ACCESO = "TIPO_ACCESO";
    public static final String COD_RESPUESTA = "COD_RESPUESTA";

    // Log conector
    public static final String TIPO_CONECTOR = "TIPO_CONECTOR";
    public static final String MENSAJE_ENVIADO = "MENSAJE_ENVIADO";
    public static final String CODIGO_RESPUESTA = "CODIGO_RESPUESTA";
    public static final String RESULTADO_TRANSACCION = "RESULTADO_TRANSACCION";
    public static final String DATOS_RESPUESTA = "DATOS_RESPUESTA";

    // log de navegación
    public static final String TIPO_SALIDA = "TIPO";

    // log de incidencias
    public static final String COMPONENTE = "COMPONENTE";
    public static final String EXCEPCION = "EXCEPCION";
    public static final String GRAVEDAD = "GRAVEDAD";
    public static final String PILA = "PILA";
    
    //log transaccionalidad
    public static final String COD_FUNCION_NEGOCIO = "COD_FUNCION_NEGOCIO";
    public static final String METODO_FUNCION_NEGOCIO = "METODO_FUNCION_NEGOCIO";
    public static final String DATOS_FUNCION_NEGOCIO = "DATOS_FUNCION_NEGOCIO";

    // traza
    public static final String NIVEL = "NIVEL";
    public static final String MENSAJE = "MENSAJE";

    public static final String SQL = "SQL";

    public static final String DEFAULT = "DEFAULT";
    /**
     * Joins the entries of every specification built below; no field name or size suffix contains
     * a comma, so splitting on it yields one name(size) entry per field.
     */
    public static final String DELIMITER = ",";
    //	 Tamaños de campos
    public static final String SIZE_COD_FUNCION = "(15)";
    public static final String SIZE_DATASOURCE = "(15)";
    public static final String SIZE_TABLA_ACCEDIDA = "(30)";
    public static final String SIZE_TIPO_ACCESO = "(12)";
    public static final String SIZE_COD_RESPUESTA = "(10)";
    public static final String SIZE_TIPO_CONECTOR = "(15)";
    public static final String SIZE_MENSAJE_ENVIADO = "(255)";
    public static final String SIZE_CODIGO_RESPUESTA = "(10)";
    public static final String SIZE_RESULTADO_TRANSACCION = "(10)";
    public static final String SIZE_DATOS_RESPUESTA = "(255)";
    public static final String SIZE_TIPO_SALIDA = "(10)";
    public static final String SIZE_COMPONENTE = "(25)";
    public static final String SIZE_EXCEPCION = "(100)";
    public static final String SIZE_GRAVEDAD = "(10)";
    public static final String SIZE_PILA = "(0)";
    public static final String SIZE_COD_FUNCION_NEGOCIO = "(25)";
    public static final String SIZE_METODO_FUNCION_NEGOCIO = "(25)";
    public static final String SIZE_DATOS_FUNCION_NEGOCIO = "(100)";
    public static final String SIZE_NIVEL = "(10)";
    public static final String SIZE_MENSAJE = "(255)";
    public static final String SIZE_SQL = "(255)";
    public static final String SIZE_DEFAULT = "(15)";

    // Strings por defecto
    public static final String GENERIC_COLUMNS_INCIDENCIAS = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS
                                                             + SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER +
                                                             COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO +
                                                             SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION +
                                                             DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER +
                                                             NUM_OPERACION + SIZE_NUM_OPERACION;
    /**
     * Expands to
     * APLICACION(15),COD_PAIS(2),CANAL(10),COD_ENTIDAD(15),ID_USUARIO(25),ID_SESION(25),COD_OPERACION(10),NUM_OPERACION(10),
     * the same eight fields in the same order as GENERIC_COLUMNS_INCIDENCIAS; the name has two
     * underscores and the static block refers to it that way.
     */
    public static final String GENERIC_COLUMNS__ACCESOS = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + SIZE_COD_PAIS + DELIMITER +
                                                          CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD +
                                                          DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION +
                                                          SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION +
                                                          DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION;
    /**
     * Appends COD_PAGINA(10) and NUM_PAGINA(10) to the eight shared fields, giving ten; among the
     * generic specifications only this one and the DEFAULT one carry the page fields.
     */
    public static final String GENERIC_COLUMNS_NAVEGACION = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS +
                                                            SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER +
                                                            COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO +
                                                            SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION +
                                                            DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER +
                                                            NUM_OPERACION + SIZE_NUM_OPERACION + DELIMITER +
                                                            COD_PAGINA + SIZE_COD_PAGINA + DELIMITER + NUM_PAGINA +
                                                            SIZE_NUM_PAGINA;
    /**
     * Same eight-field text as the access and incident specifications, but a separate constant, so
     * editing it affects only the LOG_TRANSACCIONES entry.
     */
    public static final String GENERIC_COLUMNS_TRANSACCIONES = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS +
                                                               SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER +
                                                               COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO +
                                                               SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION +
                                                               DELIMITER + COD_OPERACION + SIZE_COD_OPERACION +
                                                               DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION;
    /**
     * Also the eight shared fields, filed under LOG_CONECTORES.
     */
    public static final String GENERIC_COLUMNS_CONECTORES = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS +
                                                            SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER +
                                                            COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO +
                                                            SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION +
                                                            DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER +
                                                            NUM_OPERACION + SIZE_NUM_OPERACION;
    /**
     * Same ten fields as the navigation specification; this is what the DEFAULT key returns.
     */
    public static final String GENERIC_COLUMNS_DEFAULT = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + SIZE_COD_PAIS + DELIMITER +
                                                         CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD +
                                                         DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION +
                                                         SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION +
                                                         DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION + DELIMITER +
                                                         COD_PAGINA + SIZE_COD_PAGINA + DELIMITER + NUM_PAGINA +
                                                         SIZE_NUM_PAGINA;
	/**
	 * Reuses the DEFAULT value, so the TRACER log gets the ten-field generic list including the
	 * page fields.
	 */
	public static final String GENERIC_COLUMNS_TRACER = GENERIC_COLUMNS_DEFAULT;

    /**
     * Expands to
     * COD_FUNCION(15),DATASOURCE(15),TABLA_ACCEDIDA(30),SQL(255),TIPO_ACCESO(12),COD_RESPUESTA(10);
     * each name matches a key that Q70LogAccesos.log fills.
     */
    public static final String MESSAGE_COLUMNS_ACCESOS = COD_FUNCION + SIZE_COD_FUNCION + DELIMITER + DATASOURCE +
                                                         SIZE_DATASOURCE + DELIMITER + TABLA_ACCEDIDA + SIZE_TABLA_ACCEDIDA +
                                                         DELIMITER + SQL + SIZE_SQL + DELIMITER + TIPO_ACCESO +
                                                         SIZE_TIPO_ACCESO + DELIMITER + COD_RESPUESTA + SIZE_COD_RESPUESTA;

    /**
     * Expands to COMPONENTE(25),EXCEPCION(100),GRAVEDAD(10),PILA(0).
     */
    public static final String MESSAGE_COLUMNS_INCIDENCIAS = COMPONENTE + SIZE_COMPONENTE + DELIMITER + EXCEPCION +
                                                             SIZE_EXCEPCION + DELIMITER + GRAVEDAD + SIZE_GRAVEDAD +
                                                             DELIMITER + PILA + SIZE_PILA;
										 
	/**
	 * Expands to COD_RESPUESTA(10),TIPO(10): the second field comes from TIPO_SALIDA, whose value
	 * is "TIPO", so the message key to fill is "TIPO" and not "TIPO_SALIDA".
	 */
	public static final String MESSAGE_COLUMNS_NAVEGACION = COD_RESPUESTA + SIZE_COD_RESPUESTA + DELIMITER +
								   TIPO_SALIDA + SIZE_TIPO_SALIDA;

	/**
	 * Expands to six fields:
	 * COD_FUNCION_NEGOCIO(25),METODO_FUNCION_NEGOCIO(25),DATOS_FUNCION_NEGOCIO(100),COD_RESPUESTA(10),RESULTADO_TRANSACCION(10),DATOS_RESPUESTA(255).
	 */
	public static final String MESSAGE_COLUMNS_TRANSACCIONES = COD_FUNCION_NEGOCIO + SIZE_COD_FUNCION_NEGOCIO + DELIMITER + METODO_FUNCION_NEGOCIO +
							   SIZE_METODO_FUNCION_NEGOCIO + DELIMITER + DATOS_FUNCION_NEGOCIO + SIZE_DATOS_FUNCION_NEGOCIO +
							   DELIMITER + COD_RESPUESTA + SIZE_COD_RESPUESTA + DELIMITER +
	 						   RESULTADO_TRANSACCION + SIZE_RESULTADO_TRANSACCION + DELIMITER + DATOS_RESPUESTA+ SIZE_DATOS_RESPUESTA; 		

	/**
	 * Expands to
	 * COD_FUNCION(15),TIPO_CONECTOR(15),MENSAJE_ENVIADO(255),CODIGO_RESPUESTA(10),RESULTADO_TRANSACCION(10),DATOS_RESPUESTA(255);
	 * the response field here is CODIGO_RESPUESTA, not the COD_RESPUESTA used by the access,
	 * navigation and transaction specifications.
	 */
	public static final String MESSAGE_COLUMNS_CONECTORES = COD_FUNCION + SIZE_COD_FUNCION + DELIMITER + TIPO_CONECTOR +
									SIZE_TIPO_CONECTOR + DELIMITER + MENSAJE_ENVIADO + SIZE_MENSAJE_ENVIADO + DELIMITER +
									CODIGO_RESPUESTA + SIZE_CODIGO_RESPUESTA + DELIMITER + RESULTADO_TRANSACCION + SIZE_RESULTADO_TRANSACCION +
									DELIMITER + DATOS_RESPUESTA + SIZE_DATOS_RESPUESTA;
	
	/**
	 * Expands to COMPONENTE(25),NIVEL(10),MENSAJE(255).
	 */
	public static final String MESSAGE_COLUMNS_TRACER = COMPONENTE + SIZE_COMPONENTE + DELIMITER + NIVEL + SIZE_NIVEL +
							  DELIMITER + MENSAJE + SIZE_MENSAJE;

    /**
     * Only the bare field name MENSAJE with no size suffix, unlike every other specification in
     * this class.
     */
    public static final String MESSAGE_COLUMNS_DEFAULT = MENSAJE;

    /**
     * Private so the class is never instantiated; all its content is static.
     */
    private Q70ConstantesLogs() {}

    /**
     * Declared before the static block so they already exist when it runs, since static
     * initializers execute in textual order; being private, they are written only by that block
     * and only read afterwards.
     */
    private static Map defaultGenericColumns = new HashMap();
    private static Map defaultMessageColumns = new HashMap();

    static {
        // Seven entries go into each map: the five LOG_ names, TRAZA and DEFAULT, each pointing to
        // the specification built above for it.
        defaultGenericColumns.put(LOG_INCIDENCIAS, GENERIC_COLUMNS_INCIDENCIAS);
        defaultGenericColumns.put(LOG_ACCESOS, GENERIC_COLUMNS__ACCESOS);
        defaultGenericColumns.put(LOG_NAVEGACION, GENERIC_COLUMNS_NAVEGACION);
        defaultGenericColumns.put(LOG_TRANSACCIONES, GENERIC_COLUMNS_TRANSACCIONES);
        defaultGenericColumns.put(LOG_CONECTORES, GENERIC_COLUMNS_CONECTORES);
        defaultGenericColumns.put(TRAZA, GENERIC_COLUMNS_TRACER);
        defaultGenericColumns.put(DEFAULT, GENERIC_COLUMNS_DEFAULT);

        defaultMessageColumns.put(LOG_INCIDENCIAS, MESSAGE_COLUMNS_INCIDENCIAS);
        defaultMessageColumns.put(LOG_ACCESOS, MESSAGE_COLUMNS_ACCESOS);
        defaultMessageColumns.put(LOG_NAVEGACION, MESSAGE_COLUMNS_NAVEGACION);
        defaultMessageColumns.put(LOG_TRANSACCIONES, MESSAGE_COLUMNS_TRANSACCIONES);
        defaultMessageColumns.put(LOG_CONECTORES, MESSAGE_COLUMNS_CONECTORES);
        defaultMessageColumns.put(TRAZA, MESSAGE_COLUMNS_TRACER);
        defaultMessageColumns.put(DEFAULT, MESSAGE_COLUMNS_DEFAULT);
    }

    /**
     * A plain map lookup: any name outside the seven keys, null included, returns null, and there
     * is no fallback to DEFAULT here, so a caller wanting it must ask for DEFAULT itself.
     */
    public static String getDefaultMessageColumns(String logName) {
        return (String) defaultMessageColumns.get(logName);
    }

    /**
     * Same lookup on the generic map; e.g. passing "TRACER" returns the ten-field DEFAULT list,
     * since GENERIC_COLUMNS_TRACER shares that value.
     */
    public static String getDefaultGenericColumns(String logName) {
        return (String) defaultGenericColumns.get(logName);
    }
}
