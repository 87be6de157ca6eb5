package es.solmevo.frmk.presentacion.operacion.datos;

import org.apache.struts.action.DynaActionForm;

/**
 * Form dinámico de una operación de presentación (sin validator). Sus datos se mapean al
 * contexto de la operación.
 */
public class Q70OPForm extends DynaActionForm {

}
