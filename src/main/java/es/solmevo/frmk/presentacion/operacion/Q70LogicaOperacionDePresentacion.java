package es.solmevo.frmk.presentacion.operacion;

import es.solmevo.frmk.control.apilamiento.Q70GestorDeApilamiento;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.seguridad.Q70AuthorizationException;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.infraestructura.seguridad.Q70LogonException;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70GestorMapeador;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.presentacion.anomala.Q70GestorDeNavegacionAnomala;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.base.Q70Workflow;
import es.solmevo.frmk.presentacion.base.Q70WorkflowContainer;
import es.solmevo.frmk.presentacion.operacion.datos.Q70ContextoOperacionDePresentacion;
import es.solmevo.frmk.presentacion.operacion.datos.Q70OPForm;
import es.solmevo.frmk.presentacion.operacion.datos.Q70OPValidatorForm;
import es.solmevo.frmk.presentacion.operacion.paso.Q70ActionPasoOP;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextosEnMemoriaManejador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70HttpSesionEscuchador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.DynaBean;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionFormClass;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.util.RequestUtils;

/**
 * <p>Proceso principal de una operación de presentación. En él, se realiza la
 * inicialización del estado de trabajo de la aplicación. Estas tareas son
 * la creación y/o actualización en la sesión de los titbits de información
 * necesarios para los procesos automatizados del framework
 * (workflows, contextos, datos de seguridad...). Además, se invoca a los pasos
 * de la operación que ejecutan la funcionalidad principal de la web.</p>
 *
 */
public class Q70LogicaOperacionDePresentacion {
	
	/** Identificador del fichero de trazas */
	private final static String	COMPONENTE				= "OPERACION_PRESENTACION";
	private static Q70Traza		tr						= Q70Traza.getSingleton();

	/** Adaptador asociado */
	private Q70AdaptadorLogicaOperacionDePresentacion rp;

	// Constantes genéricas de la operación:
	
	/**
	 * Nombre del parámetro del módulo en que se guarda la URI de la página de
	 * destino a la que se reenvía al usuario cuando se viola el flujo de la operación.
	 */
	public static final String NEXT_STATE_VIOLATION_PATH = "es.solmevo.frmk.presentacion.operacion.LogicaOperacionPresentacion.nextStateViolationPath";
	/**
	 * Operation id used for the default module, whose prefix is empty.
	 */
	public static final String DEFAULT_OP = "_DEFAULT";

	/** Autenticadores disponibles */
	protected Hashtable authClasses = new Hashtable();

	/** Prefijo para los forwards globales que indican una violación de flujo en la gestión de los pasos de una operación principal. */
	public static String WORKFLOW_VIOLATION_FORWARD_PREFIX = "violacionFlujo_";
	
	/**
	 * Package-private: instances are created only inside this package, each tied to its adapter.
	 */
	Q70LogicaOperacionDePresentacion(Q70AdaptadorLogicaOperacionDePresentacion rp) {
		super();
		this.rp=rp;
	}
	

