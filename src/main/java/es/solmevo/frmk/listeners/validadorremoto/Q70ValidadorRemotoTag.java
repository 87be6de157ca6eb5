package es.solmevo.frmk.listeners.validadorremoto;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.iu.taglib.base.Q70JavascriptLib;
import es.solmevo.frmk.presentacion.iu.taglib.html.Q70BaseHandlerTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * <b>
 * Clase:
 * </b> es.solmevo.frmk.listeners.validadorremoto.Q70ValidadorRemotoTag. <br/>
 * <b>Descripcion: </b>Clase principal de la tag de la funcionalidad de
 * comprobación remota de datos</b>
 * 
 *
 */

public class Q70ValidadorRemotoTag extends Q70BaseHandlerTag {

	/**
	 * Identificador del componente.
	 */
	private static final String COMPONENTE = "VALIDADOR_REMOTO";

	/**
	 * Traza.
	 */
	private static Q70Traza tr = Q70Traza.getSingleton();

	/**
	 * Javacript Validate Function.
	 */
	private String javascriptValidateFunc = null;

	/**
	 * Javascript return function.
	 */
	private String javascriptReturnFunc = "";

	/**
	 * Nombre del formulario.
	 */
	private String formName = null;

	/**
	 * Source tag.
	 */
	private String sourceTag = "";

	/**
	 * Target tag.
	 */
	private String targetTag = "";

	/**
	 * Tabla.
	 */
	private String table = null;

	/**
	 * Columna de predicado.
	 */
	private String predicateColumn = null;

	/**
	 * Numérica de predicado.
	 */
	private boolean predicateColumnNumeric = true;

	/**
	 * Columna de asunto.
	 */
	private String subjectColumn = null;

	/**
	 * Extra predicado.
	 */
	private String extraPredicate = "";

	/**
	 * Metodo.
	 */
	private String submitMethod = "POST";

	/**
	 * Getter de formname.
	 * @return formName.
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * Setter de formname.
	 * @param value FormName.
	 */
	public void setFormName(String value) {
		formName = value;
	}

	/**
	 * Getter de Javascript Validate Function.
	 * @return Javascript Cotrolador.
	 */
	public String getJavascriptValidateFunc() {
		return javascriptValidateFunc;
	}

	/**
	 * Setter de Javascript Validate Function.
	 * @param value Javascript Cotrolador.
	 */
	public void setJavascriptValidateFunc(String value) {
		javascriptValidateFunc = value;
	}

	/**
	 * Getter de Javascript Return Function.
	 * @return Javascript Retorno.
	 */
	public String getJavascriptReturnFunc() {
		return javascriptReturnFunc;
	}

	/**
	 * Setter de Javascript Return Function.
	 * @param value Javascript Retorno.
	 */
	public void setJavascriptReturnFunc(String value) {
		javascriptReturnFunc = value;
	}

	/**
	 * Getter de predicateColumn.
	 * @return predicateColumn.
	 */
	public String getPredicateColumn() {
		return predicateColumn;
	}

	/**
	 * Setter de predicateColumn.
	 * @param value PredicateColumn.
	 */
	public void setPredicateColumn(String value) {
		predicateColumn = value;
	}

	/**
	 * Getter de predicateColumnNumeric.
	 * @return predicateColumnNumeric.
	 */
	public boolean getPredicateColumnNumeric() {
		return predicateColumnNumeric;
	}

	/**
	 * Setter de predicateColumnNumeric.
	 * @param value PredicateColumnNumeric.
	 */
	public void setPredicateColumnNumeric(boolean value) {
		predicateColumnNumeric = value;
	}

	/**
	 * Getter de sourceTag.
	 * @return SourceTag.
	 */
	public String getSourceTag() {
		return sourceTag;
	}

	/**
	 * Setter de SourceTag.
	 * @param value SourceTag.
	 */
	public void setSourceTag(String value) {
		sourceTag = value;
	}

	/**
	 * Getter de Table.
	 * @return Table.
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Setter de Table.
	 * @param value Table.
	 */
	public void setTable(String value) {
		table = value;
	}

	/**
	 * Getter de subjectColumn.
	 * @return subjectColumn
	 */
	public String getSubjectColumn() {
		return subjectColumn;
	}

	/**
	 * Setter de subjectColumn.
	 * @param value SubjectColumn.
	 */
	public void setSubjectColumn(String value) {
		subjectColumn = value;
	}

	/**
	 * Getter de targetTag.
	 * @return targetTag.
	 */
	public String getTargetTag() {
		return targetTag;
	}

	/**
	 * Setter de targetTag.
	 * @param value TargetTag.
	 */
	public void setTargetTag(String value) {
		targetTag = value;
	}

	/**
	 * Getter de extraPredicate.
	 * @return extraPredicate.
	 */
	public String getExtraPredicate() {
		return extraPredicate;
	}

	/**
	 * Setter de extraPredicate.
	 * @param value ExtraPredicate.
	 */
	public void setExtraPredicate(String value) {
		extraPredicate = value;
	}

	/**
	 * Getter de submitMethod.
	 * @return submitMethod.
	 */
	public String getSubmitMethod() {
		return submitMethod;
	}

	/**
	 * Setter de submitMethod.
	 * @param value SubmitMethod.
	 */
	public void setSubmitMethod(String value) {
		submitMethod = value;
	}

	/**
	 * Método de doStartTag.
	 * @return Int.
	 * @throws JspException Excepcion.
	 */
	public int doStartTag() throws JspException {
		if (tr.isTraceActive()) {
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Generando tag de tipo "
					+ this.getClass().toString());
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Método de doEndTag.
	 * @return Int.
	 * @throws JspException Excepcion.
	 */
	public int doEndTag() throws JspException {
		verifyAtributes();

		String htmlCode =
				Q70JavascriptLib.renderValidadorRemotoHtmlCode(
						(HttpServletRequest) pageContext.getRequest(), this);

		ResponseUtils.write(pageContext, htmlCode);

		super.putBridgeCounter();

		return EVAL_PAGE;
	}

	/**
	 * Método de release.
	 */
	public void release() {
		super.release();
	}

	/**
	 * Método de verificación de atributos.
	 * @throws JspException Excepcion.
	 */
	private void verifyAtributes() throws JspException {

		// si no hay función de retorno ni value en targetTag
		if ((javascriptReturnFunc == null || javascriptReturnFunc.trim().length() == 0)
				&& (targetTag == null || targetTag.trim().length() == 0)) {

			JspException e =
					new JspException(
							"Debe especificar un valor para el atrito targetTag.");
			RequestUtils.saveException(pageContext, e);
			throw e;
		}

		if (!submitMethod.toUpperCase().equals("POST") &&
		        !submitMethod.toUpperCase().equals("GET")) {
		    JspException e   = new JspException("El valor del atributo " +
		                                              "submitMethod es incorrecto. " +
		                                              "Los posibles valores son: GET ó POST.");
		    RequestUtils.saveException(pageContext, e);
		    throw e;
		  }

	}

}
