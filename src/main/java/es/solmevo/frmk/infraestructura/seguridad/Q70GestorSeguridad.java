/*
 * Security service run as a lazily created singleton. It builds security info for applications and
 * users, checks whether a user may run an authorization function, and reads session data, all
 * through the N38 toolkits and XPath queries on the DOM documents they return. afterCreate and
 * reConfigure load the logon page and caching flag through Q70Configurador. Toolkit replies go
 * through checkResult, which turns some codes into Q70LogonException carrying the logon page and
 * any other non-empty motivo into Q70AuthorizationException. With caching on, a user's function
 * list for each application is fetched once and kept in that user's map; with it off, each check
 * asks the toolkit.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import n38a.exe.N38APISesion;

import n38c.exe.N38API;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Q70GestorSeguridad implements Q70GestorSeguridadInterface, Q70Arrancable {

	/**
	 * Created by the first getSingleton call.
	 */
	private static Q70GestorSeguridad instancia;
    
	/**
	 * Handed to every Q70LogonException so callers can redirect; null until the redireccionLogon
	 * property is configured.
	 */
	private String logonPage = null;

	/**
	 * Selects between the cached and uncached authorization paths; false unless configured
	 * otherwise.
	 */
	private boolean cachearFunciones = false;

	private Q70Traza traza = Q70Traza.getSingleton();
    
	/**
	 * The constructor opens an application session right away through
	 * N38APISesion.n38APISesionCrearApp.
	 */
	public Q70InformacionSeguridadAplicacion createSecurityApplicationInfo(String aplicacion) throws Q70SeguridadException{
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, "Crear informacion seguridad Aplicacion");
		}
		Q70InformacionSeguridadAplicacion inf=new Q70InformacionSeguridadAplicacion(aplicacion);
		return inf;
	}

	/**
	 * getSessionId returns null when the id cannot be read, and that null is what gets passed to
	 * n38APISesionDestruir.
	 */
	public void destroySession(Q70InformacionSeguridadInterface inf) throws Q70SeguridadException {
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, "Eliminar sesion");
		}
		N38APISesion n38ApiSesion = new N38APISesion();
		n38ApiSesion.n38APISesionDestruir(getSessionId(inf));
	}
	
	/**
	 * Reuses the same object and only replaces its session document with a new one for aplicacion.
	 */
	public void rebuildAppSecurityInfo(Q70InformacionSeguridadAplicacion inf, String aplicacion) throws Q70SeguridadException {
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, new StringBuffer("Reconstruir informacion seguridad ").append(inf).append(" ").append(aplicacion).toString());
		}
		inf.buildSecurityInf(aplicacion);
	}

	/**
	 * The constructor reads the session from the request and throws Q70LogonException when no
	 * N38Sesion element is present.
	 */
	public Q70InformacionSeguridadUsuario createSecurityUserInfo(HttpServletRequest req) throws Q70SeguridadException, Q70LogonException {
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, "Crear informacion seguridad usuario");
		}
		Q70InformacionSeguridadUsuario inf = new Q70InformacionSeguridadUsuario(req);
		return inf;
	}

	public  void rebuildUserSecurityInfo(Q70InformacionSeguridadUsuario inf, HttpServletRequest req) throws Q70SeguridadException, Q70LogonException {
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, new StringBuffer("Reconstruir informacion seguridad ").append(inf).toString());
		}
		inf.buildSecurityInf(req);
	}

	/**
	 * Returns normally when the function is allowed. It throws Q70AuthorizationException when the
	 * function is refused and Q70LogonException when the session is rejected.
	 */
	public void checkAuthorization(Q70InformacionSeguridadUsuario usuarioInf, String aplicacion, String funcionAutorizacion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, "Checkear autorizacion");
		}
		if (cachearFunciones) checkCachedAuthorization(usuarioInf, aplicacion, funcionAutorizacion);
		else checkNoCachedAuthorization(usuarioInf, aplicacion, funcionAutorizacion);
	}

	/**
	 * Looks up the application's function ids in the user's map and fetches them from the toolkit
	 * only on a miss or an empty list. Example: with the map {app1=[F1,F2]}, checking F2 for app1
	 * passes without a toolkit call, while checking F3 throws Q70AuthorizationException.
	 */
	private void checkCachedAuthorization(Q70InformacionSeguridadUsuario usuarioInf, String aplicacion, String funcionAutorizacion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {

		HashMap autorizaciones = usuarioInf.getSecurityAuthorizations();
		Vector funciones = (Vector) autorizaciones.get(aplicacion);
		try {
			if (funciones == null || funciones.size()==0) {
				Document xml = usuarioInf.getToolKit().n38ItemSeguridad(aplicacion);
				checkResult(xml);
				// Selects the values of n38uidobjseguridad for the n38itemSeguridad elements that
				// sit beside the OrganizationalUnit whose ou value is 'Funciones'.
				funciones = Q70UtilidadesXML.searchDomVector(xml, "/n38/elementos/elemento[@subtipo='OrganizationalUnit']/parametro[@id='ou']/valor[text()='Funciones']/../../elemento[@subtipo=\"n38itemSeguridad\"]/parametro[@id=\"n38uidobjseguridad\"]/valor");
				// An empty result is stored too, and because the check above treats size 0 as a
				// miss, it is fetched again on the next call.
				autorizaciones.put(aplicacion, funciones);
				// autorizaciones is the same map the user info returned, so this call stores the
				// same reference back.
				usuarioInf.setSecurityAuthorizations(autorizaciones);
			}        
		} catch (Q70UtilidadesExcepcion ue ) {
			throw new Q70SeguridadException(getClass().getName(), "checkCachedAuthorization", "Funcion no autorizada", ue );
		}
		if (!funciones.contains(funcionAutorizacion)) {
			throw new Q70AuthorizationException(getClass().getName(), "checkCachedAuthorization", "Funcion no autorizada", null );
		}
	}

	/**
	 * Asks the toolkit directly about the single function and lets checkResult judge the reply.
	 * Only Q70SeguridadException is caught, and it is rethrown as a new one without its cause.
	 */
	private void checkNoCachedAuthorization(Q70InformacionSeguridadUsuario usuarioInf, String aplicacion, String funcionAutorizacion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {
		try {
			Document xml = usuarioInf.getToolKit().n38ItemObtenerAutorizacion(funcionAutorizacion);
			checkResult(xml);
		} catch (Q70SeguridadException se) {
			throw new Q70SeguridadException(getClass().getName(), "checkNoCachedAuthorization", "Funcion no autorizada", null );
		}
	}
	
	/**
	 * Splits the n38cadescripcion value of the resource's security item on '#' and returns the
	 * first three parts in order. Example: "a#b#c#d" gives {"a","b","c"}, while "a#b" throws
	 * Q70SeguridadException. checkResult runs outside the try, so its exceptions pass through
	 * unchanged.
	 */
	public String[] getDBUser(Q70InformacionSeguridadUsuario usuarioInf, String recurso) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {

		String[] retorno		= new String[3];
		String cadenaConexion	= null;
		Document xml = usuarioInf.getToolKit().n38ItemSeguridad(recurso);
		checkResult(xml);
		try {
			String miUsuarioPasswordOracle = Q70UtilidadesXML.searchDomString(xml, "//elemento/parametro[@id='n38cadescripcion']/valor/text()");
			StringTokenizer infConexion = new StringTokenizer(miUsuarioPasswordOracle,"#",false);
			retorno[0] = infConexion.nextToken();
			retorno[1] = infConexion.nextToken();
			retorno[2] = infConexion.nextToken();
			return retorno;          
		} catch(NoSuchElementException nse) {
			throw new Q70SeguridadException(getClass().getName(), "getDBUser", "No encontrado usuario/password solicitados", nse);
		} catch(Q70UtilidadesExcepcion ue) {
			throw new Q70SeguridadException(getClass().getName(), "getDBUser", "No encontrado usuario/password solicitados", ue);
		}
	}

	/**
	 * Returns 0 for every input without reading the arguments.
	 */
	public int getCustomTagDisplayMode(Q70InformacionSeguridadUsuario usuarioInf, String secureId) throws Q70SeguridadException {
	return 0;
   }

   /**
    * The info object queries its session document for the named parameter under the N38Sesion
    * element and returns the matching values as a Vector.
    */
   public Object getSessionSecurityInf(Q70InformacionSeguridadInterface sesionInf, String parametro) throws Q70SeguridadException {
      return sesionInf.getSessionSecurityInf(parametro);
   }
     
   /**
    * True only when a session id can be read; read failures already come back from getSessionId as
    * null.
    */
   public boolean isInitialized(Q70InformacionSeguridadInterface sesionInf) {
      try {
         if (getSessionId(sesionInf)==null) {
		    return false;
		 } else {
		    return true;
		 }
      } catch(Q70SeguridadException se) {
         return false;
      }
   }

	/**
	 * Classifies a reply by the first element found among /n38/error, /n38/informacion and
	 * /n38/warninig, takes that element's codigo attribute, and takes the first motivo text
	 * anywhere in the document. Codes E002, W000 and I001 are treated as session errors, whatever
	 * their motivo. Otherwise a non-empty motivo is refused, and an empty motivo returns normally.
	 * Example: code E005 with motivo "x" throws Q70AuthorizationException with message "x".
	 */
	private void checkResult(Document doc) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {

		char tipo = ' ';
		String code = "";
		String motivo = "";
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, "Checkear xml devuelto");
		}

		try {
			if (Q70UtilidadesXML.searchDomNode(doc,"/n38/error") != null) {
				tipo = 'E';
				code = Q70UtilidadesXML.searchDomString(doc, "/n38/error/@codigo");
			} else  if (Q70UtilidadesXML.searchDomNode(doc, "/n38/informacion") != null) {
				tipo = 'I';
				code = Q70UtilidadesXML.searchDomString(doc, "/n38/informacion/@codigo");
			} else    if (Q70UtilidadesXML.searchDomNode(doc, "/n38/warninig") != null) {
				tipo = 'W';
				code = Q70UtilidadesXML.searchDomString(doc, "/n38/warninig/@codigo");
			}
			motivo = Q70UtilidadesXML.searchDomString(doc, "//motivo/text()");

		} catch(Q70UtilidadesExcepcion e) {
			if (traza.isTraceActive()) {
				traza.trace("seguridad", Q70TraceLevel.ERROR, "Error checkeando xml devuelto por XLNets");
			}
			throw new Q70SeguridadException(getClass().getName(), "checkResult", motivo, e);
		}
		// code stays "" when none of the three elements exists, and then motivo alone decides.
		if (code.equals("E002") || code.equals("W000") || code.equals("I001") ) {
			if (traza.isTraceActive()) {
				traza.trace("seguridad", Q70TraceLevel.INFO, new StringBuffer("Mensajes de sesion erronea ").append(motivo).toString());
			}
			// The second argument carries "checkResult " plus motivo, and the logon page travels
			// in the message argument.
			throw new Q70LogonException(getClass().getName(),  new StringBuffer("checkResult ").append(motivo).toString(), logonPage, null);

		} else if (!motivo.equals("")) {
			if (traza.isTraceActive()) {
				traza.trace("seguridad", Q70TraceLevel.INFO, new StringBuffer("Error-informacion XLNets devuelto ").append(motivo).toString());
			}
			throw new Q70AuthorizationException(getClass().getName(), "checkResult", motivo, null);
		}
	}

	/**
	 * With caching on, returns whatever is cached for the application, which stays null until
	 * checkCachedAuthorization has filled it. Otherwise it runs the same toolkit query, but any
	 * failure, including a refused or session-error reply, yields an empty Vector.
	 */
	public Vector getApplicationSecurityAuthorizations(Q70InformacionSeguridadUsuario usuarioInf, String aplicacion) {
		if (cachearFunciones) {
			return (Vector)usuarioInf.getSecurityAuthorizations().get(aplicacion);
		} else {
	
			Vector funciones = new Vector();
			try { 
				Document xml = usuarioInf.getToolKit().n38ItemSeguridad(aplicacion);
				checkResult(xml);
				funciones = Q70UtilidadesXML.searchDomVector(xml, "/n38/elementos/elemento[@subtipo='OrganizationalUnit']/parametro[@id='ou']/valor[text()='Funciones']/../../elemento[@subtipo=\"n38itemSeguridad\"]/parametro[@id=\"n38uidobjseguridad\"]/valor");

			} catch (Exception e) {
			}
			return funciones;
		}
	}

	/**
	 * Invokes an N38APISesion method by reflection on a new instance. The enum's toString must
	 * equal the method name, and tipoParametros must match the signature exactly, since getMethod
	 * looks methods up exactly. Any failure, including an exception inside the method or a
	 * non-Document result, becomes Q70SeguridadException without a cause.
	 */
	public Document executeN38APISessionMethod(Q70XLNetsAPISesionToolkitMetodos unMetodo, Object[] parametros, Class[] tipoParametros) throws Q70SeguridadException {
		String metodo = unMetodo.toString();
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, new StringBuffer("Ejecutando ").append(metodo).toString());
		}
	
		try {
			N38APISesion as = new N38APISesion();
			Method aMethod = as.getClass().getMethod(metodo, tipoParametros);
			Document doc=(Document)aMethod.invoke(as, parametros);
			return doc;
		} catch (Exception e) {
			throw new Q70SeguridadException(getClass().getName(), "executeN38APISessionMethod", new StringBuffer("Error ejecutando ").append(metodo).toString(), null);
		}
	}
	
    
	/**
	 * Same reflective call, but on the N38API that the user info built from its request.
	 */
	public Document executeN38APIMethod(Q70InformacionSeguridadUsuario usuarioInf, Q70XLNetsAPISesionToolkitMetodos unMetodo, Object[] parametros, Class[] tipoParametros) throws Q70SeguridadException {
		String metodo = unMetodo.toString();
		if (traza.isTraceActive()) {
			traza.trace("seguridad", Q70TraceLevel.INFO, "Ejecutando metodo");
		}
		try {
			N38API as = usuarioInf.getToolKit();
			Method aMethod = as.getClass().getMethod(metodo, tipoParametros);
			Document doc=(Document)aMethod.invoke(as, parametros);
			return doc;
		} catch (Exception e) {
			throw new Q70SeguridadException(getClass().getName(), "executeN38APIMethod", new StringBuffer("Error ejecutando ").append(metodo.toString()).toString(), null);
		}
	}

	/**
	 * These four getDom helpers wrap the Q70UtilidadesXML queries and return null instead of
	 * throwing when a query fails.
	 */
	public Node getDomNode(Document documento, String key) {		
		try {
			return Q70UtilidadesXML.searchDomNode(documento, key);
		} catch (Q70UtilidadesExcepcion e) {
			return null;
		}
	}

	public NodeList getDomNodelist(Document documento, String key) {
		
		try {
			return Q70UtilidadesXML.searchDomNodeList(documento, key);
		} catch (Q70UtilidadesExcepcion e) {
			return null;
		}
	}

	public String getDomString(Document documento, String key) {    
		try {
			return Q70UtilidadesXML.searchDomString(documento, key);
		} catch (Q70UtilidadesExcepcion e) {
			return null;
		}
	}  
  
	public Vector getDomVector(Document documento, String key) {
		try {      
			return Q70UtilidadesXML.searchDomVector(documento, key);
		} catch (Q70UtilidadesExcepcion e) {
			return null;
		}
	}  
	
	protected String getLogonPage() {
		return logonPage;
	}

	protected void setLogonPage(String page) {
		logonPage = page;
	}

	protected boolean isCacheable() {
		return cachearFunciones;
	}


	/**
	 * "true" in any letter case gives true; anything else, including null, gives false.
	 */
	protected void setCacheable(String cache) {
		cachearFunciones = new Boolean(cache).booleanValue();
	}


	/**
	 * synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized Q70GestorSeguridad getSingleton() {
		if (instancia == null)
			instancia = new Q70GestorSeguridad();
		return instancia;
	}

	/**
	 * Kept so reConfigure can read the same resource again.
	 */
	private String xmlFile = null;
	/**
	 * Called with the configuration resource name; Q70Configurador writes the settings it finds
	 * into the singleton.
	 */
	public void afterCreate(String xml) {
		xmlFile = xml;
		Q70Configurador conf = new Q70Configurador(xml);
		conf.lanzarConfigurador();
	}

	public void beforeDestroy() {}

	/**
	 * Settings that are missing from the file keep their current values, because only properties
	 * that are present get set.
	 */
	public void reConfigure() {
		afterCreate(xmlFile);
	}
	
	/**
	 * Returns the first n38uidsesion value. Any Throwable, such as an empty Vector or a wrong
	 * type, is swallowed and null is returned instead.
	 */
	public String getSessionId(Q70InformacionSeguridadInterface sesionInf)
			throws Q70SeguridadException {
		try {
			return (String) ((Vector) getSessionSecurityInf(sesionInf, "n38uidsesion")).get(0);
		}
		catch (Throwable e) {}

		return null;
	}
	
	
	/**
	 * Same pattern, reading the first n38orgunituid value.
	 */
	public String getSessionOrganization(Q70InformacionSeguridadInterface sesionInf) throws Q70SeguridadException {
		try {
			return (String) ((Vector) getSessionSecurityInf(sesionInf, "n38orgunituid")).get(0);
		}
		catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * Same pattern, reading the first n38grupoorganicouid value.
	 */
	public String getSessionEntity(Q70InformacionSeguridadInterface sesionInf) throws Q70SeguridadException {
		try {
			return (String) ((Vector) getSessionSecurityInf(sesionInf, "n38grupoorganicouid")).get(0);
		} catch (Throwable e) {}

		return null;
	}
	
	 /**
	  * Builds a toolkit straight from the request and asks about one function, bypassing both the
	  * user info and the cache.
	  */
	 private void checkAuthorization(HttpServletRequest req, String funcionAutorizacion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {
		 
		 N38API n38api= new N38API(req);
		 Document xml = n38api.n38ItemObtenerAutorizacion(funcionAutorizacion);
		 checkResult(xml);
	 }
	

}
