package es.solmevo.x21a;

/**
 * Metodos de negocio del objeto de ejemplo de x21a (EjemploHome.create()), llamados por las
 * operaciones internas a traves del adaptador de invocacion y por los proxies de Q70ServiceFactory.
 */
public interface ServicioEjemplo {

	/** Numero de paises de la tabla T21_PAIS. */
	public Integer contarPaises() throws Exception;

	/** Registra un pago; falla si el importe no es un numero. */
	public String pagar(String nombre, String importe);
}
