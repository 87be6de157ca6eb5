/*
 * Finds a method on an object by name and arguments, calls it reflectively and returns what that
 * method returns.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Q70InvocadorMetodos {
	
	/**
	 * Searches only the methods declared by the object's own class and needs each parameter type
	 * name to equal the argument's runtime class name, so an int parameter never matches an
	 * Integer argument. Returns null when nothing matches.
	 */
	public static Object invokeB(Object o,String method, Object[] args)
	throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
			
		Object ret = null;
					
		Method[] methods = o.getClass().getDeclaredMethods(); 
		for(int i=0; i < methods.length; i++){
			
			if(methods[i].getName().equals(method)){
				Class[] parameters = methods[i].getParameterTypes(); 
				boolean isValidFunction = true;
				if(parameters.length != args.length){				
					continue;
				}				
				for(int p=0; p < parameters.length;p++){
					if(!parameters[p].getName().equals(args[p].getClass().getName())){
						isValidFunction = false;
					}
				}
				if(isValidFunction){
					ret = methods[i].invoke(o,args);
					return ret;
				}
		
			}
								
		}
		return null;
	}	
	
	public static Object invoke(Object o, String methodName, Object[] args) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
		Object ret = null;
		Method method = null;
		// The types come from the arguments' runtime classes, so getMethod needs an exact public
		// signature. A String passed for an Object parameter gives NoSuchMethodException.
		Class[] argsTypes = new Class[args.length];
		for(int i=0;i<args.length;i++){
			argsTypes[i]=args[i].getClass();
		}
		method = o.getClass().getMethod(methodName,argsTypes);
		return method.invoke(o,args);
	}
	
		public static Object invoke(Object o, String methodName, Object[] args, Class[] argsTypes) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
			
			Method method = null;
			
			method = o.getClass().getMethod(methodName,argsTypes);
			return method.invoke(o,args);
		}
}
