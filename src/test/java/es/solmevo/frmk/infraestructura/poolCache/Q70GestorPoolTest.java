package es.solmevo.frmk.infraestructura.poolCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Pool de recursos: un recurso devuelto al pool se vuelve a entregar, y release lo libera.
 */
public class Q70GestorPoolTest {

	private static class Recurso implements Q70RecursoPoolable {
	}

	/** Pool de un recurso como maximo, sin espera, que anota los recursos creados y liberados. */
	private static class PoolPrueba extends Q70RecursoPoolImpl {
		int creados = 0;
		List liberados = new ArrayList();

		PoolPrueba() {
			super(0, 1, 0);
		}

		protected Q70RecursoPoolable newResource() throws Q70PoolException {
			creados++;
			return new Recurso();
		}

		protected void release(Q70RecursoPoolable resource) {
			liberados.add(resource);
		}
	}

	@Test
	public void reutilizaElRecursoLiberado() throws Exception {
		PoolPrueba pool = new PoolPrueba();
		Q70GestorPool gestor = Q70GestorPool.getSingleton();
		gestor.putResourcePool("poolPrueba", pool);

		Q70RecursoPoolable primero = gestor.getResource("poolPrueba");
		gestor.freeResource("poolPrueba", primero);
		Q70RecursoPoolable segundo = gestor.getResource("poolPrueba");

		assertSame(primero, segundo);
		assertEquals(1, pool.creados);

		gestor.freeResource("poolPrueba", segundo);
		gestor.release();
		assertEquals(1, pool.liberados.size());
		assertSame(primero, pool.liberados.get(0));
	}
}
