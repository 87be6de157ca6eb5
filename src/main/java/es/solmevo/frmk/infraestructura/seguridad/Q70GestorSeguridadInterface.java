package es.solmevo.frmk.infraestructura.seguridad;

/**
 * Type of the security manager (Q70GestorSeguridad). Callers reach it through
 * Q70GestorSeguridad.getSingleton().
 */
public interface Q70GestorSeguridadInterface {
}
