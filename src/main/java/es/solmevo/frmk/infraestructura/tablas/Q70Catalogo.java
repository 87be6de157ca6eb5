package es.solmevo.frmk.infraestructura.tablas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Esta clase representa un catálogo de tablas de códigos.
 *
 */
public class Q70Catalogo {
	/**
	 * Nombre del catálogo. Es el nombre de identificación del fichero, no es el nombre del fichero.
	 */
    String nombreCatalogo;
    /**
     * Almacenará las tablas del catálogo.
     */
    HashMap tablas;

    /**
     * Stay at -1 until set, for example from the maxPoolHSQL, minPoolHSQL and timeoutPoolHSQL
     * properties of the configuration file.
     */
    private int maxPoolHsql			= -1;
    private int minPoolHsql			= -1;
    private int timeoutHsql			= -1;

	/**
	 * Crea un catálogo a partir de un nombre.
	 * 
	 * @param nombre
	 */
	public Q70Catalogo(String nombre) {
		nombreCatalogo = nombre;
		tablas = new HashMap();
	}

	/**
	 * Añade una nueva tabla al catálogo.
	 * 
	 * @param nombre
	 * @param tabla
	 */
	protected void addTable(String nombre, Q70Tabla tabla) {
		// Names are lowercased on add, remove and lookup, so case is ignored: "CodPais" and
		// "codpais" are the same table, and a later add replaces the earlier one.
		nombre = nombre.toLowerCase();
		tablas.put(nombre, tabla);
	}

    /**
     * Elimina una tabla del catálogo.
     * @param nombre Nombre de la tabla.
     */
    protected void removeTable(String nombre) {
		nombre = nombre.toLowerCase();
        tablas.remove(nombre);
    }
	/**
	 * Devuelve información de una tabla del catálogo a partir de su nombre. En caso de que no exista, devuelve null.
	 * 
	 * @param nombre Nombre de la tabla.
	 * @return La tabla.
	 */
	public Q70Tabla getTable(String nombre) {
		// A null name throws NullPointerException here.
		nombre = nombre.toLowerCase();
		return (Q70Tabla)tablas.get(nombre);
	}

	/**
	 * Devuelve un HashMap con el datasource de las tablas de códigos cargadas.
	 * 
	 * @return Un HashMap con el nombre y el datasource de cada una de las tablas cargadas.
	 */
	public HashMap getInfoLoadedTables() {
		// Object específico para la monitorización.
		HashMap hm = new HashMap();

		Iterator it = tablas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			String nTabla = (String) e.getKey();
			Q70Tabla tabla = (Q70Tabla) e.getValue();
			// Only tables whose cargada flag is true are reported, keyed by their lowercased name.
			if (tabla.getLoaded()) {
				String datasource = tabla.getDatasource();
				// Introduce en el hm el nombre de la tabla y su datasource.
				hm.put(nTabla, datasource);
			}
		}
		return hm;
	}

	/**
	 * Obtiene un ArrayList de todas las tablas pobladas del catálogo.
	 * 
	 * @return ArrayList de las tablas cargadas del catálogo.
	 */
	public ArrayList getLoadedTables() {
		// Object específico para la monitorización.
		ArrayList al = new ArrayList();

		Iterator it = tablas.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			String nTabla = (String) e.getKey();
			Q70Tabla tabla = (Q70Tabla) e.getValue();

			if (tabla.getLoaded()) {
				// Each entry carries only the lowercased catalogue key.
				al.add(new Q70DescripcionTabla(nTabla));
			}
		}
		return al;
	}

	// Getters de las propiedades HSQL

	public int getMaxPoolHsql() {
		return this.maxPoolHsql;
	}

	public int getMinPoolHsql() {
		return this.minPoolHsql;
	}

    public int getTimeoutHsql() {
        return this.timeoutHsql;
    }

	// Setters de las propiedades HSQL

	public void setMaxPoolHsql(int valor) {
		this.maxPoolHsql = valor;
	}

	public void setMinPoolHsql(int valor) {
		this.minPoolHsql = valor;
	}

    public void setTimeoutHsql(int valor) {
        this.timeoutHsql = valor;
    }

}
