/*
 * STAND-IN, not the real product: a plain stand-in of the old HypersonicSQL 1.x JDBC driver, which no
 * registry serves; it hands every connection on to HSQLDB 2.7 in memory.
 */
package org.hsql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in (no registry serves it) del antiguo driver de HypersonicSQL org.hsql.jdbcDriver, que las
 * tablas de codigos cargan por nombre para su copia en memoria con la URL jdbc:HypersonicSQL:. ; se
 * registra en DriverManager y pasa cada conexion a HSQLDB 2.7, a una base de datos en memoria.
 */
public class jdbcDriver implements Driver {

	private static final String PREFIJO = "jdbc:HypersonicSQL:";

	private static final Driver HSQLDB = new org.hsqldb.jdbc.JDBCDriver();

	static {
		try {
			DriverManager.registerDriver(new jdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// "." era la base de datos en memoria de HypersonicSQL
		return HSQLDB.connect("jdbc:hsqldb:mem:hypersonic", info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIJO);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 4;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
