package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Esta clase implementa la persistencia para un datos que es un Objeto Global, <br>
 * con sus campos propios como clave.
 */
public class Q70PersistenciaGlobalDesdeBD extends Q70PersistenciaDesdeBD {

	
	/**
	 * Nombre del componente
	 */
	private static final String ID_COMPONENTE="PERSISTENCIA_GLOBAL_DESDE_BD";
	/**
	 * Auxiliar para creación de cadenas para String Buffer auxiliarSB
	 */
	private transient StringBuffer auxiliarSB;
	
	/**
	 * Varible que almacena el primer fragmento de una sentencia select
	 */
	private static final String STR_SELECT = "select ";
	/**
	 * Varible que almacena el primer fragmento de una sentencia insert
	 */
	private static final String STR_INSERT = "insert into ";
	/**
	 * Varible que almacena el primer fragmento de una sentencia update
	 */
	private static final String STR_UPDATE = "update ";
	/**
	 * Varible que almacena el primer fragmento de una sentencia delete
	 */
	private static final String STR_DELETE = "delete ";
	/**
	 * Varible que almacena el fragmento " from "
	 */
	private static final String STR_FROM = " from ";
	/**
	 * Varible que almacena el fragmento " where "
	 */
	private static final String STR_WHERE = " where ";	
	/**
	 * Varible que almacena el segundo fragmento de una sentencia update
	 */
	private static final String STR_UPDATE_SET = " set ";
	/**
	 * Varible que almacena el segundo fragmento de una sentencia insert
	 */
	private static final String STR_INSERT_VALUES= " values (";
	/**
	 * Varible que almacena el fragmento final de una sentencia insert
	 */
	private static final String STR_INSERT_FIN= ")";
	/**
	 * Varible que almacena el fragmento separador de dos campos
	 */
	private static final String STR_SEPARADOR = ", ";
	/**
	 * Varible que almacena el fragmento "="
	 */
	private static final String STR_IGUAL = "=";
	/**
	 * Varible que almacena el fagmento " and "
	 */
	private static final String STR_AND = " and ";
	/**
	 * Varible que almacena el fragmento "?"
	 */
	private static final String STR_INTERROGANTE = "?";
	
	
	private transient String strSelectSentence;
	private transient String strInsertSentence;
	private transient String strUpdateSentence;
	private transient String strDeleteSentence;
	private transient String strWhereCondiction;
	
	/**
	 * Constructor que recibe los datos a persistir
	 * @param datos datos a persistir
	 * @throws Q70PersistenciaMalInicializadaException en caso de error al inicializar se dispara esta excepción
	 */
	public Q70PersistenciaGlobalDesdeBD(Object datos) throws Q70PersistenciaMalInicializadaException{
		super(datos);		
	}
	
	/**
	 * Método que guarda en la base de datos los campos indicados de un contexto<br>
	 * en update: campos, id y campos clave (si la variable ya existe en la base de datos)<br>
	 * en insert: id y campos (si la variable es nueva)
	 * @param pstmt Objeto en el que se hará le set de la<br>
	 * senetencia sql parametrizada  
	 * @param indice indice de la sentencia a preparar 
	 * @param existeEnBaseDatos verdadero si el dato ya se haya en la base de datos
	 * @exception SQLException Excepcion de SQL
	 */
	protected void doGuardarDatos( PreparedStatement pstmt, int indice, boolean existeEnBaseDatos )  throws SQLException {
		// Each operation has exactly one statement, so any index other than zero is rejected.
		if (indice !=0)
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		
		// JDBC parameters start at 1. Binding order must match the statements: insert takes ID,
		// then every field in list order; update takes every field for the set clause, then ID,
		// then the key fields. With fields A and key B, insert binds id, A, B and update binds A,
		// B, id, B.
		int i = 1;		
		
		if (!existeEnBaseDatos){
			pstmt.setObject(i++, getContextoEJIEParent().getIdContexto());	
		}
		
		for (Iterator it = getListaSqlCampos().iterator(); it.hasNext();){
			Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();					
			setSqlField(pstmt, i++, datosAux);			                
		}
		
		// Incluir en sql parametrizado las condiciones de key
		if(existeEnBaseDatos){
					
			// ID and key fields come after the set values, in the same order as the where clause
			// built by getWhereCondicion.
			pstmt.setObject(i++, getContextoEJIEParent().getIdContexto());
						
			for (Iterator it = getListaSqlCampos().iterator(); it.hasNext();){
				Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();
				if (datosAux.isKey()){
					setSqlField(pstmt, i++, datosAux);
				}					
		    }	
				
		}
	}
	
