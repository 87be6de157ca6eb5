package es.solmevo.frmk.presentacion.anomala;

import es.solmevo.frmk.control.apilamiento.Q70GestorDeApilamiento;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidencias;
import es.solmevo.frmk.infraestructura.logs.navegacion.Q70LogNavegacion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.base.Q70Workflow;
import es.solmevo.frmk.presentacion.base.Q70WorkflowContainer;
import es.solmevo.frmk.presentacion.operacion.Q70AdaptadorLogicaOperacionDePresentacion;
import es.solmevo.frmk.presentacion.operacion.Q70LogicaOperacionDePresentacion;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;

/**
 * Q70GestorDeNavegacionAnomala implements the Singleton pattern to obtain a Q70GestorDeNavegacionAnomala object
 * in order to find navigation errors and double clicks.
 * 
 */
public class Q70GestorDeNavegacionAnomala
{
    // Singleton
    private static Q70GestorDeNavegacionAnomala instance = null;

    /**
     * Component code used for every trace entry written by this class.
     */
    private static final String COMPONENTE = "NAV_ANOMALA";

    /**
     * Clave con la que podremos almacenar la información relativa a los dobles clicks
     * asociada a la sesión.
     */
    public static final String DOBLE_CLICK_KEY = "es.solmevo.frmk.presentacion.anomala.doble.click";

    private static Q70Traza tr = Q70Traza.getSingleton();
    /**
     * Logger de incidencias de navegación anómala.
     */
    private static Q70LogIncidencias logInc = Q70LogIncidencias.getSingleton();
    /**
     * Motor del log de navegación.
     */
    private static Q70LogNavegacion logNav = Q70LogNavegacion.getSingleton();

    /**
     * Q70GestorDeNavegacionAnomala constructor.
     */
    private Q70GestorDeNavegacionAnomala()
    {
    };

    /**
     * Returns the Singleton object.
     * @return Q70GestorDeNavegacionAnomala Static instance of the Singleton pattern.
     */
    public static Q70GestorDeNavegacionAnomala getInstance()
    {
        // The instance is created on the first call. It holds no fields of its own, because all
        // state is kept in the request and the session.
        if (instance == null)
        {
            instance = new Q70GestorDeNavegacionAnomala();
        }
        return instance;
    }

