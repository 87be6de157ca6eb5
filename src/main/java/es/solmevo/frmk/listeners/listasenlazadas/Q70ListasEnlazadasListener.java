package es.solmevo.frmk.listeners.listasenlazadas;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.logs.navegacion.Q70LogNavegacion;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigos;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70HTTPListener;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.DynaBean;

public class Q70ListasEnlazadasListener extends HttpServlet implements
		Q70HTTPListener {
	// Caracteristicas generales del servicio
	private final static String COMPONENTE = "LISTAS_ENLAZADAS";
	private final static String CANAL = "BROWSER-PC AUXILIAR";

	// Recursos utilizados por el servicio
	private static Q70Traza tr = null; // Para recuperar la instancia unica de
										// la traza

	private static Q70LogNavegacion logNav = null;

	/**
	 * Implementa el metodo de la interfaz que se encarga de preparar los datos
	 * en el front controller
	 * 
	 * @param req
	 *            HttpServletRequest de JEE
	 * @param resp
	 *            HttpServletResponse de JEE
	 */
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		try {
			// Pasos comunes a todos los listener
			if (tr == null) {
				tr = Q70Traza.getSingleton();
			}
			if (logNav == null) {
				logNav = Q70LogNavegacion.getSingleton();
			}
			if (tr.isTraceActive())
				tr
						.trace(
								COMPONENTE,
								Q70TraceLevel.DEBUG,
								"Entrando al servlet Q70ListasEnlazadasListener...");

			Q70ListenerUtils.processPrepareLogData(req, CANAL, COMPONENTE);

			// Logs de navegacion
			writeNavLogBegin();

			// Proceso propio del listener
			listen(req, resp);

			// Logs de navegacion
			writeNavLogEnd();

		} catch (ServletException se) {
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "ServletException.");

			// Recoger throwables y devolver respuesta de error
			catchGenericThrowables(se, req, resp);

		} catch (IOException ioe) {
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "IOException.");

			// Recoger throwables y devolver respuesta de error
			catchGenericThrowables(ioe, req, resp);
		} catch (Throwable te) {
			if (tr.isTraceActive())
				tr
						.trace(COMPONENTE, Q70TraceLevel.ERROR,
								"Throwable recogida por el Q70ListasEnlazadasListener.");

			// Recoger throwables y devolver respuesta de error
			catchGenericThrowables(te, req, resp);
		}

		Q70ListenerUtils.clearLogData(COMPONENTE);
	}

	/**
	 * Implementacion de la interfaz para la recepcion de la peticion http
	 * recibida por el servlet
	 * 
	 * @param req
	 *            HttpServletRequest de JEE
	 * @param resp
	 *            HttpServletResponse de JEE
	 * @throws ServletException
	 * @throws IOException
	 * @throws Q70ListasEnlazadasException
	 */
	public void listen(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, Q70ListasEnlazadasException {
		// Llamar al metodo que procesa la peticion Http
		process(req, resp);
	}

	/**
	 * Recasificacion de las excepciones que pueden producirse durante el
	 * proceso de las peticiones de los usuarios
	 * 
	 * @param t
	 *            excepcion recogida durante el proceso de la peticion de un
	 *            usuario
	 * @param req
	 *            HttpServletRequest de JEE
	 * @param res
	 *            HttpServletResponse de JEE
	 */
	public void catchGenericThrowables(Throwable t, HttpServletRequest req,
			HttpServletResponse res) {
		Q70GestorDeExcepciones.getSingleton().recogerThrowable(t, req, res);
	}

	/**
	 * Implementa el metodo de la interfaz Q70HTTPListener que graba un log de
	 * navegacion al iniciar el procesamiento de una peticion.
	 */
	public void writeNavLogBegin() {
		logNav.log("OK", "ENTRADA");
	}

	/**
	 * Implementa el metodo de la interfaz Q70HTTPListener que graba un log de
	 * navegacion al finalizar el procesamiento de una peticion.
	 */
	public void writeNavLogEnd() {
		// Grabar el log de navegacion del servicio de salida
		logNav.log("OK", "SALIDA");
	}

	/**
	 * Implementacion de la interfaz que se encarga de preparar los parametros
	 * para la llamada al front controller
	 * 
	 * @param req
	 *            HttpServletRequest de JEE
	 * @param resp
	 *            HttpServletResponse de JEE
	 */
	public void dispatch(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	};

	/**
	 * Metodo privado de procesamiento de la peticion Http relacionada con una
	 * lista enlazada
	 * 
	 * @param req
	 *            HttpServletRequest de JEE
	 * @param resp
	 *            HttpServletResponse de JEE
	 * @throws Q70ListasEnlazadasException
	 * @throws IOException
	 */
	private void process(HttpServletRequest req, HttpServletResponse resp)
			throws Q70ListasEnlazadasException, IOException {
		// Recupera de la peticion los valores con los que debe funcionar el
		// listener
		if (tr.isTraceActive()) {
			StringBuffer trBuf = new StringBuffer(
					"Q70ListasEnlazadasListener: Procesando peticion con valores: \r\n");
			trBuf.append("-retFunc=").append(req.getParameter("retFunc"))
					.append("\r\n").append("-targetTag=").append(
							req.getParameter("targetTag")).append("\r\n")
					.append("-targetTagValue=").append(
							req.getParameter("targetTagValue")).append("\r\n")
					.append("-sourceTag=").append(
							req.getParameter("sourceTag")).append("\r\n")
					.append("-sourceTagValue=").append(
							req.getParameter("sourceTagValue")).append("\r\n")
					.append("-formName=").append(
							req.getParameter("formName")).append("\r\n")
					.append("-table=").append(req.getParameter("table"))
					.append("\r\n").append("-labelColumn=").append(
							req.getParameter("labelColumn")).append("\r\n")
					.append("-valueColumn=").append(
							req.getParameter("valueColumn")).append("\r\n")
					.append("-predicateColumn=").append(
							req.getParameter("predicateColumn")).append("\r\n")
					.append("-predicateColumnNumeric=").append(
							req.getParameter("predicateColumnNumeric")).append(
							"\r\n").append("-extraPredicate=").append(
							req.getParameter("extraPredicate")).append("\r\n")
					.append("-locale=").append(req.getLocale().toString());
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, trBuf.toString());
		}

		// El predicado adicional solo se acepta si una etiqueta lo ha pintado en una pagina de la sesion
		if (!Q70ListenerUtils.isPredicadoExtraValido(req, req.getParameter("extraPredicate")))
			throw new Q70ListasEnlazadasException(getClass().toString(), "process",
					"Predicado adicional no pintado por la etiqueta", null);

		// Invocar al Gestor de Tablas y Codigos obteniendo el resultado de la
		// consulta en un String
		String strData = getData(req.getParameter("targetTagValue"), req
				.getParameter("sourceTagValue"), req.getParameter("table"), req
				.getParameter("labelColumn"),
				req.getParameter("valueColumn"), req
						.getParameter("predicateColumn"), req
						.getParameter("predicateColumnNumeric"), req
						.getParameter("extraPredicate"), req.getLocale());

		// Componer el codigo HTML a devolver del listener
		String htmlCode = composeHtmlResponse(
				req.getParameter("formName"), req
						.getParameter("targetTag"), req
						.getParameter("targetTagValue"), req
						.getParameter("sourceTag"), req
						.getParameter("sourceTagValue"), req
						.getParameter("retFunc"), strData);

		// Enviar la respuesta
		if (htmlCode != null) {
			sendResponse(htmlCode, resp);
		}
	}

	/**
	 * Metodo privado que obtiene la informacion necesaria para componer el
	 * codigo html del Listener de Listas Enlazadas. La obtencion de informacion
	 * se realiza invocando al Gestor de Tablas y Codigos
	 * 
	 * @param targetTagValue
	 *            parametros relativos a la consulta a ejecutar
	 * @param sourceTagValue
	 *            parametros relativos a la consulta a ejecutar
	 * @param table
	 *            parametros relativos a la consulta a ejecutar
	 * @param labelColumn
	 *            parametros relativos a la consulta a ejecutar
	 * @param valueColumn
	 *            parametros relativos a la consulta a ejecutar
	 * @param predicateColumn
	 *            parametros relativos a la consulta a ejecutar
	 * @param predicateColumnNumeric
	 *            indica si la columna por la que se construye el wherre es
	 *            numerica o char
	 * @param extraPredicate
	 *            parametros relativos a la consulta a ejecutar
	 * @param locale
	 *            parametros relativos a la consulta a ejecutar
	 * @return String con la infromacion del resultado de la consulta
	 *         lanzada al Gestor de Tablas y Codigos
	 * @throws Q70ListasEnlazadasException
	 */
	private String getData(String targetTagValue, String sourceTagValue,
			String table, String labelColumn, String valueColumn,
			String predicateColumn, String predicateColumnNumeric,
			String extraPredicate, Locale locale)
			throws Q70ListasEnlazadasException {
		StringBuffer dataBuf = null;
		// Invocar Gestor de Tablas y Codigos
		try {
			// Construir vector con los campos a devolver por la consulta al
			// Gestor de Tablas y Codigos
			Vector cols = new Vector(3);
			cols.add(valueColumn);
			cols.add(labelColumn);
			cols.add(predicateColumn);

			// Construir el predicado para la consulta
			StringBuffer where = new StringBuffer(64);
			if (sourceTagValue != null && sourceTagValue.trim().length() > 0) {
				// La columna se escribe tal cual en la sentencia: solo se admite un nombre
				if (!predicateColumn.matches("[A-Za-z_][\\w$#.]*"))
					throw new IllegalArgumentException("predicateColumn");
				where.append(predicateColumn);
				where.append("=");
				if ("true".equals(predicateColumnNumeric))
					where.append(new BigDecimal(sourceTagValue.trim()).toPlainString());
				else
					where.append("'").append(sourceTagValue.replace("'", "''")).append("'");
			}
			if (extraPredicate != null && extraPredicate.trim().length() > 0) {
				where.append(where.length() > 0 ? " AND " : "").append("(")
						.append(extraPredicate).append(")");
			}

			// Traza
			if (tr.isTraceActive()) {
				StringBuffer trBuf = new StringBuffer(
						"Q70ListasEnlazadasListener: Llamando al Gestor de Tablas y Codigos con valores: \r\n");
				trBuf.append("-table=").append(table).append("\r\n").append(
						"-where=").append(where.toString()).append("\r\n")
						.append("-lenguage=").append(locale.getLanguage())
						.append("\r\n").append("-cols=").append(cols.toString());
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, trBuf.toString());
			}

			// Invocar al Gestor de Tablas y codigos para realizar la consulta
			Collection dataCol = Q70GestorTablasCodigos.getSingleton()
					.selectRecordsFromTable(table, where.toString(),
							locale.getLanguage(), cols);

			// Traza
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
						new StringBuffer(
								"Q70ListasEnlazadasListener: El tamanio de la coleccion devuelta por el Gestor de tablas y Codigos es: ")
								.append(dataCol.toArray().length).toString());

			// Construir la cadena a devolver por el listener
			// Analisis de la coleccion de salida para generar el resultado:
			// value1~label1|value2~label2|value3~label3...
			if (!dataCol.isEmpty()) {
				// Analisis de la coleccion
				Iterator it = dataCol.iterator();
				if (it.hasNext())
					dataBuf = new StringBuffer();
				while (it.hasNext()) {
					DynaBean dyn = (DynaBean) it.next();
					// Solo se incluyen los registros con valor en
					// predicateColumn
					if ((dyn.get(predicateColumn) != null)) {
						Object value = dyn.get(valueColumn);
						Object label = dyn.get(labelColumn);
						dataBuf.append(value != null ? value.toString() : "").append(
								"~").append(label != null ? label.toString() : "")
								.append("|");
					}
				}
				if (dataBuf != null && dataBuf.length() > 0)
					dataBuf.deleteCharAt(dataBuf.length() - 1);
			}
		} catch (Q70GestorTablasException gte) {
			throw new Q70ListasEnlazadasException(getClass().toString(),
					"getDescription",
					"Excepcion generada por el Gestor de Tablas y Codigos", gte);
		} catch (Exception ex) {
			// Controlar otras excpepciones para poder reportarlas desde el
			// listener
			throw new Q70ListasEnlazadasException(getClass().toString(),
					"getDescription", "Excepcion sin especificar recogida", ex);
		}
		if (tr.isTraceActive())
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer(
							"Q70ListasEnlazadasListener: El resultado de la consulta contra el Gestor de Tablas y Codigos es: ")
							.append(dataBuf != null ? dataBuf.toString() : "")
							.toString());

		return dataBuf != null ? dataBuf.toString() : "";
	}

	/**
	 * Metodo privado que se encarga de componer el codigo html que devolvera el
	 * listener.
	 * 
	 * Las partes en las que consta la salida son: 1) abrir tag script, 2)
	 * invocar la funcion javascript de retorno (o frmkFillList) con los datos,
	 * y 3) cerrar el script.
	 * 
	 * @param formName
	 *            parametros para la composicion de la respuesta
	 * @param strData
	 *            parametros para la composicion de la respuesta
	 * @return String con el codigo html generado
	 * @throws Q70ListasEnlazadasException
	 */
	private String composeHtmlResponse(String formName, String targetTag,
			String targetTagValue, String sourceTag, String sourceTagValue,
			String retFunc, String strData)
			throws Q70ListasEnlazadasException {
		if (tr.isTraceActive()) {
			StringBuffer trBuf = new StringBuffer(
					"Comenzando a componer el codigo html de respuesta del Validador Remoto para los valores: \r\n");
			trBuf.append("-formName=").append(formName).append("\r\n").append(
					"-targetTag=").append(targetTag).append("\r\n").append(
					"-targetTagValue=").append(targetTagValue).append("\r\n")
					.append("-sourceTag=").append(sourceTag).append("\r\n")
					.append("-sourceTagValue=").append(sourceTagValue).append(
							"\r\n").append("-targetTagValue=").append(
							targetTagValue).append("\r\n").append("-retFunc=")
					.append(retFunc).append("\r\n").append("-strData=").append(
							strData);
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, trBuf.toString());
		}

		StringBuffer sb = null;
		try {
			sb = new StringBuffer(256);
			sb.append("<script language='JavaScript'>");
			if (retFunc != null && retFunc.length() > 0) {
				// Quitar los parentesis del nombre de la funcion de retorno
				if (retFunc.indexOf("()") > 0)
					retFunc = retFunc.substring(0, retFunc.indexOf("()"));
				if (!retFunc.matches("[A-Za-z_$][A-Za-z0-9_$.]*"))
					throw new IllegalArgumentException("retFunc");
				sb.append("parent.").append(retFunc).append("(\"").append(
						escapeJs(sourceTagValue)).append("\",\"").append(escapeJs(strData)).append(
						"\");");
			} else {
				sb.append("parent.frmkFillList(\"").append(escapeJs(targetTag)).append(
						"\",\"").append(escapeJs(strData)).append("\");");
			}
			sb.append("</script>");

		} catch (Exception ex) {
			throw new Q70ListasEnlazadasException(getClass().toString(),
					"composeHtmlResponse", "Excepcion recogida", ex);
		}

		if (tr.isTraceActive())
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer(
							"Q70ListasEnlazadasListener: El codigo html a devolver es: ")
							.append(sb != null ? sb.toString() : "").toString());

		return sb != null ? sb.toString() : "";
	}

	/**
	 * Escapa un valor para incluirlo en un literal JavaScript entre comillas dobles.
	 */
	private static String escapeJs(String s) {
		String str = String.valueOf(s);
		StringBuffer out = new StringBuffer(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				out.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Metodo privado que se encarga de enviar el codigo html generado por el
	 * listener
	 * 
	 * @param htmlCode
	 *            codigo html generado por el listener
	 * @param response
	 *            HttpServletResponse de JEE
	 * @throws IOException
	 */
	private void sendResponse(String htmlCode, HttpServletResponse response)
			throws IOException {
		ServletOutputStream out = response.getOutputStream();
		out.println(htmlCode);
		out.flush();
	}
}