	/**
	 * Compara los datos de la base de datos con los del contexto 
	 */
	protected boolean doCompararDatos (ResultSet rdo) throws SQLException{
				
		// Returns false at the first field whose context value differs from its column. It returns
		// true only if every field matches, and also when there are no fields.
		for (Iterator it = getListaSqlCampos().iterator(); it.hasNext();){
			Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();				
			Object objRdo = rdo.getObject( datosAux.getNombreSqlCampo());
			// String columns are trimmed so trailing padding from the database does not count as a
			// difference.
			if (objRdo instanceof String){				
				objRdo=((String)objRdo).trim();
			}
			if (!Q70ContextoUtilidades.compare(getContextoEJIEParent().get(datosAux.getNombreContextoEquivalente()),objRdo))
				return false;		
		}
			
		return true;
	}
	
	/**
	 * Recoge los datos de la base de datos el contexto, <br>
	 * la sentencia select se utiliza los valores de la sentencia asociados a este objeto<br>
	 * 
	 */
	protected boolean doRecogerDatos (ResultSet rdo) throws SQLException{
		
		// All columns are read before the result set is closed. The context is only written
		// afterwards, so a SQLException while reading leaves it untouched.
		HashMap mapaRdo= new HashMap(getListaSqlCampos().size());
		/*
		 * Fase 1 - Lectura de resultados
		 */
		for (Iterator it = getListaSqlCampos().iterator(); it.hasNext();){
			Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();				
			Object objRdo = rdo.getObject( datosAux.getNombreSqlCampo());
			// Strings are trimmed the same way as in doCompararDatos, so a value loaded here later
			// compares as equal.
			if (objRdo instanceof String){				
				objRdo=((String)objRdo).trim();
			}			
			mapaRdo.put(datosAux,objRdo);		
		}
		//cerrar resulset
		rdo.close();				
		/*
		 * Fase 2 - preparacion y asgnación de resultados a propiedades del contexto
		 */
		for (Iterator it = getListaSqlCampos().iterator(); it.hasNext();){
			Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();
			getContextoEJIEParent().set(datosAux.getNombreContextoEquivalente(), mapaRdo.get(datosAux) );
			
		}				
		return true;
	}
	
	/**
	 * Asigna los parámetros clave igual que en la select
	 */
	protected void doSaveKey(PreparedStatement pstmt, int indice) throws SQLException{
		// Save, delete and select share one where clause, so they take the same key parameters.
		doSelectKey(pstmt, indice);
	}
	
	/**
	 * Asigna los parámetros clave igual que en la select
	 */	
	protected void doDeleteKey(PreparedStatement pstmt, int indice) throws SQLException{
		doSelectKey(pstmt, indice);
	}
	
	
	/**
	 * Asigna el id del contexto y los valores de los campos clave
	 */	
	protected void doSelectKey(PreparedStatement pstmt, int indice) throws SQLException{
		// The index is ignored. ID goes at 1, then the key fields in list order, matching "ID=?
		// and K=?". The getSqlWhere text gets no parameters bound here.
		int i = 1;		
		pstmt.setObject(i++, getContextoEJIEParent().getIdContexto());
		for (Iterator it = getListaSqlCampos().iterator(); it.hasNext();){
			Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();
			
			
			if (datosAux.isKey()){
				setSqlField(pstmt, i++, datosAux);
			}				
			
	    }
		
	}
	