    /**
     * Chequea si para el Q70PasosOPMapping que se está procesando (que se quiere ejecutar)
     * son coherentes los workflows; si no lo son, produce una navegación anómala.
     */
    public boolean processRupturaFlujo(Q70AdaptadorLogicaOperacionDePresentacion rp, Q70PasosOPMapping workflowMapping, Q70WorkflowContainer workflowContainer,
        HttpServletRequest request, HttpServletResponse response)
        throws Q70FrameworkException
    {
        try
        {
            boolean retVal = true;

            // Mappings with workflow checks turned off skip both checks and always return true.
            if (!workflowMapping.hasNoWorkflowChecksSet())
            {
                if (tr.isTraceActive())
                {
                    tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Chequeando ruptura de flujo.");
                }

                // Chequeamos que el workflow principal anterior permita el nexStateCheck
                Q70Workflow prevPrimaryWorkflow = workflowContainer.getPrimary();
                String prevPrimaryWorkflowLabel = workflowContainer.getPrimaryLabel();
                // This check runs only when a previous primary workflow exists and defines next
                // states. An empty set accepts any state.
                if (prevPrimaryWorkflow != null)
                {
                    Set definedNextStates = prevPrimaryWorkflow.getDefinedNextStates();
                    if (!definedNextStates.isEmpty())
                    {
                        // This is the state the previous primary workflow moves to. It is the new
                        // state this mapping declares for it, or its current state when the
                        // mapping has no entry or no new state for that label.
                        Q70PasosOPMapping.WorkflowData prevPrimaryWorkflowData = workflowMapping.getWorkflowData(prevPrimaryWorkflowLabel);
                        String prevPrimaryNewState;
                        if (prevPrimaryWorkflowData != null)
                        {
                            prevPrimaryNewState = prevPrimaryWorkflowData.getNewState();
                            if (prevPrimaryNewState == null)
                            {
                                prevPrimaryNewState = prevPrimaryWorkflow.getCurrentState();
                            }
                        }
                        else
                        {
                            prevPrimaryNewState = prevPrimaryWorkflow.getCurrentState();
                        }
                        // A null state, or one not among the defined next states, is a violation.
                        // The workflow is dropped, the servlet path is stored for the violation
                        // handling, and the request is forwarded to the prefix plus the label.
                        if (prevPrimaryNewState == null || !definedNextStates.contains(prevPrimaryNewState))
                        {
                            retVal = false;
                            workflowContainer.remove(request, prevPrimaryWorkflowLabel);
                            ActionForward forward =
                                workflowMapping.findForward(Q70LogicaOperacionDePresentacion.WORKFLOW_VIOLATION_FORWARD_PREFIX + prevPrimaryWorkflowLabel);
                            request.setAttribute("es.solmevo.frmk.presentacion.operacion.LogicaOperacionPresentacion.nextStateViolationPath", request.getServletPath());
                            writeLog("processRupturaFlujo", "Navegación anómala detectada.");
                            rp.processForwardConfig(request, response, forward);
                        }
                    }
                }

                // Chequeamos que el resto de workflows coincidan con el estado anterior
                if (retVal)
                {
                    // This check runs only if the primary check passed, so at most one violation
                    // forward is issued per request.
                    Collection workflowLabels = workflowMapping.getWorkflows();
                    String workflowLabel = null;
                    if (workflowLabels.size() > 0)
                    {
                        Iterator it = workflowLabels.iterator();
                        // The loop stops at the first workflow that fails. workflowLabel then
                        // still holds that label, which the forward below uses.
                        while (it.hasNext() && retVal)
                        {
                            workflowLabel = (String) it.next();
                            Set definedPrevStates = workflowMapping.getWorkflowData(workflowLabel).getPrevStates();
                            // A workflow with no declared previous states puts no limit on the
                            // navigation.
                            if (definedPrevStates != null && !definedPrevStates.isEmpty())
                            {
                                Q70Workflow workflow = workflowContainer.get(workflowLabel);
                                // Sin workflow previo también se considera violación
                                if (workflow == null)
                                    retVal = false;
                                else
                                {
                                    String previousState = workflow.getCurrentState();
                                    retVal = (previousState != null && definedPrevStates.contains(previousState));
                                }
                            }
                        }
                    }
                    if (!retVal)
                    {
                        // Unlike the primary check, this path does not set the
                        // nextStateViolationPath attribute.
                        workflowContainer.remove(request, workflowLabel);
                        ActionForward forward = workflowMapping.findForward(Q70LogicaOperacionDePresentacion.WORKFLOW_VIOLATION_FORWARD_PREFIX + workflowLabel);
                        writeLog("processRupturaFlujo", "Navegación anómala detectada.");
                        rp.processForwardConfig(request, response, forward);
                    }
                }
            }

            // False means a violation forward has already been issued.
            return retVal;
        }
        catch (Exception e)
        {
            // Exceptions thrown while forwarding are wrapped as well.
            throw (new Q70NavegacionAnomalaException(this.getClass().toString(), "processRupturaFlujo", "Error al detectar una ruptura de flujo.", e));
        }
    }

