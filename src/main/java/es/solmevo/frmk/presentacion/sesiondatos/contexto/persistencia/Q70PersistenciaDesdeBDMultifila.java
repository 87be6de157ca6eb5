package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

/**
* Esta clase hereda de Q70PersistenciaDesdeBD. Implementa los metodos de persistencia de un contexto en una tabla de BD.
* 
* La tabla debe ser de la siguiente forma:
* 
*  +------+------+------+-------+
*  | TIPO | ID   | ATRIB| DATOS |
*  +------+------+------+-------+
*  |TIPO1 |ID1   |ATRB1 |2,3,4,5|
*  |TIPO2 |ID2   |ATRB2 |a,b,c  |
*  +------+------+------+-------+
*  
* TIPO es el tipo de contexto. Campo VARCHAR
* ID es el id del contexto.Campo VARCHAR
* ATRIB es el atributo del contexto almacenado. Campo VARCHAR.
* DATOS es una representacion binaria (serializada) del valor del atributo
* 
* En la tabla existiran tantas filas por contexto como atributos de primer nivel tenga el mismo
* @see es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeBD
* @see es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeDynaBean
*/ 
public class Q70PersistenciaDesdeBDMultifila extends Q70PersistenciaDesdeBD {

	 private static final String ID_COMPONENTE = "PERSISTENCIA_DESDE_BD_MULTIFILA";
	 /**
	  * Transient, so it is never serialized. It holds the name of the attribute being saved, and
	  * only during the loop in doSaveSincronizado. doSaveKey and doGuardarDatos read it to bind
	  * that attribute's row.
	  */
	 private transient String atributoAModificar; 
	 
	 private static final String SQL_TIPO_CONTEXTO  = "TIPO_CTX";
	 private static final String SQL_ID_CONTEXTO  = "ID_CTX";
	 private static final String SQL_NOMBRE_ATRIBUTO   = "ATRIBUTO_CTX";
	 private static final String SQL_DATOS_ATRIBUTO  = "DATOS_CTX";	
	 
	 public Q70PersistenciaDesdeBDMultifila(Object datos) 
			throws Q70PersistenciaMalInicializadaException {
		super(datos);
	}
		

