package es.solmevo.frmk.infraestructura.utilidades.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Carga un fichero de properties del classpath según el locale, como un ResourceBundle: prueba
 * nombre_idioma_PAIS.properties, nombre_idioma.properties y nombre.properties, y devuelve el
 * primero que encuentra.
 * <p>
 * Ejemplo: "q70/framework" con es_ES busca q70/framework_es_ES.properties,
 * q70/framework_es.properties y q70/framework.properties.
 */
public class Q70PropertyLoader {

	private Q70PropertyLoader() {
	}

	/**
	 * Carga las propiedades con el cargador de clases del hilo.
	 * @param nombre Nombre base del fichero, sin extensión.
	 * @param locale Idioma y país buscados.
	 * @return Propiedades del primer fichero encontrado, o <code>null</code> si no hay ninguno.
	 */
	public static Properties loadProperties(String nombre, Locale locale) {
		return loadProperties(nombre, locale, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Carga las propiedades con el cargador de clases indicado.
	 * @param nombre Nombre base del fichero, sin extensión.
	 * @param locale Idioma y país buscados.
	 * @param loader Cargador de clases con el que se buscan los ficheros.
	 * @return Propiedades del primer fichero encontrado, o <code>null</code> si no hay ninguno.
	 */
	public static Properties loadProperties(String nombre, Locale locale, ClassLoader loader) {
		String[] candidatos = new String[] {
			nombre + "_" + locale.getLanguage() + "_" + locale.getCountry(),
			nombre + "_" + locale.getLanguage(),
			nombre };
		for (int i = 0; i < candidatos.length; i++) {
			InputStream is = loader.getResourceAsStream(candidatos[i] + ".properties");
			if (is != null) {
				try {
					Properties propiedades = new Properties();
					propiedades.load(is);
					return propiedades;
				} catch (IOException e) {
					// Un fichero ilegible se trata como no encontrado.
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}

}
