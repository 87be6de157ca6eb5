package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Lee el fichero de configuración de los catálogos de tablas de códigos.
 * 
 * 
 *
 */
public class Q70Configurador implements Q70Configurable {

    private Q70Catalogo catalogo;
	Q70Tabla tabla;
	HashMap hm;
	String fichero;
	// Control multilenguaje vertical: locales de los códigos.
	HashMap localesCodigo;
	// Locales de una columna.
	HashMap localesColumna;
	// Una sóla columna de idiomas con todos los locales de la columna separados por comas.
	String colLenguaje;
	// Varias columnas por locale.
	HashMap grupoLocalesColumna; 
	// Internacionalización de una tabla
	HashMap internac;

	/**
	 * Crea un configurador de catálogos a partir de un fichero.
	 * 
	 * @param ficheroXML
	 */
	public Q70Configurador(String ficheroXML) {
		this.fichero = ficheroXML;
	}
	
	/**
	 * Lanza el configurador.
	 */
	public void lanzarConfigurador() {

        InputStream fis = null;
		// Parsing drives the begin/end callbacks below in document order. Each callback relies on
		// objects created by an earlier one: catalogo by the /lista list, tabla by
		// /lista/estructura.
		fis = Q70GestorArranqueConfiguracion.getResourceAsStream(fichero);

		es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador configurador = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this, fis);
		try {
			configurador.generateConfiguration();
		}
		catch (Exception e) {
			// Errors are printed and rethrown so the caller receives a failure signal.
			e.printStackTrace();
			throw new IllegalStateException("Error al cargar la configuración del catálogo: " + fichero, e);
		}
	}

    /**
     * Inicia la configuración.
     */
    public void beginConfiguration() {
    }

    /**
     * Finaliza la configuración.
     * 
     * Cuando terminamos la carga del catálogo, lo cargamos en nuestro singleton que nos devuelve el 
     * catálogo con todas las tablas pobladas.
     * 
     */
    public void endConfiguration() {
		// Publishes the built catalogue. If no /lista list was read, null is passed.
		Q70GestorTablasCodigos.getSingleton().setCatalog(catalogo);
    }
	
    /**
	 * Si nos encontramos en el nivel /lista, creamos el nuevo catálogo, si estamos en el nivel
	 * /lista/estructura/lista, estamos ante un multilenguajeVertical o multilenguajeHorizontal.
	 * 
	 * Si el multilenguaje es horizontal, en los endList tendremos que lanzar el método setFields() y
	 * si el multilenguaje es vertical lanzar el setLanguages();
     */
	public void beginList(String nombre, String nivel, String path) {
		if (nivel.equals("/lista")) {
		    catalogo = new Q70Catalogo(nombre);
		} else if (nivel.equals("/lista/estructura/lista")) {
			if (nombre.equals("multilenguajeVertical")) {
				localesCodigo = new HashMap();
			} else if (nombre.equals("multilenguajeHorizontal")) {
				grupoLocalesColumna = new HashMap();
			}
			// Requires an enclosing /lista/estructura table. The list name is stored even when it
			// is neither multilanguage type.
			tabla.setMultilanguage(nombre);
		}
	}
	
	/**
	 * Finaliza la configuración de una lista.
	 * 
     * @see #beginList(String, String, String)
	 */	
	public void endList(String nombre, String nivel, String path) {	
		if (nivel.equals("/lista/estructura/lista")) {
			if (nombre.equals("multilenguajeVertical")) {
				// Hands over the map instance itself; the next matching beginList creates a fresh
				// one.
				tabla.setLanguages(localesCodigo);
			} else if (nombre.equals("multilenguajeHorizontal")) {
				tabla.setFields(grupoLocalesColumna);
			}
		}
	}

	/**
	 * Si nos encontramos en el nivel /lista/estructura, estamos en una tabla, la creamos.
	 * 
	 * Si nos encontramos en el nivel /lista/estructura/lista/estructura y 
	 * el multilenguaje es horizontal, creamos un nuevo HashMap para los locales de la columna.
	 * 
	 * Si nos encontramos en el nivel /lista/estructura/estructura, creamos el HashMap de internacionalización.
	 * 
     */
	public void beginStructure(String nombre, String nivel, String path) {
		if (nivel.equals("/lista/estructura")) {
			// Lowercased, the same as the catalogue keys.
			nombre = nombre.toLowerCase();
			tabla = new Q70Tabla(nombre);
		} else if (nivel.equals("/lista/estructura/lista/estructura")) {
			// Needs a multilanguage list already begun for this table. Otherwise getMultilenguaje
			// is null and equals throws.
			if (tabla.getMultilenguaje().equals("multilenguajeHorizontal")) {
				localesColumna = new HashMap();
			}
		} else if (nivel.equals("/lista/estructura/estructura")) {
			internac = new HashMap();
		}
	}
	
	/** 
	* Finalización de una estructura, tabla. 
	*
	* @param nombre Nombre de la estructura (tabla).
	* @param nivel Nivel XML.
	* @param path Ruta del nodo.
    * @see #beginStructure(String, String, String)
	*/	
	public void endStructure(String nombre, String nivel, String path) {
		if (nivel.equals("/lista/estructura")) {
			nombre = nombre.toLowerCase();
			catalogo.addTable(nombre, tabla);
		} else if (nivel.equals("/lista/estructura/lista/estructura")) {
			if (tabla.getMultilenguaje().equals("multilenguajeHorizontal")) {
				// Each column is keyed by its structure name and maps locales to values.
				grupoLocalesColumna.put(nombre, localesColumna);
			}
		} else if (nivel.equals("/lista/estructura/estructura")) {
			// beginProperty stores only codigo, literal and tipoCodigo, so a size other than 3
			// means one was missing. The incomplete map is still set below.
			if (internac.size() != 3 && Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("****************************************************************************************************************************************************");
				Q70LogInterno.log(new StringBuffer("La internacionalización para la tabla '")
				                  .append(tabla.getNameTabla().toUpperCase())
				                  .append("' no se ha cargado correctamente. Se deben definir las propiedades: 'codigo', 'literal' y 'tipoCodigo'")
				                  .toString());
				Q70LogInterno.log("****************************************************************************************************************************************************");
			}
			tabla.setInternationalization(internac);
		}
	}

	/**
	 * En función de la clave a procesar, la asignamos en uno u otro caso.
	 * 
	 */	
	public void beginProperty(String nombre, String valor, String nivel, String path) {
		if (nivel.equals("/propiedad")) {
			if (nombre.equals(Q70Constantes.TAM_MAX_POOLHSQL)) {
				// Integer.parseInt throws NumberFormatException on non-numeric values. A /lista
				// list must already have created catalogo.
				catalogo.setMaxPoolHsql(Integer.parseInt(valor));
			}
			else if (nombre.equals(Q70Constantes.TAM_MIN_POOLHSQL)) {
				catalogo.setMinPoolHsql(Integer.parseInt(valor));
			}
		    else if (nombre.equals(Q70Constantes.TIMEOUT_POOLHSQL)) {
		        catalogo.setTimeoutHsql(Integer.parseInt(valor));
		    }
		} else if (nivel.equals("/lista/estructura/propiedad")) { // Propiedades de nivel de tabla.
			// Alias is tested on its own; the remaining names form one exclusive chain.
			if (nombre.equals(Q70Constantes.ALIAS)) {
				tabla.setAlias(valor);
			}
            if (nombre.equals(Q70Constantes.EN_MEMORIA)) {
                tabla.setInMem(valor);
            }
			else if (nombre.equals(Q70Constantes.CARGADA)) {
				tabla.setLoaded(valor);
			}
			else if (nombre.equals(Q70Constantes.DATASOURCE)) {
				tabla.setDataSource(valor);
			}
			else if (nombre.equals(Q70Constantes.INDICES)) {
				tabla.setIndices(valor);
			}
		} else  if (nivel.equals("/lista/estructura/lista/propiedad")) {
			if (nombre.equals(Q70Constantes.NOMBRE_COLUMNA)) {
				tabla.setColNameLanguage(valor); 
			}
		} else if (nivel.equals("/lista/estructura/lista/estructura/propiedad")) { // Propiedades de una estructura para varios idiomas.
			if (tabla.getMultilenguaje().equals(Q70Constantes.MULTILENGUAJE_HORIZONTAL)) {
				// Any non-horizontal table, including vertical ones, writes to localesCodigo.
				localesColumna.put(nombre, valor);
			} else {
				localesCodigo.put(nombre, valor);
			}
		} else if (nivel.equals("/lista/estructura/estructura/propiedad")) { // Propiedades de internacionalizacion.

	        // Any other property name in this block is ignored.
	        if (nombre.equals(Q70Constantes.CODIGO) ||
	            nombre.equals(Q70Constantes.LITERAL) ||
	            nombre.equals(Q70Constantes.TIPO_CODIGO))
	            internac.put(nombre, valor);
	        
		}
	}
	
	/**
	* Finalización del proceso de la clave.
	*
	* @param nombre Nombre de la clave.
	* @param nivel Nivel XML.
	* @param path Ruta del nodo.	*/
	public void endProperty(String nombre, String nivel, String path) {
	}

}
