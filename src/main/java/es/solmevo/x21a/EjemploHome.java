package es.solmevo.x21a;

/**
 * Home del objeto de negocio de ejemplo, ligado en JNDI como ejb/Ejemplo (jetty-env.xml): create()
 * devuelve el objeto de negocio.
 */
public class EjemploHome {

	public ServicioEjemplo create() {
		return new Ejemplo();
	}
}
