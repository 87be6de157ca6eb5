package es.solmevo.frmk.listeners.validadorremoto;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.logs.navegacion.Q70LogNavegacion;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigos;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70HTTPListener;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.DynaBean;

/**
 * <p>
 * <b> Clase: </b> Q70ValidadorRemotoListener.
 * <p>
 * <b>Descripcion: </b> Listener que recibe la información de la tag
 * del Validador Remoto.
 * <p>
 * <b>Observaciones: </b>
 * <ul>
 * <li>- Q70ValidadorRemotoListener implementa de forma vacía el siguiente
 * método de la interfaz Q70HTTPListener :
 * <p>
 * dispatch(HttpServletRequest req, HttpServletResponse resp) </li>
 * </ul>
 * 
 *
 */
public class Q70ValidadorRemotoListener extends HttpServlet implements Q70HTTPListener {

	/**
	 * Identificador del componente.
	 */
	private static final String COMPONENTE = "VALIDADOR_REMOTO";

	/**
	 * Canal.
	 */
	private static final String CANAL = "BROWSER-PC AUXILIAR";

	/**
	 * Traza.
	 */
	private static Q70Traza tr = null;

	/**
	 * Log de navegación.
	 */
	private static Q70LogNavegacion logNav = null;

	/**
	 * Método de implementación e inicialización de servlet.
	 * @param req Request.
	 * @param resp Response.
	 * @throws ServletException ServletException.
	 * @throws IOException IOException.
	 */
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Cargamos instancias si es necesario
		try {
			// Recuperamos instancia de la traza si nos hiciera falta
			if (tr == null) {
				tr = Q70Traza.getSingleton();
			}
			// Recuperamos instancia del log de navegacion si fuera necesario
			if (logNav == null) {
				logNav = Q70LogNavegacion.getSingleton();
			}
			// Preparamos los datos del log para la peticion
			Q70ListenerUtils.processPrepareLogData(req, CANAL, COMPONENTE);
			// Escribimos en el log de navegacion el "ENTRA"
			writeNavLogBegin();
			// Lo mandamos a listen() donde se procesará.
			listen(req, resp);
			// Cuando todo haya ido bien escribimos en el log de navegación el
			// "SALE"
			writeNavLogEnd();
		} catch (ServletException se) {
			// Leemos el throwable y logueamos
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "ServletException.");
			}
			// Pasamos el control al catchThrowables.
			catchGenericThrowables(se, req, resp);
		} catch (IOException ioe) {
			// Leemos el throwable y logueamos
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "IOException.");
			}
			// Pasamos el control al catchThrowables.
			catchGenericThrowables(ioe, req, resp);
		} catch (Throwable te) {
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Throwable recogida por el Q70ListasEnlazadasListener.");
			}
			// Pasamos el control al catchThrowables
			catchGenericThrowables(te, req, resp);
		}
		// Finalizamos limpiando los datos de log de la peticion
		Q70ListenerUtils.clearLogData(COMPONENTE);
	}

	/**
	 * Método de listen.
	 * @param req Request.
	 * @param resp Response.
	 * @throws ServletException Excepción de servlet.
	 * @throws IOException Excepción de IO.
	 * @throws Q70ValidadorRemotoException Excepción de Frmk.
	 */
	public void listen(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException, Q70ValidadorRemotoException {
		process(req, resp);
	}

	/**
	 * Método de catchGenericThrowables.
	 * @param t Throwable.
	 * @param req Request.
	 * @param res Response.
	 */
	public void catchGenericThrowables(Throwable t, HttpServletRequest req, HttpServletResponse res) {
		// Instanciamos el gestor de excepciones y recogemos el throwable
		Q70GestorDeExcepciones.getSingleton().recogerThrowable(t, req, res);
	}

	/**
	 * Método de writeNavLogBegin.
	 */
	public void writeNavLogBegin() {
		logNav.log("OK", "ENTRADA");
	}

	/**
	 * Método de writeNavLogEnd.
	 */
	public void writeNavLogEnd() {
		logNav.log("OK", "SALIDA");
	}

	/**
	 * Método de dispatch.
	 * @param req Request.
	 * @param resp Response.
	 * @throws ServletException Excepcion de servlet.
	 * @throws IOException Excepcion de IO.
	 */
	// Implementación vacía.
	public void dispatch(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	}

	/**
	 * <p>
	 * <b> Método: </b> process.
	 * <p>
	 * <b>Descripcion: </b> Método principal del proceso.
	 * @param req Request.
	 * @param resp Response.
	 * @exception Q70ValidadorRemotoException Excepcion de Frmk.
	 * @exception IOException Excepcion de IO.
	 */
	private void process(HttpServletRequest req, HttpServletResponse resp)
			throws Q70ValidadorRemotoException, IOException {

		if (tr.isTraceActive()) {
			StringBuffer trBuf =
					new StringBuffer(
					"Q70ValidadorRemotoListener: Procesando peticion con valores: \r\n");

			trBuf.append("-retFunc=").append(req.getParameter("retFunc")).append("\r\n")
					.append("-targetTag=").append(req.getParameter("targetTag")).append("\r\n")
					.append("-targetTagValue=").append(req.getParameter("targetTagValue"))
					.append("\r\n").append("-sourceTag=").append(req.getParameter("sourceTag"))
					.append("\r\n").append("-sourceTagValue=")
					.append(req.getParameter("sourceTagValue")).append("\r\n").append("-table=")
					.append(req.getParameter("table")).append("\r\n").append("-subjectColumn=")
					.append(req.getParameter("subjectColumn")).append("\r\n")
					.append("-predicateColumn=").append(req.getParameter("predicateColumn"))
					.append("\r\n").append("-predicateColumnNumeric=")
					.append(req.getParameter("predicateColumnNumeric")).append("\r\n")
					.append("-extraPredicate=").append(req.getParameter("extraPredicate"))
					.append("\r\n").append("-locale=").append(req.getLocale().toString());
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, trBuf.toString());
		}

		// El predicado adicional solo se acepta si una etiqueta lo ha pintado en una pagina de la sesion
		if (!Q70ListenerUtils.isPredicadoExtraValido(req, req.getParameter("extraPredicate"))) {
			throw new Q70ValidadorRemotoException(this.getClass().toString(), "process",
					"Predicado adicional no pintado por la etiqueta", null);
		}

		String result = getDescription(req.getParameter("targetTagValue"), req
								.getParameter("sourceTagValue"), req.getParameter("table"), req
								.getParameter("subjectColumn"), req
								.getParameter("predicateColumn"), req
								.getParameter("predicateColumnNumeric"), req
								.getParameter("extraPredicate"), req.getLocale());

		String htmlCode =
				composeHtmlResponse(req.getParameter("formName"), req.getParameter("targetTag"), req
						.getParameter("targetTagValue"), req.getParameter("sourceTag"), req
						.getParameter("sourceTagValue"), req.getParameter("retFunc"), result);

		if (htmlCode != null) {
			sendResponse(htmlCode, resp);
		}
	}

	/**
	 * <p>
	 * <b> Método: </b> getDescription.
	 * <p>
	 * <b>Descripcion: </b> Obtiene la descripcion correspondiente al 
	 * valor introducido en el campo.
	 * @param targetTagValue Target tag.
	 * @param sourceTagValue Source tag.
	 * @param table Table.
	 * @param subjectColumn Subject column.
	 * @param predicateColumn Predicate column.
	 * @param predicateColumnNumeric Predicate column numeric.
	 * @param extraPredicate Extra predicate.
	 * @param locale Locale.
	 * @return Resultado.
	 * @throws Q70ValidadorRemotoException Excepcion de Frmk.
	 */
	private String getDescription(String targetTagValue, String sourceTagValue,
			String table, String subjectColumn, String predicateColumn,
			String predicateColumnNumeric, String extraPredicate, Locale locale)
			throws Q70ValidadorRemotoException {
		String result = "";

		try {
			Vector cols = new Vector(2);
			if (predicateColumn != null && predicateColumn.length() > 0) {
				cols.add(predicateColumn);
			}
			if (subjectColumn != null && subjectColumn.length() > 0) {
				cols.add(subjectColumn);
			}

			String sValue =
					sourceTagValue == null
					|| sourceTagValue.trim().length() == 0 ? targetTagValue
																: sourceTagValue;

			// Construcción de la sentencia sql
			StringBuffer where = new StringBuffer(64);

			if (sValue != null && sValue.trim().length() > 0) {
				// Recuperado la columna de búsqueda; se escribe tal cual en la sentencia, solo se admite un nombre.
				if (!predicateColumn.matches("[A-Za-z_][\\w$#.]*")) {
					throw new IllegalArgumentException("Nombre de columna no valido");
				}
				where.append(predicateColumn);
				where.append("=");

				// Añado la columna de búsqueda en función del tipo de dato.
				if ("true".equals(predicateColumnNumeric)
						&& sValue.trim().matches("-?\\d+(\\.\\d+)?")) {
					where.append(sValue.trim());
				} else {
					// Se duplican las comillas simples para escapar el literal
					where.append("'").append(sValue.replace("'", "''")).append("'");
				}
			}

			// Le añadimos la cláusula adicional
			if (extraPredicate != null && extraPredicate.trim().length() > 0) {
				where.append(where.length() > 0 ? " AND " : "").append("(").append(extraPredicate)
						.append(")");
			}

			if (tr.isTraceActive()) {
				StringBuffer trBuf =
						new StringBuffer(
						"Q70ValidadorRemotoListener: Llamando al Gestor de Tablas y Codigos con valores: \r\n");

				trBuf.append("-table=").append(table).append("\r\n").append("-where=")
						.append(where.toString()).append("\r\n").append("-lenguage=")
						.append(locale.getLanguage()).append("\r\n").append("-cols=")
						.append(cols.toString());
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, trBuf.toString());
			}

			Collection data =
					Q70GestorTablasCodigos.getSingleton().selectRecordsFromTable(table,
							where.toString(), locale.getLanguage(), cols);

			if (!data.isEmpty()) {
				// Obtenemos un DynaBean
				DynaBean db = (DynaBean) data.iterator().next();

				if (db.get(subjectColumn) != null) {
					result = db.get(subjectColumn).toString();
				}
			}
			// Control de las Excepciones
		} catch (Q70GestorTablasException gte) {
			throw new Q70ValidadorRemotoException(this.getClass().toString(), "getDescription",
					"Excepcion generada por el Gestor de Tablas y Codigos", gte);
		} catch (Exception ex) {
			throw new Q70ValidadorRemotoException(this.getClass().toString(), "getDescription",
					"Excepcion sin especificar recogida", ex);
		}

		if (tr.isTraceActive()) {
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
					"Q70ValidadorRemotoListener: El resultado de la consulta contra el Gestor de Tablas y Codigos es: " + result);
		}

		return result;
	}

	/**
	 * <p>
	 * <b> Método: </b> composeHtmlResponse.
	 * <p>
	 * <b>Descripcion: </b> Construccion del texto html en respuesta a 
	 * la peticion del componente.
	 * @param formName Form name.
	 * @param targetTag Target tag.
	 * @param targetTagValue Target tag value.
	 * @param sourceTag Source tag.
	 * @param sourceTagValue Source tag value.
	 * @param retFunc Retorno.
	 * @param result Resultado.
	 * @return String con el código html generado.
	 * @exception Q70ValidadorRemotoException Excepcion de Frmk.
	 */
	private String composeHtmlResponse(String formName, String targetTag,
			String targetTagValue, String sourceTag, String sourceTagValue,
			String retFunc, String result) throws Q70ValidadorRemotoException {
		StringBuffer sb = null;

		try {
			// Recuperamos la etiqueta donde se mostrará el resultado.
			String returnTag = getReturnTag(sourceTag, targetTag);

			sb = new StringBuffer(256);

			sb.append("<script language='JavaScript'>").append("parent.");

			if (retFunc != null && retFunc.length() > 0) {
				// Se quitan los paréntesis del nombre de la función
				if (retFunc.indexOf("()") > 0) {
					retFunc = retFunc.substring(0, retFunc.indexOf("()"));
				}
				if (!retFunc.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					throw new IllegalArgumentException("Nombre de funcion no valido");
				}
				sb.append(retFunc);

				sb.append("('");
				sb.append(escapeJs(returnTag.equals(sourceTag) ? result : sourceTagValue));
				sb.append("','");
				sb.append(escapeJs(returnTag.equals(targetTag) ? result : targetTagValue));
				sb.append("');");

			} else {
				// Los nombres del formulario y de los campos se escriben tal cual en el script
				String[] nombres = {formName, targetTag, sourceTag};
				for (int i = 0; i < nombres.length; i++) {
					if (nombres[i] != null && !nombres[i].matches("([A-Za-z_$][\\w$]*)?")) {
						throw new IllegalArgumentException("Nombre de formulario o campo no valido");
					}
				}

				if (result != null && result.trim().length() != 0) {
					sb.append("document.").append(formName).append(".")
							.append(returnTag).append(".value='")
							.append(escapeJs(result)).append("';");
				} else {
					if (targetTag != null && targetTag.trim().length() > 0) {
						sb.append("document.").append(formName).append(".")
								.append(targetTag).append(".value='';");
					}

					if (sourceTag != null && sourceTag.trim().length() > 0) {
						sb.append("parent.document.").append(formName).append(
								".").append(sourceTag).append(".value='';");
					}
				}
			}

			sb.append("</script>");

		} catch (Exception ex) {
			throw new Q70ValidadorRemotoException(this.getClass().toString(),
					"getDescription", ex.getMessage(), ex);
		}

		if (tr.isTraceActive()) {
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
					"Q70ValidadorRemotoListener: El codigo html a devolver es: " + ((sb != null)? sb.toString():""));
		}

		return (sb != null) ? sb.toString() : "";
	}

	/**
	 * Escapa un valor para incluirlo en un literal JavaScript entre comillas simples.
	 * @param value Valor.
	 * @return Valor escapado, o null si el valor es null.
	 */
	private String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * <p>
	 * <b> Método: </b> sendResponse.
	 * <p>
	 * <b>Descripcion: </b> Método encargado de enviar en el response
	 * el código HTML generado
	 * @param htmlCode Código html.
	 * @param response Response.
	 * @exception IOException Excepcion de IO.
	 */
	private void sendResponse(String htmlCode, HttpServletResponse response)
			throws IOException {

		ServletOutputStream out = response.getOutputStream();
		out.println(htmlCode);

		out.flush();

	}

	/**
	 * <p>
	 * <b> Método: </b> getReturnTag.
	 * <p>
	 * <b>Descripcion: </b> Obtención de la tag donde se mostrará el resultado
	 * al usuario.
	 * @param sourceTag Source tag.
	 * @param targetTag Target tag.
	 * @return Etiqueta.
	 */
	private String getReturnTag(String sourceTag, String targetTag) {
		if (sourceTag == null || sourceTag.trim().length() == 0) {
			return targetTag;
		}

		if (targetTag != null && targetTag.length() > 0) {
			return targetTag;
		} else {
			return sourceTag;
		}
	}
}
