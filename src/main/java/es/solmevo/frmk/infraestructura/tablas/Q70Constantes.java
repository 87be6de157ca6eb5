package es.solmevo.frmk.infraestructura.tablas;

/**
 * Constantes del framework para las tablas de códigos.
 * 
 */
public class Q70Constantes {

	/** Diferentes errores que se pueden lanzar a nivel de tabla de códigos, 
	 * normalmente son heredados de la capa SQL del framework.
	 */
	protected static final String ERROR_CATALOGO = "error_catalogo";
	protected static final String ERROR_CARGA = "error_carga";
	protected static final String ERROR_CREACION_TABLA = "error_creacion_tabla";
	protected static final String ERROR_CREACION_INDICE = "error_creacion_indice";
	protected static final String ERROR_PREINSERTAR = "error_preinsertar";
	protected static final String ERROR_INSERTAR = "error_insertar";
	protected static final String ERROR_BORRAR = "error_borrar";
	protected static final String ERROR_SELECCION = "error_seleccion";
	protected static final String ERROR_SELECCION_EXT = "error_seleccion_ext";
	protected static final String ERROR_SELECCION_INT = "error_seleccion_int";
	protected static final String ERROR_RESULTADO = "error_resultado";
	protected static final String ERROR_POOL = "error_pool";
        
    /**
     * Diferentes severidades que se pueden lanzar al log informativo del propio módulo de tablas
     * de códigos.
     * 
     */
    protected static final String SEVER_ALTA = "alta";
    protected static final String SEVER_NORMAL = "normal";
    protected static final String SEVER_BAJA = "baja";

    /**
     * Valor verdadero en forma de cadena.
     */
    protected static final String cierto = "true";

    /**
     * Url de la base de datos HSQL a la que nos queremos conectar.
     */
    protected static final String urlHsql = "jdbc:HypersonicSQL:.";
    /**
     * Usuario para acceder a HSQL.
     */
    protected static final String userHsql = "sa";
    /**
     * Contraseña para acceder a HSQL.
     */
    protected static final String passwdHsql = "";
    /**
     * Driver de HSQL.
     */
    protected static final String drvHsql = "org.hsql.jdbcDriver";
    /**
     * Nombre del DynaBean.
     */
    protected static final String nomDynaBean = "foo";
	
    // Tipos de multilenguaje.
    public static final String MULTILENGUAJE_HORIZONTAL = "multilenguajeHorizontal";
    /**
     * Must match the list names that Q70Configurador compares as literals in beginList, endList
     * and beginStructure.
     */
    public static final String MULTILENGUAJE_VERTICAL = "multilenguajeVertical";
    
    /** Constantes internas de selección de servicios. */
    protected static final String in = "internal";
    protected static final String ex = "external";

	// Claves de las propiedades XML.
	public static final String ALIAS = "alias";
	/**
	 * The keys from here to I18N also name the entries of the Q70Tabla.getInfoTable map.
	 */
	public static final String MULTILENGUAJE = "multilanguage";
	public static final String LOCALES_CODIGO = "localesCodigo";
	public static final String COLUMNA_LENGUAJE = "columnaLenguaje";
	public static final String GRUPO_LOCALES_COLUMNA = "grupoLocalesColumnas";
	public static final String I18N = "internacionalizacion";
	/**
	 * These three internationalization keys are the only ones Q70Configurador keeps; it warns when
	 * fewer than three arrive.
	 */
	public static final String CODIGO = "codigo";
	public static final String LITERAL = "literal";
    public static final String TIPO_CODIGO = "tipoCodigo";
	public static final String CARGAR_AL_INICIO = "cargarAlInicio";
	public static final String EN_MEMORIA = "enMem";
	public static final String INDICES = "indices";
	public static final String CARGADA = "cargada";
	public static final String DATASOURCE = "datasource";
	public static final String NOMBRE_COLUMNA = "nombreColumna";
	public static final String IDIOMAS = "idiomas";

    public static final String TIPO_IDIOMAS = "tipo";

	// Identificador del componente.
    public static final String ID_COMPONENTE = "TBLCOD";
	
    // Propiedades HSQL.
    public static final String TAM_MAX_POOLHSQL  = "maxPoolHSQL";
    /**
     * Property names read at the /propiedad level of the tables file.
     */
    public static final String TAM_MIN_POOLHSQL  = "minPoolHSQL";
    public static final String TIMEOUT_POOLHSQL  = "timeoutPoolHSQL";
 	/**
 	 * Q70Catalogo does not start from these values; its fields hold -1 until configured.
 	 */
 	public static final int TAMANO_MAX_POOLHSQL = 100;
 	public static final int TAMANO_MIN_POOLHSQL = 1;
 	public static final int TIEMPO_TIMEOUT_POOLHSQL = 25000;
}
