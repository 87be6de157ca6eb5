/*
 * Builds a tree of hierarchical contexts from an XML file and uses it as the persistence source
 * for a parent context. generarDynaBeanDesdeXML hands this object and the XML stream to
 * Q70Configurador. Its begin/end callbacks then fill DatosDeContexto records, using a stack of
 * parent records for nested "listaContextos" blocks. When each "contexto" element closes,
 * crearContexto builds a dynamic bean, a persistence handler and a context instance by reflection.
 * The root context becomes dBeanSalida, which toDynaBean returns and doGetContexto copies into the
 * parent context unless a handler has been installed.
 */
package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 *
 * <p>Objeto que permite persistir mediante un XML un bean de tipo contexto.<br/>
 * Permite la creación de un DynaBean, su jerarquía y la restauración de los contextos jerárquicos.<br/>
 * <br/>
 * En el proceso de configuración:<br/>
 * - Configura las propiedades contenidas en el XML,<br/>
 * - Construye los contextos de los niveles siguientes,<br/>
 * - Crea un manejador de persistencia para cada contexto.<br/>
 *
 * El objeto generado es un bean de tipo {@link Q70ContextoJerarquicoEJIE}.<br/>
 * Si no se indica manejador de persistencia, se asocia a cada dynabean un {@link Q70PersistenciaDesdeDynaBean}.<br/>
 */
