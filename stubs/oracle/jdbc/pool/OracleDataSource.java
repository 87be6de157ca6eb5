/*
 * STAND-IN, not the real product: a plain stand-in of the Oracle JDBC driver's DataSource over the
 * HSQLDB database of the example app, for the one Oracle-only call the framework makes: the BLOB's
 * getBinaryOutputStream(), called by reflection in Q70GestorDeApilamiento (table Q7003S00).
 * Connections hand everything on to HSQLDB, except that a "select ... for update" is run as an
 * updatable query whose getBlob gives a BLOB with getBinaryOutputStream(); what is written to that
 * stream is stored in the selected row when the stream is closed, as Oracle's LOB locator does.
 */
package oracle.jdbc.pool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.hsqldb.jdbc.JDBCBlob;

public class OracleDataSource implements DataSource {

	private String url;
	private String user;
	private String password = "";

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String usuario, String clave) throws SQLException {
		return (Connection) envolver(DriverManager.getConnection(url, usuario, clave), Connection.class);
	}

	public PrintWriter getLogWriter() {
		return DriverManager.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) {
		DriverManager.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) {
		DriverManager.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() {
		return DriverManager.getLoginTimeout();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("No es un envoltorio");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return false;
	}

	/** Proxy of a Connection, of the PreparedStatement of a "for update" and of its ResultSet. */
	private static Object envolver(final Object objeto, Class tipo) {
		return Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(), new Class[] {tipo}, new InvocationHandler() {
			public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
				String nombre = metodo.getName();
				if (objeto instanceof Connection && nombre.equals("prepareStatement") && args.length == 1
						&& ((String) args[0]).trim().toLowerCase().endsWith("for update")) {
					return envolver(((Connection) objeto).prepareStatement((String) args[0], ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_UPDATABLE), PreparedStatement.class);
				}
				if (objeto instanceof PreparedStatement && nombre.equals("executeQuery")) {
					return envolver(((PreparedStatement) objeto).executeQuery(), ResultSet.class);
				}
				if (objeto instanceof ResultSet && nombre.equals("getBlob") && args[0] instanceof String) {
					return new BLOB((ResultSet) objeto, (String) args[0]);
				}
				try {
					return metodo.invoke(objeto, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}

	/** The BLOB of the current row of an updatable ResultSet, written through getBinaryOutputStream. */
	public static class BLOB extends JDBCBlob {

		private final ResultSet filas;
		private final String columna;

		BLOB(ResultSet filas, String columna) throws SQLException {
			super(new byte[0]);
			this.filas = filas;
			this.columna = columna;
		}

		public OutputStream getBinaryOutputStream() {
			return new ByteArrayOutputStream() {
				public void close() throws IOException {
					try {
						filas.updateBytes(columna, toByteArray());
						filas.updateRow();
					} catch (SQLException e) {
						throw new IOException(e);
					}
				}
			};
		}
	}
}
