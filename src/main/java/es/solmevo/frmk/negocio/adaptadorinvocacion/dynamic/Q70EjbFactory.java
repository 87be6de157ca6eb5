/*
 * Looks up a JNDI name in a new default InitialContext and returns the bound object, throwing
 * NamingException when the lookup fails.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Q70EjbFactory {

	private Q70EjbFactory() {}
	
	public static Object getEjbHome(String jndiName) throws NamingException{
	
		Context ctx = null;
		
		ctx = new InitialContext();	
			
		return ctx.lookup(jndiName);
	}
}
