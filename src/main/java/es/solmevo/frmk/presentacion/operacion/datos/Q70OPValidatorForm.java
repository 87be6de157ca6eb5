package es.solmevo.frmk.presentacion.operacion.datos;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * Form dinámico de una operación de presentación validado con el validator de Struts. Sus datos
 * se mapean al contexto de la operación.
 */
public class Q70OPValidatorForm extends DynaValidatorForm {

}
