package es.solmevo.frmk.listeners.listasenlazadas;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.iu.taglib.base.Q70JavascriptLib;
import es.solmevo.frmk.presentacion.iu.taglib.html.Q70BaseHandlerTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

public class Q70ListasEnlazadasTag extends Q70BaseHandlerTag {
	// Caracteristicas generales
	private final static String COMPONENTE = "LISTAS_ENLAZADAS";
	private static Q70Traza tr = Q70Traza.getSingleton(); // Para recuperar la
															// instancia unica
															// de la traza

	// Atributos propios del tag de las listas enlazadas
	private String javascriptCallerFunc = null; // Nombre de la funcion
												// javascript a la que seguir
												// la invocacion de esta lista
												// enlazada: ATRIBUTO
												// OBLIGATORIO
	private String javascriptReturnFunc = ""; // Nombre de la funcion
												// javascript a la que ejecutar
												// para por ejemplo invocar el
												// ajax que rellena esta lista
												// enlazada: ATRIBUTO
												// OPCIONAL
	private String sourceTag = ""; // El nombre del campo que detona el cambio de
									// esta lista enlazada: ATRIBUTO OPCIONAL
	private String targetTag = ""; // Nombre de la lista enlazada a rellenar:
									// ATRIBUTO OBLIGATORIO
	private String formName = null; // Nombre del formulario del Tag:
									// COMPONENTE OBLIGATORIO
	private String table = null; // Tabla del Gestor a utilizar:
									// COMPONENTE OBLIGATORIO
	private String predicateColumn = null; // Columna asociada a la lista
											// anteriormente rellena.
											// COMPONENTE OBLIGATORIO
	private boolean predicateColumnNumeric = true; // Indica si la columna por
													// la que se construye el
													// predicadoa del Gestor de
													// Tablas y Codigos es
													// numerica (true) o char
													// (false) //
													// COMPONENTE OBLIGATORIO
	private String labelColumn = null; // Nombre de la columna a utilizar para
										// mostrar: COMPONENTE OBLIGATORIO
	private String valueColumn = null; // Nombre de la columna a utilizar como
										// valor del campo: COMPONENTE
										// OBLIGATORIO
	private String extraPredicate = ""; // Predicado a aplicar a las consultas:
										// COMPONENTE OPCIONAL
	private String submitMethod = "POST";

	/**
	 * Metodo que recupera el nombre del formulario HTML del tag de lista
	 * enlazada
	 * 
	 * @return String con el nombre del formulario HTML del tag ListasEnlazadas
	 *         que se corresponde con el id de su iframe asociado
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * Metodo que establece el nombre del formulario HTML del tag de lista
	 * enlazada
	 * 
	 * @param value
	 *            String con el nombre del formulario HTML del tag que se
	 *            corresponde con el id de su iframe asociado
	 */
	public void setFormName(String value) {
		formName = value;
	}

	/**
	 * Metodo que recupera el valor del atributo predicateColumn del tag de
	 * lista enlazada
	 * 
	 * @return String con el nombre de la columna asociada a la lista hija en la
	 *         tabla padre
	 */
	public String getPredicateColumn() {
		return predicateColumn;
	}

	/**
	 * Metodo que establece el valor del atributo predicateColumn del tag de
	 * lista enlazada
	 * 
	 * @param value
	 *            String con el valor de la columna asociada a la lista hija en
	 *            la tabla padre
	 */
	public void setPredicateColumn(String value) {
		predicateColumn = value;
	}

	/**
	 * Metodo que recupera el valor del atributo predicateColumnNumeric del tag
	 * de lista enlazada
	 * 
	 * @return boolean que indica si la columna asociada a la lista hija en la
	 *         tabla padre es numerica
	 */
	public boolean getPredicateColumnNumeric() {
		return predicateColumnNumeric;
	}