	/**
	 * Asigna al parámetro indicado el valor del contexto equivalente al campo.
	 * @param pstmt
	 * @param indice
	 * @param datosSql
	 * @throws SQLException
	 */
	private void setSqlField(PreparedStatement pstmt, int indice, Q70DatosDeSqlCampo datosSql) throws SQLException{
		Object objAux = getContextoEJIEParent().get(datosSql.getNombreContextoEquivalente());
		pstmt.setObject(indice,objAux);
	}


	
	/**
	 * Constructor de sentencia de eliminación en BBDD<br>
	 */
	protected String getDeleteSentence(int indice) {
		if (indice !=0)
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		
		// The statement is built once per instance and then reused. The fields are transient, so
		// it is rebuilt after deserialization.
		if (strDeleteSentence !=null){
			setUltimaSenteciaSqlEjecutada(strDeleteSentence);
			trazaSenteciaEjecutable(strDeleteSentence);
			return strDeleteSentence;
		}
		
		auxiliarSB= new StringBuffer (100);
		auxiliarSB.append(STR_DELETE);
		auxiliarSB.append(STR_FROM);
		auxiliarSB.append(getSqlTabla());
		// Appends to auxiliarSB, so it must come after the table name.
		getWhereCondicion();
		
		strDeleteSentence = auxiliarSB.toString();
		
		//Guarda referencia a la ultima sentencia ejecutada
		setUltimaSenteciaSqlEjecutada(strDeleteSentence);
		//Traza la ultima sentencia ejecutada para que los aspectos tengan el dato más actualizado
		trazaSenteciaEjecutable(strDeleteSentence);
		return strDeleteSentence;	
	}


	
	/**
	 * Construye la sentencia insert con un parámetro para el id y uno por campo
	 */
	protected String getInsertSentence(int indice) {
		if (indice !=0)
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		
		
		if (strInsertSentence!=null){
			setUltimaSenteciaSqlEjecutada(strInsertSentence);
			trazaSenteciaEjecutable(strInsertSentence);
			return strInsertSentence;
		}
		
		// The first "?" is for ID, plus one per field. With two fields this gives "insert into T
		// values (?, ?, ?)". There is no column list, so the table's column order must be ID and
		// then the fields in list order.
		auxiliarSB=new StringBuffer (100);
		
		auxiliarSB.append(STR_INSERT);
		auxiliarSB.append(getSqlTabla());
		auxiliarSB.append(STR_INSERT_VALUES);
		
		Iterator it = getListaSqlCampos().iterator();
		
		auxiliarSB.append(STR_INTERROGANTE);
		while(it.hasNext()){
			it.next();
			auxiliarSB.append(STR_SEPARADOR);
			auxiliarSB.append(STR_INTERROGANTE);
		}
		auxiliarSB.append(STR_INSERT_FIN);
		
		strInsertSentence = auxiliarSB.toString();
		
		//Guarda referencia a la ultima sentencia ejecutada
		setUltimaSenteciaSqlEjecutada(strInsertSentence);
		//Traza la ultima sentencia ejecutada para que los aspectos tengan el dato mas actualizado
		trazaSenteciaEjecutable(strInsertSentence);
		return strInsertSentence;		
	}


	
	/**
	 * Este método contruye la sentencia sql para hacer un find a partir data la sentencia select<br>
	 */
	protected String getFindSentence(int indice) {
		// Find uses the same statement and parameters as select.
		return getSelectSentence(indice);
	}


	/**
	 * Este método contruye la sentencia sql para hacer un select:<br>
	 * Select campo1,campo2,campo3 from Tabla Sql where condiciones
	 * @param indice es el indice de la sentencia
	 * @return Cadena que contiene la sentencia select completa
	 */
	protected String getSelectSentence(int indice) {
	
		if (strSelectSentence !=null){
			setUltimaSenteciaSqlEjecutada(strSelectSentence);
			trazaSenteciaEjecutable(strSelectSentence);
			return strSelectSentence;
		}
		
		auxiliarSB= new StringBuffer (100);
		auxiliarSB.append(STR_SELECT);
		Iterator it = getListaSqlCampos().iterator();
		// The first column has no leading separator, which gives "select A, B from T".
		if(it.hasNext())
			auxiliarSB.append(((Q70DatosDeSqlCampo)it.next()).getNombreSqlCampo());		
		while(it.hasNext()){
			auxiliarSB.append(STR_SEPARADOR);
			auxiliarSB.append(((Q70DatosDeSqlCampo)it.next()).getNombreSqlCampo());				
		}
		auxiliarSB.append(STR_FROM);
		auxiliarSB.append(getSqlTabla());
		getWhereCondicion();	
		
		strSelectSentence = auxiliarSB.toString();
		
		//Guarda referencia a la ultima sentencia ejecutada
		setUltimaSenteciaSqlEjecutada(strSelectSentence);
		//Traza la ultima sentencia ejecutada para que los aspectos tengan el dato mas actualizado
		trazaSenteciaEjecutable(strSelectSentence);
		
		return strSelectSentence;
		
	}

