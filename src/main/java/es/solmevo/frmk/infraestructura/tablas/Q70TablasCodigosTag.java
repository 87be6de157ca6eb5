package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.RequestUtils;

/**
 * <p>
 * Q70TablasCodigosTag es un custom tag para Struts que crea y rellena un bean desde un valor devuelto
 * por el Gestor de Tablas y Códigos. Los atributos table, labelColumn y valueColumn son los items
 * necesarios a añadir en este tag.
 * </p>
 * <p>
 * Devuelve una colección de etiquetas y valores para que sea iterada por la tag &lt;html:options&gt;
 * de Struts.
 * </p>
 */

public class Q70TablasCodigosTag extends TagSupport {

	// ***********************************************************************************
	// Campos
	// ***********************************************************************************
	/** Identificador del módulo. */
	protected final static String COMPONENTE="CUSTOM_TAG";
	/** Gestor de la traza. */
	private static Q70Traza tr = Q70Traza.getSingleton();
	/** Clave del atributo que almacena el Locale del usuario. */
	protected String localeKey = "org.apache.struts.action.LOCALE";
		/** ámbito. */
	private static Map scopes = new HashMap();
	/** Nombre del atributo BDS. */
	private String name = "es.solmevo.frmk.presentacion.iu.taglib.html.TABLAS_BEAN";
	/** Clase del bean a crear si no existe ya uno con ese nombre. */
	private String type = null;
	/** ámbito de la BDS. */
	private String scope = null;
	/** Propiedad del bean que recibe los datos. */
	private String options = null;
	private String extraOptions = null;
	/** Tabla a consultar. */
	private String table = null;
	/** Columna de las etiquetas. */
	private String labelColumn = null;
	/** Columna de los valores. */
	private String valueColumn = null;
	/** Condición de la consulta. */
	private String whereClause = null;

	// ***********************************************************************************
	// Bloque de inicialización
	// ***********************************************************************************
	static {

		// Keys are lower case because getScope lower-cases the attribute value first, so "Session"
		// and "SESSION" both map to SESSION_SCOPE.
		scopes.put("page",new Integer(PageContext.PAGE_SCOPE));
		scopes.put("request",new Integer(PageContext.REQUEST_SCOPE));
		scopes.put("session",new Integer(PageContext.SESSION_SCOPE));
		scopes.put("application",new Integer(PageContext.APPLICATION_SCOPE));
	}

	// ***********************************************************************************
	// getters y setters
	// ***********************************************************************************
	/** Getter de la clave del Locale. @return la clave del Locale.*/
	public String getLocale() {
		// This is the key under which the user's Locale is looked up, not a Locale object.
		return localeKey;
	}
	/**	Setter de la clave del Locale. @param String locale.*/
	public void setLocale(String locale) {
		localeKey = locale;
	}
	/** Getter del nombre de la BDS.**/
	public String getName() {
		return (name);
	}
	/** Setter del nombre de la BDS.@param name.**/
	public void setName(String name) {
		this.name = name;
	}
	/** Getter del scope de la BDS.**/
	public String getScope() {
		return (scope);
	}
	/** Setter del scope de la BDS.@param scope.**/
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getOptions() {
		return (options);
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public String getExtraOptions() {
		return (extraOptions);
	}
	public void setExtraOptions(String extraOptions) {
		this.extraOptions = extraOptions;
	}
	public String getTable() {
		return (table);
	}
	public void setTable(String table) {
		this.table = table;
	}
	public String getLabelColumn() {
		return (labelColumn);
	}
	public void setLabelColumn(String labelColumn) {
		this.labelColumn = labelColumn;
	}
	public String getValueColumn() {
		return (valueColumn);
	}
	public void setValueColumn(String valueColumn) {
		this.valueColumn = valueColumn;
	}
	public String getWhereClause() {
		return (whereClause);
	}
	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}
	public String getType() {
		return (type);
	}
	public void setType(String type) {
		this.type = type;
	}

	/** Obtiene los datos de la tabla y los guarda en el ámbito indicado. */
	public int doStartTag() throws JspException {

		if(tr.isTraceActive())
			tr.trace(COMPONENTE,
					Q70TraceLevel.INFO,
                	"Entrando en doStartTag de Q70TablasCodigosTag...");

		// Obtengo los datos de la tabla
		Object dataBean = getData();

		// A null result stores nothing, so any bean already held under name in that scope is left
		// as it was.
		if(dataBean != null)
		    // Guardo el objeto dataBean en un ámbito
		    storeData(dataBean);

		// The body of the tag is never evaluated; its only effect is the attribute stored in the
		// scope.
		return SKIP_BODY;
	}

