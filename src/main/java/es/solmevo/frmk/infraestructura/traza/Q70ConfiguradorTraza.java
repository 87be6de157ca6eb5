package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConstantesLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

/**
 * <p>
 * Clase que implementa la interfaz de configuracion de Q70Configurable.
 * Su misión es crear un objeto Q70ConfiguracionLog a partir de la
 * configuración.
 * </p>
 *
 */
final public class Q70ConfiguradorTraza implements Q70Configurable {

	/** Root path for accessing tracing configuration properties. */
	private static final String TRACER_ROOT = "/TRACER";
	/** Path for accessing the inner log configuration property. */
	private static final String LOG_INTERNO_ACTIVO = "/CONFIGURACION/LOG_INTERNO_ACTIVO";

	/** Logs Configuration. */
	private Q70ConfiguracionLog conf = null;

	/**
	 * <p>
	 * @return the new configuration.
	 * </p>
	 */
	protected Q70ConfiguracionLog getConfiguration() {
		// This is null until a structure whose path starts with /TRACER has begun.
		return conf;
	}

	/**
	 * <p>
	 * Constructs a new Q70ConfiguradorTraza.
	 * </p>
	 */
	protected Q70ConfiguradorTraza() {
	}

	// **************************************************************************
	// Métodos de la interfaz Q70Configurable
	// **************************************************************************

