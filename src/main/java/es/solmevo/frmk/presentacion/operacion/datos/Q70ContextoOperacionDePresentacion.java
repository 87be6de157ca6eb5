package es.solmevo.frmk.presentacion.operacion.datos;

import org.apache.struts.action.DynaActionForm;

/**
 * Estructura de datos del contexto de una operación de presentación. Es el tipo del form-bean
 * "contextoOP" del struts-config del módulo, cuyas propiedades definen los atributos del contexto.
 */
public class Q70ContextoOperacionDePresentacion extends DynaActionForm {

}
