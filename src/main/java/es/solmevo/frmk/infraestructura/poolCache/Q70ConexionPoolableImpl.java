package es.solmevo.frmk.infraestructura.poolCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * Título: Q70ConexionPoolableImpl
 * 
 * Conexi&oacute;n JDBC para un pool de recursos: delega en la conexi&oacute;n que recibe
 * 
 *  
 */

public class Q70ConexionPoolableImpl implements Q70ConexionPoolable {

	private Connection conexion;

	public Q70ConexionPoolableImpl(Connection conexion) {
		this.conexion = conexion;
	}

	public Statement createStatement() throws SQLException {
		return conexion.createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conexion.prepareStatement(sql);
	}

	//cierra la conexion (al liberar el pool)
	public void close() throws SQLException {
		conexion.close();
	}

}
