/*
 * Blocking pool guarded by this object's monitor: getResource hands out a pooled resource or waits
 * up to timeout milliseconds, and freeResource puts one back and wakes waiters. checkedOut counts
 * resources handed out and limits creation against maxResources, where NO_MAX_RESOURCES means no
 * limit. newResource returns null here, so unless a subclass overrides it, only freed resources
 * are handed out.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import java.util.Enumeration;
import java.util.Vector;

public class Q70RecursoPoolImpl implements Q70RecursoPool {

	public static final int NO_MAX_RESOURCES = -1;

	private int maxResources;
	private int checkedOut;
	private Vector pooledResources;
	private long timeout;

	public Q70RecursoPoolImpl(int initResources, int maxResources, long timeout) {
		if (initResources < 0)
			throw new IllegalArgumentException("recursos iniciales debe ser mayor que 0");
		if (maxResources < initResources && maxResources != NO_MAX_RESOURCES)
			throw new IllegalArgumentException("maximo numero de recursos debe ser mayor que el minimo");
		if (timeout < 0)
			throw new IllegalArgumentException("time out debe ser mayor que 0");

		this.maxResources = maxResources;
		pooledResources = new Vector();
		this.checkedOut = 0;
		this.timeout = timeout;
	}

	public synchronized void freeResource(Q70RecursoPoolable resource) {
		pooledResources.addElement(resource);
		checkedOut--;
		notifyAll();
	}

	private Q70RecursoPoolable getPooledResource() throws Q70PoolException {
		Q70RecursoPoolable resource = null;
		// Takes the oldest returned resource first, and with none, creates one only when the limit
		// allows. It is called only from getResource, which holds the lock.
		if (pooledResources.size() > 0) {
			resource = (Q70RecursoPoolable) pooledResources.firstElement();
			pooledResources.removeElementAt(0);
		} else if (maxResources == NO_MAX_RESOURCES || checkedOut < maxResources) {
			resource = newResource();
		}
		return resource;
	}

	public synchronized Q70RecursoPoolable getResource() throws Q70PoolException {
		Q70RecursoPoolable resource = null;
		long startTime = System.currentTimeMillis();
		long remaining = timeout;
		// For example, with timeout 1000 and nothing free, a notifyAll after 300 ms retries, and
		// if still empty, remaining becomes 700 and it waits again. A timeout of 0 makes one
		// attempt and then throws.
		while ((resource = getPooledResource()) == null && remaining > 0) {
			try {
				wait(remaining);
			} catch (InterruptedException e) {
			}
			remaining = timeout - (System.currentTimeMillis() - startTime);
		}

		if (resource != null) {
			checkedOut++;
			return resource;
		} else {
			throw new Q70PoolException(this.getClass().getName(), "getResource", "Sobrepasado tiempo espera recurso", new Exception());
		}
	}

	protected Q70RecursoPoolable newResource() throws Q70PoolException {
		return null;
	}

	public synchronized void release() {
		// Enumeracion es la version vieja de Iteradores
		Enumeration x = pooledResources.elements();
		while (x.hasMoreElements()) {
			Q70RecursoPoolable resource = (Q70RecursoPoolable) x.nextElement();
			release(resource);
		}
	}

	protected void release(Q70RecursoPoolable resource) {
	}

	public int size() {
		return pooledResources.size();
	}

}
