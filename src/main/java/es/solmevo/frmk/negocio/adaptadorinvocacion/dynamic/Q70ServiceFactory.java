/*
 * Builds a dynamic proxy around an EJB so that each call runs through Q70ServiceHandler.
 * getService looks up the home, with a "local:ejb/" prefix unless isRemote is set, and calls its
 * create() reflectively. It then wraps the created bean in a proxy over the interfaces that the
 * bean's class directly implements.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.naming.NamingException;

public class Q70ServiceFactory {
	
	private static final String LOCAL_PREFIX = "local:ejb/";
	private boolean isRemote = false;

	private Q70ServiceFactory(){
		
	}
	
	public static Object getService(String jndiName){
		return getService(jndiName, false);
	}

	public static Object getService(String jndiName, boolean isRemote){
		
		Object home = null;
		
		if(isRemote){ 
			try {
				home = Q70EjbFactory.getEjbHome(jndiName);
			} catch (NamingException e1) {
				e1.printStackTrace();
			}	
		} else {
			try {
				home = Q70EjbFactory.getEjbHome(LOCAL_PREFIX + jndiName);
			} catch (NamingException ne) {
				ne.printStackTrace();
			}
		}
		
		// Lookup failures are printed and leave home null, which yields a null service.
		if(home == null){
			return null;
		}
		
		Object prueba = null;
		
		Method m;		
		
		try {
			m = home.getClass().getMethod("create");
			prueba = m.invoke(home);
			Class[] interfaces;	
		
			// The interfaces are only logged here, and getInterfaces lists those declared by the
			// class itself, not by its superclasses.
			interfaces = prueba.getClass().getInterfaces();
			for(int i=0; i<interfaces.length;i++){
				if(Q70LogInterno.isEnabled()) Q70LogInterno.log("intefaz: "+interfaces[i].getName());
			}
	
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		Object ret = null;
			
		try{
			ClassLoader cl = prueba.getClass().getClassLoader();
			// If create() failed, prueba is null, so this step throws, the Throwable is printed
			// and null is returned.
			ret = Proxy.newProxyInstance(cl,prueba.getClass().getInterfaces(),new Q70ServiceHandler(prueba));
		
		}catch(Throwable e){
			e.printStackTrace();
		}

		return ret;
	}

}
