package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 * Clase que permite gestionar el almacenamiento de los contextos en una base de datos.
 */
public abstract class Q70PersistenciaDesdeBD extends Q70PersistenciaDesdeDynaBean 
{
	private static final String ID_COMPONENTE="PERSISTENCIA_DESDE_BD";
	/**
	 * Transient and reset to empty after every tratamientoSQL call. It only feeds the error
	 * traces.
	 */
	private transient String ultimaSenteciaSqlEjecutada="";

	/* Constantes internas dela clase*/
	protected static final String MSG_FIN_LISTA_SENTENCIAS="No hay mas sentencias a ejecutar";

	/* Indicamos si estamos en un proceso de seleccion*/
	private transient boolean estaSeleccionando=false;
	
	private String dataSourceContexto;

	/* Datos usados para construir las sentencias SQL */
	private String sqlTabla;
	private String sqlWhere;
	private List listaSqlCampos;
	private transient Map mapaSqlCampos;
	/* ******** Constructores ******** */
	/**
	 * Crea la persistencia a partir de los datos de inicialización.
	 */
	public Q70PersistenciaDesdeBD(Object datos) throws Q70PersistenciaMalInicializadaException  {
		super(datos);
	}
	/* *********************************** *
	 * METODOS DE PERSISTENCIA EN GENERAL *
	 * *********************************** */

