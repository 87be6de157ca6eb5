/*
 * Stores a user session context in a database table as one row per attribute, keyed by context id
 * and attribute name, with the attribute's value Java-serialized into a byte column. Saving walks
 * the parent context's list of modified attribute names and sets the shared field
 * atributoAModificar before each superclass save. The binding hooks doGuardarDatos and doSaveKey
 * read that field, so they only bind a real name while that loop is running. Loading deserializes
 * each row back into the context and leaves in the modified list only the names that no row
 * supplied. Comparison deserializes the rows and checks each against the value held in memory.
 */
package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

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
 * Implements the statement-text and parameter-binding hooks of Q70PersistenciaDesdeBD for the
 * attribute-per-row table layout.
 */
public class Q70PersistenciaSesionUsuarioDesdeBD extends Q70PersistenciaDesdeBD {
	
	private static final String ID_COMPONENTE = "PERSISTENCIA_SESIONUSUARIO_DESDE_BD";
	
	/**
	 * Name of the attribute being saved, set per iteration in doSaveSincronizado and reset to null
	 * afterwards; transient keeps it out of Java serialization of this object.
	 */
	private transient String atributoAModificar;
	
	/**
	 * Column names, used both in the SQL text and to read values by name from each ResultSet row.
	 */
	private static final String SQL_ID_CONTEXTO =  "ID_SES";
	private static final String SQL_NOMBRE_ATRIBUTO =  "ATRIBUTO_SES";
	private static final String SQL_DATOS_ATRIBUTO =  "DATOS_SES";
	
	public Q70PersistenciaSesionUsuarioDesdeBD(final Object datos) throws Q70PersistenciaMalInicializadaException {
		super(datos);
	}
	
	/**
	 * Método para indicar si el contexto coincide con el referenciado
	 * por este elemento de persistencia.
	 * @return <code>boolean</code> si pertenece al contexto de este elemento de persistencia.
	 */
	public boolean isMismoContexto() {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** INICIO isMismoContexto() *****************************");
		}		
		