	/**
	 * Este método contruyela sentencia Update.
	 * @param indice es el indice de la sentencia, solo se admite cero.
	 * @return Cadena que contiene la sentencia update completa
	 */
	protected String getUpdateSentence(int indice) {
		if (indice !=0)
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		
		if (strUpdateSentence!=null){
			setUltimaSenteciaSqlEjecutada(strUpdateSentence);
			trazaSenteciaEjecutable(strUpdateSentence);
			return strUpdateSentence;			
		}
		
		auxiliarSB = new StringBuffer(100);
		auxiliarSB.append(STR_UPDATE);
		auxiliarSB.append(getSqlTabla());
		auxiliarSB.append(STR_UPDATE_SET);
		
		Iterator it = getListaSqlCampos().iterator();
		// Produces "A=?, B=?" in list order, the same order doGuardarDatos binds them.
		if(it.hasNext()){	
			auxiliarSB.append(((Q70DatosDeSqlCampo)it.next()).getNombreSqlCampo());
			auxiliarSB.append(STR_IGUAL);
			auxiliarSB.append(STR_INTERROGANTE);
		}
		while(it.hasNext()){
			auxiliarSB.append(STR_SEPARADOR);
			auxiliarSB.append(((Q70DatosDeSqlCampo)it.next()).getNombreSqlCampo());
			auxiliarSB.append(STR_IGUAL);
			auxiliarSB.append(STR_INTERROGANTE);			
		}
		getWhereCondicion();
		
	
		strUpdateSentence = auxiliarSB.toString();
		//Guarda referencia a la ultima sentencia ejecutada
		setUltimaSenteciaSqlEjecutada(strUpdateSentence);
		//Traza la ultima sentencia ejecutada para que los aspectos tengan el dato mas actualizado
		trazaSenteciaEjecutable(strUpdateSentence);
		return strUpdateSentence;		
	}

	/**
	 * Este método populariza la variable strWhereCondicion con los valores de los
	 * duplas clave=valor. Si en el inicio hay una condicion constante sql_where es
	 * incluida en la primera parte de la sencia where
	 */
	private void getWhereCondicion (){
		// One where clause is cached and shared by select, update and delete. It is appended to
		// auxiliarSB, which the caller must already have started.
		if (strWhereCondiction != null) {
			auxiliarSB.append(strWhereCondiction);
		} else {
			StringBuffer auxWhere = new StringBuffer(30);
			
			auxWhere.append(STR_WHERE);
			
			auxWhere.append(getSqlWhere());
			boolean esWhereVacia=true;
			
			// getSqlWhere() is dereferenced here, so it must not return null.
			if (!getSqlWhere().equals("")){
				esWhereVacia=false;
				auxWhere.append(STR_AND);
			}				
			auxWhere.append("ID=?");
			// After "ID=?", every key field is preceded by " and ". If getSqlWhere() is "X=1" and
			// K is a key, this gives " where X=1 and ID=? and K=?". If it is empty, the result is
			// " where ID=? and K=?".
			esWhereVacia=false;
			
			Iterator it = getListaSqlCampos().iterator();
			while(it.hasNext()){
				Q70DatosDeSqlCampo datosAux = (Q70DatosDeSqlCampo)it.next();
				if (datosAux.isKey()){
					if (!esWhereVacia){
						auxWhere.append(STR_AND);
					}						
					auxWhere.append(datosAux.getNombreSqlCampo());
					auxWhere.append(STR_IGUAL);
					auxWhere.append(STR_INTERROGANTE);
					esWhereVacia=false;
				}
				
			}
			strWhereCondiction = auxWhere.toString();
			auxiliarSB.append(strWhereCondiction);
		}		
	}

}
