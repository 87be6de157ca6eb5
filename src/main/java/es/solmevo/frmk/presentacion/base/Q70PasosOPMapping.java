package es.solmevo.frmk.presentacion.base;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.apache.struts.action.ActionMapping;

/**
 * ActionMapping de Struts que recoge los datos de workflow y de OP declarativa.
 */

@SuppressWarnings({  "serial" })
public class Q70PasosOPMapping extends ActionMapping {

    /**
     * Este atributo especifica OP a llamar una vez atendida la misma, en la
     * atencion.
     */
    private String subOpRetPath = null;

    public String getSubOpRetPath() {
        return subOpRetPath;
    }

    public void setSubOpRetPath(String value) {
        subOpRetPath = value;
    }

    /**
     * Este atributo especifica OP a llamar en el bloqueo
     */
    private String subOp = null;

    public String getSubOp() {
        return subOp;
    }

    public void setSubOp(String value) {
        subOp = value;
    }

    /**
     * Este atributo especifica la clave de internacionalizacion.
     */
    private String i18nKey = null;

    public String getI18nKey() {
        return i18nKey;
    }

    public void setI18nKey(String value) {
        i18nKey = value;
    }

   
    /**
     * Este atributo especifica la clase que implementa 
     * Q70OPSelector en una OP Declarativa
     */
    private String routerClass = null;

    public String getRouterClass() {
        return routerClass;
    }

    public void setRouterClass(String value) {
        routerClass = value;
    }

    
    /**
     * Este atributo especifica el nombre de la InterfazDeNegocio remota a 
     * llamar por XMLPaso en una OP Declarativa
     */
    private String callOpRemota = null;

    public String getCallOpRemota() {
        return callOpRemota;
    }

    public void setCallOpRemota(String value) {
        callOpRemota = value;
    }
    
    
    /**
     * Este atributo especifica si en una operación uno-a-muchos de declarativas
     * se debe borrar previamente
     * todos los elementos de una tabla y luego insertarlos de nuevo.
     */
    private String erase = null;
    
    public String getErase() {
        return erase;
    }
    
    /**
     * Este atributo especifica la celda de la tabla en un xml que se va a usar 
     * para extraer los valores correspondientes y pasarlos el request( en el imxml )
     * en este formato 
     * celdaTabla
     */
    private String mapa = null;
    
    public String getMapa() {
        return mapa;
    }
    
    public void setErase(String value) {
        erase = value;
    }
    
    public void setMapa(String value) {
        mapa = value;
    }

   
    /**
     * Contenedor de las etiquetas primary y secondary.
     */
    private Hashtable workflows = new Hashtable();

    // Labels in registration order. A label registered twice appears twice here, while the table
    // keeps only the latest WorkflowData for it.
    private Vector workflowNames = new Vector();

    /**
     * Devuelve las etiquetas primary y secondary de la config 
     * de struts_config de la OpDeclarativa
     * @return Collection de etiquetas, heredando de Serializable
     */
    public Collection getWorkflows() {
        // Returns the field itself, so callers see later registrations and must not modify it.
        return workflowNames;
    }

    /**
     * Este atributo especifica etiqueta del workflow primario.
     */
    private String primary;

    public String getPrimary() {
        return primary;
    }

    /**
     * Especifica la etiqueta del workflow primario.
     * Unicamente puede existir un atributo Primary por OP 
     */
    public void setPrimary(String primary) {
        this.primary = primary;
        addWorkflow(primary);
    }

    /**
     * Especifica una etiqueta adicional de workflow secundario
     * Pueden existir un numero infinito de atributos secondarios en una OP 
     */
    public void setSecondary(String secondary) {
        addWorkflow(secondary);
    }

    /**
     * En este metodo se recogen las etiquetas primary y secondary y luego 
     * seran procesadas
     * en Q70Accion
     */
    protected void addWorkflow(String workflow) {
        // Null and empty labels are rejected before anything is stored.
        if (workflow == null || workflow.length() == 0)
            throw new IllegalArgumentException(
                    "A workflow label must not be empty.");
        // Workflows and noWorkflowChecks=true exclude each other. This check covers the flag being
        // set first; setNoWorkflowChecks covers the opposite order.
        if (noWorkflowChecks)
            throw new IllegalArgumentException(
                    "It is illegal to define workflows and set noWorkflowChecks=true within a single action mapping.");
        // Setter order matters: every following prevState, newState, nextState and end applies to
        // this newest workflow until another primary or secondary is registered.
        latestRegisteredWorkflow = new WorkflowData();
        latestRegisteredWorkflowLabel = workflow;
        workflows.put(workflow, latestRegisteredWorkflow);
        workflowNames.add(workflow);
    }

