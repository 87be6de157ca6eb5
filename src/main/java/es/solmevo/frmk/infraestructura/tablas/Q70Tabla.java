package es.solmevo.frmk.infraestructura.tablas;

import java.util.HashMap;

/**
 * Esta clase se corresponde con una
 * tabla dentro del catalogo de tablas.
 *
 */
public class Q70Tabla {
	// Nombre de la tabla en el catalogo.
	private String nombreTabla;
	// Alias para la tabla.
	private String alias;
	// Tipo de presencia en memoria de la tabla, True is In Memory, false is on Disk.
	private boolean enMem;
	// En caso de que se cargue en memoria optimizar por los campos de indices.
	private String indices;
	// Indica si la tabla ha sido cargada o no.
	private boolean cargada = false;
	// Tipo de multilenguaje.
	private String multilenguaje;
	// Datasource en caso de tablas cargadas desde la BBDD.
	private String datasource;
	// Campos de la tabla.
	private HashMap columnas = new HashMap();

	/**
	 * Vertical tables use localesCodigo, which maps locale to value. Horizontal tables use
	 * grupoLocalesColumnas, which maps column to its locale map.
	 */
	private HashMap localesCodigo;
	private HashMap grupoLocalesColumnas;
	private String colLenguaje;
	// Internacionalizacion.
	private HashMap internationalization;
	
	/**
	 * Inicializa la tabla a partir del nombre.
	 * 
	 * @param nombre Nombre de la tabla.
	 */
	public Q70Tabla(String nombre) {
		nombreTabla = nombre;
	}

	/**
	 * Obtiene el alias de la tabla.
	 * 
	 * @return Alias de la tabla.
	 */
	public String getAlias() {
		return alias;
	}
	
	/**
	 * Establace el alias de la tabla.
	 * 
	 * @param val Alias de la tabla.
	 */
	public void setAlias(String val) {
		alias = val;
	}

	/**
	 * Establece si la tabla se encuentra en memoria.
	 * 
	 * @param val Indica si la tabla está en memoria.
	 */
	public void setInMem(String val) {
		// Boolean parsing gives true only for "true" in any case, for example "TRUE". Values such
		// as "yes", "1" or null give false.
		enMem = new Boolean(val).booleanValue();
	}


	/**
	 * Establece los indices de la tabla.
	 * 
	 * @param val Los indices de la tabla.
	 */
	public void setIndices(String val) {
		indices = val;
	}

	/**
	 * Establece si se ha cargado la tabla.
	 * 
	 * @param val Indica si la tabla esta cargada.
	 */
	public void setLoaded(String val) {
		// Same rule as setInMem: only "true", ignoring case, counts as loaded.
		cargada = new Boolean(val).booleanValue();
	}

	/**
	 * Establece los locales de la tabla.
	 * @param hmVal Locales de los códigos de la tabla.
	 */
	public void setLanguages(HashMap hmVal) {
		// Stores the caller's map itself, so later changes to it are seen here.
		localesCodigo = hmVal;
	}

	/**
	 * Establece el datasource de la tabla.
	 * 
	 * @param val Datasource de la tabla.
	 */
	public void setDataSource(String val) {
		datasource = val;
	}

	/**
	 * Introduce una nueva columna en la tabla.
	 * 
	 * @param nombre Nombre de la columna.
	 * @param tipo Tipo de la columna.
	 */
	public void setColumn(String nombre, String tipo) {
		// A repeated column name replaces the earlier type.
		columnas.put(nombre, tipo);
	}
	
	/**
	 * Obtiene si la tabla ha sido cargada.
	 */
	public boolean getLoaded() {
		return cargada;
	}
	
	/**
	 * Obtiene si la tabla se encuentra en memoria.
	 */
	public boolean getInMem() {
		return enMem;
	}
	
	/**
	 * Obtiene la lista de indices. 
	 */
	public String getIndices() {
		return indices;
	}

	/**
	 * Obtiene el nombre de la tabla.
	 * 
	 * @return Nombre de la tabla.
	 */
	public String getNameTabla() {
		return nombreTabla;
	}
	
	/**
	 * Obtiene el datasource.
	 * 
	 * @return Datasource.
	 */
	public String getDatasource() {
		return datasource;
	}
	
	/**
	 * Obtiene las columnas.
	 * 
	 * @return HashMap de la columnas.
	 */
	public HashMap getColumn() {
		// Returns the internal map; changes made by callers alter the table.
		return columnas;
	}
	
	/**
	 * Obtiene los locales de la tabla.
	 * @return HashMap con todos los locales de la tabla.
	 */
	public HashMap getLanguages() {
		return localesCodigo;
	}

	// Getters y setters de multilenguaje.
	public String getColNameLanguage() {
		return colLenguaje;
	}

	public void setColNameLanguage(String nomCol) {
		colLenguaje = nomCol;
	}
	
	/**
	 * Null until setMultilanguage is called. Q70Configurador calls equals on this value.
	 */
	public String getMultilenguaje() {
		return multilenguaje;
	}

	public void setMultilanguage(String multi) {
		multilenguaje = multi;
	}

	public void setFields(HashMap hmVal) {
		grupoLocalesColumnas = hmVal;
	}

	public HashMap getFields() {
		return grupoLocalesColumnas;
	}

	/**
	 * Representación de la tabla en forma de cadena.
	 * 
	 * @return Información completa de la tabla.
	 */
	public String toString() {
		// Scalar fields only; null fields print as the text null. Columns, locales and
		// internationalization are left out.
		String retorno = new StringBuffer("\n<tabla id=")
						.append(nombreTabla).append(">\n").toString();
		retorno += new StringBuffer("<alias>").append(alias).append("</alias>\n").toString();
		retorno += new StringBuffer("<enMemoria>").append(enMem).append("</enMemoria>\n").toString();
		retorno += new StringBuffer("<indices>").append(indices).append("</indices>\n").toString();
		retorno += new StringBuffer("<cargada>").append(cargada).append("</cargada>\n").toString();
		retorno += new StringBuffer("<datasource>").append(datasource).append("</datasource>\n").toString();
		retorno += new StringBuffer("<multilenguaje>").append(multilenguaje).append("</multilenguaje>\n").toString();
		retorno += new StringBuffer("<colLenguaje>").append(colLenguaje).append("</colLenguaje>\n").toString();
		return retorno;
	}
	
	/**
	 * Obtiene los datos de la tabla para la monitorización.
	 * 
	 * @return Información de la tabla.
	 */
	public HashMap getInfoTable() {
        // Map values are the table's own maps, or null when never set. enMem, indices, cargada and
        // datasource are not included.
        HashMap hm = new HashMap();
        hm.put(Q70Constantes.ALIAS, alias);
        hm.put(Q70Constantes.MULTILENGUAJE, multilenguaje);
        hm.put(Q70Constantes.LOCALES_CODIGO, localesCodigo);
        hm.put(Q70Constantes.COLUMNA_LENGUAJE, colLenguaje);
        hm.put(Q70Constantes.GRUPO_LOCALES_COLUMNA, grupoLocalesColumnas);
        hm.put(Q70Constantes.I18N, internationalization);
        return hm;
	}

    /**
     * Obtiene la internacionalización de la tabla.
     * @return El Hashmap con los datos de internacionalización.
     */
    public HashMap getInternationalization() {
        return internationalization;
    }

    /**
     * Establece la internacionalización de la tabla.
     * @param inter Datos de la internacionalización.
     */
    public void setInternationalization(HashMap inter) {
        internationalization = inter;
    }
}
