package es.solmevo.frmk.presentacion.operacion;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ForwardConfig;

/**
 * <p>Request processor de Struts que adapta la operación de presentación al controlador.
 * Se registra en el struts-config de cada módulo como
 * <code>&lt;controller processorClass="es.solmevo.frmk.presentacion.operacion.Q70AdaptadorLogicaOperacionDePresentacion"/&gt;</code>.</p>
 * <p>Cada petición se delega en una Q70LogicaOperacionDePresentacion nueva, a la que se abren los
 * pasos <code>processX</code> de Struts que invoca.</p>
 */
public class Q70AdaptadorLogicaOperacionDePresentacion extends RequestProcessor {

	/**
	 * Proceso de la petición: lo realiza la lógica de la operación de presentación.
	 * @param request Objeto con los datos de la petición HTTP de cliente.
	 * @param response Objeto con los datos de respuesta al cliente HTTP.
	 * @throws IOException
	 * @throws ServletException
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {
			new Q70LogicaOperacionDePresentacion(this).process(request, response);
		} catch (Q70FrameworkException e) {
			// The exception leaves as it is, not wrapped in a ServletException: the front servlet
			// catches it as a Throwable and Q70GestorDeExcepciones follows its chain through
			// getThrowable() down to the innermost Q70FrameworkException (a Q70LogonException
			// sends to the logon page).
			Q70AdaptadorLogicaOperacionDePresentacion.<RuntimeException>lanzar(e);
		}
	}

	/**
	 * Lanza la excepción recibida sin declararla ni envolverla.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void lanzar(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * @return El ActionServlet al que pertenece este request processor.
	 */
	public ActionServlet getServlet() {
		return servlet;
	}

	// Pasos de Struts usados por Q70LogicaOperacionDePresentacion (mismo paquete).

	protected HttpServletRequest processMultipart(HttpServletRequest request) {
		return super.processMultipart(request);
	}

	protected String processPath(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return super.processPath(request, response);
	}

	protected void processLocale(HttpServletRequest request, HttpServletResponse response) {
		super.processLocale(request, response);
	}

	protected void processContent(HttpServletRequest request, HttpServletResponse response) {
		super.processContent(request, response);
	}

	protected void processNoCache(HttpServletRequest request, HttpServletResponse response) {
		super.processNoCache(request, response);
	}

	protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
		return super.processPreprocess(request, response);
	}

	protected ActionMapping processMapping(HttpServletRequest request, HttpServletResponse response, String path) throws IOException {
		return super.processMapping(request, response, path);
	}

	protected boolean processRoles(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping) throws IOException, ServletException {
		return super.processRoles(request, response, mapping);
	}

	protected ActionForm processActionForm(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping) {
		return super.processActionForm(request, response, mapping);
	}

	protected void processPopulate(HttpServletRequest request, HttpServletResponse response, ActionForm form, ActionMapping mapping) throws ServletException {
		super.processPopulate(request, response, form, mapping);
	}

	protected boolean processValidate(HttpServletRequest request, HttpServletResponse response, ActionForm form, ActionMapping mapping) throws IOException, ServletException {
		return super.processValidate(request, response, form, mapping);
	}

	protected boolean processForward(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping) throws IOException, ServletException {
		return super.processForward(request, response, mapping);
	}

	protected boolean processInclude(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping) throws IOException, ServletException {
		return super.processInclude(request, response, mapping);
	}

	protected Action processActionCreate(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping) throws IOException {
		return super.processActionCreate(request, response, mapping);
	}

	protected ActionForward processActionPerform(HttpServletRequest request, HttpServletResponse response, Action action, ActionForm form, ActionMapping mapping) throws IOException, ServletException {
		return super.processActionPerform(request, response, action, form, mapping);
	}

	/**
	 * Público: también lo usa Q70GestorDeNavegacionAnomala para el forward de ruptura de flujo.
	 */
	public void processForwardConfig(HttpServletRequest request, HttpServletResponse response, ForwardConfig forward) throws IOException, ServletException {
		super.processForwardConfig(request, response, forward);
	}

}