    /**
     * Devuelve los datos del workflow con la etiqueta indicada.
     */
    public WorkflowData getWorkflowData(String workflow) {
        return (WorkflowData) workflows.get(workflow);
    }

    /**
     * Especifica los prevState del workflow.
     * Pueden existir un numero ilimitado de atributos prevState en una OP
     */
    public void setPrevState(String prevState) {
        // A prevState before any primary or secondary has no workflow to attach to. Repeated
        // values collapse in the HashSet.
        if (latestRegisteredWorkflow == null)
            throw new IllegalArgumentException(
                    "A prevState definition must belong to a workflow.");
        latestRegisteredWorkflow.prevStates.add(prevState);
    }

    /**
     * Especifica el newState del workflow.
     * Unicamente puede existir un newState por OP
     */
    public void setNewState(String newState) {
        if (latestRegisteredWorkflow == null)
            throw new IllegalArgumentException(
                    "A newState definition must belong to a workflow.");
        // One newState per workflow; a second one for the same workflow fails even if identical.
        if (latestRegisteredWorkflow.newState != null)
            throw new IllegalStateException(
                    "Only one newState may be defined for an action.");
        latestRegisteredWorkflow.newState = newState;
    }

    /**
     * Especifica los nextState del workflow primario.
     * Pueden existir un numero ilimitado de atributos nextState en una OP
     * Solo para workflow primario.
     */
    public void setNextState(String nextState) {
        // nextState is accepted only while the latest registered workflow carries the primary
        // label, so it is rejected after a secondary.
        if (latestRegisteredWorkflowLabel == null || primary == null
                || !primary.equals(latestRegisteredWorkflowLabel))
            throw new IllegalArgumentException(
                    "A nextState definition must belong to a primary workflow.");

        latestRegisteredWorkflow.nextStates.add(nextState);
    }

    // Marks the latest registered workflow as ending; a repeated end setting overwrites the
    // earlier one.
    public void setEnd(String end) {
        if (latestRegisteredWorkflow == null)
            throw new IllegalArgumentException(
                    "An end definition must belong to a workflow.");
        // Only "true", in any case, yields true; null or any other text yields false.
        latestRegisteredWorkflow.endsWorkflow = new Boolean(end);
    }

    /**
     * Etiqueta del workflow definido mas recientemente.
     */
    private String latestRegisteredWorkflowLabel;

    /**
     * Datos de workflow definido mas recientemente.
     * Coleccion de  todas las etiquetas hijas asociadas 
     * a este workflow
     */
    private WorkflowData latestRegisteredWorkflow;

    private boolean noWorkflowChecks = false;

    /**
     * Indicates if workflow checks should be performed for this action
     * mapping.
     */
    public boolean hasNoWorkflowChecksSet() {
        return noWorkflowChecks;
    }

    public void setNoWorkflowChecks(String value) {
        // Same parsing: only "true", ignoring case, enables the flag.
        noWorkflowChecks = new Boolean(value).booleanValue();
        // Rejects the flag once a workflow has been registered; addWorkflow rejects the opposite
        // order.
        if (noWorkflowChecks && latestRegisteredWorkflow != null)
            throw new IllegalArgumentException(
                    "It is illegal to define workflows and set noWorkflowChecks=true within a single action mapping.");
    }

    // State rules for one workflow label, gathered from the mapping. The getters return the live
    // sets, not copies.
    public static class WorkflowData {
        private HashSet prevStates = new HashSet();

        public Set getPrevStates() {
            return prevStates;
        }

        private String newState = null;

        public String getNewState() {
            return newState;
        }

        private HashSet nextStates = new HashSet();

        public Set getNextStates() {
            return nextStates;
        }

        private boolean endsWorkflow = false;

        public boolean getEndsWorkflow() {
            return endsWorkflow;
        }
    }

}
