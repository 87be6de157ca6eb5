package es.solmevo.frmk.control.arranque;

/**
 * Componente arrancado, reconfigurado y destruido por Q70GestorArranqueConfiguracion.
 * <p>
 * Cada implementación ofrece además un método estático <code>getSingleton()</code> sin parámetros,
 * que el gestor invoca por reflexión para obtener la instancia.
 */
public interface Q70Arrancable {

	/**
	 * Arranca el componente con su fichero de configuración.
	 *
	 * @param rutaConfig
	 *            ruta del fichero de configuración del componente.
	 */
	public void afterCreate(String rutaConfig);

	/**
	 * Se llama antes de destruir el componente, también antes de volver a arrancarlo.
	 */
	public void beforeDestroy();

	/**
	 * Vuelve a leer la configuración del componente.
	 */
	public void reConfigure();
}