	/**
	 * <p>
	 * Notifica el comienzo de la configuración.
	 * </p>
	 */
	public void beginConfiguration() {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("INICIO CONFIGURACION");
		}
	}

	/**
	 * <p>
	 * Notifica el fin de la configuración.
	 * </p>
	 */
	public void endConfiguration() {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("FIN CONFIGURACION");
		}
	}

	/**
	 * <p>
	 * Notifica el comienzo de una lista de configuración.
	 * </p>
	 * @param strNombre
	 *            nombre del nodo comienzo de la lista de configuración.
	 * @param strNivel
	 *            nivel en la configuración al que pertenece el nodo comienzo de
	 *            la lista de configuración.
	 * @param strPath
	 *            representación simple y plana del árbol del fichero XML. El
	 *            path se define como: / (ROOT) / nombre_lista /
	 *            nombre_estructura / nombre_propiedad
	 */
	public void beginList(String strNombre, String strNivel, String strPath) {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("Inicio Lista: " + strNombre + "\n" + "  Nivel = " + strNivel + "\n" + "  Path = "
					+ strPath + "\n");
		}
	}

	/**
	 * <p>
	 * Notifica el fin de una lista de configuración.
	 * </p>
	 * @param strNombre
	 *            nombre del nodo fin de la lista de configuración.
	 * @param strNivel
	 *            nivel en la configuración al que pertenece el nodo comienzo de
	 *            la lista de configuración.
	 * @param strPath
	 *            representación simple y plana del árbol del fichero XML. El
	 *            path se define como: / (ROOT) / nombre_lista /
	 *            nombre_estructura / nombre_propiedad
	 */
	public void endList(String strNombre, String strNivel, String strPath) {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("Fin Lista: " + strNombre + "\n" + "  Nivel = " + strNivel + "\n" + "  Path = " + strPath
					+ "\n");
		}
	}

	/**
	 * <p>
	 * Notifica el comienzo de una estructura XML. Una estructura es cualquier
	 * nodo que contenga una o mas propiedades.
	 * </p>
	 * @param strNombre
	 *            nombre del nodo comienzo de la lista de configuración.
	 * @param strNivel
	 *            nivel en la configuración al que pertenece el nodo comienzo de
	 *            la lista de configuración.
	 * @param strPath
	 *            representación simple y plana del árbol del fichero XML. El
	 *            path se define como: / (ROOT) / nombre_lista /
	 *            nombre_estructura / nombre_propiedad
	 */
	public void beginStructure(String strNombre, String strNivel, String strPath) {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("Inicio Estrutura: " + strNombre + "\n" + "  Nivel = " + strNivel + "\n" + "  Path = "
					+ strPath + "\n");
		}
		// Paths shorter than "/TRACER" simply do not match.
		// The test is a prefix match, so every path below /TRACER also matches.
		if (strPath.startsWith(TRACER_ROOT)) {
			// Each new structure under /TRACER replaces conf, so only the most recent log
			// configuration is kept here.
			conf = new Q70ConfiguracionLog();
		}
	}

	/**
	 * <p>
	 * Notifica el fin de una estructura de la configuración.
	 * </p>
	 * @param strNombre
	 *            nombre del nodo fin de la lista de configuración.
	 * @param strNivel
	 *            nivel en la configuración al que pertenece el nodo comienzo de
	 *            la lista de configuración.
	 * @param strPath
	 *            representación simple y plana del árbol del fichero XML. El
	 *            path se define como: / (ROOT) / nombre_lista /
	 *            nombre_estructura / nombre_propiedad
	 */
	public void endStructure(String strNombre, String strNivel, String strPath) {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("Fin Estructura: " + strNombre + "\n      Nivel = " + strNivel + "\n      Path = "
					+ strPath);
		}
		if (strPath.startsWith(TRACER_ROOT)) {

			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("Obteniendo el log " + strNombre);
			}
			// Defaults are filled in only after all of the structure's properties have been seen,
			// so values set explicitly are never overwritten.
			defaultConfiguration(strNombre);
			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("Parseando condicion: " + conf.getProperty("CONDICION"));
				Q70LogInterno.log("     Atributos genéricos: " + conf.getProperty("ATRIBUTOS_GENERICOS"));
			}
		}
	}

	/**
	 * <p>
	 * Carga la configuración predeterminada del log para las propiedades
	 * que no tengan configuración propia.
	 * </p>
	 * @param name nombre del log.
	 */
	private void defaultConfiguration(String name) {
		// The defaults depend on the structure name, so each log gets its own generic and message
		// columns when none are configured.
		if (conf.getProperty("ATRIBUTOS_GENERICOS") == null) {
			conf.setProperty("ATRIBUTOS_GENERICOS", Q70ConstantesLogs.getDefaultGenericColumns(name));
		}
		if (conf.getProperty("ATRIBUTOS_MENSAJE") == null) {
			conf.setProperty("ATRIBUTOS_MENSAJE", Q70ConstantesLogs.getDefaultMessageColumns(name));
		}
	}

	/**
	 * <p>
	 * Notifica el comienzo de una propiedad de configuración. Una propiedad es
	 * un valor simple identificando bien por un nombre o por su posición en una
	 * lista. Las propiedades simples no contiene subestructuras.
	 * </p>
	 * @param strNombre
	 *            nombre del nodo comienzo de la lista de configuración.
	 * @param strValor
	 *            Valor se la propiedad
	 * @param strNivel
	 *            nivel en la configuración al que pertenece el nodo comienzo de
	 *            la lista de configuración.
	 * @param strPath
	 *            representación simple y plana del árbol del fichero XML. El
	 *            path se define como: / (ROOT) / nombre_lista /
	 *            nombre_estructura / nombre_propiedad
	 */
	public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("Inicio Propiedad: " + strNombre + "\n      Valor = " + strValor + "\n      Nivel = "
					+ strNivel + "\n      Path = " + strPath);
		}
		// This exact path is checked before the /TRACER prefix test. Its value is never stored in
		// conf.
		if (strPath.equals(LOG_INTERNO_ACTIVO)) {
			// "si", "Si" and "SI" all enable the inner log. Nothing here ever disables it once it
			// is on.
			if (!Q70LogInterno.isEnabled() && strValor.toUpperCase().equals("SI")) {
				Q70LogInterno.setEnabled(true);
				// The property is logged again because the log at the top of this method was
				// skipped while the inner log was still disabled.
				Q70LogInterno.log("Inner Logger enabled");
				Q70LogInterno.log("Inicio Propiedad: " + strNombre + "\n      Valor = " + strValor + "\n      Nivel = "
						+ strNivel + "\n      Path = " + strPath);
			}
		} else {
			// A property under /TRACER needs a preceding beginStructure under /TRACER, otherwise
			// conf is null. A repeated name overwrites the earlier value.
			if (strPath.startsWith(TRACER_ROOT)) {
				conf.setProperty(strNombre, strValor);
			}
		}
	}

	/**
	 * <p>
	 * Notifica el fin de una propiedad de configuración.
	 * </p>
	 * @param strNombre
	 *            nombre del nodo fin de la lista de configuración.
	 * @param strNivel
	 *            nivel en la configuración al que pertenece el nodo comienzo de
	 *            la lista de configuración.
	 * @param strPath
	 *            representación simple y plana del árbol del fichero XML. El
	 *            path se define como: / (ROOT) / nombre_lista /
	 *            nombre_estructura / nombre_propiedad
	 */
	public void endProperty(String strNombre, String strNivel, String strPath) {

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("Fin Propiedad: " + strNombre + "\n      Nivel = " + strNivel + "\n      Path = "
					+ strPath);
		}
	}

}
