package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Configurador del mapeador. Se encarga de configurar los converters que se precisen.
 */
public class Q70ConfiguradorMapeador implements Q70Configurable {

    /**
     * Hash con los converters.
     */
    private HashMap hashConverters = null;

    /**
     * Stream con la configuracion XML del mapeador.
     */
    private InputStream inputStreamXMLConfiguracion = null;

    /**
     * Cadena con el fichero de configuracion.
     */
    private String strFicheroXMLConfiguracion = "";

    /**
     * Donde se guarda el fichero de mapas.
     */
    private String strFicheroXMLMapas = "";

    /**
     * Cadena del converter temporal.
     */
    private String strTempConverter = "";

    /**
     * Cadena del destino temporal.
     */
    private String strTempDestino = "";

    /**
     * Constructor que recibe la cadena con el nombre del fichero.
     * @param newStrFicheroXMLConfiguracion
     *            String con el nombre del fichero.
     */
    public Q70ConfiguradorMapeador(String newStrFicheroXMLConfiguracion) {
        strFicheroXMLConfiguracion = newStrFicheroXMLConfiguracion;
    }

    /**
     * Constructor que recibe un inputStream con la configuracion del fichero del Mapeador.
     * @param newInputStreamXMLConfiguracion
     *            inputStream con la configuracion del mapeador.
     */
    public Q70ConfiguradorMapeador(InputStream newInputStreamXMLConfiguracion) {
        inputStreamXMLConfiguracion = newInputStreamXMLConfiguracion;
    }

    /**
     * Metodo que genera la configuración.
     * @throws Q70UtilidadesExcepcion
     */
    public void generateConfiguration() throws Q70UtilidadesExcepcion {

        try {
            // This compares references, not contents. The InputStream constructor leaves the ""
            // literal, so it takes the stream branch. An empty name that is not the interned
            // literal still takes the file branch.
            if (strFicheroXMLConfiguracion != "") {
                Q70Configurador cu = new Q70Configurador(this, strFicheroXMLConfiguracion);
                cu.generateConfiguration();
            } else {
                // With neither a file name nor a stream, nothing is configured and no exception is
                // thrown.
                if (inputStreamXMLConfiguracion != null) {
                    Q70Configurador cu = new Q70Configurador(this, inputStreamXMLConfiguracion);
                    cu.generateConfiguration();
                }

            }
        } catch (Q70UtilidadesExcepcion ue) {
            throw ue;
        }

    }

    /**
     * Metodo para empezar a configurar el conversor.
     */
    public void beginConfiguration() {
    }

    /**
     * Metodo para terminar la configuracion, pasando el fichero de mapas y los converters al
     * gestor del mapeador.
     */
    public void endConfiguration() {
        // Publishes to the shared singleton. hashConverters is still null when no
        // ListaConvertersRegistro list was seen at level /lista.
        Q70GestorMapeador.getSingleton().setStrXMLMapFile(strFicheroXMLMapas);
        Q70GestorMapeador.getSingleton().setHashConverters(hashConverters);
    }

    /**
     * Metodo para crear una lista.
     * @param name
     *            Nombre de la lista,
     * @param level
     *            Nivel.
     * @param path
     *            Ruta.
     */
    public void beginList(String name, String level, String path) {

        // The level is compared ignoring case and the name exactly. A second matching list
        // replaces the map and drops the earlier entries.
        if (level.equalsIgnoreCase("/lista")
            && ("ListaConvertersRegistro".equals(name))) {
            hashConverters = new HashMap();
        }

    }

    /**
     * Metodo para cerrar la lista.
     * @param name
     *            Nombre dela lista.
     * @param level
     *            Nivel.
     * @param path
     *            Ruta de la lista.
     */
    public void endList(String name, String level, String path) {
    }

    /**
     * Metodo que comienza una estructura.
     * @param name
     *            Nombre de la estructura.
     * @param level
     *            Nivel.
     * @param path
     *            Ruta.
     */
    public void beginStructure(String name, String level, String path) {
        // Clears values left by the previous converter, so a Converter missing a property stores
        // "" instead of a stale value.
        if (level.equalsIgnoreCase("/lista/estructura") && name.equalsIgnoreCase("Converter")) {
            strTempConverter = "";
            strTempDestino = "";
        }
    }

    /**
     * Metodo que cierra la estructura.
     * @param name
     *            Nombre de la estructura.
     * @param level
     *            Nivel de la estructura.
     * @param path
     *            Ruta.
     */
    public void endStructure(String name, String level, String path) {

        if (level.equalsIgnoreCase("/lista/estructura") && name.equalsIgnoreCase("Converter")) {
            // The key is ClaseConverter and the value is ClaseDestino, so a repeated converter
            // class keeps only its last destination. This throws NullPointerException if no
            // converter list began first.
            hashConverters.put(strTempConverter, strTempDestino);
        }

    }

    /**
     * Metodo para comenzar la propiedad.
     * @param name
     *            Nombre de la propiedad.
     * @param value
     *            Valor de la propiedad.
     * @param level
     *            Nivel de litada de la propiedad.
     * @param path
     *            Ruta de la propiedad.
     */
    public void beginProperty(String name, String value, String level, String path) {

        // Properties inside a structure fill the temporary values; only a top-level ficheroMapas
        // property sets the maps file. Any other names are ignored.
        if (level.equalsIgnoreCase("/lista/estructura/propiedad")) {
            if (name.equalsIgnoreCase("ClaseConverter")) {
                strTempConverter = value;
            } else {
                if (name.equalsIgnoreCase("ClaseDestino")) {
                    strTempDestino = value;
                }
            }
        } else {
            if (level.equalsIgnoreCase("/propiedad")) {
                if (name.equalsIgnoreCase("ficheroMapas")) {
                    strFicheroXMLMapas = value;
                }
            }

        }
    }

    /**
     * Metodo para cerrar la propiedad.
     * @param name
     *            Nombre de la propiedad.
     * @param level
     *            Nivel de la propiedad.
     * @param path
     *            Ruta de la propiedad.
     */
    public void endProperty(String name, String level, String path) {
    }
}