	/**
	 * Determina si el contexto del ManejadorPersistencia es el mismo que el contexto con los datos persistentes asociado.
	 * Si no hay ManejadorPersistencia, el contexto es el mismo cuando no hay atributos modificados.
	 * 
	 * @return contexto del manejador de persistencia es el mismo que el contexto asociado
	 *         datos del manejador de persistencia es distinto al contexto asociado
	 */ 
	public boolean isMismoContexto(){

		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO isMismoContexto() *****************************");
		
		if(getManejadorPersistencia()==null){
			// With no delegate, the context counts as the same only when its modified list is null
			// or empty.
			if(this.getContextoEJIEParent().getListaModificados()== null || this.getContextoEJIEParent().getListaModificados().size() == 0 ){//No hay atributos modificados en el contexto
				if(traza.isTraceActive())
					traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():true *****************************");				
				return true;
			}
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():false *****************************");
			return false;
		}
		
		boolean rdo = getManejadorPersistencia().isMismoContexto();
		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("*** FIN    isMismoContexto():").append(rdo).append(" *****************************").toString());
		return rdo;

	}
	

 

   /**
	 * Guarda en algun tipo de medio persistente el contexto. Si el contexto ya existe en el medio persistente lo actualiza.
	 * Recorre los nombres de atributos modificados en su contexto y guarda cada uno de ellos.
	 * Solo actualiza el atributo si este ha sufrido una modificacion.
	 *
	 */ 
	 public void doSaveContexto(){
		
		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO doSaveContexto() *****************************");
		// A null or empty modified list means nothing to write, so the synchronized save is never
		// entered.
		if(this.getContextoEJIEParent().getListaModificados()== null || this.getContextoEJIEParent().getListaModificados().size() == 0 ){//No hay atributos modificados en el contexto
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doSaveContexto() *****************************");
			return;
		}
		try{
		   doSaveSincronizado() ;
		}catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}

		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doSaveContexto() *****************************");
		
	}
	 
	 /**
	  * Realiza el guardado de cada atributo modificado de nuestro contexto y vacia la lista de modificados.
	  *
	  */
	 private synchronized void doSaveSincronizado() {
		   // Synchronized because every attribute saved by this instance goes through the single
		   // atributoAModificar field. Two saves running at once would otherwise bind each other's
		   // attribute name.
		   Iterator itAtributosModicados = this.getContextoEJIEParent().getListaModificados().iterator();
		   while(itAtributosModicados.hasNext()){
			 
			   // The name must be set before the superclass save runs, because the key and data
			   // binding read it. It is reset to null after each attribute.
			   this.atributoAModificar = (String)itAtributosModicados.next();
			   super.doSaveContexto();
			   atributoAModificar = null;
		   }
		   // The list is cleared only after every attribute was saved. If a save throws, the loop
		   // ends early, the list keeps its names, and atributoAModificar keeps the failing name.
		   this.getContextoEJIEParent().getListaModificados().clear();
	}

	/**
	 * Guarda los datos del contexto en la tabla. Guarda el nombre del atributo y su valor en formato binario.
	 * Para un index distinto de 0 lanza ArrayIndexOutOfBoundsException.
	 * 
	 * @param pstmt  PreparedStatement JDBC utilizado para guardar los datos
	 * @param index  Numero de vuelta de guardado (nosotros solo hacemos 1 set)
	 * @param existeEnBaseDatos  Existe en base de datos
	 */ 
	protected void doGuardarDatos(PreparedStatement pstmt, int index, boolean existeEnBaseDatos)	
	throws java.sql.SQLException {
		// Each attribute is saved with a single statement, so only round 0 exists.
		if(index!=0) throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		ObjectOutputStream os;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		try{
			os = new java.io.ObjectOutputStream(baos);
			os.writeObject(this.getContextoEJIEParent().get(atributoAModificar));
			os.flush();
			os.close();
		}catch(IOException e){
			trazaExcepciones(e, "Error en doGuardarDatos() ", null);
			throw new SQLException("Error en doGuardarDatos() " + e.getMessage());
		}

		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("doGuardarDatos() espacio ocupado por la serializacion de ").append(atributoAModificar).append(": ").append(baos.toByteArray().length).toString());
		
		// Parameters 1-4 follow the column order TIPO_CTX, ID_CTX, ATRIBUTO_CTX, DATOS_CTX. This
		// order is shared by the insert's four placeholders and the update's SET clause.
		pstmt.setString(1, getContextoEJIEParent().getTipoContexto());
		pstmt.setString(2, getContextoEJIEParent().getIdContexto());
		pstmt.setString(3, atributoAModificar);
		pstmt.setBytes(4, baos.toByteArray());
		/*Si el valor del atributo existe en la base de datos metemos la clausula WHERE*/ 
		if(existeEnBaseDatos){
			// Parameters 5-7 fill the update's WHERE clause. They are bound only when the row
			// already exists, because the insert has just four placeholders.
			pstmt.setString(5, getContextoEJIEParent().getTipoContexto());
			pstmt.setString(6, getContextoEJIEParent().getIdContexto());
			pstmt.setString(7, atributoAModificar);
		}
			
	

	}
	
	
	/**
	 * Compara los datos del contexto con los datos del ResultSet.
	 * Compara cada registro hasta encontrar uno distinto. 
	 * 
	 * @param rdo  ResultSet JDBC que contiene los datos a comprobar.
	 * @return contexto es el mismo
	 *         contexto es diferente
	 */ 
	protected boolean doCompararDatos(ResultSet rdo) throws java.sql.SQLException{

		ObjectInputStream is;
		// This is a do-while, so the current row is read before next() is called. The caller must
		// leave the ResultSet already positioned on its first row.
		do{
			try {
				is = new ObjectInputStream(rdo.getBinaryStream(SQL_DATOS_ATRIBUTO));
				// Returns false at the first row whose stored value differs from the context.
				// Names are trimmed so stored names with surrounding spaces still match the
				// context attribute.
				if(!Q70ContextoUtilidades.compare(this.getContextoEJIEParent().get(rdo.getString(SQL_NOMBRE_ATRIBUTO).trim()), is.readObject())){
					return false;
				}
			} catch (IllegalArgumentException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", rdo.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (NullPointerException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", rdo.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (ConversionException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", rdo.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (IOException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", null);
			} catch (ClassNotFoundException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", null);
			}
		}while (rdo.next());
		return true;
	}
	
	
	/**
	 * Recoge los datos del formato binario del ResultSet los deserializa y los incluye en el contexto.
	 * En la lista de modificados del contexto deja los atributos que no han sido recogidos.
	 * 
	 * @param rdo  ResultSet JDBC que contiene los datos a cargar
	 * 
	 * @return datos recogidos correctamente
	 */ 
	protected boolean doRecogerDatos(ResultSet rdo) throws java.sql.SQLException{
		this.pasarPropiedadesAListaModificados();
		
		Collection nuevosModificados = new ArrayList(this.getContextoEJIEParent().getListaModificados().size());
		ObjectInputStream is;
		// Same precondition as doCompararDatos: the ResultSet is already on its first row.
		do{
			try {
				is = new ObjectInputStream(rdo.getBinaryStream(SQL_DATOS_ATRIBUTO));
				this.getContextoEJIEParent().set(rdo.getString(SQL_NOMBRE_ATRIBUTO).trim(), is.readObject());
				//Lista de atributos de primer nivel cargados desde la base de datos
				nuevosModificados.add(rdo.getString(SQL_NOMBRE_ATRIBUTO).trim());
			} catch (IllegalArgumentException e) {
				// A row that fails to deserialize is traced and its name is not added to
				// nuevosModificados, so the name stays in the modified list.
				trazaExcepciones(e, "Error en doRecogerDatos() ", rdo.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (NullPointerException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", rdo.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (ConversionException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", rdo.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (IOException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", null);
			} catch (ClassNotFoundException e) {
				trazaExcepciones(e, "Error en doRecogerDatos() ", null);
			}
		}while (rdo.next());
		/*
		 * Borramos los elementos que acabamos de recoger para que no permanezcan en la listaModificados,
		 * manteniendo la lista de modificados de un contexto consistente
		 */
		Collection resta = CollectionUtils.subtract(this.getContextoEJIEParent().getListaModificados(),nuevosModificados);
		this.getContextoEJIEParent().getListaModificados().clear();
		this.getContextoEJIEParent().getListaModificados().addAll(resta);
		// Always true, even when every row failed.
		return true;
	}
	 
    

	
	/**
	 * Establece el tipo y el id del contexto como clave de busqueda.
	 *
	 * @param pstmt  PreparedStatement donde se setea la clave a buscar
	 * @param index  Numero de vuelta de preparacion (para cada nodo de primer nivel hay un seteo de parametros)
	 */ 
	protected void doSelectKey(PreparedStatement pstmt, int index) throws java.sql.SQLException{
		// Any round below the number of first-level properties is accepted. Every round binds the
		// same type and id.
		DynaProperty listaPropiedades[] = ((Q70ContextoEJIEDynaClass)this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		if (index >= listaPropiedades.length){
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		} else {
			pstmt.setString(1, getContextoEJIEParent().getTipoContexto());
			pstmt.setString(2, getContextoEJIEParent().getIdContexto());
		}
	}
	
	/**
	 * Establece como clave el tipo y el id del contexto y el nombre del atributo a modificar.
	 * 
	 * @param pstmt  PreparedStatement donde se setea la clave a buscar
	 * @param index  Numero de vuelta de preparacion (solo se admite 0)
	 */ 
	protected void doSaveKey(PreparedStatement pstmt, int index) throws java.sql.SQLException{
			// Binds the three placeholders of getFindSentence, with the attribute currently being
			// saved as parameter 3.
			if(index!=0) throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
			pstmt.setString(1, getContextoEJIEParent().getTipoContexto());
			pstmt.setString(2, getContextoEJIEParent().getIdContexto());
			pstmt.setString(3, atributoAModificar);
	}
	
	

	/**
	 * One round per first-level property. Round 2, for example, binds the name of the third
	 * property as parameter 3.
	 */
	protected void doDeleteKey(PreparedStatement pstmt, int index) throws java.sql.SQLException{
		DynaProperty listaPropiedades[] = ((Q70ContextoEJIEDynaClass)this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		if (index >= listaPropiedades.length){
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		} else {
			pstmt.setString(1, getContextoEJIEParent().getTipoContexto());
			pstmt.setString(2, getContextoEJIEParent().getIdContexto());
			pstmt.setString(3, listaPropiedades[index].getName());
		}
	}

	 /**
	  * Finds one attribute row by type, id and attribute name. The index is limited by the number
	  * of first-level properties.
	  */
	 protected String getFindSentence(int index){
		if(this.isArrayIndexOutOfBoundsException(index))
			throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar"); 
		String strSentence = new StringBuffer("select ")
								.append(SQL_TIPO_CONTEXTO).append(", ")
								.append(SQL_ID_CONTEXTO).append(", ")
								.append(SQL_NOMBRE_ATRIBUTO).append(", ")
								.append(SQL_DATOS_ATRIBUTO)
								.append(" from ").append(getSqlTabla()).append(" where ")
							    .append(SQL_TIPO_CONTEXTO).append("=? and ")
							    .append(SQL_ID_CONTEXTO).append("=? and ")
							    .append(SQL_NOMBRE_ATRIBUTO).append("=?").toString();
		setUltimaSenteciaSqlEjecutada(strSentence);		
		trazaSenteciaEjecutable(strSentence);		
		return strSentence;
	}
	
	/**
	 * Loads every attribute row of the context, one row per first-level attribute stored.
	 */
	protected String getSelectSentence(int index){
			if(this.isArrayIndexOutOfBoundsException(index))
				throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar"); 
			String strSentence = new StringBuffer("select ")
									.append(SQL_TIPO_CONTEXTO).append(", ")
									.append(SQL_ID_CONTEXTO).append(", ")
									.append(SQL_NOMBRE_ATRIBUTO).append(", ")
									.append(SQL_DATOS_ATRIBUTO)
									.append(" from ").append(getSqlTabla()).append(" where ")
								    .append(SQL_TIPO_CONTEXTO).append("=? and ")
								    .append(SQL_ID_CONTEXTO).append("=?").toString();
			setUltimaSenteciaSqlEjecutada(strSentence);		
			trazaSenteciaEjecutable(strSentence);		
			return strSentence;
	}
	

	
	
	protected String getDeleteSentence(int index){
		if(index!=0) throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		StringBuffer sentenceBuffer = new StringBuffer("delete from ").append(getSqlTabla()).append(" where ").append(SQL_TIPO_CONTEXTO).append("=? and ").append(SQL_ID_CONTEXTO).append("=?");
		String strSentence = sentenceBuffer.toString();		 

		trazaSenteciaEjecutable(strSentence);
		return strSentence;
	}

	 

	protected String getInsertSentence(int index){
		if(index!=0) throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		// The insert gives no column list, so the table's column order must be TIPO, ID, ATRIB,
		// DATOS to match doGuardarDatos.
		String strSentence = new StringBuffer("insert into ").append(getSqlTabla()).append(" values (?,?,?,?)").toString();
		setUltimaSenteciaSqlEjecutada(strSentence);			
		trazaSenteciaEjecutable(strSentence);	
		return strSentence;	
	}

	protected String getUpdateSentence(int index) {
		if(index!=0) throw new  ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		//update <tabla> set TIPO_CTX=?, ID_CTX=?, ATRIBUTO_CTX=?, DATOS_CTX=? where TIPO_CTX=? and ID_CTX=? and ATRIBUTO_CTX=?
		String strSentence = new StringBuffer("update ").append(getSqlTabla()).append(" set ").append(SQL_TIPO_CONTEXTO).append("=?, ")
																							   .append(SQL_ID_CONTEXTO).append("=?, ")
																							   .append(SQL_NOMBRE_ATRIBUTO).append("=?, ")
																							   .append(SQL_DATOS_ATRIBUTO).append("=? where ")
																							   .append(SQL_TIPO_CONTEXTO).append("=? and ")
																							   .append(SQL_ID_CONTEXTO).append("=? and ")
																							   .append(SQL_NOMBRE_ATRIBUTO).append("=?").toString();		
		setUltimaSenteciaSqlEjecutada(strSentence);			
		trazaSenteciaEjecutable(strSentence);		
		return strSentence;
	}	

	/**
	 * Traza excepciones originadas en la manipulacion de los objetos persistentes.
	 * Se traza la clase de excepcion y el nombre del atributo que usamos.
	 * @param e  Excepcion
	 * @param msgCabecera Mensaje de cabecera de la excepcion
	 * @param msgNombreAtributo  Mensaje que contiene el nombre del atributo manipulado.
	 */ 
	private void trazaExcepciones(Exception e, String msgCabecera, String msgNombreAtributo){
		// With tracing off, the exception is dropped without any output.
		if(traza.isTraceActive()){
			StringBuffer aux =new StringBuffer(msgCabecera);
			aux.append(e.getClass());
			aux.append(": ");
			aux.append(e.getMessage());
			if(msgNombreAtributo!= null){
				aux.append("...nombreAtributo:");
				aux.append(msgNombreAtributo);
			}
			traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, aux.toString());
		}
		
	}
	
	/**
	 * Consulta si el indice i es mayor o igual que el numero total de propiedades (nodos de primer nivel) del contexto.
	 * 
	 * @param index  Numero de vuelta
	 * @return   index es mayor o igual que el numero total de propiedades
	 */
	private boolean isArrayIndexOutOfBoundsException(int index){
		DynaProperty listaPropiedades[] = ((Q70ContextoEJIEDynaClass)this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		// With 3 first-level properties, indexes 0 to 2 return false and 3 or more return true.
		if(index <  listaPropiedades.length)
			return false;
		return true;
	}
}
