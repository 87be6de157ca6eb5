package es.solmevo.frmk.presentacion.base;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Objeto de limpieza de un workflow: se ejecuta cuando el workflow termina. Se guarda con el
 * workflow en la sesión, por eso es serializable.
 */
public interface Q70WorkflowCleanup extends Serializable {

    /**
     * Realiza la limpieza al terminar el workflow.
     * @param request Petición en curso (no necesariamente la que registró este objeto).
     */
    void cleanup(HttpServletRequest request);

}
