package es.solmevo.frmk.infraestructura.logs.base.impl;

import java.util.Map;

import org.apache.log4j.MDC;

/**
 * Datos comunes del hilo actual: los guarda el MDC de log4j, un mapa por hilo.
 */
class Q70DatosThreadLocal {

	static void put(String clave, Object valor) {
		MDC.put(clave, valor);
	}

	static Object get(String clave) {
		return MDC.get(clave);
	}

	static void remove(String clave) {
		MDC.remove(clave);
	}

	static Map getContext() {
		return MDC.getContext();
	}
}
