/*
 * Connection pool for HSQL built on the framework pool base. The constructor hands init, max and
 * timeout to the base and keeps the JDBC url and credentials. newResource opens one DriverManager
 * connection for each pooled resource, and release closes it.
 */
package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.infraestructura.poolCache.Q70ConexionPoolableImpl;
import es.solmevo.frmk.infraestructura.poolCache.Q70PoolException;
import es.solmevo.frmk.infraestructura.poolCache.Q70RecursoPoolImpl;
import es.solmevo.frmk.infraestructura.poolCache.Q70RecursoPoolable;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Pool de conexiones con HSQL.
 * 
 * 
 */
public class Q70HSQLConnectionPool extends Q70RecursoPoolImpl {
	
    private String user;
    private String password;
    private String url;
	
    public Q70HSQLConnectionPool(String poolName, 
									String url, String user, 
									String password, 
									int max, 
									int init, 
									int timeout) {
        // The base receives init before max, which is the reverse of this constructor's parameter
        // order.
        super(init, max, timeout);
		this.url = url;
		this.user = user;
		this.password = password;
    } 
	
	public Q70RecursoPoolable newResource() throws Q70PoolException {
        Q70RecursoPoolable resource = null;
	    try {
            resource = new Q70ConexionPoolableImpl(DriverManager.getConnection(url,user,password));
	    } catch (SQLException ex) {
			throw new Q70PoolException(this.getClass().getName(),"getResource", "Error al obtener recurso del pool", ex);
	    }
	    return resource;
	}

	protected void release(Q70RecursoPoolable resource) {
        // The cast relies on the resource having been created by newResource; errors from close
        // are ignored, so release does not report them.
        Q70ConexionPoolableImpl con = (Q70ConexionPoolableImpl) resource;
	    try {
		    con.close();
	    } catch (SQLException e) {
	        // Se ignora el error al cerrar la conexión.
	    }
	}
	
}
