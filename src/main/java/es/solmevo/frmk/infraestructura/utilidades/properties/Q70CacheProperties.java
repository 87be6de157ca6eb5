package es.solmevo.frmk.infraestructura.utilidades.properties;

import java.util.HashMap;
import java.util.Properties;

/**
 * Objeto de carga en memoria conteniendo objetos Properties accesibles desde cualquier punto.
 * <P><B>Ejemplo se utilizaci&oacute;n:</B></p>
 * <p> Cacheado de objeto Properties</p>
 * <p><I>Properties propProperties = Q70CacheProperties.getInstance().getElement(newStrPathProperties);</I><br>
 * <i>if (propProperties == null) {</i><br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<i>inputProperties = Q70GestorArranqueConfiguracion.getResourceAsStream(newStrPathProperties);</i><br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<i>if (inputProperties == null)</i><br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_PROPERTIES", "Q70AdaptadorProperties", "Q70AdaptadorProperties", "No se encuentra el fichero de properties");</i><br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<i>propProperties = new Properties();</i><br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<i>propProperties.load(inputProperties);</i><br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<i>Q70CacheProperties.getInstance().setElement(newStrPathProperties, propProperties);</i><br>
 * <i>}</i></p>
 */
public class Q70CacheProperties {

	/** Instancia del objeto. */
	private static Q70CacheProperties instancia = null;
	/** HashMap donde guardar las propiedades. */
	private HashMap hashCacheProperties = null;

	/**
	 * Constructor base.
	 */
	private Q70CacheProperties() {
		// Entries are never removed, so every loaded Properties stays for the life of this
		// instance.
		hashCacheProperties = new HashMap();
	}

	/**
	 * Obtiene la instancia de la clase Q70CacheProperties.
	 * @return Instancia del objeto Q70CacheProperties.
	 */
	public static synchronized Q70CacheProperties getInstance() {
		if (instancia == null) {
			instancia = new Q70CacheProperties();
		}
		return instancia;
	}

	/**
	 * Método para rellenar el mapa de propiedades cacheadas.
	 * @param objIndex Indice para el mapa.
	 * @param propValue Elemento para el mapa.
	 */
	public synchronized void setElement(
		Object objIndex,
		Properties propValue) {
		// A second put with an equal key replaces the earlier Properties. Keys are compared with
		// equals and hashCode.
		hashCacheProperties.put(objIndex, propValue);
	}

	/**
	 * Método para obtener un elemento del mapa de propiedades cacheadas.
	 * @param objIndex Indice del elemento que se quiere obtener.
	 * @return Devuelve el elemento solicitado. Si no existe, es <code>null</code>.
	 */
	public synchronized Properties getElement(Object objIndex) {
		// Absent keys give null, which callers take as "load and store".
		Properties PropValor =
			(Properties) hashCacheProperties.get(objIndex);
		return PropValor;
	}

}
