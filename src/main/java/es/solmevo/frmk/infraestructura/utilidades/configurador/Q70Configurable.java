package es.solmevo.frmk.infraestructura.utilidades.configurador;

/**
 * Componente configurable mediante Q70Configurador. Q70ManejadorBaseConfiguracion le notifica los
 * elementos lista, estructura y propiedad del fichero XML, en orden de lectura.
 * <p>
 * strNivel lleva los tipos de los elementos abiertos (p.ej. "/lista/estructura") y strPath sus
 * nombres (p.ej. "/LOGS/TRACER").
 */
public interface Q70Configurable {

	/** Comienzo del documento. */
	public void beginConfiguration();

	/** Fin del documento. */
	public void endConfiguration();

	/** Comienzo de una lista. */
	public void beginList(String strNombre, String strNivel, String strPath);

	/** Fin de una lista. */
	public void endList(String strNombre, String strNivel, String strPath);

	/** Comienzo de una estructura. */
	public void beginStructure(String strNombre, String strNivel, String strPath);

	/** Fin de una estructura. */
	public void endStructure(String strNombre, String strNivel, String strPath);

	/** Comienzo de una propiedad, con su valor. */
	public void beginProperty(String strNombre, String strValor, String strNivel, String strPath);

	/** Fin de una propiedad. */
	public void endProperty(String strNombre, String strNivel, String strPath);
}