    /**
     * Este es el procedimiento que se ha de seguir para decidir si se sigue ejecutando
     * el método de petición solicitado por el usuario o se debe informar de un doble-click.
     * Es el gestor el encargado de analizar si se está produciendo un doble click a partir
     * de los criterios que se le pasen.
     * Criterios para esta implementación:
     *   Consideraremos un DOBLE-CLICK si no ha finalizado el ciclo request/response para el
     *   mismo recurso solicitado  en una misma sesion.
     */
    public boolean processDobleClick(Q70PasosOPMapping workflowMapping, HttpServletRequest request, HttpServletResponse response)
        throws Q70FrameworkException
    {
        try
        {
            boolean retVal = true;

            // Los forward, include y retornos a la operación superior no se analizan
            if(workflowMapping.getForward() != null || workflowMapping.getInclude() != null || Q70GestorDeApilamiento.getSingleton().isReturnToSuperOp(request, workflowMapping.getSubOp()))
                return true;
            
            // Registramos el recurso solicitado en la sesion
            synchronized (Q70GestorDeNavegacionAnomala.class)
            {
            Hashtable requestedURIs = (Hashtable) request.getSession().getAttribute(DOBLE_CLICK_KEY);
            // The key is the request URI, which leaves out the query string. Requests to the same
            // path with different parameters count as the same resource.
            Q70DobleClickBean dobleClickBean = null;
    
            if (tr.isTraceActive())
                tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                    "Análisis de Doble-click: Comprobando si ha finalizado la ultima petición del recurso actual para el usuario. ");
            if (requestedURIs != null)
            { // Comprobamos si este recurso en esta sessión ha finalizado su ultima llamada.
                if (tr.isTraceActive())
                    tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Lista de peticiones no finalizadas para el usuario: " + requestedURIs.toString());
    
                dobleClickBean = (Q70DobleClickBean) requestedURIs.get(request.getRequestURI());
                // A bean still present means cleanDobleClick has not yet run for the previous
                // request to this URI.
                if (dobleClickBean != null)
                { // Hemos recibido un doble click ya que esta operación aun no ha finalizado.
                    writeLog("processDobleClick", "Doble-click detectado para el recurso " + request.getRequestURI() + " aún no finalizado. Retardo = "
                        + dobleClickBean.calcularRetardo() + " milisegundos.");
                    // Even for a double click, the bean is refreshed below: the timestamp is reset
                    // and the stored response is replaced by this request's one.
                    retVal = false;
                }
                else
                    // Procesamos la operación
                    dobleClickBean = new Q70DobleClickBean();
            }
            else
            { // No existen anotadas peticiones para el usuario
                dobleClickBean = new Q70DobleClickBean();
                // The table grows past its initial capacity of 1 as more URIs are registered.
                requestedURIs = new Hashtable(1);
            }
    
            // Registramos el recurso como peticion en curso para el usuario
            dobleClickBean.setTimestamp(); // fecha y hora
            dobleClickBean.setResponse(response); // response a filtrar y posteriormente enviar al usuario en caso de error.
            requestedURIs.put(request.getRequestURI(), dobleClickBean);
            // The table is stored back every time, so a newly created table reaches the session.
            request.getSession().setAttribute(DOBLE_CLICK_KEY, requestedURIs);
            }
            
            // The URI stays registered whether or not a double click was found.
            return retVal;
        }
        catch (Exception e)
        {
            throw (new Q70NavegacionAnomalaException(this.getClass().toString(), "processDobleClick", "Error al detectar un doble click.", e));
        }
    }

    /**
     * Método expuesto al usuario para que pueda borrar las peticiones a servicios registradas. Esto ocurrirá
     * al finalizar la petición del recurso por el usuario.
     * @param request
     */
    public void cleanDobleClick(HttpServletRequest request)
    {
        // This must run when the request for the URI finishes. Otherwise every later request to
        // that URI is reported as a double click. It does nothing when there is no table or no
        // entry.
        Hashtable requestedURIs = (Hashtable) request.getSession().getAttribute(DOBLE_CLICK_KEY);
        if (requestedURIs != null)
            requestedURIs.remove(request.getRequestURI());
    }

    /**
     * Método expuesto al usuario para que pueda obtener los datos relativos a una petición duplicada.
     * La información la obtenemos de la sesión.
     * @param request Objeto que identifica al recurso al que se dirige la petición del usuario.
     * @return response asociados al recurso.
     */
    public HttpServletResponse getDobleClickResponse(HttpServletRequest request)
    {
        // Returns null when there is no table or no entry. Otherwise it returns the response
        // stored by the latest processDobleClick for this URI.
        HttpServletResponse resultado = null;
        Hashtable requestedURIs = null;

        requestedURIs = (Hashtable) request.getSession().getAttribute(DOBLE_CLICK_KEY);
        if (requestedURIs != null)
        {
            Q70DobleClickBean dobleClickBean = (Q70DobleClickBean) requestedURIs.get(request.getRequestURI());
            if (dobleClickBean != null)
                resultado = dobleClickBean.getResponse();
        }
        return resultado;
    }

    /**
     * Graba en el log.
     * @param metodo método que detecta la incidencia
     * @param mensaje descripción de la incidencia
     */
    private void writeLog(String metodo, String mensaje)
    {
        // Each log is checked on its own. The exception below is never thrown; it only carries the
        // class, method and message to the incident log.
        if (tr.isTraceActive())
            tr.trace(COMPONENTE, Q70TraceLevel.ERROR, mensaje);
        if (logNav.isEnabled())
            logNav.log("NAV. ANOMALA", "ENTRADA");
        if (logInc.isEnabled())
        {
            Q70NavegacionAnomalaException navegacionAnomalaException = new Q70NavegacionAnomalaException(this.getClass().toString(), metodo, mensaje, null);
            logInc.log(navegacionAnomalaException, "NAV_ANOMALA", "WARN");
        }

    }
}
