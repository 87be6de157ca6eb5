/*
 * Runs a named method on an EJB inside a user-managed JTA transaction and records the call.
 * processFunctionInvocation traces the request and obtains the bean through createEJB, which gets
 * the home from Q70FactoriaEJBHome and calls create() on it. It then logs the start, begins a
 * UserTransaction, calls the method through Q70InvocadorMetodos, and commits or rolls back
 * according to the transaction status. Failures are not thrown: the caught Throwable is returned
 * in place of the result, after a rollback and an ERROR log entry.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion;

import es.solmevo.frmk.infraestructura.logs.transacciones.Q70LogTransacciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;


public class Q70AdaptadorInvocacion {

	public static Q70LogTransacciones logTransacciones = Q70LogTransacciones.getSingleton();
	
	public static Q70Traza traza = Q70Traza.getSingleton();
	
	/**
	 * Component tag passed with every trace message from this class.
	 */
	public static final String COMPONENTE = "ADAPTADOR_INVOCACION";
	public static final String JNDI_TX = "java:comp/UserTransaction";       
	
	/**
	 * The local home lookup is chosen only when both the context factory and the provider URL are
	 * null, and any other combination goes through getRemoteHome. The bean is made by calling the
	 * home's public no-argument create() reflectively, so a home without one fails with
	 * NoSuchMethodException.
	 */
	private static Object createEJB(String ejbName, String initialCtxFactory, String providerURL) throws NamingException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Object home = null;
		
		if (initialCtxFactory == null && providerURL == null) {			 
			home = Q70FactoriaEJBHome.getSingleton().getHome(ejbName);
		} else {
			home = Q70FactoriaEJBHome.getSingleton().getRemoteHome(ejbName, initialCtxFactory, providerURL);
		}

		Method m;
		m = home.getClass().getMethod("create");
		return m.invoke(home);	
	}	

	/**
	 * Joins the argument strings with " - ", so {"a", 5} gives "a - 5". A null or empty array
	 * gives null, not an empty string. Each element must be non-null because toString() is called
	 * on it.
	 */
	private static String buildParametersString(Object[] args) {
		StringBuffer paramSB = null;
		
		paramSB = new StringBuffer();
		if (args != null && args.length > 0) {
			for(int i=0;i<args.length;i++) {
				paramSB.append(args[i].toString());
				if (i != (args.length -1)) paramSB.append(" - ");
			}
			return paramSB.toString();
		} else {
			return null;
		}
	}

	/**
	 * Adds nothing to processFunctionInvocation, so the caller must tell a returned Throwable
	 * apart from a normal result.
	 */
	public static Object invokeFunction(String ejbName, String method, Object[] args, Class[] argTypes, String initialCtxFactory, String providerURL) throws SecurityException, IllegalArgumentException, NamingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object result;
			
		result = Q70AdaptadorInvocacion.processFunctionInvocation(ejbName, method, args, argTypes, initialCtxFactory, providerURL);	
					
		return result;
	}
	
	@SuppressWarnings("null")
	private static Object processFunctionInvocation(String ejbName, String method, Object[] args, Class[] argTypes, String initialCtxFactory, String providerURL) throws SecurityException, IllegalArgumentException, NamingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		if (traza.isTraceActive()) {
			String mensaje = new StringBuffer("EjbName: ").append(ejbName).toString();
			mensaje = new StringBuffer(String.valueOf(mensaje)).append("- method: ").append(method).toString();
			if (args != null) {
				mensaje = new StringBuffer(String.valueOf(mensaje)).append("- args: ").append(args.toString()).toString();
			}
			if (argTypes != null) {
				mensaje = new StringBuffer(String.valueOf(mensaje)).append("- argTypes: ").append(argTypes.toString()).toString();
			}  
			if (initialCtxFactory != null) {
				mensaje = new StringBuffer(String.valueOf(mensaje)).append("- initialCtxFactory: ").append(initialCtxFactory).toString();
			} 
			if (providerURL != null) {
				mensaje = new StringBuffer(String.valueOf(mensaje)).append("- providerURL: ").append(providerURL).toString();
			} 
			
			traza.trace(COMPONENTE, Q70TraceLevel.DEBUG, mensaje );						
		}
		
		Object result = null;
		Object ejbObject = null;
		String resultadoTx = null;
		String paramsString = null;		
		UserTransaction ut = null;
		
		try {
	
			ejbObject = createEJB(ejbName, initialCtxFactory, providerURL);
			
			if (traza.isTraceActive()) {
				if (ejbObject != null) {
					traza.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Objeto cretado de tipo ").append(ejbObject.getClass().getName()).toString());
				} else {
					traza.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Objeto NO creado");					
				}
			}
					
			paramsString = buildParametersString(args);
			// The start entry carries no outcome, and an empty parameter string stands for a call
			// with no arguments.
			if (logTransacciones.isEnabled()) {
				if (paramsString != null) {
					logTransacciones.log(ejbName, method, paramsString.toString(), null, null, null);
				} else {
					logTransacciones.log(ejbName, method, "", null, null, null);
				}
			}
			
			int status = -1;
			// A fresh naming context serves only this lookup and is closed in finally, whether or
			// not the lookup succeeds.
			Context c = new InitialContext();
			try {
				ut = (UserTransaction)c.lookup(JNDI_TX);
			} finally {
				c.close();
			}
			ut.begin();
			// The explicit argTypes select the method, so primitive or supertype parameters can
			// match, unlike the overload that takes types from the runtime classes.
			result = Q70InvocadorMetodos.invoke(ejbObject, method, args, argTypes);
			// ACTIVE commits and records COMMIT, and MARKED_ROLLBACK rolls back and records
			// ROLLBACK. Any other status does neither and leaves resultadoTx null.
			status = ut.getStatus();
			switch (status) {
				case Status.STATUS_ACTIVE: 
						ut.commit();
						resultadoTx = "COMMIT";
					break;
				case Status.STATUS_MARKED_ROLLBACK:
						ut.rollback();
						resultadoTx = "ROLLBACK";						
					break;						
				default: break;
			}

		} catch (Throwable e) {
			
			// A transaction begun for this call is rolled back, so the next begin() on this thread works.
			try {
				if (ut != null && ut.getStatus() != Status.STATUS_NO_TRANSACTION) ut.rollback();
			} catch (Exception ex) {
			}

			if (logTransacciones.isEnabled()) {
				logTransacciones.log(ejbName, method, paramsString, "ERROR", null, null);
			}
			
			// An InvocationTargetException, from create() or from the bean method, evicts the
			// cached home so the next call looks it up again.
			if (e instanceof InvocationTargetException) {
				Q70FactoriaEJBHome.getSingleton().invalidateCachedHome(ejbName, providerURL);
			}

			// The Throwable is returned as the result, so no exception from this block reaches the
			// caller.
			return e;
		}

		String responseString = null;
		if (result != null) {
			 responseString = result.toString(); 
		}
		
		if (logTransacciones.isEnabled()) {
			logTransacciones.log(ejbName, method, paramsString, "OK", resultadoTx, responseString);
		}
		
		return result;
	}	
	
}