	/**
	 * Inicializa la persistencia a partir de una lista con el alias del dataSource, la tabla,
	 * la cláusula where y la lista de campos SQL.
	 * Se lanza la excepción Q70PersistenciaMalInicializadaException si los datos no son correctos.
	 * 
	 * @param datos Datos necesarios para crear y gestionar la persistencia.
	 */
	protected void initialize(Object datos) throws Q70PersistenciaMalInicializadaException {
 		// datos must be a List of exactly four non-null items: dataSource alias, table and where
 		// clause as Strings, then the List of SQL fields. Anything else, including a null, throws
 		// Q70PersistenciaMalInicializadaException.
 		if(datos == null)
			throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE, getClass().toString(), "initialize()", "Clase incorrectamente inicializada", null);							
		else if(datos instanceof List){
			List listaParametros=(List)datos;
			if(listaParametros.size()==4 &&
			   listaParametros.get(0)!=null &&
			   listaParametros.get(1)!=null &&
			   listaParametros.get(2)!=null &&
			   listaParametros.get(3)!=null &&
			   listaParametros.get(0) instanceof String &&
			   listaParametros.get(1) instanceof String &&
			   listaParametros.get(2) instanceof String &&
			   listaParametros.get(3) instanceof List){
				setSqlParameters((String)listaParametros.get(0),(String)listaParametros.get(1),(String)listaParametros.get(2), (List)listaParametros.get(3));
				return;
			}
		}
		throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE, getClass().toString(), "initialize()", "Clase incorrectamente inicializada", null);
 	}
	
	/**
	 * Borra físicamente el contexto asociado.
	 */
	public void doDeleteContexto() {
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO doDeleteContexto() *****************************");
		doDeleteSqlContextoEJIE();
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doDeleteContexto() *****************************");
	}
	/**
	 * Esta persistencia no soporta operaciones con DynaBeans.
	 * 
	 * @return Siempre null.
	 */
	public DynaBean toDynaBean() {
		// Callers must cope with null, since this persistence has no DynaBean form.
		return null;
	}

	/**
	 * Si no hay manejador de persistencia se guardarán los cambios.
	 * 
	 * @return true si no hay manejador de persistencia; en otro caso, el valor que indique el manejador.
	 */
	public boolean isCambiosPersistentes() {
		// Without a handler, changes are always treated as persistent.
		if ( getManejadorPersistencia()==null ) return true;
		return getManejadorPersistencia().isCambiosPersistentes();
	}

	/**
	 * Compara el contexto con el almacenado en la base de datos o, si existe,
	 * delega en el manejador de persistencia.
	 */
	public boolean isMismoContexto() {
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO isMismoContexto() *****************************");
		if ( getManejadorPersistencia()==null ) {
			// Without a persistence handler the comparison goes to the database, and a database
			// error also yields false.
			boolean rdoCompare=doCompareSqlContextoEJIE();
			if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():"+rdoCompare+" *****************************");
			return rdoCompare;
		}
		boolean rdo=getManejadorPersistencia().isMismoContexto();
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():"+rdo+" *****************************");
		return rdo;
	}

	/* ********************************* *
	 * METODOS DE PERSISTENCIA EN SESION *
	 * ********************************* */
	/**
	 * Recupera el contexto de la base de datos.
	 * Mientras se está seleccionando no se graba el contexto.
	 */
	public boolean doGetContexto() {
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO doGetContexto() *****************************");
		// While the select runs, doSaveContexto returns without writing. tratamientoSQL swallows
		// the errors from the statements, so the flag is cleared again on return.
		estaSeleccionando = true;
		boolean rdo=doSelectSqlContextoEJIE();
		estaSeleccionando = false;
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doGetContexto():"+rdo+" *****************************");		
		return rdo;
	}

	/**
	 * Guarda el contexto en la base de datos, salvo durante una selección.
	 */
	public void doSaveContexto() {
		// This guard only works because doGetContexto sets the flag before selecting and clears it
		// afterwards.
		if ( estaSeleccionando ){
			if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** doSaveContexto(): esta seleccionando no graba, pero pasa por aqui *********");
			return;
		}
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO doSaveContexto() *****************************");		
		doSaveSqlContextoEJIE();
		if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doSaveContexto() *****************************");		
	}
	/* ********************************************** *
	 * METODOS DE PERSISTENCIA SQL ESPECIFICOS        *
	 * ********************************************** */
	/**
	 * @return resultado de comparar el contexto con el almacenado en la base de datos de esta persistencia.
	 */
	protected boolean doCompareSqlContextoEJIE() {
			SqlSentence sentence=new SqlSentence() {
				public PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException {
					PreparedStatement pstmt = conn.prepareStatement(getSelectSentence(index));
					doSelectKey(pstmt, index);
					return pstmt;
				}
				public boolean doResultSql(ResultSet rdo) throws SQLException {
					boolean rdoComparacion=false;
					// With no stored row the contexts count as different, so false is returned.
					if(rdo.next()) {
						rdoComparacion=doCompararDatos(rdo);
					}
					return rdoComparacion;
				}
				public ResultSet execSql(PreparedStatement pstmt) throws SQLException {
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doCompareSqlContextoEJIE()");
					return pstmt.executeQuery();
				}							
			};
		// -1 starts at index 0. For a select this runs only the first sentence.
		return tratamientoSQL(sentence,-1);
	}
	
	/**
	 * Lee el contexto de la base de datos; si no existe, marca todas las propiedades como modificadas.
	 * @return true si se han recogido los datos del contexto de la base de datos de esta persistencia.
	 */
	protected boolean doSelectSqlContextoEJIE() {
			SqlSentence sentence=new SqlSentence() {
				public PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException {
					PreparedStatement pstmt = conn.prepareStatement(getSelectSentence(index));
					doSelectKey(pstmt, index);
					return pstmt;
				}
				public boolean doResultSql(ResultSet rdo) throws SQLException {
					boolean rdoLectura=false;
					// Only the first row is read. Any further rows matched by the select are
					// ignored.
					if(rdo.next()) {
						rdoLectura=doRecogerDatos(rdo);
					} else 
						pasarPropiedadesAListaModificados();
					return rdoLectura;
				}
				public ResultSet execSql(PreparedStatement pstmt) throws SQLException {
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doSelectSqlContextoEJIE()");
					return pstmt.executeQuery();
				}							
			};
		return tratamientoSQL(sentence,-1);
	}
	
	/**
	 * Metodo para actualizar o insertar segun si existe o no el contexto el contexto en la base de datos de esta persistencia.
	 */
	protected void doSaveSqlContextoEJIE() {
			SqlSentence sentence=new SqlSentence() {
				public PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException {
					String aux=getInsertSentence(index);
					// The existence check runs a nested tratamientoSQL on a second connection
					// while this one stays open. The insert text is asked for first, so at the end
					// of the list it is getInsertSentence that raises the end-of-list exception.
					boolean existeEnBaseDatos=doExistSqlContextoEJIE(index, false);
					if(existeEnBaseDatos)aux=getUpdateSentence(index);
					PreparedStatement pstmt = conn.prepareStatement(aux);
					doGuardarDatos(pstmt, index,existeEnBaseDatos);
					return pstmt;
				}
				public ResultSet execSql(PreparedStatement pstmt) throws SQLException {
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doSaveSqlContextoEJIE()");
					// Returning null keeps tratamientoSQL moving to the next index.
					pstmt.executeUpdate();
					return null;
				}
				public boolean doResultSql(ResultSet rdo) throws SQLException {
					return true;
				}							
			};
			tratamientoSQL(sentence,-1);
	}
	
	/**
	 * Metodo para borrar el contexto en la base de datos de esta persistencia.
	 */
	protected void doDeleteSqlContextoEJIE() {
			SqlSentence sentence=new SqlSentence() {
				public PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException {
					// Past the last index, getFindSentence fails inside the nested call. That call
					// swallows the error and returns false, so null is returned here and the outer
					// loop breaks.
					boolean existeEnBaseDatos=doExistSqlContextoEJIE(index,true);
					// A missing row at any index ends the whole walk, so sentences at later
					// indices are not run either.
					if(!existeEnBaseDatos) return null;
					PreparedStatement pstmt = conn.prepareStatement(getDeleteSentence(index));
					doSelectKey(pstmt, index);
					return pstmt;
				}
				public ResultSet execSql(PreparedStatement pstmt) throws SQLException {
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doDeleteSqlContextoEJIE()");
					pstmt.executeUpdate();
					return null;
				}
				public boolean doResultSql(ResultSet rdo) throws SQLException {
					return true;
				}							
			};
		tratamientoSQL(sentence,-1);			
	}
	
	/** 
	 * Ejecuta la sentencia de búsqueda con la clave de guardado o de borrado.
	 * @return true si existe el contexto en la base de datos de esta persistencia
	 */
	private boolean doExistSqlContextoEJIE(int indexPrevio,boolean isDeleteSentence) {
		SqlSentence sentence=new SqlSentence() {
					public PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException {
						PreparedStatement pstmt = conn.prepareStatement(getFindSentence(index));
						doSaveKey(pstmt, index);
						return pstmt;
					}
			
					public boolean doResultSql(ResultSet rdo) throws SQLException {
						boolean rdoLectura=false;
						if(rdo.next()) {
							rdoLectura=true;
						}
						return rdoLectura;
					}
			
					public ResultSet execSql(PreparedStatement pstmt) throws SQLException {
						if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doExistSqlContextoEJIE()");
						return pstmt.executeQuery();
					}							
					};
					
		// Delete looks the row up with the delete key, and save with the save key. Both use the
		// same find sentence.
		if(isDeleteSentence)
			sentence=new SqlSentence() {
				public PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException {
					PreparedStatement pstmt = conn.prepareStatement(getFindSentence(index));
					doDeleteKey(pstmt, index);
					return pstmt;
				}
	
				public boolean doResultSql(ResultSet rdo) throws SQLException {
					boolean rdoLectura=false;
					if(rdo.next()) {
						rdoLectura=true;
					}
					return rdoLectura;
				}
	
				public ResultSet execSql(PreparedStatement pstmt) throws SQLException {
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doExistSqlContextoEJIE()");
					return pstmt.executeQuery();
				}							
				};
		// Passing the caller's index makes the check run only the find sentence matching the
		// insert, update or delete being prepared.
		return tratamientoSQL(sentence,indexPrevio);
	} 

	/**
	 * Tratamiento SQL del metodo a ejecutar
	 * @param sentence Sentencia a ejecutar
	 * @param indexPrevio -1 para recorrer las sentencias desde la primera mientras no haya resultado;
	 * en otro caso, índice de la única sentencia a ejecutar
	 * @return resultado del tratamiento de la última sentencia ejecutada
	 */
	private boolean tratamientoSQL(SqlSentence sentence,int indexPrevio) {		
		boolean rdoSQL=false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rdo = null;
		try {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "   >>> Iniciando la peticion de conexion a la BD.");
			// Each call gets its own connection from the dataSource alias and closes it in
			// finally. A null connection makes the method return false without running anything.
			conn = Q70ConectorJDBC.getSingleton().getConnection(getDataSource());
			if(conn!=null) {
				if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "   <<< Terminada la peticion de conexion a la BD.");
				int index=0;
				// Any value other than -1 runs only the sentence at that index, once, because the
				// loop condition needs indexPrevio == -1.
				if(indexPrevio!=-1) index=indexPrevio;
				// Walks the sentence indices. executeQuery never returns null, so select and
				// compare stop after the first sentence. Save and delete return null from execSql,
				// so they keep going with index 1, 2, … until the list ends. With three update
				// sentences and indexPrevio -1, indices 0, 1 and 2 run, and index 3 ends the walk.
				do {
					if(pstmt!=null) { pstmt.close(); pstmt=null; }
					pstmt=sentence.getPreparedStatement(conn,index++);
					// Null from getPreparedStatement means nothing to execute. The loop ends, and
					// rdoSQL keeps its previous value.
					if(pstmt==null) break;
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   >>> Iniciando la llamada a la BD.");
					rdo=sentence.execSql(pstmt);
					if(traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   <<< Terminada la llamada a la BD.");
					rdoSQL = sentence.doResultSql(rdo);
				
				} while(rdo==null && indexPrevio==-1);
				
			} else
				if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "   <<< Conexion obtenida =NULL a la BD.");
		} catch (ArrayIndexOutOfBoundsException e) {
			// An ArrayIndexOutOfBoundsException carrying MSG_FIN_LISTA_SENTENCIAS is the normal
			// end of the sentence list and is not traced. Any other one is traced as an error.
			// Either way it is swallowed, and rdoSQL keeps the result of the last sentence that
			// completed.
			if (!e.getMessage().equals(MSG_FIN_LISTA_SENTENCIAS))
				if(traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "1.Error en tratamientoSQL(): "+e.getClass()+":"+e.getMessage());
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "2.Error en tratamientoSQL(): "+getUltimaSenteciaSqlEjecutada());
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "3.Error en tratamientoSQL():'"+getContextoEJIEParent().getTipoContexto()+"','"+getContextoEJIEParent().getIdContexto()+"'");
				}
		} catch (SQLException e) {
			if(traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "1.Error en tratamientoSQL(): "+e.getClass()+":"+e.getMessage());
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "2.Error en tratamientoSQL(): "+getUltimaSenteciaSqlEjecutada());
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "3.Error en tratamientoSQL():'"+getContextoEJIEParent().getTipoContexto()+"','"+getContextoEJIEParent().getIdContexto()+"'");
			}
		} catch (Throwable e) { 
			// Every other Throwable, including runtime errors from subclasses, is only traced as
			// FATAL and never reaches the caller. The method still returns, false if no sentence
			// completed.
			if(traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.FATAL, "1.Fatal Error en tratamientoSQL(): "+e.getClass()+":"+e.getMessage());
				traza.trace(ID_COMPONENTE, Q70TraceLevel.FATAL, "2.Fatal Error en tratamientoSQL(): "+getUltimaSenteciaSqlEjecutada());
				traza.trace(ID_COMPONENTE, Q70TraceLevel.FATAL, "3.Fatal Error en tratamientoSQL():'"+getContextoEJIEParent().getTipoContexto()+"','"+getContextoEJIEParent().getIdContexto()+"'");
			}
		} finally {
			// Cleared after every call, including the nested existence check. Error traces
			// therefore show only text set during the current statement.
			setUltimaSenteciaSqlEjecutada("");
			try { 
				if(rdo!=null) rdo.close(); 
			} catch (SQLException e) {}
			try { 
				if(pstmt!=null) pstmt.close();
			} catch (SQLException e) {}
			try { 
				if(conn!=null) conn.close();
				if(traza.isTraceActive())
					traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "   >>> Cerrada la conexion a la BD.");
			} catch (SQLException e) {
				if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "   >>> Error al cerrar la conexion a la BD:" + e.getMessage());
			}
		}
		return rdoSQL;
	}

	/* ********************************************** * 
	 * METODOS ADICIONALES SQL                        *
	 * ********************************************** */

	/**
	 * Define el alias del dataSource de la conexión a utilizar, la tabla,
	 * la cláusula where de la tabla y la lista de campos SQL.
	 */
	protected void setSqlParameters(String dataSource,String sqlTabla,String sqlWhere, List listaSqlCampos){
		// No checks here. When called from initialize, the four values are already known to be
		// non-null.
		dataSourceContexto=dataSource;
		this.sqlTabla = sqlTabla;
		this.sqlWhere = sqlWhere;
		this.listaSqlCampos = listaSqlCampos;
	}

	/**
	 * @return El nombre de la tabla SQL donde guardar la información del contexto.
	 */
	protected String getSqlTabla() {
		return sqlTabla;
	}

	/**
	 * @return la cláusula 'where' para la selección de registros de la tabla SQL donde guardar
	 * la información del contexto.
	 */
	protected String getSqlWhere() {
		return sqlWhere;
	}

	/**
	 * @return Lista de campos que deben ser almacenados en la base de datos.
	 */
	protected List getListaSqlCampos() {
		return listaSqlCampos;
	}

	/**
	 * @return Mapa de campos que deben ser almacenados en la base de datos.
	 */
	protected Map getMapaSqlCampos() {
		// Built once, on first use. The field is transient, so after deserialization it is null
		// and rebuilt from listaSqlCampos. A later setSqlParameters does not rebuild it.
		if(mapaSqlCampos==null){
			mapaSqlCampos=new HashMap(getListaSqlCampos().size());
			CollectionUtils.forAllDo(getListaSqlCampos(),new Closure (){
				public void execute(Object input) {
					Q70DatosDeSqlCampo datos=(Q70DatosDeSqlCampo)input;
					// Keyed by getNombreContextoEquivalente. When two fields share that name, the
					// one later in the list wins. An empty field list gives an empty map.
					mapaSqlCampos.put(datos.getNombreContextoEquivalente(), datos);								
				}});
		}
		return mapaSqlCampos;
	}

	/**
	 * @return El alias del dataSource donde se guarda la información del contexto.
	 */
	private String getDataSource() {
		return dataSourceContexto;
	}

	/* ************************************************************* *
	 * METODOS ADICIONALES DE TRAZA                                  *
	 * ************************************************************* */
	/**
	 * Traza la sentencia a ejecutar por lo metodos SQL si está activa la traza.
	 * @param sentencia Sentencia SQL a trazar
	 */
	protected void trazaSenteciaEjecutable(String sentencia) {
		if(traza.isTraceActive()) {
			StringBuffer aux=new StringBuffer(" Sentencia a ejecutar...");
			aux.append(sentencia);
			aux.append("...ID_CONTEXTO=");
			aux.append(getContextoEJIEParent().getIdContexto());
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,aux.toString());
		}				
	}
	
	protected String getUltimaSenteciaSqlEjecutada() {
		return ultimaSenteciaSqlEjecutada;
	}

	protected void setUltimaSenteciaSqlEjecutada(String ultimaSentenciaSqlEjecutada) {
		this.ultimaSenteciaSqlEjecutada = ultimaSentenciaSqlEjecutada;
	}
	
	protected void pasarPropiedadesAListaModificados() {
		Q70ContextoEJIEDynaClass dynaClass=(Q70ContextoEJIEDynaClass)getContextoEJIEParent().getDynaClass();
		// Only first-level properties are marked. Their names are appended to the parent's list of
		// modified properties.
		DynaProperty[] propAux=dynaClass.getPropiedadesDePrimerNivel();
		Collection c=new ArrayList(propAux.length);
		CollectionUtils.addAll(c, propAux);
		CollectionUtils.forAllDo(c,new Closure() {
			public void execute(Object input) {
				getContextoEJIEParent().getListaModificados().add(((DynaProperty)input).getName());
			}});				
	}

	/**
	 * Clase interna para aportar los diferentes metodos usados para el tratamiento SQL.
	 */
	abstract private class SqlSentence {
		SqlSentence(){}
		/**
		 * Ejecuta la sentencia SQL
		 * @param pstmt Prepared Statement a ejecutar
		 * @return ResultSet resultado
		 * @throws SQLException 
		 */
		public abstract ResultSet execSql(PreparedStatement pstmt) throws SQLException;

		/**
		 * Tratamiento del resultado de la llamada a ejecutar sentencia
		 * @param rdo Resultado de la llamada
		 * @throws SQLException
		 * @return boolean de informacion de actualizacion o inserccion segun sea el caso
		 */
		public abstract boolean doResultSql(ResultSet rdo) throws SQLException;
		
		/**
		 * Tratamientos previos PreparedStatement para ejecutar la sentencia
		 * @param conn Conexion SQL previa
		 * @param index Indice de posicion actual
		 * @return Prepared statement preparado, o null si no hay que ejecutar nada
		 * @throws SQLException
		 */
		public abstract PreparedStatement getPreparedStatement(Connection conn, int index) throws SQLException; 
	}

	// **************************************************
	// PROTOTIPOS ABSTRACTOS DE MÉTODOS.
	// **************************************************
	/**
	 * Permite guardar mediante una sentencia Insert/Update los datos en la base de datos.
	 * Se presupone que esta es una persistencia en base datos.
	 *  
	 * @param pstmt Sentencia SQL donde se grabará la información.
	 * @param index Indice de la sentencia.
	 * @param existeEnBaseDatos true si el contexto ya existe y se actualiza; false si se inserta.
	 * @throws SQLException
	 */
	protected abstract void doGuardarDatos(PreparedStatement pstmt,int index,boolean existeEnBaseDatos) throws SQLException;
	
	
	/**
	 * Permite determinar si coinciden o no los contextos guardados con los almacenados en la base de datos.
	 * Se presupone que esta es una persistencia en base datos.
	 * 
	 * Tanto este método como <b>doSelectKey</b> se usan en las operaciones de selección de datos
	 * del contexto de usuario, desde y hacia una base de datos.
	 *  
	 * @param rdo Datos obtenidos.
	 * @return true si el contexto es el mismo que el almacenado.
	 * @throws SQLException
	 */
	protected abstract boolean doCompararDatos(ResultSet rdo) throws SQLException;

	/**
	 * Permite guardar la información recogida de la tabla de la base de datos.
	 * Se presupone que esta es una persistencia en base datos.
	 * 
	 * Tanto este método como <b>doSelectKey</b> se usan en las operaciones de recogida de datos
	 * del contexto de usuario, desde y hacia una base de datos.
	 *  
	 * @param rdo Datos obtenidos.
	 * @return boolean si se ha completado o no la operación.
	 * @throws SQLException
	 */
	protected abstract boolean doRecogerDatos(ResultSet rdo) throws SQLException;

	/**
	 * Añade al PreparedStatement de la sentencia de búsqueda la clave usada al guardar el contexto.
	 * Se presupone que esta es una persistencia en base datos.
	 * 
	 * @param pstmt Sentencia SQL de búsqueda.
	 * @throws SQLException
	 */
	protected abstract void doSaveKey(PreparedStatement pstmt, int indice) throws SQLException;

	/**
	 * Añade al PreparedStatement de la sentencia de búsqueda la clave usada al borrar el contexto.
	 * Se presupone que esta es una persistencia en base datos.
	 * 
	 * @param pstmt Sentencia SQL de búsqueda.
	 * @throws SQLException
	 */
	protected abstract void doDeleteKey(PreparedStatement pstmt, int indice) throws SQLException;
	
	/**
	 * Añade al PreparedStatement de la sentencia SQL la clausula where la clave, de forma implícita
	 * para poder acceder a los datos de éste.
	 * Se presupone que esta es una persistencia en base datos.
	 * 
	 * Tanto este método como <b>doRecogerDatos</b> se usan en las operaciones de recogida de datos
	 * del contexto de usuario, desde y hacia una base de datos.
	 * 
	 * @param pstmt Sentencia SQL desde donde se obtendrá la información de la base de datos.
	 * @throws SQLException
	 */
	protected abstract void doSelectKey(PreparedStatement pstmt, int indice) throws SQLException;

	/**
	 * Devuelve una sentencia SQL con la sentencia Delete a ejecutar.
	 * Se presupone que esta es una persistencia en base datos.
	 * @param indice Si no existiese la sentencia en el indice se provoca un ArrayIndexOutOfBoundsException.
	 * @return Sentencia SQL a usar por el método doDeleteContexto().
	 */
	protected abstract String getDeleteSentence(int indice);

	/**
	 * Devuelve una sentencia SQL con la sentencia Insert a ejecutar.
	 * Se presupone que esta es una persistencia en base datos.
	 * @param indice Si no existiese la sentencia en el indice se provoca un ArrayIndexOutOfBoundsException.
	 * @return Sentencia SQL a usar por el método doSaveContexto().
	 */
	protected abstract String getInsertSentence(int indice);

	/**
	 * Devuelve una sentencia SQL con la sentencia de búsqueda a ejecutar.
	 * Se presupone que esta es una persistencia en base datos.
	 * @param indice Si no existiese la sentencia en el indice se provoca un ArrayIndexOutOfBoundsException.
	 * @return Sentencia SQL para comprobar si existe el contexto en la base de datos.
	 */
	protected abstract String getFindSentence(int indice);

	/**
	 * Devuelve una sentencia SQL con la sentencia Select a ejecutar.
	 * Se presupone que esta es una persistencia en base datos.
	 * @param indice Si no existiese la sentencia en el indice se provoca un ArrayIndexOutOfBoundsException.
	 * @return Sentencia SQL a usar por los métodos doGetContexto() e isMismoContexto().
	 */
	protected abstract String getSelectSentence(int indice);

	/**
	 * Devuelve una sentencia SQL con la sentencia Update a ejecutar.
	 * Se presupone que esta es una persistencia en base datos.
	 * @param indice Si no existiese la sentencia en el indice se provoca un ArrayIndexOutOfBoundsException.
	 * @return Sentencia SQL a usar por el método doSaveContexto().
	 */
	protected abstract String getUpdateSentence(int indice);
}