	/**
	 * Loggea el estado de todos los workflows en forma de trazas de debug.
	 * @param workflowContainer El contenedor en donde están todos los workflows existentes.
	 */
	protected void logStates(Q70WorkflowContainer workflowContainer) {
		// Nothing is built when tracing is off. Null sets of a workflow are left out of the line.
		if (tr.isTraceActive()) {
			Set workflowLabels = workflowContainer.getWorkflowLabels();
			if (workflowLabels.size() != 0) {
				// Tenemos workflows. Empezemos a escribirlos ...
				StringBuffer debugText = new StringBuffer(500);
				Q70Workflow workflow = null;
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Workflows Definidos: ");
				for (Iterator it = workflowLabels.iterator(); it.hasNext();) {
					debugText.setLength(0);
					debugText.append("  ");
					String workflowLabel = (String) it.next();
					debugText.append(workflowLabel).append(" -");
					workflow = workflowContainer.get(workflowLabel);
					debugText.append(" Estado Actual: ").append(workflow.getCurrentState());
					Set definedNextStates = workflow.getDefinedNextStates();
					if (definedNextStates != null)
						debugText.append(", Estados 'next' definidos: ").append(definedNextStates);
					Set attributeNames = workflow.getAttributeNames();
					if (attributeNames != null){
						debugText.append(", Nombres de atributos: ").append(attributeNames);
					}
					Set cleanupActionNames = workflow.getCleanupObjectNames();
					if (cleanupActionNames != null){
						debugText.append(", Nombre del Cleanup action: ").append(cleanupActionNames);
					}
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, debugText.toString());
				}
			} else {
				// En esta operación no se han definido workflows ... :-(
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "No se han definido workflows.");
			}
		}
	}

	/**
	 * Actualizar los workflows. Para ello, se recupera una colección de Strings con las etiquetas de los workflows definidos en la
	 * configuración de la operación.<br>
	 * Para cada uno de ellos, se elimina si el mapping lo termina o, en otro caso, se actualiza su estado actual y sus próximos estados.
	 * @param request Objeto con los datos de la petición; se usa al eliminar workflows.
	 * @param workflowMapping ActionMapping con la información necesaria sobre los workflows.
	 * @param workflowContainer El contenedor de workflows de la sesión.
	 */
	@SuppressWarnings("unchecked")
	protected void updateWorkflows(HttpServletRequest request, Q70PasosOPMapping workflowMapping, Q70WorkflowContainer workflowContainer) {
		Collection workflowLabels = workflowMapping.getWorkflows();
		// An empty label collection changes nothing, not even the primary label.
		if (workflowLabels.size() > 0) {
			workflowContainer.setPrimaryLabel(workflowMapping.getPrimary());
			Q70Workflow workflow;

			// Pasear sobre todos los nombres de los workflows.
			for (Iterator it = workflowLabels.iterator(); it.hasNext();) {
				String workflowLabel = (String) it.next();
				// Objeto auxiliar encapsulando las características del workflow
				Q70PasosOPMapping.WorkflowData workflowData = workflowMapping.getWorkflowData(workflowLabel);
				
				boolean endsWorkflow = workflowData.getEndsWorkflow();
				String newState = workflowData.getNewState();

				// The next-state set is used without a null check, so the mapping must return a
				// set, even an empty one.
				Set definedNextStates = workflowData.getNextStates();
				
				if (tr.isTraceActive() && (endsWorkflow || newState != null || !definedNextStates.isEmpty())) {
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Actualizando workflow: ").append(workflowLabel).toString());
					if (endsWorkflow)
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "  Eliminando este workflow de la session");
					else {
						if (newState != null)
							tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("  Poniendo el estado actual a ").append(newState).toString());
						if (!definedNextStates.isEmpty())
							tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("  Poniendo los estados 'next' a ").append(definedNextStates).toString());
					}
				}

				// Actualizar el estado del workflow
				if (endsWorkflow){
					workflowContainer.remove(request, workflowLabel);
				
				} else {
					workflow = workflowContainer.getOrCreate(workflowLabel);
					// A null new state keeps the current one. Next states are always replaced, and
					// an empty set clears them.
					if (newState != null)
						workflow.setCurrentState(newState);					
					workflow.setDefinedNextStates(definedNextStates);
				}
				
			}
		}
	}

	/**
	 * Proceso principal.
	 * @param request Objeto con los datos de la petición HTTP de cliente.
	 * @param response Objeto con los datos de respuesta al cliente HTTP.
	 * @throws Q70FrameworkException Ante cualquier situación de error que le impida acabar su funcionalidad.
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) throws Q70FrameworkException {
		
		try {
			// The request may be replaced by a multipart wrapper, and every later step must use
			// the returned object.
			request = rp.processMultipart(request);
			String path = rp.processPath(request,response);
			// A null path ends the request; nothing below runs.
			if (path == null)
				return;
			
			rp.processLocale(request, response);
			rp.processContent(request, response);
			rp.processNoCache(request, response);
			// Preprocessing can stop the request before any mapping is looked up.
			if (!rp.processPreprocess(request, response))
				return;
			
			ActionMapping mapping = rp.processMapping(request, response, path);
			if (mapping == null)
				return;

			Q70ListenerUtils.finalPrepareLogData(request, COMPONENTE);
			
			Q70PasosOPMapping workflowMapping;
			try {
				// A mapping of any other class becomes an UnavailableException. Being a
				// ServletException, it is handled by the catch below and wrapped like any other
				// failure.
				workflowMapping = (Q70PasosOPMapping) mapping;
			} catch (ClassCastException cce) {
				// Este action mapping no descende de Q70PasosOPMapping
				throw new UnavailableException("Este action mapping no es una subclase de Q70PasosOPMapping.\nFalta esta línea en el struts-config correspondiente:\n<action-mappings type='es.solmevo.frmk.presentacion.base.Q70PasosOPMapping'>");
			}

			workflowMapping.getWorkflows();
			workflowMapping.getPrimary();
			
			HttpSession session = request.getSession();
			Q70WorkflowContainer workflowContainer = Q70WorkflowContainer.get(session);

			// PROCESAR EL CASO PARA LA RECUPERACION DE ERRORES EN LA
			// NAVEGACION (DOBLE CLICK):
			Q70GestorDeNavegacionAnomala.getInstance().processDobleClick(workflowMapping, request, response);
			
			// Only requests that obtain the same container instance wait on each other here. Every
			// step from the flow check to the forward of the action runs under this lock, so a
			// second submission of the same session cannot change workflows or the context halfway
			// through the first one.
			synchronized(workflowContainer){
				// Si la respuesta ya se ha enviado (tratamiento del doble click), la invocación se aborta:
				if (response.isCommitted()){
					return;
				}
				
				logStates(workflowContainer);
	
				// COMPROBAR QUE ESTAMOS EN EL COMIENZO DE LA OP PRINCIPAL O EN UNA
				// POSICION VALIDA DEL FLUJO (EN OTRO CASO, REDIRECCIONAR):
				// ---------------------------------------------------------
				if (!Q70GestorDeNavegacionAnomala.getInstance().processRupturaFlujo(rp, workflowMapping, workflowContainer, request, response)) {
					return;
				}
	
				// Procesando los roles (para autorización del usuario en esta operación) ...
				if (!rp.processRoles(request, response, mapping)) {
					return;
				}
	
				// Procesar el contexto
				// --------------------
				if (!processContext(request, mapping, workflowMapping)) {
					return;
				}
								
				// actualizar todos los workflows según sea necesario
				// --------------------------------------------------
				updateWorkflows(request, workflowMapping, workflowContainer);
	
				// Procesando el form asociado a este action mapping ...
				ActionForm form = rp.processActionForm(request, response, mapping);
				rp.processPopulate(request, response, form, mapping);
	
				// Procesando las validaciones asociadas a este form ...
				if (!rp.processValidate(request, response, form, mapping)) {
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("El formulario ").append(form.getClass()).append(" no satisface las validaciones asignadas. Dejando la siguiente marca en la request: [").append("$$$frmk_formValidationErrorKey$$$").append("=true] ...").toString());
					// Poner marca en la request para dejar una variable para hacer validaciones en la anterior jsp
					request.setAttribute("$$$frmk_formValidationErrorKey$$$", new Boolean("true"));
					return;
				}
	
				// Mostrando el contenido del form ...
				if (form != null) {
					if (tr.isTraceActive()) {
						if (form instanceof Q70OPValidatorForm)
							tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Formulario de operación de presentación (con validator):\n").append(((Q70OPValidatorForm) form).toString()).toString());
						else if (form instanceof Q70OPForm)
							tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Formulario de operación de presentación:\n").append(((Q70OPForm) form).toString()).toString());
					}
					// Mapear los datos del Form de Entrada al Contexto
					if (!mappingFormToContext(session, form)){
						return;
					}
				}
								
				// PROCESAR MAPEO DEL CONTEXTO
				processMapeoContexto(workflowMapping, session);
				
				// PROCESAR INICIALIZACION A NULL PARA ATRIBUTOS DEL CONTEXTO
				processInicializacionContexto(workflowMapping, session);
				
				// Procesando la Entrada (apilamiento)
				if (!Q70GestorDeApilamiento.getSingleton().processApilamiento(request, response, workflowMapping, null, rp.getServlet())){
					return;
				}
	
				// Procesando el forward ... (si hubiera forward definido)
				if (mapping.getForward() != null)
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Entra por atributo <forward> = ").append(mapping.getForward()).toString());
				// A false result means the mapping's own forward has taken the request, so no
				// action is run.
				if (!rp.processForward(request, response, mapping)) {
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Sale por atributo <forward> = ").append(mapping.getForward()).toString());
					return;
				}
	
				// Procesando el include ... (si hubiera include definido)
				if (mapping.getInclude() != null)
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Entra por atributo <include> = ").append(mapping.getInclude()).toString());
				// Same as the forward case: a handled include ends the request before the action.
				if (!rp.processInclude(request, response, mapping)) {
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Sale por atributo <include> = ").append(mapping.getInclude()).toString());
					return;
				}
	
				// Procesando la creacion de la Action asociada ...
				Action action = rp.processActionCreate(request, response, mapping);
				if (action != null) {
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Procesando Action (Paso de OP): ").append(action.getClass().toString()).toString());
					
					// Actions that are not Q70ActionPasoOP have the double-click control cleared
					// before they run. For Q70ActionPasoOP it stays in place until a registered
					// response is found below.
					if (!(action instanceof Q70ActionPasoOP)) {
						// Dejar ya listo el control del doble click:
						Q70GestorDeNavegacionAnomala.getInstance().cleanDobleClick(request);
					}
					// Procesando la ejecucion de la action
					ActionForward forward = rp.processActionPerform(request, response, action, form, mapping);
					
					// Reemplazo del response en la navegación, si se ha usado el doble submit:
					HttpServletResponse responseEnVigor = Q70GestorDeNavegacionAnomala.getInstance().getDobleClickResponse(request);
					if (responseEnVigor != null) {
						// Cambio de la respuesta, para el doble click:
						if (!response.equals(responseEnVigor) && tr.isTraceActive())
							tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Cambiando response de la primera petición por el de la última (tratamiento del doble click).");
						// Limpieza del control del doble click:
						Q70GestorDeNavegacionAnomala.getInstance().cleanDobleClick(request);
						// Procesando la configuracion de la forward del mapping
						rp.processForwardConfig(request, responseEnVigor, forward);
					} else {
						// Procesando la configuracion de la forward del mapping
						rp.processForwardConfig(request, response, forward);
					}
				}
			}
			
		} catch (ServletException se) {
			// The double-click control is cleared on every failure, so the next request of the
			// session is not seen as a pending duplicate.
			Q70GestorDeNavegacionAnomala.getInstance().cleanDobleClick(request);
			Throwable aux = se.getRootCause();
			boolean encontrado = false;
			while (aux != null && !encontrado) {
				if (aux instanceof Q70FrameworkException) {
					encontrado = true;
				} else if (aux instanceof ServletException) {
					aux = ((ServletException) aux).getRootCause();
				} else
					aux = null;
			}
			if (encontrado) {
				throw new Q70OperacionDePresentacionException(getClass().toString(), "process", "Excepcion recogida.", aux);
			} else {
				throw new Q70OperacionDePresentacionException(getClass().toString(), "process", "Excepcion recogida.", se);
			}
		} catch (Exception e) {
			// Any other exception is wrapped with the original as cause.
			Q70GestorDeNavegacionAnomala.getInstance().cleanDobleClick(request);
			throw new Q70OperacionDePresentacionException(getClass().toString(), "process", "Excepcion recogida.", e);
		} finally {
			// Also cleared on every early return, so a later request to the URI is no double click.
			Q70GestorDeNavegacionAnomala.getInstance().cleanDobleClick(request);
		}
		
	}

	/**
	 * Procesar el contexto de sesión para la operación.
	 * Si no hay contexto en la sesión, se crean los contextos; si la operación cambia, se reconstruyen los contextos
	 * globales o se crea un nuevo contexto de operación con los contextos anteriores asociados.
	 * @param req Objeto con los datos de la petición (donde estará el contexto de la sesión).
	 * @param mapping ActionMapping con la información necesaria sobre el contexto de la operación.
	 * @param workflowMapping Mapping de la operación con los workflows.
	 * @return true si el proceso ha terminado correctamente.
	 * @throws Q70FrameworkException
	 */
	protected boolean processContext(HttpServletRequest req, ActionMapping mapping, Q70PasosOPMapping workflowMapping) throws Q70FrameworkException {
		// textoMensaje names the step under way and is reported if anything fails.
		String textoMensaje = null;
		String aplicacion = null;
		
		String viejaOp = null;
		String nuevaOp = null;
		Q70SesionDatos sesionDatos = null;
		Q70ContextoOperacionDePresentacion datosContexto = null;
		Q70ContextoEJIE contexto = null;
		HttpSession session = null;
		// Indica si seguimos en el mismo contexto (en ese caso no se vuelve a guardar en la sesión)
		boolean mismoContexto = false;
		// Indica si se han reconstruido los contextos globales (el escuchador anterior libera los que capturó y uno nuevo captura estos)
		boolean reconstruidos = false;
		
		try {
			textoMensaje = "Recuperando contextocontexto";
			sesionDatos = Q70SesionDatos.getSingleton();
			session = req.getSession();
			
			// A null attribute means no operation context exists yet in this session.
			contexto = (Q70ContextoEJIE) session.getAttribute("contexto");
			
			// Acceder al parametro con ID de la aplicacion definido en web.xml
			aplicacion = req.getSession().getServletContext().getInitParameter("aplicacion");
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Aplicación = ").append(aplicacion).toString());
			}
			
			// Una cadena vacía indica que es la operación de presentación principal (el '_DEFAULT')
			nuevaOp = mapping.getModuleConfig().getPrefix();
			if (nuevaOp.length() == 0) {
				nuevaOp = DEFAULT_OP;
			}
			
			if (contexto == null) {
				// No había contexto, por lo que se crean los contextos
				// globales y de la sesión, y se fija a la nuevaOp
				if (tr.isTraceActive())
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Nueva Operación: |-> ").append(nuevaOp).append(" (nuevo contexto)").toString());

				textoMensaje = "inicializar contextos";
				contexto = processInicializacionContextos(aplicacion, nuevaOp, contexto, mapping, req);

				textoMensaje = "procesar autorización";
				processFuncionAutorizacion(req, aplicacion, nuevaOp, contexto);

			} else { // Ya había contexto
				// Se recupera el identificador de la operación anterior
				viejaOp = contexto.getIdContexto();
				if (tr.isTraceActive()) {						
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Operación de Presentación: ").append(viejaOp).append(" -> ").append(nuevaOp).toString());
				}
				
				// Si cambia la operación de presentación hay que cambiar de contexto.
				if (viejaOp.equals(nuevaOp)) {
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Estamos dentro de la misma operación (mismo contexto)");
					}
					mismoContexto=true;
					
				} else {
					if (tr.isTraceActive()){							
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Cambio de operación (cambio de contexto)");
					}
					
					// Contexts built for the anonymous user are rebuilt when the new operation
					// requires authorization. Otherwise the previous list of attached contexts is
					// kept and hung from a fresh operation context built from "contextoOP".
					// Attributes of the previous operation context itself are not carried over.
					if (!esValidoContextoAnonimo(req, contexto, nuevaOp)) {
						if (tr.isTraceActive()){
							tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Reconstruimos los contextos globales.");
						}
						
						// Reconstruir los contextos globales
						textoMensaje = "reconstruir contextos"; 
						contexto = processInicializacionContextos(aplicacion, nuevaOp, contexto, mapping, req);
						reconstruidos = true;
					
					} else {
						// Se conservan los contextos anteriores en un nuevo contexto de operación
						textoMensaje = "añadir contexto";
						List aux = sesionDatos.getListaContextos(contexto);
						contexto = sesionDatos.crearContextoOperacion(getEstructuraDeContexto(mapping), nuevaOp);
						contexto = sesionDatos.addListaContextos(contexto, aux);
					}

					textoMensaje = "procesar autorización";
					processFuncionAutorizacion(req, aplicacion, nuevaOp, contexto);
					
				}
			}
			
			if (tr.isTraceActive()){		
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("CONTEXTO:\n").append(contexto.toString()).toString());
			}
	
			// Only a new or replaced context object is stored. In the same operation, the object
			// read from the session is the one already in use.
			if(!mismoContexto){
				// Guardamos el contexto en session
				session.setAttribute("contexto", contexto);
				
				//Si aún no se ha creado el escuchador de atributos de sesión, o se han reconstruido los contextos, lo creamos (ponemos en la sesión).
				if (reconstruidos || session.getAttribute("contextoEscuchador") == null) {
					Q70HttpSesionEscuchador escuchador = new Q70HttpSesionEscuchador();
					session.setAttribute("contextoEscuchador", escuchador);
				}
					
			}
				
			textoMensaje = "procesar apilamiento";
			// Stacking runs on every request, including requests within the same operation.
			Q70GestorDeApilamiento.getSingleton().processApilamiento(req, null, workflowMapping, contexto, null);
			
			return true;
		} catch (Exception e) {
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("ERROR al ").append(textoMensaje).toString());
			}
				
			// textoMensaje is set before each step, so the message names the step that failed.
			throw new Q70OperacionDePresentacionException(getClass().toString(), "processContext", new StringBuffer("ERROR al ").append(textoMensaje).toString(), e);
		}
	}

	/**
	 * Mapear los datos del Form de Entrada al Contexto.
	 * @param session Contenedor de la sesión.
	 * @param form Datos del form a procesar.
	 * @throws Q70FrameworkException
	 */
	protected boolean mappingFormToContext(HttpSession session, ActionForm form) throws Q70FrameworkException {
	
		try {		
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Mapeando datos del Form de Entrada al Contexto....");
			}
				
			Q70ContextoEJIE contexto = (Q70ContextoEJIE) session.getAttribute("contexto");
			Q70GestorMapeador mapeador = Q70GestorMapeador.getSingleton();
			// Uses the "todas" map, with the form as source and the session context as target.
			mapeador.mapObjects("todas", (DynaBean)form, contexto);
			
			session.setAttribute("contexto", contexto);
			
			return true;
		} catch (Exception e) {
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "ERROR mapeando datos del Form de Entrada al Contexto.");
			}
			
			throw new Q70OperacionDePresentacionException(getClass().toString(), "processContext", "ERROR mapeando datos del Form de Entrada al Contexto.", e);
		}
	}	

	/**
	 * Recuperar la estructura de datos del contexto de una operación de presentación (su DynaBean).
	 * La estructura viene del form-bean "contextoOP" definido en la configuración del módulo.
	 * @param mapping ActionMapping con la información necesaria sobre el contexto de la operación.
	 * @return Objeto con los datos vinculados a la plantilla del contexto.
	 * @throws Q70FrameworkException
	 */
	protected Q70ContextoOperacionDePresentacion getEstructuraDeContexto(ActionMapping mapping) throws Q70FrameworkException {
		Q70ContextoOperacionDePresentacion estructuraContexto = null;
		try {
			// A new structure is created on every call. A missing "contextoOP" form-bean ends up
			// in the catch below.
			FormBeanConfig cfg = mapping.getModuleConfig().findFormBeanConfig("contextoOP");
			estructuraContexto = (Q70ContextoOperacionDePresentacion) DynaActionFormClass.createDynaActionFormClass(cfg).newInstance();
		
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Contexto de operación de presentación:\n").append(estructuraContexto.toString()).toString());
		
		} catch (Exception e) {
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Error al recuperar la estructura de contexto.\nPosiblemente no esté definido en el struts-config correspondiente.\n<form-bean name='contextoOP' type='es.solmevo.frmk.presentacion.operacion.Q70ContextoOperacionDePresentacion'>");
			
			throw new Q70OperacionDePresentacionException(getClass().toString(), "execute", "Error al recuperar la estructura de contexto.", e);
		}
		return estructuraContexto;
	}

	/**
	 * Procesa la función de autorización de la operación.
	 * Si la operación tiene función de autorización, se obtiene (o se crea) la información de seguridad del usuario
	 * y se comprueba su autorización.
	 * @param request Objeto con los datos de la petición.
	 * @param aplicacion Identificador de la aplicación.
	 * @param operacionPresentacion Identificador de la operación de presentación actual.
	 * @param contexto Contexto de ejecución para la operación actual.
	 * @throws Q70FrameworkException
	 */
	protected void processFuncionAutorizacion(HttpServletRequest request, String aplicacion, final String operacionPresentacion, Q70ContextoEJIE contexto) throws Q70FrameworkException {
		String back = null;
		String funcionAutorizacion = null;

		if (tr.isTraceActive()){
			tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Comprobando autorización para ejecutar la Operación de Presentación ").append(operacionPresentacion).toString());
		}
		// Hay que recuperar la función de autorización para la operación actual
		try {			
			// The key is the fixed prefix plus the operation id, for example prefix + "_DEFAULT".
			// An operation with no config stored, or with a null function, needs no logon.
			Q70DatosOPConfig datosOPConfig = (Q70DatosOPConfig)request.getSession().getServletContext().getAttribute("es.solmevo.frmk.presentacion.operacion.Q70DatosOPPlugIn.datos"+operacionPresentacion);
			if(datosOPConfig!=null){
				funcionAutorizacion = datosOPConfig.getFuncionAutorizacion();
			}
			if (funcionAutorizacion == null) {					
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.INFO, new StringBuffer("La operación de presentación ").append(operacionPresentacion).append(" no tiene función de autorización (no requiere logon).").toString());
				}
					
			} else { //Es necesario autorizar
				Q70InformacionSeguridadUsuario informacionSeguridadUsuario = null;

				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Función de autorización para la Operación de Presentación ").append(operacionPresentacion).append(": ").append(funcionAutorizacion).toString());
				}
				
				// Comprobar si existe la informacion de seguridad de usuario
				if (contexto.get("informacionSeguridadUsuario") == null) {
					// Crear informacion de seguridad de usuario
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.INFO, "No existe Informacion de seguridad de usuario.");
					informacionSeguridadUsuario = crearInformacionSeguridadUsuario(request, operacionPresentacion);
					contexto.set("informacionSeguridadUsuario", informacionSeguridadUsuario);
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Información de seguridad de usuario cargada en Contexto de Usuario");
					}
				
				} else {									
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Existe Informacion de seguridad de usuario en el Contexto de Usuario.");
					}
					
					// Existe informacion de seguridad de usuario
					informacionSeguridadUsuario = (Q70InformacionSeguridadUsuario) contexto.get("informacionSeguridadUsuario");
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Información de seguridad de usuario recuperada del Contexto de Usuario");
					}					
				}

				// Comprobar que esta inicializado
				if (!Q70GestorSeguridad.getSingleton().isInitialized(informacionSeguridadUsuario)) {
					// Reconstruir la informacion en el modelo de seguridad
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Reconstruyendo la Informacion de seguridad de usuario por no estar inicializado.");
					}
					
					Q70GestorSeguridad.getSingleton().rebuildUserSecurityInfo(informacionSeguridadUsuario, request);
				}

				if (tr.isTraceActive()){		
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Informacion de seguridad de usuario:").append(informacionSeguridadUsuario.toString()).toString());
				}				

				// Comprobar autorizacion ...
				try {
					Q70GestorSeguridad.getSingleton().checkAuthorization(informacionSeguridadUsuario, aplicacion, funcionAutorizacion);
				
				} catch (Q70LogonException e) {
					// The return path is the URL of the current request, so that after logon the
					// user comes back to this operation.
					back = RequestUtils.requestURL(request).toString();

					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("El usuario ha sido desconectado durante la Operación de Presentación ").append(operacionPresentacion).toString());
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("URL de regreso tras reenvío a Página de Logon = ").append(back).toString());
					}

					// Se crea una nueva excepcion con el parametro "back" asignado
					Q70LogonException le = new Q70LogonException(e.getClase(), e.getMetodo(), e.getMessage(), e.getThrowable());
					le.setRetPath(back);
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("[Q70LogonException]= Componente : ").append(le.getComponente()).append(" Clase : ").append(le.getClase()).append(" Metodo : ")
								.append(le.getMetodo()).append(" Q70Mensaje : ").append(le.getMessage()).append(" URL vuelta : ").append(le.getRetPath()).toString());
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("URL de regreso tras reenvío a Página de Logon = ").append(back).toString());
					}

					// This rethrown exception is caught by the outer catch of this same method and
					// wrapped again. A caller therefore receives a
					// Q70OperacionDePresentacionException with the logon exception, return path
					// included, as its cause.
					throw le;
				
				} catch (Q70AuthorizationException e) {				
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("El usuario no tiene autorización para la Operación de Presentación ").append(operacionPresentacion).toString());
					}
					throw new Q70AuthorizationException(getClass().toString(), "processFuncionAutorizacion", new StringBuffer("El usuario no tiene autorización para la Operación de Presentación  ").append(operacionPresentacion).toString(), null);
							
				} catch (Q70SeguridadException e) {
					
					if (tr.isTraceActive()){		
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error al comprobar si usuario no tiene autorización para la Operación de Presentación ").append(operacionPresentacion).toString());
					}
					
					throw new Q70OperacionDePresentacionException(getClass().toString(), "processFuncionAutorizacion", new StringBuffer("Error al comprobar si usuario no tiene autorización para la Operación de Presentación ").append(operacionPresentacion).toString(), e);
				}
									
				// AQUI SUPONEMOS QUE COMPROBADO OK
				if (tr.isTraceActive()){								
					tr.trace(COMPONENTE, Q70TraceLevel.INFO, new StringBuffer("El usuario tiene autorización para la Operación de Presentación ").append(operacionPresentacion).toString());
				}
			}
		} catch (Exception e) {
				
			if (e instanceof Q70LogonException) {
				throw new Q70OperacionDePresentacionException(getClass().toString(), "processFuncionAutorizacion", new StringBuffer("El usuario no ha realizado LogOn para la Operación de Presentación ").append(operacionPresentacion).toString(), e);
			}				
				
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error al procesar la autorizacion para la Operación de Presentación ").append(operacionPresentacion).toString());
			}
			
			throw new Q70OperacionDePresentacionException(getClass().toString(), "processFuncionAutorizacion", new StringBuffer("Error al procesar la autorizacion para la Operación de Presentación ").append(operacionPresentacion).toString(), e);
		}
	}

	/**
	 * Crear información de seguridad de usuario.
	 * @param request Objeto con los datos de la petición.
	 * @param operacionPresentacion Identificador de la operación de presentación para la que se está realizando este proceso. Necesario para los mensajes de traza.
	 * @return La información de seguridad del usuario creada por el gestor de seguridad.
	 * @throws Exception
	 */
	protected Q70InformacionSeguridadUsuario crearInformacionSeguridadUsuario(HttpServletRequest request, String operacionPresentacion) throws Exception {

		try {
			Q70InformacionSeguridadUsuario informacionSeguridadUsuario = Q70GestorSeguridad.getSingleton().createSecurityUserInfo(request);
			
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Información de seguridad de usuario creada =").append(informacionSeguridadUsuario.getClass().getName()).toString());
			}

			// The initialization state is only traced here. Uninitialized info is still returned,
			// and processFuncionAutorizacion rebuilds it when needed.
			if (!Q70GestorSeguridad.getSingleton().isInitialized(informacionSeguridadUsuario)) {
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Información de seguridad no inicializada.");
				}
			}
			else
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Información de seguridad inicializada.");
				}

			return informacionSeguridadUsuario;
			
		} catch (Exception e1) { // aqui se puede generar logon exception
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("El usuario no ha realizado LogOn correctamente para la Operación de Presentación ").append(operacionPresentacion).toString());
			}
			
			// The logon exception is copied with the current URL as return path and then wrapped,
			// so the return path is reachable through the cause.
			if (e1 instanceof Q70LogonException) {
				// Recuperar la URL destino para la peticion actual (para poder devolverle
				// a esta pagina una vez que ya esté autorizado):
				String back = RequestUtils.requestURL(request).toString();
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("El usuario no ha realizado LogOn correctamente para la Operación de Presentación ").append(operacionPresentacion).toString());
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("URL de regreso tras reenvío a Página de Logon = ").append(back).toString());
				}

				// La excepcion Q70LogonException contiene el parametro "back" asignado
				Q70LogonException le = new Q70LogonException(((Q70LogonException) e1).getClase(), ((Q70LogonException) e1).getMetodo(), ((Q70LogonException) e1).getMessage(), ((Q70LogonException) e1).getThrowable());
				le.setRetPath(back);
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("[Q70LogonException]= Componente : ").append(le.getComponente()).append(" Clase : ").append(le.getClase())
							.append(" Metodo : ").append(le.getMetodo()).append(" Q70Mensaje : ").append(le.getMessage()).append(" URL vuelta : ").append(le.getRetPath()).toString());
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("URL de regreso tras reenvío a Página de Logon = ").append(back).toString());
				}

				throw new Q70OperacionDePresentacionException(getClass().toString(), "processFuncionAutorizacion", new StringBuffer("El usuario no ha realizado LogOn para la Operación de Presentación ").append(operacionPresentacion).toString(), le);
			}
			
			throw new Q70OperacionDePresentacionException(getClass().toString(), "processFuncionAutorizacion", new StringBuffer("Problemas con la creación de información de Seguridad de Usuario para la Operación de Presentación ").append(operacionPresentacion).toString(), e1);
		}

	}

	/**
	 * Inicializar los contextos globales.
	 * Estos contextos son: el de la aplicación, el del grupo de aplicación (si está definido), el de sesión de usuario,
	 * el de aplicación global, el de departamento, el de entidad y el de sistema técnico.
	 * @param aplicacion Identificador de la aplicación.
	 * @param operacionPresentacion Identificador de la operación de presentación para la que se están construyendo estos datos.
	 * @param contexto El contexto que hay actualmente.
	 * @param mapping ActionMapping.
	 * @param request Objeto con los datos de la petición.
	 * @return El contexto de operación con el resto de contextos ya incluidos.
	 * @throws Q70FrameworkException
	 */
	private Q70ContextoEJIE processInicializacionContextos(String aplicacion, String operacionPresentacion, Q70ContextoEJIE contexto, ActionMapping mapping, HttpServletRequest request) throws Q70FrameworkException {
		// Texto del paso en curso, para los mensajes de error
		String textomensaje = "crear contexto operacion";

		Q70SesionDatos sesionDatos = Q70SesionDatos.getSingleton();
		// The incoming context is discarded and a new operation context is built from the
		// "contextoOP" form-bean. Only the parameter name is reused.
		contexto = sesionDatos.crearContextoOperacion(getEstructuraDeContexto(mapping), operacionPresentacion);

		Q70InformacionSeguridadUsuario informacionSeguridadUsuario = null;
		// The contexts are added in this order: application, optional group, session user, global
		// application, department, entity, technical system. The list grows past six entries if
		// needed.
		List listaContextos = new ArrayList(6);
		String idUsuario = null;
		String dpto = null;
		String strAplicacionGlobal = null;
		String grupoAplicacion = null;

		try {
			textomensaje = "crear contexto aplicacion global";
			// Se lee el ID de la aplicación global desde web.xml:
			strAplicacionGlobal = request.getSession().getServletContext().getInitParameter("idContextoAplicacionGlobal");
			
			String funcionAutorizacion = null;
			Q70DatosOPConfig datosOPConfig = (Q70DatosOPConfig)request.getSession().getServletContext().getAttribute("es.solmevo.frmk.presentacion.operacion.Q70DatosOPPlugIn.datos"+operacionPresentacion);
			if(datosOPConfig!=null){
				textomensaje = "obtener funcion autorizacion";
				funcionAutorizacion = datosOPConfig.getFuncionAutorizacion();
			}
			if (funcionAutorizacion == null) {					
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.INFO, new StringBuffer("La operación de presentación ").append(operacionPresentacion).append(" no tiene función de autorización (no requiere logon).").toString());
				}
				
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Creación de contextos globales para el usuario por defecto.");
				}
				
				textomensaje = new StringBuffer("añadir contexto basico aplicacion ").append(aplicacion).toString();					
				try {
					// Añadir el contexto de la aplicación
					listaContextos.add(sesionDatos.crearContexto("APLICACION", new StringBuffer(String.valueOf(aplicacion)).append("_aplicacion").toString(), "contexto-aplicacion.xml"));

				} catch (NullPointerException npe) {
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Asegurese de que la ruta para el parametro 'contextoAplicacion' es correcta:\nen el fichero web.xml\n<param-name>contextoAplicacion</param-name>\n<param-value>WEB-INF/aplic/...</param-value>\n");
					throw npe;
				}
				
				grupoAplicacion = rp.getServlet().getServletConfig().getInitParameter("grupoAplicacion");
				idUsuario = "anonimo";
				
				textomensaje = new StringBuffer("añadir contexto grupo aplicacion ").append(grupoAplicacion).toString();					
				// The group context id is the group name followed by the user id. For group "G",
				// the anonymous id is "Ganonimo".
				if (grupoAplicacion != null) {
					// Añadir el contexto concreto del grupo de aplicacion
					listaContextos.add(sesionDatos.crearContextoGrupoAplicacion(new StringBuffer(String.valueOf(grupoAplicacion)).append(idUsuario).toString(), new StringBuffer("/contextos/").append(grupoAplicacion).append("_GrupoAplicacion.xml").toString()));
				}
	
				textomensaje = new StringBuffer("crear contexto usuario ").append(idUsuario).toString();					
				// Añadir el contexto "de usuario", que hasta ahora debe ser genérico,
				// el que hace referencia a un usuario standard no identificado (anonymous): 
				listaContextos.add(sesionDatos.crearContextoSesionUsuario(idUsuario, "/contextos/sesionUsuario.xml"));
				
				textomensaje = new StringBuffer("crear contexto aplicacion global ").append(strAplicacionGlobal).toString();					
				listaContextos.add(sesionDatos.getContextoGlobal("APLICACIONGLOBAL", strAplicacionGlobal));
				
				textomensaje = "crear contexto departamento anonimo";
				// Anonymous contexts always include the department "anonimo".
				listaContextos.add(sesionDatos.getContextoGlobal("DEPARTAMENTO", "anonimo"));
				
				textomensaje = new StringBuffer("crear contexto entidad ").append(rp.getServlet().getServletConfig().getInitParameter("entidad")).toString();					
				listaContextos.add(sesionDatos.getContextoGlobal("ENTIDAD", rp.getServlet().getServletConfig().getInitParameter("entidad")));
				
				textomensaje = "crear contexto sistema tecnico";
				listaContextos.add(sesionDatos.getContextoGlobal("SISTEMATECNICO", Q70GestorArranqueConfiguracion.getGlobalProperty("SISTEMA_TECNICO")));

			} else {
				// Construyendo la información de seguridad para este usuario.
				textomensaje = "crear informacion de seguridad";				
				informacionSeguridadUsuario = crearInformacionSeguridadUsuario(request, operacionPresentacion);
				
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Creación de contextos globales para el usuario ").append(Q70GestorSeguridad.getSingleton().getSessionId(informacionSeguridadUsuario)).toString());
				}
					
				try {
					textomensaje = "añadir contexto basico de aplicacion";						
					// Añadir el contexto de la aplicación
					listaContextos.add(sesionDatos.crearContexto("APLICACION", new StringBuffer(String.valueOf(aplicacion)).append("_aplicacion").toString(), "contexto-aplicacion.xml"));
				} catch (NullPointerException npe) {
					if (tr.isTraceActive())
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Asegurese de que la ruta para el parametro 'contextoAplicacion' es correcta:\nEn el web.xml\n<param-name>contextoAplicacion</param-name>\n<param-value>WEB-INF/configuradores/aplicacion/contexto-aplicacion.xml</param-value>\n");
					throw npe;
				}
					
				textomensaje = "obtener identificador usuario";						
				grupoAplicacion = rp.getServlet().getServletConfig().getInitParameter("grupoAplicacion");
				idUsuario = Q70GestorSeguridad.getSingleton().getSessionId(informacionSeguridadUsuario);
				
				if (grupoAplicacion != null)
				{
					textomensaje = new StringBuffer("crear y añadir contexto grupo aplicacion ").append(grupoAplicacion).toString();					
					// Añadir el contexto concreto del grupo de aplicacion
					listaContextos.add(sesionDatos.crearContextoGrupoAplicacion(new StringBuffer(String.valueOf(grupoAplicacion)).append(idUsuario).toString(), new StringBuffer("/contextos/").append(grupoAplicacion).append("_GrupoAplicacion.xml").toString()));
				}
				//ContextoSesionUsuario
				textomensaje = new StringBuffer("crear y añadir contexto sesion usuario ").append(idUsuario).toString();					
				listaContextos.add(sesionDatos.crearContextoSesionUsuario(idUsuario, "/contextos/sesionUsuario.xml"));
	
				textomensaje = new StringBuffer("crear y añadir contexto aplicacion global ").append(strAplicacionGlobal).toString();					
				listaContextos.add(sesionDatos.getContextoGlobal("APLICACIONGLOBAL", strAplicacionGlobal));
				
				textomensaje = "obtener departamento ";					
				dpto = Q70GestorSeguridad.getSingleton().getSessionOrganization(informacionSeguridadUsuario);
				
				textomensaje = new StringBuffer("crear y añadir contexto departamento ").append(dpto).toString();					
				// For an identified user, a null or blank organization adds no department context.
				if (dpto != null && dpto.trim().length() != 0) {
					listaContextos.add(sesionDatos.getContextoGlobal("DEPARTAMENTO", dpto));
				}
				
				textomensaje = new StringBuffer("crear y añadir contexto entidad ").append(rp.getServlet().getServletConfig().getInitParameter("entidad")).toString();									
				listaContextos.add(sesionDatos.getContextoGlobal("ENTIDAD", rp.getServlet().getServletConfig().getInitParameter("entidad")));
				
				textomensaje = "crear y añadir contexto sistema tecnico";									
				listaContextos.add(sesionDatos.getContextoGlobal("SISTEMATECNICO", Q70GestorArranqueConfiguracion.getGlobalProperty("SISTEMA_TECNICO")));
			}

		} catch (Exception e1) {

			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("ERROR al ").append(textomensaje).toString());
			}
			// En el caso de excepcion borramos el Q70ContextoEJIE de usuario almacenado
			Q70ContextosEnMemoriaManejador.removeContexto("SESIONUSUARIO", idUsuario);
			// En el caso de excepcion borramos el Q70ContextoEJIE de grupoAplicacion almacenado
			Q70ContextosEnMemoriaManejador.removeContexto("GRUPOAPLICACIONES", new StringBuffer(String.valueOf(grupoAplicacion)).append(idUsuario).toString());
			throw new Q70OperacionDePresentacionException(getClass().toString(), "processInicializacionContextos", new StringBuffer("ERROR al ").append(textomensaje).toString(), e1);			
		}

		// Se añaden todos los contextos de una vez al contexto de operación
		contexto = sesionDatos.addListaContextos(contexto, listaContextos);
		
		return contexto;
	}

	/**
	 * Comprobar si los contextos globales se crearon para el usuario an&oacute;nimo y la operaci&oacute;n actual requiere autorizaci&oacute;n.
	 * En ese caso hay que reconstruir los contextos globales.
	 *
	 * @param request Petición actual.
	 * @param contexto Contexto actual de la operación.
	 * @param operacionPresentacion Operacion de presentaci&oacute;n en ejecuci&oacute;n.
	 * @return False si el contexto de sesión de usuario es an&oacute;nimo y la operaci&oacute;n requiere autorizaci&oacute;n; true en otro caso.
	 * @throws Q70FrameworkException
	 */
	private boolean esValidoContextoAnonimo(HttpServletRequest request, Q70ContextoEJIE contexto, String operacionPresentacion) throws Q70FrameworkException {
		// Valid unless the session user context is anonymous and the operation has an
		// authorization function.
		boolean valido=true;
		try {
			if (tr.isTraceActive()){							
				tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Comprobando si el idUsuario de los contextos globales era anonimo y la operación de presentación actual requiere autorización");
			}
			
			// "anonimo" is the id given to the session user when the operation has no
			// authorization function, as set in processInicializacionContextos.
			if (Q70SesionDatos.getSingleton().getContexto(contexto, "SESIONUSUARIO").getIdContexto().equals("anonimo")){
				String funcionAutorizacion = null;
				Q70DatosOPConfig datosOPConfig = (Q70DatosOPConfig)request.getSession().getServletContext().getAttribute("es.solmevo.frmk.presentacion.operacion.Q70DatosOPPlugIn.datos"+operacionPresentacion);
				if(datosOPConfig!=null){
					funcionAutorizacion = datosOPConfig.getFuncionAutorizacion();
				}
				if (funcionAutorizacion != null) {
					if (tr.isTraceActive()){							
						tr.trace(COMPONENTE, Q70TraceLevel.INFO, "El idUsuario de los contextos globales era anonimo y la operación de presentación actual requiere autorización.");
					}
					valido=false;
				}
			}
		} catch (Exception e) {
			if (tr.isTraceActive()){							
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "ERROR comprobando si el idUsuario de los contextos globales era anónimo y la operación de presentación actual requiere autorización.");
			}
			throw new Q70OperacionDePresentacionException(getClass().toString(), "esValidoContextoAnonimo", "ERROR comprobando si el idUsuario de los contextos globales era anonimo y la operación de presentación actual requiere autorización.", e);
		}
		return valido;
	}
	
	private void processMapeoContexto(Q70PasosOPMapping mapping, HttpSession session) throws Q70FrameworkException {
		
		// The map runs only when one is configured and there is no sub-operation return path.
		if (mapping.getMapa()!= null && !mapping.getMapa().trim().equals("")) {
			if (mapping.getSubOpRetPath() == null || mapping.getSubOpRetPath().trim().equals("")){
			
				if (tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Procesando mapeo para el contexto. Mapeo: ").append(mapping.getMapa()).toString());
				}	
								
				try {			
					Q70ContextoEJIE contexto = (Q70ContextoEJIE) session.getAttribute("contexto");
					// The context is both source and target of the map.
					Q70GestorMapeador.getSingleton().mapObjects(mapping.getMapa(), contexto, contexto);
					session.setAttribute("contexto", contexto);
					
				} catch (Exception e) {
					
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("ERROR Procesando mapeo para el contexto. Mapeo: ").append(mapping.getMapa()).toString());
					}					
					throw new Q70OperacionDePresentacionException(getClass().toString(), "processMapeoContexto", new StringBuffer("ERROR Procesando mapeo para el contexto. Mapeo: ").append(mapping.getMapa()).toString(), e);
				}
			}
		}
	}
	
	private void processInicializacionContexto(Q70PasosOPMapping mapping, HttpSession session) throws Q70FrameworkException {
	
		// A null or blank erase list changes nothing, and the context is not stored again.
		if (mapping.getErase() != null && !mapping.getErase().trim().equals("")) {
			if (tr.isTraceActive()){
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Procesando inicialización a null para atributos del contexto. Atributos: ").append(mapping.getErase()).toString());
			}	
						
			Q70ContextoEJIE contexto = (Q70ContextoEJIE) session.getAttribute("contexto");
			
			// Consecutive commas yield no empty token, and each name is trimmed. "a, b" nulls "a"
			// and "b".
			StringTokenizer tokens = new StringTokenizer(mapping.getErase(), ",");
			
			String atributo = null;
			while (tokens.hasMoreTokens()) {
				try {			
					atributo = tokens.nextToken().trim();
					contexto.set(atributo, null);
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.INFO, new StringBuffer(String.valueOf(atributo)).append(" = null").toString());
					}
					
				} catch (Exception e) {			
					if (tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.WARN, new StringBuffer("No se ha podido inicializar a null el atributo de contexto ").append(atributo).toString());
					}
				}
			}

			session.setAttribute("contexto", contexto);
		}
	}
	
}
