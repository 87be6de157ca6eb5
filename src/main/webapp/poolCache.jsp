<%@ page contentType="text/plain; charset=UTF-8" import="java.util.Iterator,es.solmevo.frmk.infraestructura.poolCache.*" %><%
	// Cache de objetos: guarda (clave y valor) o lee (clave) un objeto. Pools de recursos: toma y
	// devuelve un recurso del pool indicado, y lista los pools con sus recursos libres.
	Q70GestorCache cache = Q70GestorCache.getSingleton();
	String clave = request.getParameter("clave");
	if (clave != null && request.getParameter("valor") != null) {
		out.println("sustituido=" + cache.addElement(clave, request.getParameter("valor")));
	}
	if (clave != null) {
		out.println(clave + "=" + cache.getElement(clave));
	}
	out.println("objetosEnCache=" + cache.getCacheSize());
	Q70GestorPool pools = Q70GestorPool.getSingleton();
	String pool = request.getParameter("pool");
	if (pool != null) {
		Q70RecursoPoolable recurso = pools.getResource(pool);
		if (recurso == null) {
			out.println("el pool " + pool + " no existe");
		} else {
			out.println("recurso=" + recurso.getClass().getName());
			pools.freeResource(pool, recurso);
		}
	}
	for (Iterator it = pools.getResourcePools().keySet().iterator(); it.hasNext();) {
		Object nombre = it.next();
		out.println("pool " + nombre + " libres=" + ((Q70RecursoPoolImpl) pools.getResourcePools().get(nombre)).size());
	}
%>
