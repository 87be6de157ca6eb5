package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.InputStream;
import java.util.HashMap;

/**
 * <b>Descripci&oacute;n:</b> Clase responsable de gestionar los mapas (XML). <br>
 * 
 */

public class Q70GestorMapeador implements Q70Arrancable {

	/**
	 * Inicializará la coleccion de conversores
	 */
	private HashMap hashConverters = null;

	/**
	 * Variable que contiene el nombre del fichero XML con los mapeos
	 */
	private String strFicheroXMLMapas = null;

	/**
	 * Variable que contiene el nombre del fichero XML del GestorMapeador
	 */
	private String strFicheroXMLConfiguracion = null;

	/**
	 * Nombre del componente
	 */
	private static final String COMPONENTE = "Q70GestorMapeador";

	/**
	 * Traza para pintar los mensajes de error de la clase
	 */
	private static Q70Traza clsTraza = Q70Traza.getSingleton();

	/**
	 * Objeto con la instancia de la factoria donde se encuentra la lista de mapas configurados.
	 */
	private Q70FactoriaMapas factoriaMapas = null;

	/**
	 * Constructor privado de la clase para el patron Singleton
	 */
	private Q70GestorMapeador() {

	}

	/**
	 * M&eacute;todo que devuelve la &uacute;nica instancia de la clase
	 * 
	 * @return instancia de Q70GestorMapeador
	 */
	public static synchronized Q70GestorMapeador getSingleton() {
		// The single instance is kept as a startup-configuration attribute under the COMPONENTE
		// key, and a new one is stored only when none is found there.
		Q70GestorMapeador instancia = (Q70GestorMapeador) Q70GestorArranqueConfiguracion.getAttribute(COMPONENTE);
		if (instancia == null) {
			instancia = new Q70GestorMapeador();
			Q70GestorArranqueConfiguracion.setAttribute(COMPONENTE, instancia);
		}
		return instancia;
	}

	/**
	 * M&eacute;todo que se ejecuta al arrancar el FIO.
	 * 
	 * @param newStrFicheroXMLConfiguracion
	 *            representa el nombre del fichero XML de Configuraci&oacute;n del M&oacute;dulo de Mapeo
	 * @see es.solmevo.frmk.control.arranque.Q70Arrancable#afterCreate(java.lang.String)
	 */
	public void afterCreate(String newStrFicheroXMLConfiguracion) {
		// The file name is kept so that reConfigure can reload from the same file.
		strFicheroXMLConfiguracion = newStrFicheroXMLConfiguracion;
		InputStream inputStreamFicheroXMLConfiguracion = Q70GestorArranqueConfiguracion
				.getApplicationConfigAsStream(strFicheroXMLConfiguracion);
		Q70ConfiguradorMapeador clsConfiguradorMapeador = new Q70ConfiguradorMapeador(inputStreamFicheroXMLConfiguracion);
		try {
			clsConfiguradorMapeador.generateConfiguration();
			// The factory takes strFicheroXMLMapas, which only setStrXMLMapFile assigns, so that
			// setter must have run before this point or null is passed.
			factoriaMapas = new Q70FactoriaMapas(strFicheroXMLMapas);
		} catch (Q70UtilidadesExcepcion ue) {
			// On failure the error is only traced and afterCreate returns normally; factoriaMapas
			// keeps its previous value, which is null on a first start.
			if (clsTraza.isTraceActive()) {
				clsTraza.trace(COMPONENTE, Q70TraceLevel.ERROR, "No se ha podido configurar el Gestor Mapeador");
			}
		}
	}

	/**
	 * M&eacute;todo que se ejecuta al destruir el GestorMapeador.
	 * 
	 * @see es.solmevo.frmk.control.arranque.Q70Arrancable#beforeDestroy()
	 */
	public void beforeDestroy() {
	}

	/**
	 * M&eacute;todo que se ejecuta al re-configurar en caliente.
	 * 
	 * @see es.solmevo.frmk.control.arranque.Q70Arrancable#reConfigure()
	 */
	public void reConfigure() {
		// This reloads from the file name stored by the last afterCreate call.
		afterCreate(strFicheroXMLConfiguracion);
	}

	/**
	 * M&eacute;todo de solo-set para la propiedad hashConverters
	 * 
	 * @param newHashConverters .
	 */
	public void setHashConverters(HashMap newHashConverters) {
		this.hashConverters = newHashConverters;
	}

	/**
	 * M&eacute;todo de solo-set para la propiedad strXMLMapFile
	 * 
	 * @param newStrXMLMapFile .
	 */
	public void setStrXMLMapFile(String newStrXMLMapFile) {
		this.strFicheroXMLMapas = newStrXMLMapFile;
	}

	/**
	 * Mapea los objetos que recibe como entrada en el contexto inicial a los objetos del contexto final.
	 * 
	 * @param strNombreMapa
	 *            String que representa el nombre del mapa.
	 * @param objContextoInicial
	 *            Objeto origen del mapeo, Puede ser un POJO o un DynaBean.
	 * @param objContextoFinal
	 *            Objeto Destino del mapeo, Puede ser un POJO o un DynaBean.
	 * @throws Q70UtilidadesExcepcion
	 */
	public void mapObjects(String strNombreMapa, Object objContextoInicial, Object objContextoFinal)
			throws Q70UtilidadesExcepcion {
		// All three arguments are required; a null one raises a utility exception before any map
		// is looked up.
		if (strNombreMapa == null || objContextoInicial == null || objContextoFinal == null) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR",
					"Q70GestorMapeador", "mapObjects", "Los argumentos del mapeo no pueden ser null");
		} else if (factoriaMapas == null) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR",
					"Q70GestorMapeador", "mapObjects", "El Gestor Mapeador no se ha configurado correctamente");
		} else {
			// This relies on afterCreate having built factoriaMapas.
			Q70Mapa clsMapa = factoriaMapas.returnMap(strNombreMapa); // recuperamos el mapa
			clsMapa.makeMap(objContextoInicial, objContextoFinal); // y realizamos el mapeo
		}
	}
}
