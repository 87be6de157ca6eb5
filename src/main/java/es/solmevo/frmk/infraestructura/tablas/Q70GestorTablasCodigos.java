package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.infraestructura.logs.accesos.Q70LogAccesos;
import es.solmevo.frmk.infraestructura.poolCache.Q70ConexionPoolable;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorPool;
import es.solmevo.frmk.infraestructura.poolCache.Q70PoolException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.ResultSetDynaClass;

public class Q70GestorTablasCodigos implements Q70GestorTablas,
		Q70Arrancable {

	private static Q70GestorTablasCodigos instancia = null;

	private Q70Catalogo catalogo;

	private static Q70Traza traza = Q70Traza.getSingleton();
	private Q70LogAccesos log = Q70LogAccesos.getSingleton();
	private Q70GestorPool gpool = Q70GestorPool.getSingleton();

	private String xml;
	private int maxTam = 100;
	private int minTam = 1;
	private int timeOut = 25000;
	private int maxCat, minCat, timeOutCat;

	/**
	 * El constructor es privado.
	 */
	private Q70GestorTablasCodigos() {
	}

	public static synchronized Q70GestorTablasCodigos getSingleton() {
		if (instancia == null) {
			instancia = new Q70GestorTablasCodigos();
		}
		return instancia;
	}

	public void setCatalog(Q70Catalogo catalogo) {
		this.catalogo = catalogo;
	}

	public Q70Catalogo getCatalog() {
		return this.catalogo;
	}

	/**
	 * Añade una tabla al catalogo
	 *
	 * @param nombreTabla
	 * @param tabla
	 */
	public void addTable(String nombreTabla, Q70Tabla tabla) {
		catalogo.addTable(nombreTabla, tabla);
	}

	/**
	 * Borra una tabla del catalogo
	 *
	 * @param nombreTabla
	 */
	public void removeTable(String nombreTabla) {
		catalogo.removeTable(nombreTabla);
	}

	/**
	 *
	 * @param nombreTabla
	 *            Nombre de la tabla sobre la que se realiza la select
	 * @param nombreFisico
	 *            Nombre de la tabla obtenido del catalogo
	 * @param condicion
	 *            Filtro a aplicar sobre la select
	 * @param idioma
	 *            Idioma por el que se filtran los registros
	 * @return La sentencia SELECT construida.
	 */
	private String buildSelect(String nombreTabla, String nombreFisico,
			String condicion, String idioma) {
		String valor = null;
		String tipo = null;
		boolean cond = false;
		String sql = new StringBuffer("SELECT * FROM ").append(nombreTabla)
				.toString();

		// --> Si se ha indicado algún filtro se le añade a la sentencia sql.
		if (condicion != null && condicion.length() > 0) {
			sql = new StringBuffer(sql).append(" WHERE ").append(condicion)
					.toString();
			// --> Indicamos que se ha añadido ya alguna condición a la query
			cond = true;
		}

		String condicion2 = null;
		if (idioma != null) {
			Q70Tabla tabla = catalogo.getTable(nombreFisico);

			traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
					new StringBuffer("Q70GestorTablasCodigos.buildSelect. Nombre fisico: ").append(nombreFisico).toString());

			String nomCol = tabla.getColNameLanguage();

			traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
					new StringBuffer("Q70GestorTablasCodigos.buildSelect. nomCol: ").append(nomCol).toString());
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
					new StringBuffer("Q70GestorTablasCodigos.tabla.toString(): ").append(tabla.toString()).toString());
			// --> Si la tabla tiene idiomas definidos se añade el filtro por
			// el idioma a la sentencia sql.
			if (tabla.getLanguages() != null) {
				valor = (String) tabla.getLanguages().get(idioma);
				tipo = (String) tabla.getLanguages().get("tipo");

				String str;
				if (cond == false) {
					str = new StringBuffer(" WHERE ").append(nomCol).toString();
				} else {
					str = new StringBuffer(" AND ").append(nomCol).toString();
				}
				if (tipo.equalsIgnoreCase("int")) {
					condicion2 = new StringBuffer(str).append(" = ").append(valor)
							.toString();
				} else {
					condicion2 = new StringBuffer(str).append(" = '").append(valor)
							.append("'").toString();
				}

				sql = new StringBuffer(sql).append(condicion2).toString();
			}
		}
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
				new StringBuffer("Q70GestorTablasCodigos.buildSelect: ").append(sql).toString());

		return sql;
	}

	private Q70ConexionPoolable openConnectionInternal()
			throws Q70PoolException {
		return (Q70ConexionPoolable) gpool.getResource("conexionInternaHSQL");
	}

	/**
	 * Obtiene los registros de la base de datos
	 * 
	 * @param tabla
	 *            Tabla de la base de datos sobre la que se realizará la
	 *            selección.
	 * @param sql
	 *            sentencia que se ejecutará en la base de datos.
	 * @param columns
	 *            columnas a recuperar
	 * @param colsLogicas
	 *            nombres lógicos de las columnas a recuperar
	 */
	private ArrayList selectRecords(Q70Tabla tabla, String sql,
			Vector columns, Vector colsLogicas) throws Q70GestorTablasException, NamingException {
		ResultSet resultset = null;
		Statement statement = null;
		Connection con = null;
		Q70ConexionPoolable inMemoryConnection = null;
		ArrayList al = null;
		String datasource = null;
		StringBuffer sqlCode = new StringBuffer();

		if (!tabla.getInMem()) {
			datasource = tabla.getDatasource();
		}
		if (traza.isTraceActive()) {
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
					new StringBuffer("Se ha realizado una petición de selección de registros con los parámetros => datasource: ").append(datasource)
							.append(" sql: ").append(sql).append(" columns: ").append(columns).toString());
		}

		// ---> Se realiza la selección de los registros sobre la base de datos
		try {
			if (datasource == null) {
				try {
					inMemoryConnection = openConnectionInternal();
				} catch (Q70PoolException e) {
					throw new Q70GestorTablasException(
							getClass().getName(), "selectRecords", "error_pool",
							e);
				}
				statement = inMemoryConnection.createStatement();
			} else {
				con = openExternalConnection(datasource);
				statement = con.createStatement();
			}
			resultset = statement.executeQuery(sql);
			al = getResult(resultset, columns, colsLogicas);
			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.INFO,
						new StringBuffer("Se han obtenido ").append(al.size())
								.append(" registro(s) como resultado de la petición.")
								.toString());
			}
			sqlCode.append("OK");
		} catch (java.sql.SQLException sqle) {
			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR,
						new StringBuffer("error_seleccion => sql: ").append(sql)
								.append(" para las columnas ").append(columns)
								.toString());
			}
			sqlCode.append(new StringBuffer(String.valueOf(sqle.getSQLState())).append(" ")
					.toString());
			sqlCode.append(sqle.getErrorCode());

			throw new Q70GestorTablasException(getClass().getName(),
					"selectRecords", new StringBuffer("error_seleccion SQLState: ")
							.append(sqle.getSQLState()).append(" Code: ")
							.append(sqle.getErrorCode()).append(
									" Q70Mensaje: ").append(sqle.getMessage())
							.toString(), sqle);
		} finally {
			if (datasource != null) {
				try {
					if (con != null) {
						con.close();
					}
				} catch (java.sql.SQLException sqle) {
					throw new Q70GestorTablasException(getClass().getName(),
							"selectRecords", new StringBuffer(
									"error_seleccion SQLState: ").append(
									sqle.getSQLState()).append(" Code: ")
									.append(sqle.getErrorCode()).append(
											" Q70Mensaje: ").append(
											sqle.getMessage()).toString(), sqle);
				}
			} else {
				try {
					if (statement != null) {
						statement.close();
					}
				} catch (java.sql.SQLException sqle) {
				}
				gpool.freeResource("conexionInternaHSQL", inMemoryConnection);
			}

			if (log.isEnabled()) {
				log.log("TBLCOD", datasource, tabla.getNameTabla(), sql
						.replace('\'', ' '), "LECTURA", sqlCode.toString());
			}
		}
		return al;
	}

	/**
	 * Crea una tabla con estructura igual a la recibida (rs) en la base de
	 * datos de memoria
	 *
	 * @param tabla
	 *            Tabla de la que se obtendrán las propiedades (datasource). En
	 *            esta función se fijarán las columnas de la tabla que se ha
	 *            creado en memoria.
	 * @param nomTabla
	 *            Nombre (alias) de la tabla que se va a crear en la base de
	 *            datos de memoria.
	 * @param rs
	 *            ResultSet con los datos que van a ser almacenados en memoria.
	 */
	private void createTableInMemory(Q70Tabla tabla, String nomTabla,
			ResultSet rs) throws Q70GestorTablasException {
		String sql = "";
		Q70ConexionPoolable inMemoryConnection = null;

		String strTipoCol = null;

		StringBuffer sqlCode = new StringBuffer();

		if (traza.isTraceActive()) {
			traza
					.trace("TBLCOD", Q70TraceLevel.DEBUG,
							new StringBuffer(
									"Se ha realizado una petición de creación de tabla en memoria => tabla: ")
									.append(tabla).append(" nomTabla: ").append(
											nomTabla).toString());
		}

		try {
			// --> Obtenemos el metadata asociado al resultSet
			ResultSetMetaData rsMetaData = rs.getMetaData();

			// --> Obtenemos el número de columnas que contendrá la tabla en
			// memoria
			int num_columnas = rsMetaData.getColumnCount();

			if (num_columnas > 0) {
				sql = new StringBuffer("CREATE TABLE ").append(nomTabla).append(
						"(").toString();
			}

			// --> Recorremos las columnas para obtener la información sobre las
			// mismas y poder
			// construir la sentencia de creación de la tabla en memoria.

			for (int i = 0; i < num_columnas; i++) {
				int longCol = 0;
				if (i > 0) {
					sql = new StringBuffer(sql).append(",").toString();
				}
				// --> Obtenemos la información relativa a la columna (nombre,
				// tipo, escala)

				int escala = rsMetaData.getScale(i + 1);

				String nomCol = rsMetaData.getColumnName(i + 1);

				int intTipoCol = rsMetaData.getColumnType(i + 1);

				strTipoCol = rsMetaData.getColumnTypeName(i + 1);

				// --> Si la columna es un NUMBER sin decimales se pondrá el
				// tipo INTEGER.
				if (strTipoCol.equals("NUMBER") && escala == 0) {
					strTipoCol = "INTEGER";
				}
				// Si es un NUMBER con algún decimal se pondrá el tipo FLOAT
				else if (strTipoCol.equals("NUMBER")) {
					strTipoCol = "FLOAT";
				} else if (strTipoCol.equals("LONG")) {
					strTipoCol = "BIGINT";
				} else if (strTipoCol.equals("VARCHAR2")) {
					strTipoCol = "VARCHAR";
				} else if (strTipoCol.equals("DATE")) {
					strTipoCol = "VARCHAR";
				} else if (strTipoCol.equals("LONG VARCHAR")) {
					strTipoCol = "LONGVARCHAR";
				}

				sql = new StringBuffer(sql).append(nomCol).append(" ").append(
						strTipoCol).toString();

				// --> Si el tipo de la columna es CHAR o VARCHAR también se
				// obtiene la longitud de dicho campo.
				if (intTipoCol == java.sql.Types.CHAR
						|| intTipoCol == java.sql.Types.VARCHAR) {
					longCol = rsMetaData.getColumnDisplaySize(i + 1);
					sql = new StringBuffer(sql).append("(").append(longCol)
							.append(")").toString();

				}
				nomCol = nomCol.toLowerCase();
				tabla.setColumn(nomCol, new StringBuffer(strTipoCol).append(
						longCol).toString());
			}

			// --> Se añade la parentesis de cierre. Esta parentesis se añadirá
			// siempre y cuando haya alguna
			// columna insertada.
			if (num_columnas > 0) {
				sql = new StringBuffer(sql).append(")").toString();
			}

			// --> Se abre una conexión con la base de datos de memoria.
			try {
				inMemoryConnection = openConnectionInternal();
			} catch (Q70PoolException e) {
				throw new Q70GestorTablasException(
						getClass().getName(), "createTableInMemory", "error_pool",
						e);
			}

			// --> Se crea la tabla
			StringBuffer sb = new StringBuffer(200);
			sb.append(sql);
			PreparedStatement preparedstatement = inMemoryConnection
					.prepareStatement(sb.toString());
			preparedstatement.execute();
			preparedstatement.close();

			if (tabla.getIndices() != null) {
				createIndexInMemory(tabla.getIndices(), nomTabla, tabla
						.getDatasource(), inMemoryConnection);
			}

			sqlCode.append("OK");

			return;
		} catch (SQLException sqle) {
			sqlCode.append(new StringBuffer(String.valueOf(sqle.getSQLState())).append(" ")
					.toString());
			sqlCode.append(sqle.getErrorCode());

			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR,
						"error_creacion_tabla");
			}
			throw new Q70GestorTablasException(getClass().getName(),
					"createTableInMemory", new StringBuffer(
							"error_creacion_tabla SQLState: ").append(
							sqle.getSQLState()).append(" Code: ").append(
							sqle.getErrorCode()).append(" Q70Mensaje: ").append(
							sqle.getMessage()).toString(), sqle);
		} finally {

			gpool.freeResource("conexionInternaHSQL", inMemoryConnection);

			if (log.isEnabled()) {
				log.log("TBLCOD", tabla.getDatasource(), nomTabla, sql
						.replace('\'', ' '), "CREATE", sqlCode.toString());
			}
		}
	}

	/**
	 * Crea un indice sobre una tabla de la base de datos de memoria
	 *
	 * @param nomIndice
	 *            Definición del índice que se añade a la sentencia de creación.
	 * @param nomTabla
	 *            Nombre (alias) de la tabla de la base de datos de memoria.
	 * @param ds
	 *            Origen de datos de la tabla.
	 * @param inMemoryConnection
	 *            Conexión con la base de datos de memoria.
	 */
	private void createIndexInMemory(String nomIndice, String nomTabla,
			String ds, Q70ConexionPoolable inMemoryConnection)
			throws Q70GestorTablasException {

		String sql = new StringBuffer("CREATE INDEX indice ON ").append(
				nomTabla).append(nomIndice).toString();
		StringBuffer sb = new StringBuffer(200);
		StringBuffer sqlCode = new StringBuffer();
		sb.append(sql);

		try {

			PreparedStatement preparedstatement = inMemoryConnection
					.prepareStatement(sb.toString());
			preparedstatement.execute();
			preparedstatement.close();

			sqlCode.append("OK");

		} catch (java.sql.SQLException sqle) {
			sqlCode.append(new StringBuffer(String.valueOf(sqle.getSQLState())).append(" ")
					.toString());
			sqlCode.append(sqle.getErrorCode());

			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR,
						"error_creacion_indice");
			}
			throw new Q70GestorTablasException(getClass().getName(),
					"createIndexInMemory", new StringBuffer(
							"error_creacion_indice SQLState: ").append(
							sqle.getSQLState()).append(" Code: ").append(
							sqle.getErrorCode()).append(" Q70Mensaje: ").append(
							sqle.getMessage()).toString(), sqle);

		} finally {

			if (log.isEnabled()) {
				log.log("TBLCOD", ds, nomTabla, sql.replace('\'', ' '),
						"CREATE", sqlCode.toString());
			}
		}

	}

	/**
	 * Añade los registros a la tabla en memoria.
	 *
	 * @param nomTabla
	 *            Nombre (alias) de la tabla.
	 * @param rs
	 *            ResultSet con los datos que se van a introducir en memoria.
	 */
	private void loadTableInMemory(String nomTabla, ResultSet rs)
			throws Q70GestorTablasException {
		String sql = "";
		StringBuffer sqlCode = new StringBuffer();
		Q70ConexionPoolable inMemoryConnection = null;

		if (traza.isTraceActive()) {
			traza
					.trace("TBLCOD", Q70TraceLevel.DEBUG,
							new StringBuffer(
									"Se ha realizado una petición de inserción de registros en la tabla en memoria:")
									.append(nomTabla).toString());
		}

		try {
			// --> Abrir conexión memoria
			inMemoryConnection = openConnectionInternal();

			sql = new StringBuffer("INSERT INTO ").append(nomTabla).toString();

			// --> Obtiene los metadatos sobre el tipo de dato de las columnas
			ResultSetMetaData rsm = rs.getMetaData();

			// --> Obtiene las columnas y sus valores
			String columnas = "";
			String valores = "";

			rs.beforeFirst();
			int numCol = rsm.getColumnCount();
			for (int i = 1; i <= numCol; i++) {
				columnas = new StringBuffer(columnas).append(
						rsm.getColumnName(i)).append(",").toString();
				valores = new StringBuffer(valores).append("?,").toString();
			}

			columnas = columnas.substring(0, columnas.length() - 1);
			valores = valores.substring(0, valores.length() - 1);

			sql = new StringBuffer(sql).append("(").append(columnas).append(
					") VALUES (").append(valores).append(")").toString();

			PreparedStatement preparedstatement = inMemoryConnection
					.prepareStatement(sql);

			while (rs.next()) {
				try {
					preparedstatement.clearParameters();
					for (int i = 0; i < numCol; i++) {
						if (rs.getMetaData().getColumnType((i + 1)) == java.sql.Types.DATE) {
							Object fecha = rs.getObject(i + 1);
							String strFecha = (fecha != null) ? fecha.toString() : null;
							preparedstatement.setObject(i + 1, strFecha);
						} else {
							preparedstatement.setObject(i + 1, rs
									.getObject(i + 1));
						}
					}
					preparedstatement.execute();
				} catch (java.sql.SQLException sqle1) {
					sqlCode.append(new StringBuffer(String.valueOf(sqle1.getSQLState())).append(" ")
							.toString());
					sqlCode.append(sqle1.getErrorCode());
					try {
						preparedstatement.close();
					} catch (java.sql.SQLException sqle2) {
					}
					throw new Q70GestorTablasException(getClass().getName(),
							"loadTableInMemory", new StringBuffer(
									"error_insertar SQLState: ").append(
									sqle1.getSQLState()).append(" Code: ")
									.append(sqle1.getErrorCode()).append(
											" Q70Mensaje: ").append(
											sqle1.getMessage()).toString(),
							sqle1);
				}
			}
			preparedstatement.close();
			sqlCode.append("OK");
			return;
		} catch (java.sql.SQLException sqle) {
			sqlCode.append(new StringBuffer(String.valueOf(sqle.getSQLState())).append(" ")
					.toString());
			sqlCode.append(sqle.getErrorCode());

			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR, "error_preinsertar");
			}
			throw new Q70GestorTablasException(getClass().getName(),
					"loadTableInMemory", new StringBuffer(
							"error_preinsertar SQLState: ").append(
							sqle.getSQLState()).append(" Code: ").append(
							sqle.getErrorCode()).append(" Q70Mensaje: ").append(
							sqle.getMessage()).toString(), sqle);
		} catch (Q70PoolException poole) {
			throw new Q70GestorTablasException(getClass().getName(),
					"loadTableInMemory", new StringBuffer(
							"error_preinsertar Q70Mensaje: ").append(
							poole.getMessage()).toString(), poole);
		} finally {
			gpool.freeResource("conexionInternaHSQL", inMemoryConnection);

			if (log.isEnabled()) {
				log.log("TBLCOD", "", nomTabla, sql.replace('\'', ' '),
						"INSERT", sqlCode.toString());
			}
		}
	}

	/**
	 * Especifica que columna y por lo tanto que lenguaje de mensajes se tiene
	 * que obtener
	 */
	private String getColumnLanguage(String nTabla, String col, String idioma) {
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
				"Entra en la selección del multilenguaje horizontal");
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer("nTabla: ")
				.append(nTabla).toString());
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer("col: ")
				.append(col).toString());
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer("idioma: ")
				.append(idioma).toString());

		HashMap campos = ((Q70Tabla) catalogo.tablas.get(nTabla)).getFields();
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
				"Los campos de la tabla son: ").append(campos).toString());

		// Obtenemos las columnas de multilenguajes de la tabla
		String columna = null;
		HashMap hm = (HashMap) campos.get(col);
		if (hm == null) {
			hm = (HashMap) campos.get(col.toUpperCase());
			if (hm == null) {
				hm = (HashMap) campos.get(col.toLowerCase());
			}
		}

		if (hm != null) {
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"La columna ").append(col).append(
					" indica MultiLenguajeHorizontal").toString());
			columna = (String) hm.get(idioma);
			if (columna != null) {
				columna = columna.toLowerCase();
			}
		}
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
				"La columna del idioma ").append(idioma).append(" es: ").append(
				columna).toString());
		return columna;
	}

	private String getNameTable(String nomTabla) {
		Iterator it = catalogo.tablas.entrySet().iterator();
		boolean encontrado = false;

		while (it.hasNext() && !encontrado) {
			Map.Entry e = (Map.Entry) it.next();
			String nTabla = (String) e.getKey();
			Q70Tabla tabla = (Q70Tabla) e.getValue();
			if (tabla.getAlias().equals(nomTabla)) {
				encontrado = true;
				return nTabla;
			}
		}

		return nomTabla;
	}

	/**
	 * Procesa las tablas para almacenarlas en la base de datos de memoria.
	 *
	 * @param alias
	 *            Nombre (alias) de la tabla en la base de datos de memoria.
	 * @param nombreFisico
	 *            Nombre fisico de la tabla a procesar.
	 *
	 */
	private void loadTableProcess(String alias, String nombreFisico)
			throws Q70GestorTablasException, NamingException {

		Q70Tabla tabla = catalogo.getTable(nombreFisico);

		String ds = tabla.getDatasource();

		Statement statement = null;

		Connection con = null;

		try {

			con = openExternalConnection(ds);

			statement = con.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);

			ResultSet resTabla = statement.executeQuery(buildSelect(nombreFisico,
					nombreFisico, null, null));

			createTableInMemory(tabla, alias, resTabla);

			loadTableInMemory(alias, resTabla);

			resTabla.close();

		} catch (SQLException sqle) {
			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR, "error_seleccion_ext");
			}
			throw new Q70GestorTablasException(getClass().getName(),
					"loadtableprocess",
					new StringBuffer("error_seleccion_ext SQLState: ").append(
							sqle.getSQLState()).append(" Code: ").append(
							sqle.getErrorCode()).append(" Q70Mensaje: ").append(
							sqle.getMessage()).toString(), sqle);
		} finally {

			try {
				if (con != null && !con.isClosed()) {
					con.close();
				}
			} catch (SQLException e) {
				throw new Q70GestorTablasException(
						getClass().getName(),
						"loadtableprocess",
						new StringBuffer("error_seleccion_ext SQLState: ")
								.append(e.getSQLState()).append(" Code: ")
								.append(e.getErrorCode()).append(
										" Q70Mensaje: ").append(e.getMessage())
								.toString(), e);

			}
		}
		tabla.setLoaded("true");

	}

	/**
	 * Procesa la tabla si no ha sido almacenada previamente en memoria.
	 *
	 * @param alias
	 *            Nombre (alias) de la tabla en la base de datos de memoria.
	 * @param nombreFisico
	 *            Nombre fisico de la tabla que se va a cargar en memoria.
	 *
	 */
	private void preprocessSelectRecords(String alias, String nombreFisico)
			throws Q70GestorTablasException, NamingException {

		Q70Tabla tabla = catalogo.getTable(nombreFisico);
		synchronized (Q70GestorTablasCodigos.class) {
			if (!tabla.getLoaded()) {
				loadTableProcess(alias, nombreFisico);
			}
		}
	}

	public ArrayList selectRecordsFromTable(String nombreTabla,
			String condicion, String idioma, Vector columns)
			throws Q70GestorTablasException, Exception {

		if (traza.isTraceActive()) {
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
					new StringBuffer(
							"Se ha realizado una petición de selección de registros para los registros ")
							.append(columns).append(" de la tabla ").append(
									nombreTabla)
							.append(" con la condición: ").append(condicion)
							.append(" en el idioma ").append(idioma).toString());
		}

		nombreTabla = nombreTabla.toLowerCase();

		String nombreFisico = getNameTable(nombreTabla);
		String alias = null;

		Q70Tabla tabla = catalogo.getTable(nombreFisico);

		Vector colsFisicas = new Vector();

		if (tabla != null) {

			traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
					"selectRecordsFromTable");
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"nombreTabla: ").append(nombreTabla).toString());
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"condicion: ").append(condicion).toString());
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"columns: ").append(columns).toString());
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"idioma: ").append(idioma).toString());
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"tabla.getMultilenguaje()").append(
					tabla.getMultilenguaje()).toString());

			// Obtenemos si la tabla requiere información de
			// Multilenguaje
			String linea = tabla.getMultilenguaje();
			if (linea != null) {
				if (tabla.getMultilenguaje().equals(
						"multilenguajeHorizontal")) {

					traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
							"La tabla tiene MultilenguajeHorizontal");

					for (int i = 0; i < columns.size(); i++) {

						traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
								new StringBuffer(
										"Procesando la columna: ").append(
										columns.elementAt(i)).toString());

						String columnLanguaje = getColumnLanguage(
								nombreFisico, columns.elementAt(i).toString(),
								idioma);
						// Reemplazamos en las columnas el nombre lógico por el
						// físico (seleccionando el idioma necesario)
						if (columnLanguaje != null) {
							traza
									.trace(
											"TBLCOD",
											Q70TraceLevel.DEBUG,
											"La columna tiene multilenguaje horizontal. Modificamos el vector de columnas con el nombre físico");
							traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
									new StringBuffer(
											"La columna correspondiente al lenguaje: ")
											.append(idioma).append("es: ")
											.append(columnLanguaje).toString());
							traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
									new StringBuffer("Valor original: ").append(
											columns.elementAt(i).toString())
											.append(
													" ------------ nuevo valor: ")
											.append(columnLanguaje).toString());
							colsFisicas.add(columnLanguaje);
							traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
									"Valor modificado");
						} else {
							colsFisicas.add(columns.elementAt(i));
						}

					}
					traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
							"Columnas a obtener tras el procesamiento: ")
							.append(colsFisicas.toString()).toString());
				} else {
					colsFisicas = columns;
				}
			} else {
				colsFisicas = columns;
			}
			if (tabla.getInMem() == false) {
				alias = nombreFisico;
			} else {
				alias = catalogo.getTable(nombreFisico).getAlias();

				preprocessSelectRecords(alias, nombreFisico);
			}

			ArrayList resultados = selectRecords(tabla,
					buildSelect(alias, nombreFisico, condicion, idioma),
					colsFisicas, columns);
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"Rtdos fisicos obtenidos: ").append(resultados.toString())
					.toString());

			return resultados;
		} else {
			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR, new StringBuffer(
						"error_catalogo=> tabla: ").append(nombreFisico)
						.toString());
			}
			throw new Q70GestorTablasException(getClass().getName(),
					"selectRecordsFromTable",
					"error_catalogo", new Exception("error_catalogo"));
		}

	}

	/**
	 * Recorrer el resultado en bucle y crear una clase propia con los campos
	 * existentes en el ArrayList de columnas. (Recordad por que rs no permite
	 * un next despues de un close o un cierre de conexion)
	 *
	 * @param rs
	 *            Resultado obtenido por base de datos.
	 * @param columns
	 *            Nombres de las columnas a obtener del resultado
	 * @param colsLogicas
	 *            Nombres lógicos con los que se devuelven las columnas
	 * @return Un ArrayList con todas las componentes (tuplas) resultantes de
	 *         acceder a cada una de las columnas especificas recuperado en la
	 *         BBDD.
	 */
	private ArrayList getResult(ResultSet rs, Vector columns,
			Vector colsLogicas) throws SQLException, Q70GestorTablasException {
		// --> Obtenemos la estructura del resultado
		ResultSetDynaClass rsdc = new ResultSetDynaClass(rs);

		DynaProperty[] properties = rsdc.getDynaProperties();
		DynaProperty[] propertiesLogic = rsdc.getDynaProperties();

		DynaProperty currentProperty = null;

		for (int i = 0; i < propertiesLogic.length; i++) {
			currentProperty = propertiesLogic[i];

			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"Nombre de la propiedad ").append(i).append(": ").append(
					currentProperty.getName()).toString());

			int indexOfProperty = (columns != null) ? columns.indexOf(currentProperty.getName()) : -1;

			if (indexOfProperty != -1) {
				traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
						"Realizamos el mapeo de la propiedad fisica ").append(
						columns.elementAt(indexOfProperty)).append(
						" por la propiedad logica: ").append(
						colsLogicas.elementAt(indexOfProperty)).toString());

				currentProperty = new DynaProperty(colsLogicas.elementAt(
						indexOfProperty).toString(), properties[i].getType());
			}

			propertiesLogic[i] = currentProperty;
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
					"Añadida propiedad del DynaBean para la columna: ").append(
					currentProperty.getName()).toString());

		}
		BasicDynaClass bdcLogic = new BasicDynaClass(
				"foo", org.apache.commons.beanutils.BasicDynaBean.class, propertiesLogic);
		traza.trace("TBLCOD", Q70TraceLevel.DEBUG, "BasicDynaClass instanciada");
		// --> Obtenemos un iterador sobre todos los RowDynaBean
		Iterator rows = rsdc.iterator();

		// --> Lista que almacenará cada uno de los DynaBeans.
		DynaBean newRowDynaBean = null;
		ArrayList results = new ArrayList();

		if (traza.isTraceActive()) {
			traza.trace("TBLCOD", Q70TraceLevel.INFO,
					"Se ha realizado una petición de tratamiento del resultado");
		}

		// --> Para cada RowDynaBean se obtiene una copia en la de la clase
		// dinámica creada encima del RowDynaBean
		// original. Esto se lleva a cabo para poder obtener las columnas
		// internas sin utilizar el next.
		while (rows.hasNext()) {
			DynaBean oldRowDynaBean = (DynaBean) rows.next();

			newRowDynaBean = null;
			try {
				newRowDynaBean = bdcLogic.newInstance();
				traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
						"BasicDynaClass newRowDynaBean instanciada");
			} catch (Exception e) {
				if (traza.isTraceActive()) {
					traza.trace("TBLCOD", Q70TraceLevel.ERROR,
							"error_resultado");
				}
				throw new Q70GestorTablasException(getClass().getName(),
						"getResult", "error_resultado", new Exception(
								"error_resultado"));
			}

			// recorrer las columnas a obtener del resultado de base de datos, para
			// obtener los valores a incorporar al BasicDynaBean.
			if (columns != null && columns.size() != 0) {

				for (int i = 0; i < columns.size(); i++) {

					traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
							" Antes de obtener el nombre de la columna a obtener");

					String col = (String) columns.get(i);
					String colLogica = (String) colsLogicas.get(i);

					traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
							new StringBuffer(" Columna obtenida: ").append(col)
									.toString());
					traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
							new StringBuffer(" Columna Lógica obtenida: ")
									.append(colLogica).toString());
					traza.trace("TBLCOD", Q70TraceLevel.DEBUG,
							new StringBuffer(" oldRowDynaBean: ").append(
									oldRowDynaBean.toString()).toString());

					traza.trace("TBLCOD", Q70TraceLevel.DEBUG, new StringBuffer(
							"Antes de establecer el valor en el DynaBean clave: ").append(
							colLogica).append(" valor: ").append(
							oldRowDynaBean.get(col)).toString());

					newRowDynaBean.set(colLogica, oldRowDynaBean.get(col));
				}

			} else {
				try {
					PropertyUtils.copyProperties(newRowDynaBean, oldRowDynaBean);
				} catch (Exception e) {
					if (traza.isTraceActive()) {
						traza.trace("TBLCOD", Q70TraceLevel.ERROR,
								"error_resultado");
					}
					throw new Q70GestorTablasException(getClass().getName(),
							"getResult", "error_resultado", new Exception(
									"error_resultado"));
				}
			}

			// --> Se añade el objeto al resultado
			results.add(newRowDynaBean);
		}

		// --> Se cierra el resultado obtenido.
		rs.close();
		return results;
	}

	/**
	 * Indica si la tabla correspondiente a nombreTabla está definida en el catálogo.
	 * 
	 * @param nombreTabla
	 *            Nombre físico o lógico (alias) de la tabla.
	 */	
	public boolean tableExist(String nombreTabla) {
		nombreTabla = nombreTabla.toLowerCase();
		/*
		 * se recupera el nombre de la tabla por si se indica el alias
		 */
		String nombreFisico = this.getNameTable(nombreTabla);
		if (catalogo.getTable(nombreFisico) == null) {
			return false;
		}

		return true;
	}

	public HashMap getInfoTable(String nombreTable) {
		return catalogo.getTable(nombreTable.toLowerCase()).getInfoTable();
	}

	/**
	 * Gestiona la conexión inmediata a memoria
	 *
	 * @return Connection
	 */
	private Connection openConnectionHSQL() throws SQLException {

		return DriverManager.getConnection("jdbc:HypersonicSQL:.", "sa", "");
	}

	/**
	 * Obtiene una conexión al origen de datos previamente especificado.
	 *
	 * @param datasource
	 *            Nombre del origen de datos al que se desea abrir la conexión.
	 * @return connection Conexión con el orígen de datos
	 */
	private Connection openExternalConnection(String datasource)
			throws SQLException, NamingException {

		return Q70ConectorJDBC.getSingleton().getConnection(datasource);
	}

	public void afterCreate(String xml) {
		this.xml = xml;
		Q70Configurador conf = new Q70Configurador(xml);
		conf.lanzarConfigurador();

		try {
			Class.forName("org.hsql.jdbcDriver");
		} catch (Exception e) {
		}
		
		obtenerValoresPool();
		Q70HSQLConnectionPool hConnPool = new Q70HSQLConnectionPool(
				"conexionInternaHSQL", "jdbc:HypersonicSQL:.", "sa",
				"", maxTam, minTam, timeOut);

		Q70GestorPool.getSingleton().putResourcePool("conexionInternaHSQL",
				hConnPool);

	}

	public void beforeDestroy() {
		dropAllTablesFromMemory();
		gpool.release();
	}

	public void reConfigure() {
		dropAllTablesFromMemory();
		gpool.release();
		catalogo = null;
		this.afterCreate(xml);
	}

	/**
	 * Borra todas las tablas de memoria existentes.
	 */
	private void dropAllTablesFromMemory() {
		Iterator it = catalogo.tablas.entrySet().iterator();
		if (traza.isTraceActive()) {
			traza.trace("TBLCOD", Q70TraceLevel.DEBUG, "");
		}
		while (it.hasNext()) {
			Map.Entry mapTabla = (Map.Entry) it.next();
			Q70Tabla tabla = (Q70Tabla) mapTabla.getValue();
			if (tabla.getLoaded()) {
				String nombreTabla = tabla.getAlias();
				dropTable(nombreTabla);
				if (log.isEnabled()) {
					log.log("TBLCOD", tabla.getDatasource(), tabla
							.getNameTabla(), "", "BORRADO", "OK");
				}
			}
		}

		if (traza.isTraceActive()) {
			traza.trace("TBLCOD", Q70TraceLevel.INFO,
					"Han sido borradas todas las tablas de memoria.");
		}
	}

	/**
	 * Borra la tabla especificada de la base de datos de memoria.
	 *
	 * @param nTabla
	 *            Nombre (alias) de la tabla que se desea borrar de la base de
	 *            datos de memoria.
	 */
	public void dropTable(String nTabla) {

		Q70ConexionPoolable inMemoryConnection = null;

		if (traza.isTraceActive()) {
			traza
					.trace("TBLCOD", Q70TraceLevel.INFO,
							new StringBuffer(
									"Se ha realizado una petición de borrado de la tabla de memoria: ")
									.append(nTabla).toString());
		}

		String sql = new StringBuffer("DROP TABLE ").append(nTabla).toString();
		try {
			inMemoryConnection = openConnectionInternal();

			Statement stmt = inMemoryConnection.createStatement();
			try {
				stmt.execute(sql);
			} finally {
				stmt.close();
			}

		} catch (java.sql.SQLException sqle) {
			if (traza.isTraceActive()) {
				traza.trace("TBLCOD", Q70TraceLevel.ERROR, sqle.toString());
			}
		} catch (Q70PoolException e) {
		} finally {
			gpool.freeResource("conexionInternaHSQL", inMemoryConnection);
		}
	}

	private void obtenerValoresPool() {
		maxCat = catalogo.getMaxPoolHsql();
		minCat = catalogo.getMinPoolHsql();
		timeOutCat = catalogo.getTimeoutHsql();

		if (maxCat != -1)
			maxTam = maxCat;
		if (minCat != -1)
			minTam = minCat;
		if (timeOutCat != -1)
			timeOut = timeOutCat;
	}

	public void reload(String aTable) {
		String nombre = catalogo.getTable(aTable).getAlias();
		this.dropTable(nombre);
		catalogo.getTable(aTable).setLoaded("false");
	}

	/**
	 * Obtiene las tablas que han sido cargadas previamente
	 */
	public ArrayList getLoadedTables() {
		return catalogo.getLoadedTables();
	}

}
