/*
 * Proxy handler that runs each call on the wrapped bean inside its own UserTransaction and writes
 * start, OK and ERROR entries to the transaction log. A null bean makes every call return null
 * without logging.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import es.solmevo.frmk.infraestructura.logs.transacciones.Q70LogTransacciones;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

public class Q70ServiceHandler implements InvocationHandler{
	public static Q70LogTransacciones logTransacciones = Q70LogTransacciones.getSingleton();
	
	Object stubEJB;
	
	public Q70ServiceHandler(Object o){
		stubEJB = o;
	}
			
	public Object invoke(Object object, Method method, Object[] objectArray)
		throws Throwable {
			
		Object ret = null;			
		int status = -1;
		StringBuffer datos = null;		
		UserTransaction ut = null;
		try{			
			if(stubEJB!=null){
				datos = new StringBuffer();
				// Arguments are joined with commas, and a call with none logs a single space.
				if(objectArray != null && objectArray.length>0){					
					for(int i=0;i<objectArray.length;i++){
						datos.append(objectArray[i]);
						if(i != (objectArray.length -1)){
							datos.append(",");
						}
					}				
				}else{
					datos.append(" ");					
				}

				if (logTransacciones.isEnabled()) {
					logTransacciones.log(stubEJB.getClass().getName(), method.getName(), datos.toString(), null, null, null);				
				}							

				Context c = new InitialContext();
				try {
					ut = (UserTransaction)c.lookup("java:comp/UserTransaction");
				} finally {
					c.close();
				}
				ut.begin();

				ret = method.invoke(stubEJB,objectArray);
				
				// The status is read before the commit or rollback, so the OK entry logs that
				// earlier value, for example 0 for STATUS_ACTIVE.
				status = ut.getStatus();
				switch (status) {
					case Status.STATUS_ACTIVE: 
							ut.commit();
						break;
					case Status.STATUS_MARKED_ROLLBACK:
							ut.rollback();						
						break;						
					default: break;
				}

				if (logTransacciones.isEnabled()) {
					logTransacciones.log(stubEJB.getClass().getName(), method.getName(), datos.toString(), "OK", Integer.toString(status), ret != null ? ret.toString() : null);
				}						
			}else{
				return null;
			}
							
			return ret;
			
		}catch(Throwable e){
			e.printStackTrace();
			// The transaction begun for this call is rolled back, so the next begin() on this thread works.
			if (ut != null && ut.getStatus() != Status.STATUS_NO_TRANSACTION) ut.rollback();
			// The ERROR entry is written whether or not the log is enabled.
			logTransacciones.log(stubEJB.getClass().getName(), method.getName(), datos.toString(), "ERROR", Integer.toString(status), "");
			// The bean's own exception is rethrown unwrapped. If it is a checked exception that
			// the interface does not declare, the proxy delivers it as
			// UndeclaredThrowableException.
			if (e instanceof InvocationTargetException && e.getCause() != null) throw e.getCause();
			throw e;
		}
	}
}
