package es.solmevo.frmk.infraestructura.seguridad;

/**
 * Security info of a session (user or application) built from an N38 session document. The
 * contexts find their security attributes through this type.
 */
public interface Q70InformacionSeguridadInterface {

	/**
	 * Values of one parameter of the N38Sesion element.
	 * @param valor Id of the parameter, e.g. n38uidsesion.
	 * @return List of String with its values, empty when the parameter is absent.
	 * @throws Q70SeguridadException If the document cannot be read.
	 */
	public Object getSessionSecurityInf(String valor) throws Q70SeguridadException;
}
