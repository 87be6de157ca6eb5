package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.naming.NamingException;

/**
 * 
 * Clase que se encarga de realizar el borrado de sesiones de la base de datos. Para ello usa los parametros indicados de formato cadena. La definicion 
 * de estos seria como sigue:
 * <pre>
 * - dbDataSource:     Nombre JNDI del datasource al que conectarse
 * - selectSentence:   SQL para realizar la seleccion de contextos candidatos a ser borrados. El resultado que se obtenga debe contener
 *                     dos columnas; una con el identificador del contexto asociado, y la otra con los datos de la sesion (clave y datos respectivamente).                   
 * - deleteSentence:   SQL para realizar el borrado de un contexto dado.
 * - datosSQL:         Nombre de la columna que contiene los datos en el SQL de SELECCION
 * - claveSQL:         Nombre de la columna que contiene clave del contexto en el SQL de SELECCION
 * - deleteDate:       Tiempo transcurrido en milisegundos para considerar un contexto ser borrado. P.ej. Si el tiempo es 1 dia
 *                     entonces se borraran los contextos que se obtengan en el select y cuya fecha de ultimo acceso sea anterior
 *                     a un dia de la fecha actual.
 * </pre>
 *                     
 * La tabla creada en la base de datos debe ser como sigue donde DATOS es algun tipo binario:
 * 
 * 	ID_SESION     VARCHAR(200)	NOT NULL                                  
 * 	DATOS         VARBINARY(384)	NULL                                     
 * 	CONSTRAINT PK_SESIONES_EJIE                                                  
 *  PRIMARY KEY  (ID_SESION)
 *
*/

public class Q70BorradoSesionesDataSource {

	/** Traza de la aplicacion */
	private static Q70Traza traza = Q70Traza.getSingleton();

	/** Identificador del componente */
	private static final String ID_COMPONENTE = "BORRADOSESIONES";

  /**
   * 
   * Conexion del DataSource
   */
	private Connection conn;

  /**
   * 
   * SQL utilizado para obtener un <code>ResulSet</code> con el conjunto de contextos a borrar.
   */
	private String selectSentence = null;

  /**
   * 
   * SQL utilizado para borrar el contexto seleccionado.
   */
	private String deleteSentence = null;

  /**
   * 
   * Nombre del contexto en las columnas del <code>ResultSet</code> resultante del SQL asociada al argumento <code>selectSentence</code>
   */
	private String claveSQL = null;

  /**
   * 
   * Nombre de la columna con los datos del SQL  en las columnas del <code>ResultSet</code> resultante del SQL asociada al argumento <code>selectSentence</code>
   */
	private String datosSQL = null;

  /**
   * 
   * Milisegundos en los que se realiza el borrado de los contextos si la fecha de ultimo acceso es menor o igual que fecha_actual - <code>deleteDate</code>.
   */
	private long deleteDate = -1L;

	/**
	 * 
	 * Nombre JNDI del datasource con el que estamos trabajando
	 * 
	 */
	private String dbDataSource = null;

  /**
   * 
   * Introduce el nombre de la columna que contiene la clave del contexto.
   *
   */
	public void setClaveSQL(String aClaveSQL){
		this.claveSQL=aClaveSQL;
	}

  /**
   * 
   * Introduce el nombre de columna que contiene los datos del contexto.
   *
   */
	public void setDatosSQL(String aDatosSQL){
		this.datosSQL=aDatosSQL;
	}

  /**
   * 
   * Introduce el tiempo para proceder al borrado de un contexto.
   *
   */
	public void setDeleteDate(long aDeleteDate){
		this.deleteDate=aDeleteDate;
	}

  /**
   * 
   * Introduce el SQL a utilizar para borrar un contexto (complementado con setClaveSQL).
   *
   */
	public void setDeleteSentence(String aDeleteSentence){
		this.deleteSentence=aDeleteSentence;
	}

  /**
   * 
   * Introduce el Select a utilizar para obtener los contextos a borrar.
   *
   */
	public void setSelectSentence(String aSelectSentence){
		this.selectSentence=aSelectSentence;
	}

  /**
  * @param aDbDataSource	valor de dbDataSource a establecer
  */
  public void setDbDataSource(String aDbDataSource){
    this.dbDataSource=aDbDataSource;
  }
	/**
	 *
	 * Lanza el borrado de los contextos.
	 * Recupera un conjunto de contextos leyendo una serie de parametros y filtrando aquellos objetos recuperados cuya antiguedad sea mayor que un
	 * tiempo determinado. La condicion para realizarlo con exito es que todos los valores esten informados.
	 */
	public void borrarSesiones(){

		// Every parameter must be set before running. deleteDate uses -1 as its unset marker, so
		// -1 cannot be configured as a threshold. Zero is accepted and makes every row whose
		// access time is not in the future eligible.
		if(dbDataSource==null || selectSentence==null || deleteSentence==null ||
		   claveSQL==null || datosSQL==null || deleteDate==-1L){
			throw new RuntimeException("Clase incorrectamente inicializada, faltan parametros.");
		}

		//Connection con la base de datos
		initializeBD();

		// Procesado de borrado
		tratamientoBD();

	}

	/**
	 *
	 * Se obtiene la conexion del datasource configurado por parametro.
	 */
	private void initializeBD(){
    //Connection con la base de datos

		try{
			// A connection failure is not thrown to the caller. A NamingException makes
			// getConnection return null, and any other exception is traced and leaves conn
			// unassigned.
			this.conn = this.getConnection();


		} catch (Exception e){
			if(traza.isTraceActive()){					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en initializeBD():").append(e.getClass()).append(",").append(e.getMessage()).toString());
			}
		}
	}

