/*
 * Resolves EJB homes through JNDI and caches them in the shared Q70GestorCache under a prefixed
 * key. Local lookups reuse the one InitialContext held by the singleton, while remote lookups
 * build a context from the given factory and provider URL. invalidateCachedHome removes an entry,
 * so the next getHome or getRemoteHome call looks the home up again.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion;

import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCache;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Q70FactoriaEJBHome {

	private static final String LOCAL_INTERFACE_PREFIX = "local:ejb/";

	private static final String JNDI_NAME_PREFIX_LOCAL = "Q70FactoriaEJBHome_DATA_LOCAL_";
	
	private static final String JNDI_NAME_PREFIX_REMOTE = "Q70FactoriaEJBHome_DATA_REMOTE_";
	
	private static Q70FactoriaEJBHome ejbHomeCache = null;

	private Hashtable ejbHomeReferences = null;
	
	/**
	 * Created in the field initializer, so a NamingException here makes the constructor, and thus
	 * getSingleton, fail.
	 */
	private Context context = this.getInitialContext();

	private Q70FactoriaEJBHome() throws NamingException {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Q70FactoriaEJBHome getSingleton() throws NamingException {
		if(ejbHomeCache == null) {
			ejbHomeCache = new Q70FactoriaEJBHome();			
		}
		return ejbHomeCache;
	}

	public Object getHome(String jndiName) throws NamingException {
		Object home = null;

		Q70GestorCache gestorCache = Q70GestorCache.getSingleton();
		
		// The cache key is the local prefix plus the name, so "ejb/X" becomes
		// "Q70FactoriaEJBHome_DATA_LOCAL_ejb/X".
		home = gestorCache.getElement(new StringBuffer().append(JNDI_NAME_PREFIX_LOCAL).append(jndiName).toString());			
		
		if (home == null) {
			
			try {
				// The "local:ejb/" form is tried first and its NamingException is swallowed. The
				// plain name is tried next, and its NamingException propagates.
				home = lookup(new StringBuffer().append(LOCAL_INTERFACE_PREFIX).append(jndiName).toString());
			} catch (NamingException nme) {
				home = null;
			}
			
			if (home == null) {
				home = lookup(jndiName);
			}
			
			if (home != null) {

				gestorCache.addElement(new StringBuffer().append(JNDI_NAME_PREFIX_LOCAL).append(jndiName).toString(), home);		
			}
		}
		return home;
	}

	public Object getRemoteHome(String jndiName, String factory, String providerURL) throws NamingException {
		Object home = null;			

		Q70GestorCache gestorCache = Q70GestorCache.getSingleton();
		// Remote keys put the provider URL before the name, so the same name on different servers
		// gets separate entries.
		home = gestorCache.getElement(new StringBuffer().append(JNDI_NAME_PREFIX_REMOTE).append(providerURL).append(jndiName).toString());			

		if (home == null) {

			home = lookupRemote(jndiName, factory, providerURL);
	
			gestorCache.addElement(new StringBuffer().append(JNDI_NAME_PREFIX_REMOTE).append(providerURL).append(jndiName).toString(), home);		
		}
		
		return home;
	}
	
	public void invalidateCachedHome(String jndiName, String providerURL) {
			Q70GestorCache gestorCache = Q70GestorCache.getSingleton();
			// A null provider URL selects the local key, and any other value selects the remote
			// key built as in getRemoteHome.
			if (providerURL == null) {
				gestorCache.freeCachedObject(new StringBuffer().append(JNDI_NAME_PREFIX_LOCAL).append(jndiName).toString());
			} else {
				gestorCache.freeCachedObject(new StringBuffer().append(JNDI_NAME_PREFIX_REMOTE).append(providerURL).append(jndiName).toString());
			}			
	}
	
	private Object lookup(String jndiName) throws NamingException {
		try {
			return context.lookup(jndiName);
		}
		catch(NamingException e){
			throw e;
		}
	}
	
	private Context getInitialContext() throws NamingException{
		return new InitialContext();		
	}
	
	private Object lookupRemote(String jndiName, String factory, String providerURL) throws NamingException{

		Hashtable prop = new Hashtable();
		prop.put("java.naming.factory.initial",factory);
		prop.put("java.naming.provider.url",providerURL);
		
		// The remote context is closed in finally after its single lookup.
		Context contextoIni = new InitialContext(prop);
		try {
			return contextoIni.lookup(jndiName);
		} finally {
			contextoIni.close();
		}

	}
	

}
