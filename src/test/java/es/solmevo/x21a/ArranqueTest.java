package es.solmevo.x21a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ArranqueTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void peticionAtendidaPorElFramework() throws Exception {
		String[] r = ServidorEjemplo.get("/inicio.do", null);
		System.out.println(r[0] + " " + r[1] + " " + r[2]);
		String[] r2 = ServidorEjemplo.get("/", null);
		System.out.println(r2[0] + " " + r2[1]);
	}
}
