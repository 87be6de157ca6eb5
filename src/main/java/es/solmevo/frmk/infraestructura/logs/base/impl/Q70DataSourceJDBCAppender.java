/*
 * Extends log4j's JDBCAppender so that each buffered logging event becomes one INSERT, run on a
 * connection taken from a DataSource looked up by JNDI name. getLogStatement builds that INSERT
 * from three parts: a timestamp, the configured MDC columns (whose values come from the common
 * data manager) and the event message, which is a map of column name to string value. Column
 * display sizes are read from the table's metadata once both the table and the DataSource name are
 * set, and they drive which MDC columns are written and how long values are cut. The MDC
 * attributes must be set before any event is written.
 */
package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This JDBCAppender uses a DataSource to acquire the connection used to
 * persist into Database.
 *
 */
public class Q70DataSourceJDBCAppender extends JDBCAppender {
  
  private String dataSourceName;
  
  private String table;
  
  /**
   * Column names taken from the generic attributes, with any trailing parenthesised part already
   * removed by setMDCAttributes.
   */
  private String[] camposMDC;
  
  private DataSource ds;
  
  /**
   * Maps column name to display size as the driver reports it; lookups use the configured names,
   * so they must match the driver's spelling and case.
   */
  private Map mapColumnSize;
  
  Q70GestorDatosComunes commonDataManager = null;
  
  public Q70DataSourceJDBCAppender(Q70GestorDatosComunes commonDataManager){
    this.commonDataManager = commonDataManager;
    
  }

  /**
   * We should execute the INSERT SQL using the connection provided by
   * DataSource
   */
  protected void execute(String sql) throws SQLException {
    // The buffer flush of JDBCAppender calls this once for each event's statement. On failure the
    // statement and connection are closed here and the exception is rethrown. On success the
    // connection goes through closeConnection, which only traces close errors.
    Connection con = null;
    Statement stmt = null;
    
    
    try {
        con = getConnection();
        if (con == null) {
          throw new SQLException("No se pudo obtener conexión del DataSource " + dataSourceName);
        }
        stmt = con.createStatement();
        stmt.executeUpdate(sql);
    }catch(Exception e) {
      System.out.println("Error insertando log en BD: \n" + e.getMessage() + "\n" + sql);
      if (stmt != null) {
        stmt.close();
      }
      if (con != null && !con.isClosed()){
        con.close();  
      }  
      throw (SQLException) e;
    }

    stmt.close();
    closeConnection(con);
  }

  public String getTable() {
    return table;
  }


  public void setTable(String string) {
    table = string;
    // Sizes load here only if the DataSource name is already known; otherwise setDataSourceName
    // loads them later, so either call order ends with sizes loaded once both values are set.
    if ( dataSourceName!= null) {
    	mapColumnSize = getColumnsSizeInfoFromLogTable(table);
    }
  }
  
  
  public String getDataSourceName() {
    return dataSourceName;
  }
  
  public void setDataSourceName(String dataSourceName) {
    this.dataSourceName = dataSourceName;
    InitialContext ctx;
    try {
    	LogLog.debug("Inicio Contexto y lookup" + dataSourceName);
    	// A new JNDI InitialContext is created for every lookup.
    	ctx = new InitialContext();
        // If the lookup fails, ds stays unset and the error is reported through log4j's internal
        // error output.
        ds = (DataSource) ctx.lookup(dataSourceName);
        LogLog.debug("Fin Contexto y lookup");
        if (table != null) {
        	mapColumnSize = getColumnsSizeInfoFromLogTable(table);	
        }
    } catch (NamingException e) {
        LogLog.error("Naming Exception - " + e.getMessage(), e);
        return;
    }
  }
  
