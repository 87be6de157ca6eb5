package es.solmevo.frmk.presentacion.base;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * State of one flow, kept in the session's Q70WorkflowContainer. Attribute values and cleanup
 * objects must be serializable for the flow itself to serialize.
 */
@SuppressWarnings({  "serial" })
public class Q70Workflow implements Serializable {
    // Created lazily. While it is null, the attribute getters return null rather than an empty
    // set.
    private Hashtable workflowAttributes = null;

    // Cleanup objects in registration order. The table indexes the same objects by name, and both
    // are created together.
    private Vector workflowCleanupObjects = null;

    private Hashtable workflowCleanupObjectTable = null;

    

    private String currentState;

    /**
     * Get the available cleanup objects of this flow.
     */
    public Set getCleanupObjectNames() {
        Set retVal = null;
        if (workflowCleanupObjects != null) {
            retVal = workflowCleanupObjectTable.keySet();
        }
        return retVal;
    }

    /**
     * Get the names of the available attributes.
     */
    public Set getAttributeNames() {
        Set retVal = null;
        if (workflowAttributes != null) {
            retVal = workflowAttributes.keySet();
        }
        return retVal;
    }

    /**
     * Get the value of a specific attribute.
     */
    public Object getAttribute(String attributeName) {
        Object retVal = null;
        if (workflowAttributes != null) {
            retVal = workflowAttributes.get(attributeName);
        }
        return retVal;
    }

    /**
     * Remove the value of a specific attribute.
     */
    public Object removeAttribute(String attributeName) {
        Object retVal = null;
        if (workflowAttributes != null) {
            retVal = workflowAttributes.remove(attributeName);
        }
        return retVal;
    }

    /**
     * Set the value of a specific attribute
     */
    public void setAttribute(String attributeName, Object attributeValue)
            throws IllegalArgumentException {
        Object retVal = null;
        if (attributeName == null) {
            throw new IllegalArgumentException("Attribute name cannot be null");
        }
        if (workflowAttributes == null) {
            workflowAttributes = new Hashtable();
        }
        workflowAttributes.put(attributeName, attributeValue);
    }

    /**
     * Clears all attributes of this flow.
     */
    public void clearAttributes() {
        if (workflowAttributes != null) {
            workflowAttributes.clear();
            // Dropping the map makes getAttributeNames return null again, not an empty set.
            workflowAttributes = null;
        }
    }

    /**
     * Adds a cleanup object to this flow. Cleanup objects will be assigned a
     * request (not necessarily the current request; path mappings may chain
     * several requests together) and are expected to perform cleanup
     * activities.
     */
    public void addCleanupObject(String name, Q70WorkflowCleanup object)
            throws IllegalArgumentException {
        // The first object needs no duplicate check because both containers are new.
        if (workflowCleanupObjects == null) {
            workflowCleanupObjects = new Vector();
            workflowCleanupObjectTable = new Hashtable();
        } else if (workflowCleanupObjectTable.containsKey(name)) {
            throw new IllegalArgumentException(
                    "There is already a cleanup object with the specified name defined.");
        }
        workflowCleanupObjects.add(object);
        workflowCleanupObjectTable.put(name, object);
    }

    /**
     * Performs our cleanup activities (after a workflow has ended).
     */
    void performCleanup(HttpServletRequest request) {
        int size = 0;
        if (workflowCleanupObjects != null) {
            size = workflowCleanupObjects.size();
        }
        // Runs in reverse registration order, so the last added object cleans up first. An
        // exception from one object stops the remaining ones.
        for (int i = size - 1; i >= 0; i--) {
            ((Q70WorkflowCleanup) workflowCleanupObjects.get(i))
                    .cleanup(request);
        }
    }



    /**
     * Get the current state of this flow.
     */
    public String getCurrentState() {
        return currentState;
    }

    /**
     * Used by the construction process to set the current state of this flow.
     */
    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    private Set definedNextStates;

    /**
     * Get all next states defined in the workflow of the first executed action
     * associated with this flow.
     */
    public Set getDefinedNextStates() {
        return definedNextStates;
    }

    /**
     * Used by the construction process to set the defined next
     * states associated with the workflow of the first executed action
     * in this flow.
     */
    public void setDefinedNextStates(Set definedNextStates) {
        // Stores the given set itself, so later changes to it show through.
        this.definedNextStates = definedNextStates;
    }
}
