/*
 * Starts the sample server once for the class and drives it with ServidorEjemplo.get, reading the
 * returned array as status, body and redirect location. The first test checks the "privado"
 * module: one user reaches the private page, another gets the not-authorized page with its
 * security message, and a request with no user is redirected to logon. The second test posts all
 * validation fields first with valid values and then with values that each break their rule.
 */
package es.solmevo.frmk.presentacion.operacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.x21a.ServidorEjemplo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plug-ins de la aplicacion de ejemplo: la funcion de autorizacion del modulo "privado" (F02) con el
 * sustituto de n38, y las validaciones genericas de validacionesForm. Cada peticion, una sesion nueva.
 */
public class Q70DatosOPPlugInTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		ServidorEjemplo.arrancar();
	}

	@AfterClass
	public static void parar() throws Exception {
		ServidorEjemplo.parar();
	}

	@Test
	public void funcionDeAutorizacionDelModulo() throws Exception {
		// The second argument carries the n38user value that the n38 substitute reads as the user.
		assertTrue(ServidorEjemplo.get("/privado/inicio.do", "n38user=usuario1")[1].contains("<h1>Operacion privada</h1>"));

		String[] r = ServidorEjemplo.get("/privado/inicio.do", "n38user=usuario2");
		assertTrue(r[1], r[1].contains("<h1>Operacion no autorizada</h1>"));
		// The expected text keeps two spaces before "/privado", because contains needs an exact
		// substring.
		assertTrue(r[1], r[1].contains("<li>[seguridad] El usuario no tiene autorización para la Operación de Presentación  /privado"));

		r = ServidorEjemplo.get("/privado/inicio.do", null);
		assertEquals("302", r[0]);
		// The location must be the logon URL followed directly by the full URL of the requested
		// page as the N38API value.
		assertEquals(ServidorEjemplo.url("/logon.jsp?N38API=") + ServidorEjemplo.url("/privado/inicio.do"), r[2]);
	}

	@Test
	public void validacionesGenericas() throws Exception {
		// Every value is inside its rule: for example octeto=12 fits a byte, maximo has 3
		// characters (at most 5) and minimo has 4 (at least 3).
		String[] r = ServidorEjemplo.get("/validar.do?requerido=x&requeridoSi=x&mascara=ABC&octeto=12&corto=1000&entero=123456"
				+ "&largo=12345678901&flotante=1.5&doble=2.25&fecha=31/12/2024&rango=5&rangoEntero=5&rangoDoble=0.5"
				+ "&rangoFlotante=0.25&tarjeta=4111111111111111&correo=ana@ejemplo.com&maximo=abc&minimo=abcd", null);
		// Errors are shown as list items, so success needs the message and no "<li>" at all.
		assertTrue(r[1], r[1].contains("<p>Datos validos.</p>") && !r[1].contains("<li>"));

		// Each value breaks one rule: octeto=300 is above a byte's 127, corto=70000 above a
		// short's 32767, the date has month 13, rango=11 is above 10, and the card number changes
		// only the last digit.
		r = ServidorEjemplo.get("/validar.do?requerido=&requeridoSi=&mascara=12x&octeto=300&corto=70000&entero=12a"
				+ "&largo=1.5&flotante=abc&doble=x&fecha=31/13/2024&rango=11&rangoEntero=0&rangoDoble=1.5"
				+ "&rangoFlotante=2&tarjeta=4111111111111112&correo=ana@&maximo=abcdef&minimo=ab", null);
		String[] mensajes = { "Requerido es obligatorio.", "Requerido si hay mascara es obligatorio.", "Mascara no es valido.",
				"Octeto debe ser un byte.", "Corto debe ser un short.", "Entero debe ser un entero.", "Largo debe ser un long.",
				"Flotante debe ser un float.", "Doble debe ser un double.", "Fecha no es una fecha.", "Rango no esta entre 1 y 10.",
				"Rango entero no esta entre 1 y 10.", "Rango doble no esta entre 0 y 1.", "Rango flotante no esta entre 0 y 1.",
				"Tarjeta no es un numero de tarjeta valido.", "Correo no es un correo valido.",
				"Maximo no puede tener mas de 5 caracteres.", "Minimo no puede tener menos de 3 caracteres." };
		for (String mensaje : mensajes) {
			assertTrue(mensaje, r[1].contains("<li>" + mensaje));
		}
	}
}
