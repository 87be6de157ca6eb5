package es.solmevo.frmk.control.excepciones;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;
import java.util.HashMap;

/**
 * <code>Q70ConfiguradorExcepciones</code> es el componente que se encarga de
 * cargar, según los parámetros establecidos, toda la información necesaria
 * para el buen funcionamiento del gestor de excepciones. Dicha información
 * se encuentra en un fichero XML.
 *
 * <p>Para cada componente definido en el XML se asociará una página jsp
 * de error.
 *
 * <p>Esta clase está preparada para recibir notificaciones acerca del inicio
 * y fin de cada tag del fichero XML. Gracias a estas notificaciones va
 * cargando la información requerida en la memoria del framework.
 *
 * <p>Esta clase ha de ser instanciada
 * (<code>new Q70ConfiguradorExcepciones(</code>fichero xml de configuración
 * del gestor de excepciones<code>)</code>) y tras esto se lanzará
 * mediante el método <code>lanzarConfigurador()</code>. En ese momento
 * carga la información de acuerdo con las especificaciones del XML y cuando
 * finaliza la tarea se retorna el control a la clase instanciadora.
 *
 */

public class Q70ConfiguradorExcepciones implements Q70Configurable {

    /**
     * Será el fichero xml del que se toma la configuración.
     */
    private String fichero = null;
    /**
     * Será el hashmap que se llene de componentes y sus páginas de error asociadas
     */
    private HashMap hm = null;
    /**
     * Será el String de la errorPage
     */
    private String paginaError = null;
    private static final String ERROR_PAGE = "errorPage";
    /**
     * Contructor. Requiere que se le suministre la ruta de fichero xml que
     * contiene los datos de configuración del gestor de excepciones.
     *
     * @param ficheroXML Ruta del fichero de configuración del gestor de excepciones
     */
    public Q70ConfiguradorExcepciones(String ficheroXML) {
        // The path is only stored here. It is turned into a stream through
        // Q70GestorArranqueConfiguracion when lanzarConfigurador runs.
        fichero = ficheroXML;
    }

    /**
     * lanzarConfigurador(). Lanza la labor configuradora que se encarga
     * de cargar la información de configuración de páginas jsp de
     * error asociadas a componentes. Se llama desde la clase <code>Q70GestorDeExcepciones</code>
     * en su método afterCreate().
     *
     * El método <code>lanzarConfigurador()</code> será el que configure la
     * memoria del framework con la información indicada en el xml.
     */
    public void lanzarConfigurador() {

        // Obtener el stream del XML
        InputStream fis = Q70GestorArranqueConfiguracion.getApplicationConfigAsStream(fichero);

        // Pasar la referencia al objeto para que el cargador realice las llamadas a sus métodos como callback
        Q70Configurador conf = new Q70Configurador(this, fis);

        // Parsing errors are printed to standard error and swallowed, so the caller always
        // continues. If parsing stops before the list closes, setErrorPages is not reached and the
        // gestor keeps whatever map it had.
        try {
            // Procesar el XML
            conf.generateConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }

    } //lanzarConfigurador

    /**
     * beginConfiguration(). Es lanzado por el cargador xml cuando detecta
     * el inicio del xml.
     */
    public void beginConfiguration() {
    } //beginConfiguration

    /**
     * endConfiguration(). Es lanzado por el cargador xml cuando detecta el
     * final del xml.
     */
    public void endConfiguration() {
    } //endConfiguration

    /**
     * beginList(). Es lanzado por el cargador xml cuando detecta el inicio de
     * un &lt;lista&gt;.
     * Crea el hashMap que almacenará las correspondencias entre componentes
     * y páginas.
     *
     * @param strNombre Nombre del tag &lt;lista&gt;
     * @param strNivel  Referencia del nivel jerárquico del tag &lt;lista&gt;
     * @param strPath Path del array con los &lt;lista&gt;
     */
    public void beginList(String strNombre, String strNivel, String strPath) {
        // Only the top-level list at level "/lista" starts a new map. Lists at other levels leave
        // the current map in place, so every structure goes into this single map.
        if (strNivel.equals("/lista")) {
            hm = new HashMap();
        }

    } //beginList

    /**
     * endList(). Es lanzado por el cargador xml cuando detecta el final de
     * un &lt;lista&gt;. Llama al Q70GestorDeExcepciones para que almacene el
     * hashMap que ha sido generado del XML.
     * @param strNombre Nombre del tag &lt;lista&gt;
     * @param strNivel  Referencia del nivel jerárquico del tag &lt;lista&gt;
     * @param strPath Path del array con los &lt;lista&gt;
     */
    public void endList(String strNombre, String strNivel, String strPath) {
        // The map is handed over only when the top-level list closes, after every structure has
        // been added. The gestor keeps this same map object, not a copy.
        if (strNivel.equals("/lista")) {
            // Publicar la lista en el Q70GestorDeExcepciones
            Q70GestorDeExcepciones.getSingleton().setErrorPages(hm);
        }
    } //endList

    /**
     * beginStructure(). Es lanzado por el cargador xml cuando detecta el inicio de
     * un &lt;estructura&gt;.
     * @param strNombre Nombre del tag &lt;estructura&gt;
     * @param strNivel Referencia del nivel jerárquico del tag estructura
     * @param strPath Path del array con los &lt;estructura&gt;
     */
    public void beginStructure(String strNombre, String strNivel, String strPath) {
        if (strNivel.equals("/lista/estructura")) {
            paginaError = null;
        }
    } //beginStructure

    /**
     * endStructure(). Es lanzado por el cargador xml cuando detecta el final de
     * un &lt;estructura&gt;. Rellena el hashMap con las correspondencias
     * entre componentes y páginas jsp.
     *
     * @param strNombre Nombre del tag &lt;estructura&gt;
     * @param strNivel Referencia del nivel jerárquico del tag estructura
     * @param strPath Path del array con los &lt;estructura&gt;
     */
    public void endStructure(String strNombre, String strNivel, String strPath) {
        // paginaError is reset when each structure begins. A structure with no
        // errorPage property of its own is stored with null.
        // The structure name is the key, so a repeated name replaces
        // the earlier page.
        if (strNivel.equals("/lista/estructura")) {
            //Añadir la correspondencia entre componente y página de error jsp
            // al HashMap de correspondencias componente/pagina.
            hm.put(strNombre, paginaError);
        }
    }

    /**
     * beginProperty(). Es lanzado por el cargador xml cuando detecta el
     * inicio de un &lt;propiedad&gt;
     * @param strNombre Nombre del tag &lt;propiedad&gt;
     * @param strValor Valor del tag &lt;propiedad&gt;
     * @param strNivel Referencia del nivel jerárquico del tag propiedad
     * @param strPath Path del array dentro de la configuración xml
     */
    public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {
        // Only properties directly under a structure are read. The name must equal "errorPage"
        // exactly, including case.
        if (strNivel.equals("/lista/estructura/propiedad")) {
            if (strNombre.equals(ERROR_PAGE)) {
                // Almacenar la propiedad con la página de error asociada al componente
                paginaError = strValor;
            }
        }
    } //beginProperty

    /**
     * endProperty(). Es lanzado por el cargador xml cuando detecta el
     * final de un &lt;propiedad&gt;
     * @param strNombre Nombre del tag &lt;propiedad&gt;
     * @param strNivel Referencia del nivel jerárquico del tag propiedad
     * @param strPath Path del array dentro de la configuración xml
     */
    public void endProperty(String strNombre, String strNivel, String strPath) {
    } //endProperty
}
