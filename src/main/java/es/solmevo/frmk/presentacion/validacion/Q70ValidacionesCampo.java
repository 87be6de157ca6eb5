package es.solmevo.frmk.presentacion.validacion;

import org.apache.struts.validator.FieldChecks;

/**
 * <p> Validaciones de campo del framework: los m&eacute;todos est&aacute;ticos
 * <code>validateX</code> de <code>FieldChecks</code> de Struts, que
 * Q70ValidacionesGenericas invoca a trav&eacute;s de esta clase.</p>
 */
public class Q70ValidacionesCampo extends FieldChecks {

}