	/**
	 * Metodo que establece el valor del atributo predicateColumnNumeric del tag
	 * de lista enlazada
	 * 
	 * @param value
	 *            boolean que indica si la columna asociada a la lista hija en
	 *            la tabla padre es numerica
	 */
	public void setPredicateColumnNumeric(boolean value) {
		predicateColumnNumeric = value;
	}

	/**
	 * Metodo que recupera el valor del atributo sourceTag del tag de lista
	 * enlazada
	 * 
	 * @return String con el nombre del campo que detona el cambio de esta lista
	 *         enlazada
	 */
	public String getSourceTag() {
		return sourceTag;
	}

	/**
	 * Metodo que establece el valor del atributo sourceTag del tag de lista
	 * enlazada
	 * 
	 * @param value
	 *            String con el valor del campo que detona el cambio de esta
	 *            lista enlazada
	 */
	public void setSourceTag(String value) {
		sourceTag = value;
	}

	/**
	 * Metodo que recupera el valor del atributo javascriptCallerFunc del tag de
	 * lista enlazada
	 * 
	 * @return String con el nombre de la funcion javascript a la que seguir la
	 *         invocacion de esta lista enlazada
	 */
	public String getJavascriptCallerFunc() {
		return javascriptCallerFunc;
	}

	/**
	 * Metodo que establece el valor del atributo javascriptCallerFunc del tag
	 * de lista enlazada
	 * 
	 * @param value
	 *            String con el valor de la funcion javascript a la que seguir la
	 *            invocacion de esta lista enlazada
	 */
	public void setJavascriptCallerFunc(String value) {
		javascriptCallerFunc = value;
	}

	/**
	 * Metodo que recupera el valor del atributo javascriptReturnFunc del tag de
	 * lista enlazada
	 * 
	 * @return String con el nombre de la funcion javascript a la que ejecutar
	 *         para por ejemplo invocar al ajax de la lista enlazada
	 */
	public String getJavascriptReturnFunc() {
		return javascriptReturnFunc;
	}

	/**
	 * Metodo que establece el valor del atributo javascriptReturnFunc del tag
	 * de lista enlazada
	 * 
	 * @param value
	 *            String con el valor de la funcion javascript a la que ejecutar
	 *            para por ejemplo invocar al ajax de la lista enlazada
	 */
	public void setJavascriptReturnFunc(String value) {
		javascriptReturnFunc = value;
	}

	/**
	 * Metodo que recupera el valor del atributo table del tag de lista
	 * enlazada
	 * 
	 * @return String que contiene el nombre de la tabla de codigos a cargar
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Metodo que establece el valor del atributo table del tag de lista
	 * enlazada
	 * 
	 * @param value
	 *            String que contiene el nombre de la tabla de codigos a cargar
	 */
	public void setTable(String value) {
		table = value;
	}

	/**
	 * Metodo que recupera el valor del atributo labelColumn del tag de lista
	 * enlazada
	 * 
	 * @return String que contiene la columna que se ve en la lista desplegable
	 */
	public String getLabelColumn() {
		return labelColumn;
	}

	/**
	 * Metodo que establece el valor del atributo labelColumn del tag de lista
	 * enlazada
	 * 
	 * @param value
	 *            String que contiene la columna que se ve en la lista
	 *            desplegable
	 */
	public void setLabelColumn(String value) {
		labelColumn = value;
	}

	/**
	 * Metodo que recupera el valor del atributo valueColumn del tag de lista
	 * enlazada
	 * 
	 * @return String que contiene la columna que es el valor de los elementos de
	 *         la lista desplegable
	 */
	public String getValueColumn() {
		return valueColumn;
	}

	/**
	 * Metodo que establece el valor del atributo valueColumn del tag de lista
	 * enlazada
	 * 
	 * @param value
	 *            String que contiene la columna que es el valor de los
	 *            elementos de la lista desplegable
	 */
	public void setValueColumn(String value) {
		valueColumn = value;
	}