public class Q70PersistenciaDesdeXml extends Q70PersistenciaDesdeDynaBean
        implements Q70Configurable {
    /** Ruta del fichero con los datos xml */
    private String rutaXml;

    /**
     * Root context built by the most recent parse, assigned when the root "contexto" closes; it
     * may be null if creating the root failed, and it keeps its old value if the parse throws
     * before that point.
     */
    private DynaBean dBeanSalida;
    /**
     * Starts true and is overwritten by any "isMantenible" property in the XML, whichever context
     * it appears in; isMantenible() reads it only while no handler is installed.
     */
    private boolean isMantenible = true;

    /**
     * Records of contexts whose "listaContextos" block is open, innermost on top; it is recreated
     * only when a root "contexto" begins, so nested elements need a root before them.
     */
    private transient Stack pilaDePadres;
    private transient DynaProperty propiedad;
    /**
     * Attribute fields are filled one by one by beginProperty while an "atributo" element is open,
     * consumed by endStructure and then cleared by inicializarVariables.
     */
    private transient String nombreAtributo;
    private transient String tipoAtributo;
    private transient String valorAtributo;
    private transient String nombreSqlCampo;
    /**
     * Set only by the presence of "claveSQL" or "NoPersistenteEnBD"; the value in the XML is
     * ignored, which is why each attribute must be followed by a reset.
     */
    private transient boolean isKey;
    private transient boolean isNoPersistente;
    /**
     * Component id passed to every trace call and to the initialization exception.
     */
    private final static String ID_COMPONENTE =
            "PERSISTENCIA_DESDE_XML";
    /**
     * Record of the context whose elements are being read; endStructure moves it back to the
     * parent when a nested context closes.
     */
    private transient DatosDeContexto datosDeContextoNuevo;
    /**
     * Record of the top-level context, kept apart because crearContexto and endStructure treat the
     * root differently from nested contexts.
     */
    private transient DatosDeContexto datosDeContextoRaiz;

    /**
     * Clase auxiliar para almacenar los datos de los contextos.
     * Algunas variables se inicializan de forma diferida (lazy).
     */
    private class DatosDeContexto {
        private DatosDeContexto padre;
        /**
         * Pairs of {DynaProperty, raw String value from the XML}; stays null until a
         * "listaAtributos" list begins.
         */
        private List listaPropiedades;
        private String claseContexto;
        private String tipoContexto;
        private String idContexto;
        /**
         * Child contexts already built by crearContexto, filled as each nested "contexto" closes;
         * null if the context has no "listaContextos".
         */
        private List listaContextos;
        private String manejadorPersistenciaContexto;
        private String sqlDataSource;
        private String sqlTabla;
        private String sqlWhere;
        private List listaSqlCampos;

        DatosDeContexto() {
            super();
        }

        /**
         * A context without "claseContexto" gets Q70ContextoBasico, and the default is stored so
         * later calls return the same value.
         */
        public String getClaseContexto() {
            if (this.claseContexto == null)
                this.claseContexto = "es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico";
            return claseContexto;
        }

        /**
         * Id and type default to an empty string, stored on first read, so the context constructor
         * never receives null for them.
         */
        public String getIdContexto() {
            if (this.idContexto == null)
                this.idContexto = "";
            return idContexto;
        }

        public List getListaContextos() {
            return this.listaContextos;
        }

        public List getListaPropiedades() {
            return this.listaPropiedades;
        }

        public DatosDeContexto getPadre() {
            return this.padre;
        }

        public String getTipoContexto() {
            if (this.tipoContexto == null)
                this.tipoContexto = "";
            return tipoContexto;
        }

        public void setClaseContexto(String string) {
            claseContexto = string;
        }

        public void setIdContexto(String string) {
            this.idContexto = string;
        }

        public void setListaContextos(List list) {
            this.listaContextos = list;
        }

        public void setListaPropiedades(List list) {
            this.listaPropiedades = list;
        }

        public void setPadre(DatosDeContexto contexto) {
            this.padre = contexto;
        }

        public void setTipoContexto(String string) {
            this.tipoContexto = string;
        }

        public void setSqlTabla(String string) {
            sqlTabla = string;
        }

        public void setSqlWhere(String string) {
            sqlWhere = string;
        }

        /**
         * Created on demand because endStructure adds an SQL field for every attribute even when
         * no list for it was opened.
         */
        public List getListaSqlCampos() {
            if (this.listaSqlCampos == null)
                this.listaSqlCampos = new ArrayList(5);
            return listaSqlCampos;
        }

        /**
         * The SQL getters return "" for a missing value without storing it, so a custom handler
         * always gets four non-null parameters.
         */
        public String getSqlTabla() {
            if (this.sqlTabla == null)
                return "";
            return sqlTabla;
        }

        public String getSqlWhere() {
            if (this.sqlWhere == null)
                return "";
            return sqlWhere;
        }

        public String getSqlDataSource() {
            if (this.sqlDataSource == null)
                return "";
            return sqlDataSource;
        }

        public void setSqlDataSource(String string) {
            sqlDataSource = string;
        }

        public String getManejadorPersistenciaContexto() {
            return manejadorPersistenciaContexto;
        }

        public void setManejadorPersistenciaContexto(String string) {
            manejadorPersistenciaContexto = string;
        }

    }

    /**
     * Crea un objeto de persistencia a partir de un fichero XML.
     * @param datos es un string con la ruta del fichero XML.
     * @throws Q70PersistenciaMalInicializadaException
     */
    public Q70PersistenciaDesdeXml(Object datos)
            throws Q70PersistenciaMalInicializadaException {
        super(datos);
    }

    /**
     * Accepts only a String, the path or name of the XML resource; anything else, null included,
     * throws before rutaXml is set.
     */
    protected void initialize(Object datos)
            throws Q70PersistenciaMalInicializadaException {
        if (datos == null || !(datos instanceof String))
            throw new Q70PersistenciaMalInicializadaException(Q70PersistenciaDesdeXml.ID_COMPONENTE, this.getClass().toString(), "initialize()", "Clase incorrectamente inicializada", null);

        rutaXml = (String) datos;
    }

    /**
     * Once a custom handler has been installed by crearContexto, its answer replaces the value
     * read from the XML.
     */
    public boolean isMantenible() {
        if (getManejadorPersistencia() == null)
            return isMantenible;
        else
            return getManejadorPersistencia().isMantenible();
    }

    /**
     * Parses the XML again on every call, so each call returns a newly built tree; synchronized
     * because the parse state lives in instance fields.
     */
    public synchronized DynaBean toDynaBean() {
        if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
            Q70PersistenciaDesdeDynaBean.traza.trace(
                    Q70PersistenciaDesdeXml.ID_COMPONENTE,
                    Q70TraceLevel.DEBUG,
                    "*** INICIO toDynaBean() *****************************");

        // Fills dBeanSalida through the configuration callbacks below.
        this.generarDynaBeanDesdeXML();

        if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
            Q70PersistenciaDesdeDynaBean.traza.trace(
                    Q70PersistenciaDesdeXml.ID_COMPONENTE,
                    Q70TraceLevel.DEBUG,
                    "*** FIN    toDynaBean() *****************************");
        return this.dBeanSalida;
    }

    /**
     * Without a handler it rebuilds the tree from the XML and copies matching properties into the
     * parent context; this branch always returns true.
     */
    public synchronized boolean doGetContexto() {
        if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
            Q70PersistenciaDesdeDynaBean.traza.trace(
                    Q70PersistenciaDesdeXml.ID_COMPONENTE,
                    Q70TraceLevel.DEBUG,
                    "*** INICIO doGetContexto() *****************************");
        // Delegates when a handler is already installed, so the XML is not read at all in that
        // case.
        if (getManejadorPersistencia() != null) {
            return getManejadorPersistencia().doGetContexto();
        }
        else {

            // The parse may itself install a custom handler through crearContexto, which affects
            // the later isMantenible() read but not this call's path.
            this.generarDynaBeanDesdeXML();

            // Copies one property by name from the freshly built root into the parent; a
            // RuntimeException for a single property, such as a name the XML did not declare, is
            // swallowed, so the remaining properties are still copied.
            org.apache.commons.collections.Closure cl =
                    new org.apache.commons.collections.Closure() {
                 public void execute(Object input) {
                     String strName = ((org.apache.commons.beanutils.DynaProperty) input).getName();
                     try {
        		  getContextoEJIEParent().set(strName, dBeanSalida.get(strName));
                     }
                     catch(RuntimeException re) {
                     }
            	}
            };

            // The parent's property array is wrapped in a collection so that
            // CollectionUtils.forAllDo can apply the closure to each entry.
            Collection props =
                    new ArrayList(getContextoEJIEParent().getDynaClass().getDynaProperties().length);
            org.apache.commons.collections.CollectionUtils.addAll(
                    props,
                    (getContextoEJIEParent().getDynaClass().getDynaProperties()));
            // Se fuerza el estado mantenible mientras se copian los valores
            boolean isMantenibleAnterior = isMantenible();
            // Only the field is overwritten; the previous value is read through isMantenible(),
            // which returns a handler's value if parsing installed one.
            isMantenible = true;
            org.apache.commons.collections.CollectionUtils.forAllDo(props, cl);
            isMantenible = isMantenibleAnterior;

            // Nothing in this branch can set a false result, so it is fixed to true.
            boolean rdo = true;
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.DEBUG,
                        new StringBuffer("*** FIN    doGetContexto():").append(rdo).append(
               " *****************************").toString());
            return rdo;
        }
    }

    /**
     * Inicio de configuración (vacia).<br>
     *
     * @see Q70Configurable#beginConfiguration()
     */
    public void beginConfiguration() {
    }
    /**
     * Fin de configuración (vacio)<br>
     *
     * @see Q70Configurable#endConfiguration()
     */
    public void endConfiguration() {
    }
    /**
     * Inicio de configuración de una lista en el XML.<br>
     *
     */
    public void beginList(String strNombre, String strNivel, String strPath) {
        // Each "listaAtributos" block adds to the current context's list, creating it only the
        // first time, so two such blocks in one context accumulate into one list.
        if (strNombre.equals("listaAtributos")) {
            if (this.datosDeContextoNuevo.getListaPropiedades() == null) {
                this.datosDeContextoNuevo.setListaPropiedades(new ArrayList(5));
            }
            return;
        }

        // Opening a child list makes the current context the parent of every "contexto" inside it
        // until the matching endList.
        if (strNombre.equals("listaContextos")) {
            if (this.datosDeContextoNuevo.getListaContextos() == null) {
                this.datosDeContextoNuevo.setListaContextos(new ArrayList(5));
            }
            // The push must happen before the children's beginStructure calls, which read the
            // parent with peek.
            this.pilaDePadres.add(this.datosDeContextoNuevo);
            return;
        }

    }

    /**
     * Pops the parent pushed by beginList; an unbalanced XML would leave the wrong parent on top
     * for later siblings.
     */
    public void endList(String strNombre, String strNivel, String strPath) {
        if (strNombre.equals("listaContextos")) {
        	this.pilaDePadres.pop();
            return;
        }
    }

    public void beginStructure(String strNombre, String strNivel, String strPath) {
        // Root and nested contexts are told apart only by whether the path contains
        // "listaContextos/contexto".
        if (strNombre.equals("contexto")) {
            // A nested context takes the record on top of the stack as its parent; the stack is
            // not changed here, so siblings share the same parent.
            if (strPath.indexOf("listaContextos/contexto") > -1) {
                this.datosDeContextoNuevo = new DatosDeContexto();
                this.datosDeContextoNuevo.setPadre(
                        (DatosDeContexto) this.pilaDePadres.peek());
            }
            else {
                // A root context clears all earlier state: new root record, no parent and a new
                // empty stack.
                this.datosDeContextoRaiz = new DatosDeContexto();
                this.datosDeContextoRaiz.setPadre(null);
                this.datosDeContextoNuevo = this.datosDeContextoRaiz;
                this.pilaDePadres = new Stack();
            }
            return;
        }
    }

    public void endStructure(String strNombre, String strNivel, String strPath) {
        // Closing an attribute turns the collected strings into a typed property; tipoAtributo
        // must be a fully qualified class name, e.g. "java.lang.Integer".
        if (strNombre.equals("atributo")) {
            try {

                // Class.forName resolves the declared type so that the value can later be
                // converted to it.
                this.propiedad = new DynaProperty(
                        this.nombreAtributo,
                        Class.forName(this.tipoAtributo));

                // Guardamos el nombre de la propiedad y el valor
                Object[] obj = new Object[2];
                obj[0] = this.propiedad;
                obj[1] = this.valorAtributo;
                // The raw value is kept as text and converted only when crearContexto builds the
                // bean.
                this.datosDeContextoNuevo.getListaPropiedades().add(obj);
                // Every attribute gets an SQL field entry as well, even one marked
                // NoPersistenteEnBD; the flag travels inside the entry.
                this.datosDeContextoNuevo.getListaSqlCampos().add(
                        new Q70DatosDeSqlCampo(
                                this.nombreSqlCampo,
                                this.tipoAtributo,
                                this.nombreAtributo,
                                this.isKey,
                                this.isNoPersistente));
                // Clears the collected values and flags so they do not carry over into the next
                // attribute.
                this.inicializarVariables();
            }
            catch (ClassNotFoundException e) {
                // An unknown type drops the attribute from both lists after tracing it, and the
                // reset still runs so that the next attribute starts clean.
                if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                    Q70PersistenciaDesdeDynaBean.traza.trace(
                            Q70PersistenciaDesdeXml.ID_COMPONENTE,
                            Q70TraceLevel.ERROR,
                            new StringBuffer("Error en finEstructura(): ").append(e.getMessage()).toString());
                this.inicializarVariables();
            }
            return;
        }
        // A context is built only when its element closes, so all of its attributes and children
        // are already collected.
        if (strNombre.equals("contexto")) {
            Q70ContextoJerarquicoEJIE contexto = null;

            // A nested context is added to its parent's child list; if crearContexto returns null,
            // the child is silently left out.
            if (strPath.indexOf("listaContextos/contexto") > -1) {
                Q70ContextoJerarquicoEJIE hijo = crearContexto(this.datosDeContextoNuevo);
                if (hijo != null)
                    this.datosDeContextoNuevo.getPadre().getListaContextos().add(hijo);
                // Steps back to the parent so that the properties read after this child still
                // apply to the parent.
                this.datosDeContextoNuevo = this.datosDeContextoNuevo.getPadre();
            }
            else {
                // The root's children were already attached inside crearContexto; the call below
                // sets the same list again.
                contexto = crearContexto(this.datosDeContextoRaiz);
                if (contexto != null)
                    contexto.setContextoLista(
                            this.datosDeContextoRaiz.getListaContextos());
                // Publishes the root as the parse result, null when its creation failed.
                dBeanSalida = contexto;
            }
            return;
        }
    }

    /**
     * Inicio de configuración de una propiedad en el XML.<br>
     *
     * @see Q70Configurable#beginProperty(String, String, String, String)
     */
    public void beginProperty(
            String strNombre,
            String strValor,
            String strNivel,
            String strPath) {
        // Attribute-level names only store text in the transient fields; they are used when the
        // "atributo" structure ends.
        if (strNombre.equals("nombreAtributo")) {
            this.nombreAtributo = strValor;
            return;
        }
        if (strNombre.equals("valorAtributo")) {
            this.valorAtributo = strValor;
            return;
        }
        if (strNombre.equals("tipoAtributo")) {
            this.tipoAtributo = strValor;
            return;
        }
        if (strNombre.equals("nombreSQL")) {
            this.nombreSqlCampo = strValor;
            return;
        }
        // Presence alone sets the flag; any value in the XML, "false" included, still marks the
        // field as key.
        if (strNombre.equals("claveSQL")) {
            this.isKey = true;
            return;
        }
        if (strNombre.equals("NoPersistenteEnBD")) {
            this.isNoPersistente = true;
            return;
        }

        // Context-level names go to whichever record is current, so they must appear inside the
        // context they describe.
        if (strNombre.equals("claseContexto")) {
            this.datosDeContextoNuevo.setClaseContexto(strValor);
            return;
        }
        if (strNombre.equals("tipoContexto")) {
            this.datosDeContextoNuevo.setTipoContexto(strValor);
            return;
        }
        if (strNombre.equals("idContexto")) {
            this.datosDeContextoNuevo.setIdContexto(strValor);
            return;
        }
        // Boolean.valueOf yields true only for "true", ignoring case; any other text, e.g. "yes",
        // sets false.
        if (strNombre.equals("isMantenible")) {
            this.isMantenible = Boolean.valueOf(strValor).booleanValue();
            return;
        }

        // A fully qualified class name; when present, crearContexto builds this class instead of
        // the default DynaBean handler.
        if (strNombre.equals("manejadorPersistencia")) {
            this.datosDeContextoNuevo.setManejadorPersistenciaContexto(strValor);
            return;
        }

        if (strNombre.equals("dataSourceSQL")) {
            this.datosDeContextoNuevo.setSqlDataSource(strValor);
            return;
        }
        if (strNombre.equals("tablaSQL")) {
            this.datosDeContextoNuevo.setSqlTabla(strValor);
            return;
        }
        if (strNombre.equals("condicionSQL")) {
            this.datosDeContextoNuevo.setSqlWhere(strValor);
            return;
        }

    }

    /**
     * Fin de configuración de una propiedad en el XML.<br>
     *
     * @see Q70Configurable#endProperty(String, String, String)
     */
    public void endProperty(String strNombre, String strNivel, String strPath) {
    }

    /**
     * Crea un nuevo objeto de tipo Contexto con la informacion de los datos introducidos
     * @param datosCtx Datos del contexto a crear
     * @return contexto Contexto creado a partir de los datos introducidos
     */
    private Q70ContextoJerarquicoEJIE crearContexto(
            DatosDeContexto datosCtx) {

        Q70ContextoJerarquicoEJIE contextoAux = null;
        try {
            // A context with no attributes gets an empty list, giving a dynamic class with no
            // properties rather than failing.
            if (datosCtx.getListaPropiedades() == null)
                datosCtx.setListaPropiedades(new ArrayList(0));
            DynaProperty[] listaAux =
                    new DynaProperty[datosCtx.getListaPropiedades().size()];

            // Copies the DynaProperty half of each pair by index; the reverse loop still keeps the
            // XML order.
            for (int i = listaAux.length - 1; i >= 0; i--) {
                listaAux[i] =
                        (DynaProperty) (((Object[]) datosCtx.getListaPropiedades().get(
                                i))[0]);
            }

            // A nameless BasicDynaClass with a null bean class, so newInstance gives a plain
            // BasicDynaBean holding exactly these properties.
            BasicDynaClass dClass = new BasicDynaClass(null, null, listaAux);
            DynaBean dBean = null;
            dBean = dClass.newInstance();

            // Values are set only after the bean exists, each converted by
            // cargarPropiedadEnDynaBean from its stored text.
            for (int i = listaAux.length - 1; i >= 0; i--) {
                Object[] obj = (Object[]) datosCtx.getListaPropiedades().get(i);
                DynaProperty propAux = (DynaProperty) obj[0];
                this.cargarPropiedadEnDynaBean(dBean, propAux, (String) obj[1]);
            }

            Q70ManejadorPersistenciaContextoEJIE manejador = null;
            try {
                // The handler class is read from datosDeContextoNuevo, not from datosCtx; on the
                // endStructure paths that is the context being closed.
                if (datosDeContextoNuevo.getManejadorPersistenciaContexto() == null) {
                    manejador = new Q70PersistenciaDesdeDynaBean(dBean);
                } else {
                    // The parameter order is fixed: data source, table, condition, then the SQL
                    // field list, each string defaulting to "".
                    ArrayList listaParametros = new ArrayList(5);
                    listaParametros.add(datosCtx.getSqlDataSource());
                    listaParametros.add(datosCtx.getSqlTabla());
                    listaParametros.add(datosCtx.getSqlWhere());
                    listaParametros.add(datosCtx.getListaSqlCampos());

                    Class claseManejador =
                        Class.forName(
                            datosDeContextoNuevo.getManejadorPersistenciaContexto());
                    Class[] tipos = new Class[1];
                    tipos[0] = Object.class;
                    // The handler class needs a public constructor taking a single Object, which
                    // receives the list built above.
                    Constructor c = claseManejador.getConstructor(tipos);

                    manejador = (Q70ManejadorPersistenciaContextoEJIE) c.newInstance(listaParametros);
                    // Installing the handler on this object as well means that isMantenible and
                    // doGetContexto later delegate to it; with several custom contexts the last
                    // one built wins.
                    this.setManejadorPersistencia(manejador);
                }
            } catch (Q70PersistenciaMalInicializadaException e) {
                // Only the default handler's constructor can reach this catch directly; a failure
                // inside the reflective constructor arrives wrapped in InvocationTargetException
                // and is handled by the outer catches. Here the context is still built, with a
                // null handler.
                if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                            Q70PersistenciaDesdeDynaBean.traza.trace(
                                    Q70PersistenciaDesdeXml.ID_COMPONENTE,
                                    Q70TraceLevel.ERROR,
                                    new StringBuffer(
                                            "Error en crear persistencia por defecto, PersistenciaDesdeXML en clase:").append(
                    this.getClass()).append("...").append(datosCtx.getIdContexto()).toString());
                Q70GestorDeExcepciones.getSingleton().recogerThrowable(e);
            }

            // The context class needs a public constructor (DynaBean,
            // Q70ManejadorPersistenciaContextoEJIE, String, String) for type and id.
            Class clase = Class.forName(datosCtx.getClaseContexto());
            Class tipos[] = new Class[4];
            tipos[0] = DynaBean.class;
            tipos[1] = Q70ManejadorPersistenciaContextoEJIE.class;
            tipos[2] = String.class;
            tipos[3] = String.class;

            Constructor con = clase.getConstructor(tipos);
            contextoAux =
                    (Q70ContextoJerarquicoEJIE) con.newInstance(
                            dBean,
                            manejador,
                            datosCtx.getTipoContexto(),
                            datosCtx.getIdContexto());
        }
        catch (ClassNotFoundException e) {
            // Each reflection failure is only traced, with the XML path; contextoAux stays null
            // and callers skip the context.
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        new StringBuffer("Error en crearContexto():'").append(e.getMessage()).append("','").append(e.getClass()).append("','").append(this.rutaXml).append("'").toString());
        }
        catch (NoSuchMethodException e) {
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        new StringBuffer("Error en crearContexto():'").append(e.getMessage()).append("','").append(e.getClass()).append("','").append(this.rutaXml).append("'").toString());
        }
        catch (IllegalAccessException e) {
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        new StringBuffer("Error en crearContexto():'").append(e.getMessage()).append("','").append(e.getClass()).append("','").append(this.rutaXml).append("'").toString());
        }
        catch (InstantiationException e) {
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        new StringBuffer("Error en crearContexto():'").append(e.getMessage()).append("','").append(e.getClass()).append("','").append(this.rutaXml).append("'").toString());
        }
        catch (InvocationTargetException e) {
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        new StringBuffer("Error en crearContexto():'").append(e.getMessage()).append("','").append(e.getClass()).append("','").append(this.rutaXml).append("'").toString());
        }

        // Attaches the already built children; the list may be null when the context declared
        // none.
        if (contextoAux != null)
            contextoAux.setContextoLista(datosCtx.getListaContextos());
        return contextoAux;
    }

    /**
     * Reinicia los datos temporales del atributo en curso.
     */
    private void inicializarVariables() {
        // Clears every per-attribute field, the two presence flags included.
        this.nombreSqlCampo = null;
        this.valorAtributo = null;
        this.tipoAtributo = null;
        this.nombreAtributo = null;
        this.isNoPersistente = false;
        this.isKey = false;
    }

    private void cargarPropiedadEnDynaBean(
            DynaBean dBean,
            DynaProperty dProperty,
            String value) {

        // Properties-typed attributes are handled apart: their value names a resource to load, not
        // text to convert.
        if (!dProperty.getType().getName().equals(
                "java.util.Properties")) {
            // No es una propiedad rara
            if (dProperty.getType().getName().equals(
                    "java.lang.String")
                    || (value != null && !value.equals(""))) {
                // Seteo el valor especificado en el XML convertido
                // al tipo apropiado
                dBean.set(dProperty.getName(), ConvertUtils.convert(value, dProperty
                        .getType()));
            }
            else {
                // Seteo el valor null al no ser un String ( int, long,
                // Double....) y no tener ningun valor en el XML
                dBean.set(dProperty.getName(), null);
            }
        }
        else {
            // es una propiedad rara
            InputStream fis = null;
            try {
                // Properties.load throws NullPointerException on a null stream, so a resource that
                // cannot be opened lands in the first catch.
                fis = Q70ContextoUtilidades.getInputStream(value);
                Properties prop = new Properties();
                prop.load(fis);
                dBean.set(dProperty.getName(), prop);
            }
            catch (NullPointerException npe) {
                // Both failures are traced and passed to the global exception handler; the
                // property is left at the bean's initial value and building continues.
                if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                    Q70PersistenciaDesdeDynaBean.traza.trace(
                            Q70PersistenciaDesdeXml.ID_COMPONENTE,
                            Q70TraceLevel.ERROR,
                            new StringBuffer().append(npe.getClass()).append(":").append(
              npe.getMessage()).append(". [").append(dProperty.getName()).append(":").append(
              dProperty.getType()).append(":").append(value).append("]").toString());
                Q70GestorDeExcepciones.getSingleton().recogerThrowable(npe);
            }
            catch (IOException ioe) {
                if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                    Q70PersistenciaDesdeDynaBean.traza.trace(
                    		Q70PersistenciaDesdeXml.ID_COMPONENTE,
                            Q70TraceLevel.ERROR,
                            new StringBuffer().append(ioe.getClass()).append(":").append(
              ioe.getMessage()).append(". [").append(dProperty.getName()).append(":").append(
              dProperty.getType()).append(":").append(value).append("]").toString());
                Q70GestorDeExcepciones.getSingleton().recogerThrowable(ioe);
            }
            finally {
                // The stream is closed on every path, and errors while closing are ignored.
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Each call opens the XML stream again and runs the whole callback sequence, which rebuilds
     * all transient state and dBeanSalida.
     */
    private void generarDynaBeanDesdeXML() {
        Q70Configurador cu =
                new Q70Configurador(this, Q70ContextoUtilidades.getInputStream(rutaXml));
        try {
            // A configuration exception is only traced, so callers get whatever dBeanSalida holds
            // afterwards.
            cu.generateConfiguration();
        }
        catch (Q70UtilidadesExcepcion e) {
            // The trace message includes the parent context's type and id to identify which
            // context failed to load.
            if (Q70PersistenciaDesdeDynaBean.traza.isTraceActive())
                Q70PersistenciaDesdeDynaBean.traza.trace(
                        Q70PersistenciaDesdeXml.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        new StringBuffer("Generando xml:").append(this.getClass()).append("...Exception:").append(
                e.getMessage()).append("...Contexto:").append(
                getContextoEJIEParent().getTipoContexto()).append(":").append(
                getContextoEJIEParent().getIdContexto()).toString());
        }
    }
}
