package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCache;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaBeanPropiedades;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaPropiedadArgumento;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaPropiedadContexto;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaPropiedadesBean;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaReferenciaMapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaSimple;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaTodas;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Carga los mapas de la cache, y en caso de que no esten se cargan del fichero. Genera y carga los
 * mapas para recuperarlos a partir del nombre.
 */
public class Q70FactoriaMapas {
    /**
     * Gestor de caches.
     */
    private static Q70GestorCache gestorCaches = Q70GestorCache.getSingleton();

    /**
     * Path donde esta el fichero de mapas.
     */
    private String strFicheroXMLMapas = null;

    /**
     * Objeto con el fichero de configuracion.
     */
    private Document docMapas = null;

    /**
     * Flag del nombre destino en el contexto.
     */
    private boolean bolFlagNombreDestinoEnContexto = false;

    /**
     * Flag del nombre de origen en el contexto.
     */
    private boolean bolFlagNombreOrigenEncontexto = false;

    /**
     * Flag del referenciado.
     */
    private boolean bolFlagRef = false;

    /**
     * Flag del tipo del argumento.
     */
    private boolean bolFlagTipoArgumento = false;

    /**
     * Flag del nombre del argumento.
     */
    private boolean bolFlagNombreArgumento = false;

    /**
     * Flag del tipo de Bean.
     */
    private boolean bolFlagTipoBean = false;

    /**
     * Flag de transferencia.
     */
    private boolean bolFlagTransferencias = false;

    /**
     * Variable que contiene la cadena mapas como etiqueta en el XML.
     */
    private String strXMLMapas = "mapas";

    /**
     * Variable que contiene la cadena mapa como etiqueta en el XML.
     */
    private String strXMLMapa = "mapa";

    /**
     * Variable que contiene la cadena nombre como etiqueta en el XML.
     */
    private String strXMLNombreMapa = "nombre";

    /**
     * Variable que contiene la cadena nombre destino en el contexto como etiqueta en el XML.
     */
    private String strXMLNombreDestinoEnContexto = "nombreDestinoEnContexto";

    /**
     * Variable que contiene la cadena nombre origen en el contexto como etiqueta en el XML.
     */
    private String strXMLNombreOrigenEnContexto = "nombreOrigenEnContexto";

    /**
     * Variable que contiene la cadena ref como etiqueta en el XML.
     */
    private String strXMLRef = "ref";

    /**
     * Variable que contiene la cadena tipoArgumento como etiqueta en el XML.
     */
    private String strXMLTipoArgumento = "tipoArgumento";

    /**
     * Variable que contiene la cadena nombreArgumento como etiqueta en el XML.
     */
    private String strXMLNombreArgumento = "nombreArgumento";

    /**
     * Variable que contiene la cadena tipoBean como etiqueta en el XML.
     */
    private String strXMLTipoBean = "tipoBean";

    /**
     * Constructor por defecto.
     */
    public Q70FactoriaMapas() {
    }

    /**
     * Constructor que recibe el String con el nombre del fichero de mapas y carga el documento
     * XML de mapas.
     * @param newStrFicheroXMLMapas
     *            El nombre del fichero.
     * @throws Q70UtilidadesExcepcion
     */
    public Q70FactoriaMapas(String newStrFicheroXMLMapas) throws Q70UtilidadesExcepcion {

        try {
            strFicheroXMLMapas = newStrFicheroXMLMapas;
            // The whole document is parsed once here. The default constructor leaves docMapas
            // null, so only "todas" can be resolved by such an instance.
            docMapas = Q70UtilidadesXML.getDocumentXMLInputStream(Q70GestorArranqueConfiguracion
                .getResourceAsStream(strFicheroXMLMapas));
        } catch (Q70UtilidadesExcepcion ue) {
            throw ue;
        }

    }