	public void release() {
		super.release();
	}
	//****************************************************************************
	// Métodos privados
	//****************************************************************************
	/** Obtiene los datos del Gestor de Tablas y Códigos y los mete en un bean. */
	private Object getData() throws JspException {

		if(tr.isTraceActive())
			tr.trace(COMPONENTE,
					Q70TraceLevel.INFO,
                	"Comenzando a obtener los datos llamando al Gestor de tablas...");
		Locale locale = RequestUtils.retrieveUserLocale(pageContext, getLocale());
		// The column order matters: the label always goes first and the value second, only when
		// valueColumn is set.
		Vector cols = new Vector(2);

        // cols puede contener label o label y value
		cols.add(labelColumn);
		if (valueColumn != null) {
			cols.add(valueColumn);
		}
		if(tr.isTraceActive())
			tr.trace(COMPONENTE,
					Q70TraceLevel.INFO,
                	new StringBuffer("Llamando al Gestor de tablas ").
					append("con los parametros:").
					append("-locale:").append(locale.getLanguage()).
					append("-table:").append(table).
					append("-whereClause:").append(whereClause).
					append("-cols:").append(cols).toString());
		// Obtengo la colección de la tabla
		Collection data = null;
		try {
			// Only the language of the locale is passed, so "es_ES" and "es" give the same rows.
			// Any failure, checked or not, is rethrown as a JspException that keeps the cause.
			data = Q70GestorTablasCodigos.getSingleton().selectRecordsFromTable(table,
			                                                                    whereClause,
		                                                                        locale.getLanguage(),
		                                                                        cols);
		} catch (Exception e) {
			if(tr.isTraceActive())
				tr.trace(COMPONENTE,
						Q70TraceLevel.ERROR,
                		"No ha sido posible obtener el resultado del Gestor de Tablas y Codigos.");
			throw new JspException("No ha sido posible obtener el resultado del Gestor de Tablas y Codigos.",e);
		}

		// El objeto propio del tag es el que se almacenará
		// en un ámbito
		Object dataBean = null;

		if (data != null) {
		    // Obtengo un bean rellenado con los datos obtenidos
		    dataBean = createAndFillDataBean(data);
		}

		return dataBean;
	}
	/** Guarda el bean en el ámbito indicado. */
	private void storeData(Object data) throws JspException {
	    // A null or empty scope stores into page scope, and an unknown scope name aborts with a
	    // JspException.
	    pageContext.setAttribute(name, data, getScope(scope));
	}
	/** Traduce el nombre del ámbito a su constante de PageContext; por defecto página. */
	private int getScope(String scopeName) throws JspException {

        int newScope = PageContext.PAGE_SCOPE;

		// A null or empty name falls back to page scope. Other names are matched without regard to
		// case.
		if ((scopeName != null) && (scopeName.length() > 0)) {
			Integer scope = (Integer) scopes.get(scopeName.toLowerCase());
			if (scope == null) {
				// An unrecognised scope name, for example "global", throws a JspException with no
				// message.
				throw new JspException();
			} else {
				newScope = scope.intValue();
			}
		}
		return newScope;
	}
	/** Método de creación y llenado de un bean con la Collection. */
	private Object createAndFillDataBean(Collection data) throws JspException {

		if(tr.isTraceActive())
			tr.trace(COMPONENTE,
					Q70TraceLevel.INFO,
                	"Comenzando a crear y llenar un Bean...");
		Object dataBean = null;

			try {
				// An existing attribute is reused whatever its class, and type is only
				// instantiated when nothing is stored under name in the target scope.
				if (pageContext.getAttribute(name,getScope(scope)) == null) {
				    // Si no existe un bean con ese nombre lo creamos
					dataBean = RequestUtils.applicationInstance(type);
				} else {
				    // Si existe el bean lo utilizamos
				    dataBean = pageContext.getAttribute(name,getScope(scope));
				}
				// Obtengo el tipo del bean
				if(tr.isTraceActive())
					tr.trace(COMPONENTE,
							Q70TraceLevel.DEBUG,
		                	new StringBuffer("El tipo del parametro '")
							.append(options).append("' es= ")
							.append(PropertyUtils.getPropertyType(dataBean, options).toString()).toString());
				// Obtengo el método setter del bean
				Class[] args = {PropertyUtils.getPropertyType(dataBean, options)};
				// The setter name is built from options with its first letter upper-cased, for
				// example "lista" becomes "setLista". An empty options string fails here and is
				// wrapped like every other error in this block.
				StringBuffer st = new StringBuffer("set");
				st.append(options.substring(0,1).toUpperCase());
				st.append(options.substring(1));
				// The public setter must take exactly the property type reported by PropertyUtils.
				// The collection passed to it must be assignable to that type.
				Method setter = dataBean.getClass().getMethod(st.toString(),args);
				// Invocando el setter pongo la colección en el bean
				setter.invoke(dataBean, new Object[]{data});
			} catch(Exception ex) {
				if(tr.isTraceActive())
					tr.trace(COMPONENTE,
							Q70TraceLevel.ERROR,
		                	"No ha sido posible crear y llenar el bean");
				throw new JspException("No ha sido posible crear y llenar el bean.",ex);
			}
		return dataBean;
	}
}
