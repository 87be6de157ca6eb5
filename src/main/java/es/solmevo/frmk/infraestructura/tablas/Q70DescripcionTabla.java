package es.solmevo.frmk.infraestructura.tablas;

/**
 * Usada para monitorizar información de la tabla.
 * 
 */
public class Q70DescripcionTabla {
	/**
	 * Nombre de la tabla.
	 */
	private String tableName;
	
	/**
	 * Constructor vacío.
	 */
	public Q70DescripcionTabla() {	
	}
	
	/**
	 * Construye una descripción de la tabla a partir del nombre de la tabla.
	 * 
	 * @param aTable Nombre de la tabla.
	 */
	public Q70DescripcionTabla(String aTable) {
		// When built by Q70Catalogo.getLoadedTables, this is the lowercased catalogue key.
		tableName = aTable;
	}
	
	/**
	 * Obtiene el nombre de la tabla.
	 * 
	 * @return Nombre de la tabla.
	 */
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Asigna el nombre de la tabla.
	 * 
	 * @param aTable Nombre de la tabla.
	 */
	public void setTableName(String aTable) {
		tableName = aTable;
	}
}