	/**
	 * Metodo que recupera el valor del atributo targetTag del tag de lista
	 * enlazada
	 * 
	 * @return String con el nombre de la lista enlazada a rellenar
	 */
	public String getTargetTag() {
		return targetTag;
	}

	/**
	 * Metodo que establece el valor del atributo targetTag del tag de lista
	 * enlazada
	 * 
	 * @param value
	 *            String con el valor de la lista enlazada a rellenar
	 */
	public void setTargetTag(String value) {
		targetTag = value;
	}

	/**
	 * Metodo que recupera el valor del atributo extraPredicate del tag de lista
	 * enlazada
	 * 
	 * @return String con el predicado a aplicar a las consultas
	 */
	public String getExtraPredicate() {
		return extraPredicate;
	}

	/**
	 * Metodo que establece el valor del atributo extraPredicate del tag de
	 * lista enlazada
	 * 
	 * @param value
	 *            String con el valor del predicado a aplicar a las consultas
	 */
	public void setExtraPredicate(String value) {
		extraPredicate = value;
	}

	/**
	 * Metodo para recuperar el valor del atributo submitMethod
	 * 
	 * @return String con el valor del atributo submitMethod
	 */
	public String getSubmitMethod() {
		return submitMethod;
	}

	/**
	 * Metodo que establece el valor del atributo submitMethod
	 * 
	 * @param value
	 *            String con el valor del atributo submitMethod
	 */
	public void setSubmitMethod(String value) {
		submitMethod = value;
	}

	/**
	 * Se invoca al comienzo del tag e incluye el cuerpo del mismo
	 * 
	 * @return exposedInt con la respuesta de la llamada
	 * @exception JspException
	 *                con la excepcion lanzada por el tag
	 */
	public int doStartTag() throws JspException {
		if (tr.isTraceActive())
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer("Generando tag de tipo ").append(
							getClass().toString()).toString());

		return (EVAL_BODY_INCLUDE);
	}

	/**
	 * Recibe al final del tag y manda a pintar el contenido
	 * 
	 * @return exposedInt con la respuesta de la llamada
	 * @exception JspException
	 *                con la excepcion lanzada por el tag
	 */
	public int doEndTag() throws JspException {
		// Verificacion de los atributos OBLIGATORIOS
		verifyAtributes();

		// Generacion del codigo de salida HTML
		String htmlCode = Q70JavascriptLib.renderListasEnlazadasHtmlCode(
				(HttpServletRequest) pageContext.getRequest(), this);
		ResponseUtils.write(pageContext, htmlCode);

		super.putBridgeCounter();

		return EVAL_PAGE;
	}

	/**
	 * Libera los recursos alojados por el tag
	 */
	public void release() {
		super.release();
	}

	/**
	 * Metodo que verifica la correccion de los nombres de los atributos del tag
	 * recibidos en el jsp
	 * 
	 * @throws JspException
	 *             con la excepcion lanzada por el tag
	 */
	private void verifyAtributes() throws JspException {
		if (javascriptCallerFunc == null || javascriptCallerFunc.trim().length() == 0) {
			JspException e = new JspException(
					"Debe especificar un valor para el atrito javascriptCallerFunc.");
			RequestUtils.saveException(pageContext, e);
			throw e;
		}
		if ((javascriptReturnFunc == null || javascriptReturnFunc.trim().length() == 0)
				&& (targetTag == null || targetTag.trim().length() == 0)) {
			JspException e = new JspException(
					"Debe especificar un valor para el atrito targetTag.");
			RequestUtils.saveException(pageContext, e);
			throw e;
		}
		if (!submitMethod.toUpperCase().equals("POST")
				&& !submitMethod.toUpperCase().equals("GET")) {
			JspException e = new JspException(
					"El valor del atributo submitMethod es incorrecto. Los posibles valores son: GET \u00f3 POST.");
			RequestUtils.saveException(pageContext, e);
			throw e;
		}
	}
}
