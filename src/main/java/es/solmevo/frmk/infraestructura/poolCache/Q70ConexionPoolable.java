package es.solmevo.frmk.infraestructura.poolCache;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * Título: Q70ConexionPoolable
 * 
 * Conexi&oacute;n JDBC guardada en un pool de recursos
 * 
 *  
 */

public interface Q70ConexionPoolable extends Q70RecursoPoolable {

	/**
	 * Crea una sentencia sobre la conexi&oacute;n.
	 * @return Sentencia creada.
	 * @throws SQLException
	 */
	public Statement createStatement() throws SQLException;

	/**
	 * Prepara una sentencia sobre la conexi&oacute;n.
	 * @param sql Sentencia SQL.
	 * @return Sentencia preparada.
	 * @throws SQLException
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException;
}