  /**
   * Runs a query whose condition is never true, so no rows come back but the result metadata still
   * lists every column with its display size. A SQL error is handed to the exception manager, and
   * whatever entries were read before it are returned.
   */
  private Map getColumnsSizeInfoFromLogTable(String logTable){
		Map map = new Hashtable();
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		try{
			conn = this.getConnection();
			st = conn.createStatement();
			rs = st.executeQuery("select * from " + logTable + " where 1=2");
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++){
				map.put(rsmd.getColumnName(i), new Integer(rsmd.getColumnDisplaySize(i)));
			}
		}catch(SQLException e){
		  Q70GestorDeExcepciones.getSingleton().recogerThrowable(e);
	
		}finally{
		  try{  
		    if(rs != null)rs.close();
		    if(st != null)st.close();
		    if (conn != null && !conn.isClosed())conn.close();
		  }catch(SQLException sqle){
		    Q70GestorDeExcepciones.getSingleton().recogerThrowable(sqle);
		  }
		}
		return map;
  }
  
   
  /** Prepara y formatea la instrucción SQL */
  protected String getLogStatement(LoggingEvent event){
    // The event message must be a HashMap of column name to String; any other message type fails
    // at this cast.
    HashMap map = (HashMap)(event.getMessage());
    
    //construcción de la instrucción sql
    
    //Column names
    StringBuffer campos = new StringBuffer("(TIMESTAMP,");
    //Column values
    StringBuffer valores = new StringBuffer("('");    
    //campo timestamp
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
    // The timestamp is taken when the statement is built, which for buffered events is the flush
    // time rather than the time of the event.
    valores.append(formatter.format(new Date()));
    valores.append("',");
    
    String valor = null;
    //valor MDC
    for (int i = 0; i < camposMDC.length; i++) {
        // A generic attribute with no matching column in the table is skipped completely, adding
        // neither a column nor a value.
        if (mapColumnSize.get(camposMDC[i]) != null) {
            campos.append(camposMDC[i]);
            campos.append(", ");
            
            valor = commonDataManager.getProperty(camposMDC[i]);

            if (valor == null) {
                valores.append("NULL,");
            } else {
                valores.append("'");
                
                // A value longer than the column's display size is cut, e.g. with a size of 10 a
                // 14-character value keeps only its first 10 characters.
                int longitudCampo = ((Integer)(mapColumnSize.get(camposMDC[i]))).intValue();
                if (valor.length() > longitudCampo){
                  LogLog.debug("truncar" + valor);
                  valor = valor.substring(0, longitudCampo);
                }

                //se escapan las comillas simples del literal SQL
                valores.append(valor.replace("'", "''"));
                valores.append("', ");
            }
        }
    }
    //valores del mensaje
    Iterator keyIterator = map.keySet().iterator();
    while (keyIterator.hasNext()){
      
      // Message keys are always written as columns, whether or not the table has them; truncation
      // applies only when a size is known for the key.
      Object key = keyIterator.next().toString();
      campos.append(key.toString());
      campos.append(", "); 
      valor = (String)(map.get(key));

      if (valor == null) { 
        valores.append("NULL, ");
      } else {
        valores.append("'");
        
        Integer longitudCampo = (Integer)(mapColumnSize.get(key.toString()));
        if (longitudCampo != null && valor.length() > longitudCampo.intValue()){
          LogLog.debug("truncar:" + valor);
          valor = valor.substring(0, longitudCampo.intValue());
        }
        
        //se escapan las comillas simples del literal SQL
        valores.append(valor.replace("'", "''"));
        valores.append("', ");
      } 
    }
    
    //Se eliminan la última coma y el espacio
    int camposLength = campos.length();
    // Removes the separator left after the last column and after the last value, before the
    // closing parentheses are added.
    campos.delete(camposLength - 2, camposLength);
    int valoresLength = valores.length();
    valores.delete(valoresLength - 2, valoresLength);

    
    campos.append(")");
    valores.append(")");
     
    // For MDC column USUARIO with value u1 and message {TEXTO=a'b}, the result is insert into T
    // (TIMESTAMP,USUARIO, TEXTO)values ('<time>','u1', 'a''b').
    StringBuffer sql = new StringBuffer("insert into ");
    sql.append(table);
    sql.append(" ");
    sql.append(campos.toString());
    sql.append("values ");
    sql.append(valores.toString());
    
    LogLog.debug(sql.toString());
    
    return sql.toString();
  }

  /**
   * If the DataSource cannot supply a connection, the error is logged through LogLog and passed
   * on to the caller.
   */
  protected Connection getConnection() throws SQLException {
    Connection connection = null;
    try {
      connection = ds.getConnection();      
    } catch (SQLException e) {
      LogLog.debug("SQL Exception - " + e.getMessage());
      throw e;
    }
    return connection;
  }
  
  /**
   * Close failures are only traced through LogLog, so an insert that succeeded is not reported as
   * failed because of them.
   */
  protected void closeConnection(Connection con) {
	  try {
        LogLog.debug("inicio cerrar conexión");
	    con.close();
        LogLog.debug("fin cerrar conexión");
	  } catch (SQLException e) {
	    LogLog.debug("SQL exception - " + e.getMessage());
	  }
  }
  

  public String[] getMDCAttributes() {
      return camposMDC;
  }


  /**
   * Keeps each name up to its last opening parenthesis, e.g. USUARIO(20) becomes USUARIO; a name
   * with no parenthesis, or one that starts with a parenthesis, is kept whole. The names go into a
   * new array, so reassigning or changing the caller's array later does not affect this appender.
   */
  public void setMDCAttributes(String[] strings) {
      camposMDC = new String[strings.length];
      for (int i = 0; i < strings.length; i++) {
          int posParentesis = strings[i].lastIndexOf("(");
          if (posParentesis > 0) {
              camposMDC[i] = strings[i].substring(0, posParentesis);
          } else camposMDC[i] = strings[i];
      }
  }
  
}