    /**
     * Devuelve el mapa a partir de su nombre.
     * @param strNombreMapa
     *            Nombre del mapa.
     * @return El mapa solicitado.
     * @throws Q70UtilidadesExcepcion
     */
    public Q70Mapa returnMap(String strNombreMapa) throws Q70UtilidadesExcepcion {
        Node nodoMapa = null;
        Q70Mapa mapa = null;

        // Matched ignoring case; a new Q70MapaTodas is built on every call and is neither cached
        // nor looked up in the document.
        if (strNombreMapa.equalsIgnoreCase("todas")) {
            mapa = new Q70MapaTodas();

        } else {
            // Builds /mapas/mapa[@nombre='X'] with the name inserted as is, so the name must not
            // contain a single quote.
            nodoMapa = Q70UtilidadesXML.searchDomNode(docMapas, new StringBuffer("/").append(
                this.strXMLMapas).append("/").append(this.strXMLMapa).append("[@").append(
                this.strXMLNombreMapa).append("='").append(strNombreMapa).append("']").toString());

            // The flags are fields, but they are recomputed on every call before being read.
            this.bolFlagNombreDestinoEnContexto = Q70UtilidadesXML.bolAtributeExist(nodoMapa,
                this.strXMLNombreDestinoEnContexto);
            this.bolFlagNombreOrigenEncontexto = Q70UtilidadesXML.bolAtributeExist(nodoMapa,
                this.strXMLNombreOrigenEnContexto);
            this.bolFlagTipoArgumento = Q70UtilidadesXML.bolAtributeExist(nodoMapa,
                this.strXMLTipoArgumento);
            this.bolFlagNombreArgumento = Q70UtilidadesXML.bolAtributeExist(nodoMapa,
                this.strXMLNombreArgumento);
            this.bolFlagTipoBean = Q70UtilidadesXML.bolAtributeExist(nodoMapa, this.strXMLTipoBean);
            // The path "mapa/@ref" is taken relative to the mapa node that was found.
            this.bolFlagRef = Q70UtilidadesXML.bolNodeExist(nodoMapa, new StringBuffer(
                this.strXMLMapa).append("/@").append(this.strXMLRef).toString());

            // Any DOM child counts, including whitespace text nodes, so a mapa whose start and end
            // tags sit on separate lines counts as having transfers.
            bolFlagTransferencias = nodoMapa.hasChildNodes();

            // The cache is keyed only by map name and shared through a static singleton, so a
            // cached map is returned even if this instance's document defines that name
            // differently.
            mapa = (Q70Mapa) gestorCaches.getElement(strNombreMapa);

            // Check and add are separate steps, so two threads may both build and add the same
            // map.
            if (mapa == null) {

                // The first matching branch wins. For example, nombreOrigenEnContexto with
                // nombreDestinoEnContexto but no tipoBean gives Q70MapaBeanPropiedades.
                if ((bolFlagNombreDestinoEnContexto) && (bolFlagTipoBean)) {
                    mapa = new Q70MapaPropiedadesBean(nodoMapa);
                    gestorCaches.addElement(strNombreMapa, mapa);
                } else if (bolFlagNombreOrigenEncontexto) {
                    mapa = new Q70MapaBeanPropiedades(nodoMapa);
                    gestorCaches.addElement(strNombreMapa, mapa);
                } else if (bolFlagRef == true) {
                    mapa = new Q70MapaReferenciaMapa(nodoMapa);
                    gestorCaches.addElement(strNombreMapa, mapa);

                } else if ((!bolFlagTransferencias) && (!bolFlagNombreDestinoEnContexto)) {
                    mapa = new Q70MapaPropiedadArgumento(nodoMapa);
                    gestorCaches.addElement(strNombreMapa, mapa);

                } else if ((!bolFlagTransferencias) && (bolFlagNombreDestinoEnContexto)) {
                    mapa = new Q70MapaPropiedadContexto(nodoMapa);
                    gestorCaches.addElement(strNombreMapa, mapa);

                } else {
                    // Reached only for a map with child nodes and none of the earlier cases, for
                    // example nombreDestinoEnContexto without tipoBean.
                    mapa = new Q70MapaSimple(nodoMapa);
                    gestorCaches.addElement(strNombreMapa, mapa);

                }

            }
        }
        return mapa;
    }
}