		// With no manejador, the context counts as the same only when nothing is pending: a null
		// or empty modified list gives true, any pending name gives false.
		if (this.getManejadorPersistencia() == null) {
			if ((this.getContextoEJIEParent().getListaModificados() == null) || 
				(this.getContextoEJIEParent().getListaModificados().size() == 0)) {
				if (traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    isMismoContexto():true *****************************");
				}		
				return true;
			} else {
				if (traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    isMismoContexto():false *****************************");
				}		
				return false;
			}
		} else {
			// With a manejador present, its answer is returned unchanged.
			boolean rdo = this.getManejadorPersistencia().isMismoContexto();
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    isMismoContexto():"+rdo+" *****************************");
			}		
			return rdo;
		}
	}		
	
	/**
	 * Método para guardar el contexto al que está referenciado por este elemento
	 * de persistencia.
	 */
	public void doSaveContexto() {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** INICIO doSaveContexto() *****************************");
		}
		
		// A null or empty modified list means nothing to write, so only the end trace runs.
		if((this.getContextoEJIEParent().getListaModificados() != null) && 
		   (this.getContextoEJIEParent().getListaModificados().size() != 0)) {
		    // Failures are traced and passed on, so callers learn that the save did not happen.
		    try {	
				   doSaveSincronizado();
		    } catch (RuntimeException e) {
				if (traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"Error en doSaveContexto():" + e.getMessage());
				}		
				throw e;
		    }
	    	if (traza.isTraceActive()) {
	    		traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    doSaveContexto() *****************************");
	    	}
	    	return;
		} else {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    doSaveContexto() *****************************");
			}
			return;
		}
	}
	
	/**
	 * Synchronized on this instance so two threads cannot interleave and overwrite the shared
	 * atributoAModificar between setting it and the superclass save that reads it.
	 */
	private synchronized void doSaveSincronizado() {
		Iterator it = getContextoEJIEParent().getListaModificados().iterator();
		while(it.hasNext()) {
			atributoAModificar = (String)it.next();
			
			// An empty mapaSqlCampos makes every attribute persistent; otherwise the entry for the
			// attribute name decides, and names marked no persistent are skipped without a write.
			boolean esPersistente = true;
			if (this.getMapaSqlCampos().size() != 0) {
				esPersistente = !((Q70DatosDeSqlCampo)this.getMapaSqlCampos().get(atributoAModificar)).isNoPersistente();
			}						
			if (esPersistente) {
				// The superclass save runs with atributoAModificar already set, so the hooks bind
				// this attribute's id, name and bytes.
				super.doSaveContexto();					
			}
			
			// Reset after each attribute so the field never holds a stale name outside the loop.
			atributoAModificar = null;
		}
		// This line runs only if every save succeeded. A RuntimeException leaves the list intact,
		// and doSaveContexto traces it and passes it on.
		getContextoEJIEParent().getListaModificados().clear();
	}  

	/**
	 * Only index 0 is valid: the value is serialized and bound as id, name and bytes; when the row
	 * already exists, id and name are bound again for the update's where clause.
	 */
	protected void doGuardarDatos(PreparedStatement pstmt,int index, boolean existeEnBaseDatos)	throws SQLException {	
		
		// Any index other than 0 throws, with the message that there are no more statements to
		// run.
		if (index != 0) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		
		ByteArrayOutputStream byteArrayO = new ByteArrayOutputStream(1024);
		ObjectOutputStream so;
		try {
			so = new ObjectOutputStream(byteArrayO);
			so.writeObject(getContextoEJIEParent().get(atributoAModificar));
			so.flush();
			so.close();	
		} catch (IOException e) {
			this.trazaExcepciones(e,"Error en doGuardarDatos() ",null);
			throw new SQLException("Error en doGuardarDatos() " + e.getMessage());
		}
		
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"doGuardarDatos() espacio ocupado por la serializacion de "+atributoAModificar+": "+byteArrayO.toByteArray().length);
		}
			pstmt.setString(1,getContextoEJIEParent().getIdContexto());
			pstmt.setString(2,atributoAModificar); 	
			pstmt.setBytes(3,byteArrayO.toByteArray());
			// The update sentence has five placeholders, three in the set list and two in the
			// where clause, while the insert has only three, so positions 4 and 5 are bound only
			// for an existing row.
			if (existeEnBaseDatos) {
				pstmt.setString(4,getContextoEJIEParent().getIdContexto());
				pstmt.setString(5,atributoAModificar);
			}														
	}
	
	/**
	 * The do-while reads the current row before calling next, so the ResultSet must already sit on
	 * a row. The first mismatch returns false; a row whose reading throws one of the caught
	 * exceptions is traced and skipped, so it never causes false.
	 */
	protected boolean doCompararDatos(ResultSet rdo) throws SQLException {
		do {	
			try {							
				ObjectInputStream si = new ObjectInputStream(rdo.getBinaryStream(Q70PersistenciaSesionUsuarioDesdeBD.SQL_DATOS_ATRIBUTO));
				// The stored name is trimmed before lookup, so trailing spaces in the column do
				// not change which attribute is compared.
				if (!Q70ContextoUtilidades.compare(getContextoEJIEParent().get(rdo.getString(Q70PersistenciaSesionUsuarioDesdeBD.SQL_NOMBRE_ATRIBUTO).trim()),si.readObject())) {
					return false;
				}
			} catch (IllegalArgumentException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",rdo.getString(SQL_NOMBRE_ATRIBUTO));					
			} catch (NullPointerException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",rdo.getString(SQL_NOMBRE_ATRIBUTO));					
			} catch (ConversionException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",rdo.getString(SQL_NOMBRE_ATRIBUTO));					
			} catch (IOException e) {
				// IOException and ClassNotFoundException are traced without the attribute name.
				trazaExcepciones(e,"Error en doRecogerDatos() ",null);
			} catch (ClassNotFoundException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",null);				
			}
		}while(rdo.next());
		
		return true;
	}
	
	/**
	 * Versión de doRecogerDatos(...) específica para ContextoEJIE.
	 */
	protected boolean doRecogerDatos(ResultSet rdo) throws SQLException {
		//Nos quedamos ahora solo con la lista de atributos modificados.
		this.pasarPropiedadesAListaModificados();
		// Collects the names of rows that were loaded into the context; its capacity is the size
		// of the modified list.
		ArrayList listaSeleccionados = new ArrayList(
				getContextoEJIEParent().getListaModificados().size());
		do {	
			try {							
				ObjectInputStream si = new ObjectInputStream(rdo.getBinaryStream(Q70PersistenciaSesionUsuarioDesdeBD.SQL_DATOS_ATRIBUTO));
				// The value is set before the name is recorded, so if deserializing or setting
				// throws, the name is not added and stays pending.
				getContextoEJIEParent().set(rdo.getString(Q70PersistenciaSesionUsuarioDesdeBD.SQL_NOMBRE_ATRIBUTO).trim(),si.readObject());
				listaSeleccionados.add(rdo.getString(Q70PersistenciaSesionUsuarioDesdeBD.SQL_NOMBRE_ATRIBUTO).trim());
			} catch (IllegalArgumentException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",rdo.getString(SQL_NOMBRE_ATRIBUTO));					
			} catch (NullPointerException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",rdo.getString(SQL_NOMBRE_ATRIBUTO));					
			} catch (ConversionException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",rdo.getString(SQL_NOMBRE_ATRIBUTO));					
			} catch (IOException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",null);
			} catch (ClassNotFoundException e) {
				trazaExcepciones(e,"Error en doRecogerDatos() ",null);				
			}
		}while(rdo.next());
		
		// Example: modified [a, b, c] with rows loaded for a and c leaves resta = [b], and the
		// list is cleared and refilled with just b; the method then returns true whatever was
		// loaded.
		Collection resta = CollectionUtils.subtract(getContextoEJIEParent().getListaModificados(),listaSeleccionados);
		getContextoEJIEParent().getListaModificados().clear();
		getContextoEJIEParent().getListaModificados().addAll(resta);
		
		return true;
	}
	
	/**
	 * Any index below the number of first-level properties is accepted, and only the context id is
	 * bound, as parameter 1.
	 */
	protected void doSelectKey(PreparedStatement pstmt, int index) throws SQLException {	
		DynaProperty[] listaPropiedades=	
		((Q70ContextoEJIEDynaClass)getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		
		if (index >= listaPropiedades.length) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");

		pstmt.setString(1,getContextoEJIEParent().getIdContexto());	
	}
	
	/**
	 * Only index 0 is valid; binds the context id and the attribute currently being saved.
	 */
	protected void doSaveKey(PreparedStatement pstmt,int index)	throws SQLException {		
		if (index != 0) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		
		pstmt.setString(1,getContextoEJIEParent().getIdContexto());
		pstmt.setString(2,atributoAModificar);		
	}
	
	/**
	 * The index selects one first-level property, and its name is bound with the context id.
	 */
	protected void doDeleteKey(PreparedStatement pstmt,int index)	throws SQLException {		
		DynaProperty[] listaPropiedades=	
		((Q70ContextoEJIEDynaClass)getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		
		if (index >= listaPropiedades.length) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");

		pstmt.setString(1,getContextoEJIEParent().getIdContexto());	
		pstmt.setString(2,listaPropiedades[index].getName());		
	}
	
	/**
	 * Looks up one attribute row by id and name; the index is checked against the first-level
	 * property count, and the text is recorded as the last sentence run and traced.
	 */
	protected String getFindSentence(int index){
		if (this.isArrayIndexOutOfBoundsException(index)) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		String strSentence = ("select "+SQL_ID_CONTEXTO+", "+SQL_NOMBRE_ATRIBUTO+", "+SQL_DATOS_ATRIBUTO+" from "+getSqlTabla()+" where "+SQL_ID_CONTEXTO+"=? and "+SQL_NOMBRE_ATRIBUTO +"=?");
		setUltimaSenteciaSqlEjecutada(strSentence);
		this.trazaSenteciaEjecutable(strSentence);
		return strSentence; 
	}
	
	/**
	 * Reads every attribute row of the context; same index check as getFindSentence.
	 */
	protected String getSelectSentence(int index){
		if (this.isArrayIndexOutOfBoundsException(index)) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		String strSentence = ("select "+SQL_ID_CONTEXTO+", "+SQL_NOMBRE_ATRIBUTO+", "+SQL_DATOS_ATRIBUTO+" from "+getSqlTabla()+" where "+SQL_ID_CONTEXTO+"=?");
		setUltimaSenteciaSqlEjecutada(strSentence);
		this.trazaSenteciaEjecutable(strSentence);
		return strSentence; 
	}
	
	protected String getDeleteSentence(int index){
		if (index != 0) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		// Removes all rows of the context id at once.
		String  strSentence = ("delete from "+getSqlTabla()+" where "+SQL_ID_CONTEXTO+"=?");
		this.trazaSenteciaEjecutable(strSentence);
		return strSentence;
	}
	
	protected String getInsertSentence(int index){	
		if (index != 0) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		// The values are positional with no column list, so the table's column order must be id,
		// name, data to match doGuardarDatos.
		String strSentence = ("insert into "+getSqlTabla()+" values (?,?,?)");
		setUltimaSenteciaSqlEjecutada(strSentence);
		this.trazaSenteciaEjecutable(strSentence);
		return strSentence;
	}
	
	protected String getUpdateSentence(int index){	
		if (index != 0) throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		String strSentence = ("update "+getSqlTabla()+" set "+SQL_ID_CONTEXTO+"=?, "+SQL_NOMBRE_ATRIBUTO+"=?, "+SQL_DATOS_ATRIBUTO+"=? where "+SQL_ID_CONTEXTO+"=? and "+SQL_NOMBRE_ATRIBUTO +"=?");
		setUltimaSenteciaSqlEjecutada(strSentence);
		this.trazaSenteciaEjecutable(strSentence);
		return strSentence;
	}
	
	/**
	 * Preparamos la traza para informar de las excepciones controladas en este elemento de persistencia. 
	 * @param e excepción capturada
	 * @param msgCabecera cabecera del mensaje de traza
	 * @param msgNombreAtributo nombre del atributo afectado, o null
	 */
	private void trazaExcepciones(Exception e,String msgCabecera,String msgNombreAtributo) {
		// The message is built only when tracing is active.
		if(traza.isTraceActive()) {
			StringBuffer aux = new StringBuffer(msgCabecera);
			aux.append(e.getClass());
			aux.append(": ");
			aux.append(e.getMessage());
			// A null attribute name leaves the name suffix off the message.
			if (msgNombreAtributo != null) {
				aux.append("...nombreAtributo:");
				aux.append(msgNombreAtributo);
			}
			traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,aux.toString());
		}				
	}

	/**
	 * Example: with three first-level properties, indexes 0 to 2 return false and 3 returns true.
	 */
	private boolean isArrayIndexOutOfBoundsException(int index) {
		DynaProperty[] listaPropiedades = ((Q70ContextoEJIEDynaClass)getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		if (index >= listaPropiedades.length) return true;
		else return false;
	}
}
