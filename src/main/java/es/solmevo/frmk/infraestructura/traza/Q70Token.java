package es.solmevo.frmk.infraestructura.traza;

/**
 * <p>
 * Elemento de una condición en notación postfija.
 * </p>
 *
 */
public class Q70Token {

	/** tipo de elemento: 1 variable, 2 valor, 3 operador. */
	private int tipo;

	/** texto del elemento. */
	private String valor;

	/**
	 *
	 * @param tipo tipo de elemento
	 * @param valor texto del elemento
	 */
	public Q70Token(int tipo, String valor) {

		this.tipo = tipo;
		this.valor = valor;
	}

	public int getTipo() {

		return tipo;
	}

	public String getValor() {

		return valor;
	}
}
