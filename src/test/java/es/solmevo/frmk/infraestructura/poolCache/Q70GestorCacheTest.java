package es.solmevo.frmk.infraestructura.poolCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * La cache arrancada con q70/cache.xml guarda como mucho `tamano` objetos: al pasar de ese número
 * sale el usado hace más tiempo.
 */
public class Q70GestorCacheTest {

	@Test
	public void tamanoLimitaLosObjetos() {
		Q70GestorCache cache = Q70GestorCache.getSingleton();
		cache.afterCreate("q70/cache.xml");
		try {
			for (int i = 0; i <= cache.tam; i++) {
				cache.addElement("clave" + i, "valor" + i);
				cache.getElement("clave0");
			}
			assertEquals(cache.tam, cache.getCacheSize());
			assertEquals("valor0", cache.getElement("clave0"));
			assertNull(cache.getElement("clave1"));
		} finally {
			cache.beforeDestroy();
		}
	}
}
