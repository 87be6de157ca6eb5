/*
 * Security handler that allows every field: both checks return true for any field name, including
 * null.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import java.io.Serializable;

public class Q70SeguridadNulaContextoEJIE implements
		Q70ManejadorSeguridadContextoEJIE, Serializable {
	public boolean isModificable(String nombreCampoModificado) {
		return true;
	}

	public boolean isConsultable(String nombreCampoModificado) {
		return true;
	}
}
