/*
 * Deletes stored session rows whose serialized last-access time is older than a configured age,
 * over a direct JDBC connection built from a driver class, URL, login and password. borrarSesiones
 * first checks that every setter was called, then opens the connection into the shared conn field
 * and runs the select. For each row it reads the key, deserializes the first object of the data
 * column as a Long timestamp, and deletes the row by key when it is old enough. The same
 * connection serves the select and every delete, and it is closed when the run ends.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class Q70BorradoSesionesPorHora{
	
	
	/** Connection con la base de datos */
	private Connection conn; 

	/**
	 * Driver utilizado para la conexion con la base de datos 
	 */
	private String dbDriver = null;
	
  /**
   * URL JDBC de la base de datos
   */
	private String dbServer = null;
	
  /**
   * Login de la base de datos
   */
	private String dbLogin = null;
	
  /**
   * Password de la base de datos
   */
	private String dbPassword = null;

	/**
	 * Its result set must contain the columns named by claveSQL and datosSQL.
	 */
	private String selectSentence = null;

	/**
	 * Its first placeholder receives the trimmed key of each row chosen for deletion.
	 */
	private String deleteSentence = null;

	private String claveSQL = null;

	private String datosSQL = null;

	/**
	 * Age in milliseconds, where -1 means unset; for example, 86400000 deletes rows last accessed
	 * at least one day ago.
	 */
	private long deleteDate = -1L;

	public void setClaveSQL(String aClaveSQL){
		this.claveSQL=aClaveSQL;
	}

	public void setDatosSQL(String aDatosSQL){
		this.datosSQL=aDatosSQL;
	}


	public void setDbDriver(String aDbDriver){
		dbDriver=aDbDriver;
	}

	 public void setDbLogin(String aDbLogin){
	 	dbLogin=aDbLogin;	 	
	 }
	 
	 public void setDbPassword(String aDbPassword){
	 	dbPassword=aDbPassword;
	 }

	public void setDbServer(String aDbServer){
		dbServer=aDbServer;
	}

	public void setDeleteDate(long aDeleteDate){
		this.deleteDate=aDeleteDate;
	}
	
	public void setDeleteSentence(String aDeleteSentence){
		this.deleteSentence=aDeleteSentence;
	}
	
	public void setSelectSentence(String aSelectSentence){
		this.selectSentence=aSelectSentence;
	}

	public void borrarSesiones(){


		if(dbDriver==null || dbServer==null || dbLogin==null || dbPassword==null ||
			selectSentence==null || deleteSentence==null || claveSQL==null ||
			datosSQL==null || deleteDate==-1L){
			throw new RuntimeException("Clase incorrectamente inicializada, faltan parametros.");
		}

		//Connection con la base de datos
		initializeBD();

		// Procesado de borrado
		tratamientoBD();

	}

	private void initializeBD(){
    //Connection con la base de datos
		
		try{
			// If this throws, the exception is only printed and conn stays null; tratamientoBD
			// then hits a NullPointerException, which its Throwable handler rethrows as a
			// RuntimeException.
			this.conn = this.getConnection();
	      
			DatabaseMetaData meta = conn.getMetaData();
		   
			System.out.println("La version del driver JDBC es: " + meta.getDriverName() + ": " + meta.getDriverVersion());
		   
		   
		} catch (Exception e){
			e.printStackTrace();
		}
	}

  /**
   * 
   * Obtain a connection using the configured JDBC driver and URL. 
   * @return the database connection
   */
  private Connection getConnection()
      throws SQLException {
    
    try{
      // Loading the class lets a driver register itself with DriverManager; a missing class is
      // rethrown as an SQLException.
      Class.forName(dbDriver);
    }catch(ClassNotFoundException cnfe){
      throw new SQLException(cnfe.getMessage()+"..."+cnfe.getClass().getName());
    }
    
    return DriverManager.getConnection (dbServer,dbLogin,dbPassword);
    
  }
	
	
	private void tratamientoBD(){
		
		PreparedStatement pstmt = null;
		ResultSet rdo = null;		
		
		try{
			
			
			pstmt = conn.prepareStatement(selectSentence);
			rdo = pstmt.executeQuery();
			
			
			//Recojo todos los datos de la query
			while(rdo.next()){
				// Each delete runs on the same connection while this result set is still open.
				borrarIdContexto(rdo);
			}
			
		}catch(SQLException e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}catch(Throwable th){
			th.printStackTrace();
			throw new RuntimeException(th);
		}finally{
			// Result set, statement and connection are closed in that order, each in its own try,
			// so a failing close does not skip the rest.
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
	 * A null key, an unreadable stream or an unknown class is printed and the row is skipped, so
	 * the loop goes on; an SQLException from reading a column, or a ClassCastException when the
	 * first object is not a Long, ends the whole run.
	 */
	private void borrarIdContexto(ResultSet rdo) throws SQLException{
		
		ObjectInputStream si = null;
		
		try{
			// Clave del contexto
			String idContexto = rdo.getString(claveSQL).trim();
			
			// Datos del contexto
			si = new ObjectInputStream(rdo.getBinaryStream(datosSQL));
			Long lastAccessTime = (Long)si.readObject();
			
			System.out.println("Registro..."+idContexto+"..."+lastAccessTime+"..."+new Date(lastAccessTime.longValue()));
			
			// Example: deleteDate 3600000 and now 10000000 give a threshold of 6400000, so a row
			// at 6400000 is deleted and one at 6400001 is kept.
			if(lastAccessTime.longValue()<=(System.currentTimeMillis()-this.deleteDate)){
				System.out.println("...Borrando..."+idContexto+"..."+lastAccessTime+"..."+new Date(lastAccessTime.longValue()));
				this.borrarIdContexto(idContexto);
			}
			
			
			
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}catch(ClassNotFoundException cnfe){
			cnfe.printStackTrace();
		}
		
	}

	/**
	 * Delete errors are printed and swallowed so that the remaining rows are still processed; the
	 * statement is prepared on each call and closed in finally.
	 */
	private void borrarIdContexto(String idContexto){
		
		PreparedStatement pstmt = null;
		
		try{
			
			pstmt = conn.prepareStatement(this.deleteSentence);
			pstmt.setString(1,idContexto);
			
			int filasBorradas = pstmt.executeUpdate();
			System.out.println("...Filas borradas del contexto '"+idContexto+"': "+filasBorradas);
			
		}catch(SQLException se){
			se.printStackTrace();
		}catch(Throwable th){
			th.printStackTrace();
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
