package es.solmevo.frmk.infraestructura.seguridad;

/**
 * Public methods of the N38 toolkit (N38APISesion, N38API) that Q70GestorSeguridad can call by
 * reflection. toString() gives the method name.
 */
public final class Q70XLNetsAPISesionToolkitMetodos {

	// N38APISesion
	public static final Q70XLNetsAPISesionToolkitMetodos N38_API_SESION_CREAR_APP = new Q70XLNetsAPISesionToolkitMetodos("n38APISesionCrearApp");
	public static final Q70XLNetsAPISesionToolkitMetodos N38_API_SESION_DESTRUIR = new Q70XLNetsAPISesionToolkitMetodos("n38APISesionDestruir");

	// N38API
	public static final Q70XLNetsAPISesionToolkitMetodos N38_ITEM_SESION = new Q70XLNetsAPISesionToolkitMetodos("n38ItemSesion");
	public static final Q70XLNetsAPISesionToolkitMetodos N38_ITEM_SEGURIDAD = new Q70XLNetsAPISesionToolkitMetodos("n38ItemSeguridad");
	public static final Q70XLNetsAPISesionToolkitMetodos N38_ITEM_OBTENER_AUTORIZACION = new Q70XLNetsAPISesionToolkitMetodos("n38ItemObtenerAutorizacion");

	private String metodo;

	private Q70XLNetsAPISesionToolkitMetodos(String metodo) {
		this.metodo = metodo;
	}

	public String toString() {
		return metodo;
	}
}
