package es.solmevo.frmk.presentacion.base;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One instance per session, holding the active flows by label and the label of the primary one.
 */
@SuppressWarnings({  "serial" })

public class Q70WorkflowContainer implements Serializable {
    public static final String WORKFLOW_CONTAINER_KEY = "es.solmevo.frmk.presentacion.base.Q70WorkflowContainer.container";

    private Hashtable workflows = new Hashtable();

    private String primaryLabel;

    /**
     * @return Set of all (active) flow labels.
     */
    public Set getWorkflowLabels() {
        return workflows.keySet();
    }

    /**
     * @return The workflow specified by the given label.
     */
    public Q70Workflow get(String label) {
        return (Q70Workflow) workflows.get(label);
    }

    /**
     * @return The primary workflow.
     */
    public Q70Workflow getPrimary() {
        // Null both when no primary label is set and when that label has no workflow.
        return primaryLabel == null ? null : (Q70Workflow) workflows
                .get(primaryLabel);
    }

    /**
     * @return The label of the primary workflow.
     */
    public String getPrimaryLabel() {
        return primaryLabel;
    }

    /**
     * Sets the label of the primary workflow.
     */
    public void setPrimaryLabel(String label) {
        // Any label may be set; it need not name an existing workflow.
        primaryLabel = label;
    }

    /**
     * Returns the flow associated with the specified label or creates a new one
     * and returns that, if none exists with the specified label.
     */
    public Q70Workflow getOrCreate(String label) {
        // Hashtable keys cannot be null, so a null label throws here.
        Q70Workflow retVal = (Q70Workflow) workflows.get(label);
        if (retVal == null) {
            retVal = new Q70Workflow();
            workflows.put(label, retVal);
        }
        return retVal;
    }

    /**
     * Removes workflow data from this container.
     */
    public void remove(HttpServletRequest request, String label) {
        Q70Workflow theWorkflow = (Q70Workflow) workflows.get(label);
        if (theWorkflow != null) {
            // Removing the primary flow also clears the primary label. Cleanup runs before the
            // flow leaves the table. An unknown label does nothing.
            if (label.equals(primaryLabel)) {
                primaryLabel = null;
            }
            theWorkflow.performCleanup(request);
            workflows.remove(label);
        }
    }

    /**
     * Get the workflow container associated with the current session.
     * Workflow container is made available under a well-known attribute name in
     * the servlet session.
     */
    public static Q70WorkflowContainer get(HttpSession session) {
        Q70WorkflowContainer retVal = (Q70WorkflowContainer) session
                .getAttribute(WORKFLOW_CONTAINER_KEY);
        // Created on first use and stored under the fixed key, so later calls in the same session
        // get the same instance.
        if (retVal == null) {
            retVal = new Q70WorkflowContainer();
            session.setAttribute(WORKFLOW_CONTAINER_KEY, retVal);
        }
        return retVal;
    }
}