	/**
   * 
   * Obtain a connection from the specified dataSource name. 
   * @return the data source connection
   */
  private Connection getConnection() throws SQLException {

  	Connection conn = null;

    try{
      // The lookup goes through the framework connector by JNDI name. Only NamingException is
      // handled here; SQLException propagates to initializeBD.
      conn = Q70ConectorJDBC.getSingleton().getConnection(this.dbDataSource);
    }catch(NamingException ne){
		if(traza.isTraceActive())					
			traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en getConnection():").append(ne.getClass()).append(",").append(ne.getMessage()).toString());
    }

    return conn;

  }


	/**
	 *
	 * Se encarga de gestionar el tratamiento del conjunto de datos recuperados de la base de datos.
	 */
	private void tratamientoBD(){

		PreparedStatement pstmt = null;
		ResultSet rdo = null;

		try{


			// The connection opened in initializeBD serves the select and every per-row delete,
			// and it is closed in the finally block. If conn is null, the resulting exception
			// reaches the Throwable handler, is traced and is passed on to the caller.
			pstmt = conn.prepareStatement(selectSentence);
			rdo = pstmt.executeQuery();


			//Recojo todos los datos de la query
			while(rdo.next()){
				// Null, I/O and deserialization errors are handled per row, so the loop skips that
				// row and continues. Any other exception ends the loop for the remaining rows, for
				// example a ClassCastException when the first serialized object is not a Long.
				borrarIdContexto(rdo);
			}

		}catch(SQLException e){				
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en tratamientoBD():").append(e.getClass()).append(",").append(e.getMessage()).toString());
			throw new RuntimeException(e);
		}catch(Throwable th){
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en tratamientoBD():").append(th.getClass()).append(",").append(th.getMessage()).toString());
			throw new RuntimeException(th);
		}finally{
			// Each close has its own try, so a failure closing one resource does not prevent
			// closing the next. Close errors are ignored.
			try{
				if(rdo!=null)
					rdo.close();
			}catch(SQLException sqe){
			}
			try{
				if(pstmt!=null){
					pstmt.close();
				}
			}catch(SQLException sqe){
			}
			try{
				if(conn!=null){
					conn.close();
				}
			}catch(SQLException sqe){
			}
		}

	}

	/**
	 *
	 * Se encarga de comprobar si el contexto recuperado puede ser borrado.
	 */
	private void borrarIdContexto(ResultSet rdo) throws SQLException{

		ObjectInputStream si = null;

		// The key is trimmed before it is bound to the delete statement. A null key or a null data
		// column raises NullPointerException, which is caught below, so the row is skipped.
		try{
			// Clave del contexto
			String idContexto = rdo.getString(claveSQL).trim();

			// Datos del contexto
			si = new ObjectInputStream(rdo.getBinaryStream(datosSQL));
			// The data column must hold a Java serialization stream whose first object is a Long:
			// the last access time in epoch milliseconds. The rest of the stream is not read.
			Long lastAccessTime = (Long)si.readObject();

			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Registro...").append(idContexto).append("...").append(lastAccessTime).append("...").append(new Date(lastAccessTime.longValue())).toString());
			}

			// The threshold is inclusive. With deleteDate = 86400000 (one day) and now =
			// 1000000000000, a row is deleted when its last access is at or before 999913600000.
			if(lastAccessTime.longValue()<=(System.currentTimeMillis()-this.deleteDate)){
				if(traza.isTraceActive())
					traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("...Borrando...").append(idContexto).append("...").append(lastAccessTime).append("...").append(new Date(lastAccessTime.longValue())).toString());
				this.borrarIdContexto(idContexto);
			}

		}catch(NullPointerException npe){
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en borrarIdContexto():").append(npe.getClass()).append(",").append(npe.getMessage()).toString());

		}catch(IOException ioe){
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en borrarIdContexto():").append(ioe.getClass()).append(",").append(ioe.getMessage()).toString());

		}catch(ClassNotFoundException cnfe){
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en borrarIdContexto():").append(cnfe.getClass()).append(",").append(cnfe.getMessage()).toString());

		}

	}

	/**
	 *
	 * Se encarga de borrar el contexto dada la clave del objeto.
	 */
	private void borrarIdContexto(String idContexto){

		PreparedStatement pstmt = null;

		try{

			// deleteSentence takes the context key as its single parameter. A new statement is
			// prepared for each deleted row.
			pstmt = conn.prepareStatement(deleteSentence);
			pstmt.setString(1,idContexto);

			// Errors are traced and swallowed, so a failed delete does not stop the scan. A count
			// of zero rows is only reported, not treated as an error.
			int filasBorradas = pstmt.executeUpdate();
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("...Filas borradas del contexto '").append(idContexto).append("': ").append(filasBorradas).toString());

		}catch(SQLException se){
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en borrarIdContexto():").append(se.getClass()).append(",").append(se.getMessage()).toString());

		}catch(Throwable th){
			if(traza.isTraceActive())					
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en borrarIdContexto():").append(th.getClass()).append(",").append(th.getMessage()).toString());

		}finally{
			try{
				if(pstmt!=null){
					pstmt.close();
				}
			}catch(SQLException sqe){
			}
		}

	}
}
