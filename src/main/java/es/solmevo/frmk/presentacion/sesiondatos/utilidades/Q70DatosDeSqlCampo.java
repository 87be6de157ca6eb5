package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.io.Serializable;

/**
 * Datos de un campo SQL de la persistencia en base de datos de un contexto: la columna, el
 * atributo del contexto equivalente y si es clave o no persistente.
 */
public class Q70DatosDeSqlCampo implements Serializable {

	private String nombreSqlCampo;
	private String tipoAtributo;
	private String nombreAtributo;
	private boolean key;
	private boolean noPersistente;

	public Q70DatosDeSqlCampo(String nombreSqlCampo, String tipoAtributo, String nombreAtributo, boolean key, boolean noPersistente) {
		this.nombreSqlCampo = nombreSqlCampo;
		this.tipoAtributo = tipoAtributo;
		this.nombreAtributo = nombreAtributo;
		this.key = key;
		this.noPersistente = noPersistente;
	}

	/**
	 * Nombre de la columna en la tabla.
	 */
	public String getNombreSqlCampo() {
		return nombreSqlCampo;
	}

	/**
	 * Nombre del atributo del contexto que se guarda en la columna.
	 */
	public String getNombreContextoEquivalente() {
		return nombreAtributo;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isNoPersistente() {
		return noPersistente;
	}
}
