package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.solmevo.frmk.control.arranque.Q70ClassLoaderMap;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.junit.Test;

/**
 * El gestor mapeador arrancado con test_mapeador/mapeador.xml (fichero de mapas
 * test_mapeador/mapas.xml) copia un bean con el mapa "todas" y con un mapa que aplica los
 * converters trim() en el origen y touppercase() en el destino.
 */
public class Q70GestorMapeadorTest {

	/** Bean de origen y destino de los mapeos. */
	public static class Persona {
		private String nombre;
		private String apellido;
		private int edad;

		public String getNombre() { return nombre; }
		public void setNombre(String nombre) { this.nombre = nombre; }
		public String getApellido() { return apellido; }
		public void setApellido(String apellido) { this.apellido = apellido; }
		public int getEdad() { return edad; }
		public void setEdad(int edad) { this.edad = edad; }
	}

	@Test
	public void mapeaConTodasYConConverters() throws Exception {
		// El singleton se guarda en el ServletContext y el fichero de configuracion se busca como
		// "<aplicacion>/<fichero>": contexto de servlet con el parametro "aplicacion", registrado
		// como lo hace contextInitialized.
		ContextHandler contexto = new ContextHandler();
		contexto.setInitParameter("aplicacion", "test_mapeador");
		Method setServletContext = Q70ClassLoaderMap.class.getDeclaredMethod("setServletContext", ServletContext.class);
		setServletContext.setAccessible(true);
		setServletContext.invoke(Q70ClassLoaderMap.getInstance(), contexto.getServletContext());

		// Como lo arranca Q70GestorArranqueConfiguracion: getSingleton() y afterCreate(fichero)
		Q70GestorMapeador gestor = Q70GestorMapeador.getSingleton();
		gestor.afterCreate("mapeador.xml");

		Persona origen = new Persona();
		origen.setNombre("  ana  ");
		origen.setApellido("Ruiz");
		origen.setEdad(30);

		Persona todas = new Persona();
		gestor.mapObjects("todas", origen, todas);
		assertEquals("  ana  ", todas.getNombre());
		assertEquals("Ruiz", todas.getApellido());
		assertEquals(30, todas.getEdad());

		Persona mayusculas = new Persona();
		gestor.mapObjects("nombreEnMayusculas", origen, mayusculas);
		assertEquals("ANA", mayusculas.getNombre());
		assertNull(mayusculas.getApellido());
		assertEquals(0, mayusculas.getEdad());
	}
}
