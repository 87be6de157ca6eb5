package es.solmevo.frmk.infraestructura.utilidades.properties;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Clase usada para acceder al fichero de properties.
 * <br><br><code>Ejemplo de uso:</code><br>
 * <code>String strNomProp = "e01.tabs.tab0.titulo";</code><br>
 * <code>String valorProp = "";</code><br>
 * <code>String strFilPro = "Q01ApAp_es.properties";</code>
 * <code>	try {</code><br>
 * <code>	Q70AdaptadorProperties adaptorProperties = new Q70AdaptadorProperties(strFilPro);</code><br>
 * <code>	valorProp = adaptorProperties.adaptorGetProperty(strNomProp);</code><br>
 * <code>} catch (Q70UtilidadesExcepcion qEQCE) {</code><br>
 * <code>	//Opción 1</code><br>
 * <code>	Q45Excepcion qIExcepcion = new Q45Excepcion(qEQCE);</code><br>
 * <code>	System.out.println("Codigo del mensaje:"+qIExcepcion.getCodMensaje());</code><br>
 * <code>	System.out.println("Mensaje:"+qIExcepcion.getMensaje());</code><br>
 * <code>}</code><br><br>
 */
public class Q70AdaptadorProperties {

	/** Path del fichero properties. */
	private String strPathProperties = "";
	/** InputStream preparado para crear un Properties output. */
	private InputStream inputProperties = null;
	/** Objeto que contiene el fichero properties. */
	private File fileProperties = null;
	/** Objeto que realiza las llamadas extraer las propiedades. */
	private Properties propProperties = null;
	/**Objeto de properties en memoria*/
	private static Q70CacheProperties cacheProperties =
		Q70CacheProperties.getInstance();

	/**
	 * Constructor que define un Path a un fichero de tipo properties
	 * con el objetivo de extraer propiedades
	 * @param newStrPathProperties Path del fichero properties
	 */
	public Q70AdaptadorProperties(String newStrPathProperties)
		throws Q70UtilidadesExcepcion {
		// The cache key is the path string exactly as given. Instances created with the same path
		// share one Properties object, loaded by the first of them.
		try {
			// Busca si existe en objeto properties cacheado
			// y carga los datos
			propProperties =
				cacheProperties.getElement(newStrPathProperties);
			if (propProperties == null) {
				inputProperties =
					Q70GestorArranqueConfiguracion.getResourceAsStream(
						newStrPathProperties);
				if (inputProperties == null)
					throw Q70GenerarUtilidadesExcepcion.createUtilityException(
						"UTILIDADES_PROPERTIES",
						"Q70AdaptadorProperties",
						"Q70AdaptadorProperties",
						"No se encuentra el fichero de properties");
				propProperties = new Properties();
				propProperties.load(inputProperties);
				cacheProperties.setElement(newStrPathProperties, propProperties);
			}
		} catch (IOException io) {
			// The IOException is attached as the cause, unlike the not-found case above.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(
				"UTILIDADES_PROPERTIES",
				"Q70AdaptadorProperties",
				"Q70AdaptadorProperties",
				"No se encuentra el fichero de properties",
				io);
		} finally {
			if (inputProperties != null) {
				try {
					inputProperties.close();
				} catch (IOException ioClose) {
					// Se ignora el error al cerrar
				}
			}
		}
	}

	/**
	 * Constructor que define un objeto tipo File para poder extraer propiedades
	 * @param newFilProperties File que se desea extraer las propiedades
	 */
	public Q70AdaptadorProperties(File newFilProperties)
		throws Q70UtilidadesExcepcion {
		// The key is the absolute path of the file, so files with the same name in different
		// folders have separate entries.
		try {
			// Busca si existe en objeto properties cacheado
			// y carga los datos
			propProperties =
				cacheProperties.getElement(
					newFilProperties.getAbsolutePath());
			if (propProperties == null) {
				// A missing or unreadable file throws FileNotFoundException, which the IOException
				// handler reports.
				inputProperties = new FileInputStream(newFilProperties);
				if (inputProperties == null)
					throw Q70GenerarUtilidadesExcepcion.createUtilityException(
						"UTILIDADES_PROPERTIES",
						"Q70AdaptadorProperties",
						"Q70AdaptadorProperties",
						"No se encuentra el fichero de properties");
				propProperties = new Properties();
				propProperties.load(inputProperties);
				cacheProperties.setElement(
					newFilProperties.getAbsolutePath(),
					propProperties);
			}
		} catch (IOException io) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(
				"UTILIDADES_PROPERTIES",
				"Q70AdaptadorProperties",
				"Q70AdaptadorProperties",
				"No se encuentra el fichero de properties",
				io);
		} finally {
			if (inputProperties != null) {
				try {
					inputProperties.close();
				} catch (IOException ioClose) {
					// Se ignora el error al cerrar
				}
			}
		}
	}

	/**
	 * Constructor que define un objeto tipo InputStream con el fin
	 * de crar un Properties que sea capaz de devolver las propiedades
	 * que contenga
	 * @param newInputProperties InputStream que se desea convertir a properties
	 */
	public Q70AdaptadorProperties(InputStream newInputProperties)
		throws Q70UtilidadesExcepcion {
		// The key is the stream's hashCode. On a hit the given stream is not read at all, and the
		// cached Properties of that earlier stream are used.
		try {
			inputProperties = newInputProperties;
			if (inputProperties == null)
				throw Q70GenerarUtilidadesExcepcion.createUtilityException(
					"UTILIDADES_PROPERTIES",
					"Q70AdaptadorProperties",
					"Q70AdaptadorProperties",
					"No se encuentra el fichero de properties");
			// Busca si existe en objeto properties cacheado
			// y carga los datos
			propProperties =
				cacheProperties.getElement(
					Integer.toString(inputProperties.hashCode()));
			if (propProperties == null) {
				propProperties = new Properties();
				propProperties.load(inputProperties);
				cacheProperties.setElement(
					Integer.toString(inputProperties.hashCode()),
					propProperties);
			}
		} catch (IOException io) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(
				"UTILIDADES_PROPERTIES",
				"Q70AdaptadorProperties",
				"Q70AdaptadorProperties",
				"No se encuentra el fichero de properties",
				io);
		}
	}

	/**
	 * Recupera la propiedad que contiene el fichero properties
	 * @param strNombrePropiedad Nombre de la propiedad que se desea recuperar
	 * @return Devuelve el valor de la propiedad
	 */
	public String adaptorGetProperty(String strNombrePropiedad)
		throws Q70UtilidadesExcepcion {

		String strValorPropiedad = "";

		// A missing key raises an exception instead of returning null. An empty value such as
		// "clave=" is returned as "".
		strValorPropiedad = propProperties.getProperty(strNombrePropiedad);
		if (strValorPropiedad == null)
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(
				"UTILIDADES_PROPERTIES",
				"Q70AdaptadorProperties",
				"adaptorGetProperty",
				"No se encuentra la propiedad en el fichero de properties");

		return strValorPropiedad;
	}

}
