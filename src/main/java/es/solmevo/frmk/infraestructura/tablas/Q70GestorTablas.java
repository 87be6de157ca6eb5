package es.solmevo.frmk.infraestructura.tablas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Name-based operations on code tables. selectRecordsFromTable declares both
 * Q70GestorTablasException and Exception, so callers must handle both.
 */
public interface Q70GestorTablas {
	/**
	 * Añade una tabla.
	 * @param nameTabla Nombre de la tabla.
	 * @param tabla Tabla a añadir.
	 */
	public void addTable(String nameTabla, Q70Tabla tabla);

	/**
	 * Borra y descarga una tabla de memoria.
	 * @param nameTabla Nombre de la tabla.
	 */
	public void removeTable(String nameTabla);

	/**
	 * Selecciona los registros que cumplen la condición.
	 * @param nameTabla Nombre de la tabla.
	 * @param aliasTabla Nombre del alias de la tabla.
	 * @param whereSql Condición de la selección.
	 * @param vCampos Campos de la selección.
	 * @return Registros seleccionados.
	 */
	public ArrayList selectRecordsFromTable(String nameTabla, String aliasTabla, String whereSql, Vector vCampos) throws Q70GestorTablasException, Exception;

	/**
	 * Si existe en memoria la tabla.
	 * @param nameTabla Nombre de la tabla buscada.
	 * @return Si existe o no.
	 */
	public boolean tableExist(String nameTabla);

	/**
	 * Información de la tabla de memoria.
	 * @param nameTabla Tabla de la que pedir la información.
	 * @return Información de la tabla.
	 */
	public HashMap getInfoTable(String nameTabla);

	/**
	 * Vuelve a cargar una tabla.
	 * @param nameTabla Nombre de la tabla.
     */
    public void reload(String nameTabla);
    
	/**
	 * Nombre de las tabla pobladas.
	 * @return ArrayList las tablas pobladas.
	 */
	public ArrayList getLoadedTables();
}
