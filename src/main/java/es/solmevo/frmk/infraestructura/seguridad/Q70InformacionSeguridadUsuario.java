/*
 * Holds a user's security state: the N38API built from the HTTP request, the session document it
 * returns, and a map from application name to cached function ids that Q70GestorSeguridad fills
 * and reads. Building requires the session document to contain an N38Sesion element; without one,
 * Q70LogonException carries the configured logon page. The Externalizable hooks read and write
 * nothing.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import n38c.exe.N38API;

import org.w3c.dom.Document;

public class Q70InformacionSeguridadUsuario implements Q70InformacionSeguridadInterface,Externalizable {

	Document  documentSesion = null;
    
	N38API n38api;
    
	/**
	 * Keys are application names and values are Vectors of function ids. It stays null after the
	 * no-argument constructor until a build or a setSecurityAuthorizations call.
	 */
	HashMap funciones = null;
    
	public Q70InformacionSeguridadUsuario() {}
	
	public Q70InformacionSeguridadUsuario(HttpServletRequest req) throws Q70SeguridadException, Q70LogonException{
		buildSecurityInf(req);
	}
	protected void buildSecurityInf(HttpServletRequest req) throws Q70SeguridadException, Q70LogonException {
		// Each build starts with an empty map and a new toolkit, so earlier cached authorizations
		// are dropped.
		funciones = new HashMap();
		n38api = new N38API(req);
		documentSesion = n38api.n38ItemSesion();
		try {
			// A failed query is handled like a missing session: both end in Q70LogonException.
			if (Q70UtilidadesXML.searchDomNode(documentSesion, "/n38/elementos/elemento[@subtipo='N38Sesion']") == null) {
				throw new Q70LogonException("Q70InformacionSeguridadUsuario", "", Q70GestorSeguridad.getSingleton().getLogonPage(), null);
			}              
		} catch (Q70UtilidadesExcepcion ue ) {
			throw new Q70LogonException("Q70InformacionSeguridadUsuario", "", Q70GestorSeguridad.getSingleton().getLogonPage(), ue);
		}
	}

        
	public Object getSessionSecurityInf(String valor) throws Q70SeguridadException {
		String val = Q70UtilidadesGenerales.replaceString("/n38/elementos/elemento[@subtipo='N38Sesion']/parametro[@id='?']/valor", "?", valor);
		try {
			return (Object)Q70UtilidadesXML.searchDomVector(documentSesion, val);
		} catch(Q70UtilidadesExcepcion ue) {
			throw new Q70SeguridadException("Q70InformacionSeguridadUsuario", "getSessionSecurityInf", new StringBuffer("No encontrada informacion para ").append(valor).toString(), ue);
		}
	}

	public N38API getXLNESessionTolkit() throws Q70SeguridadException {
		return n38api;
	}

	protected HashMap getSecurityAuthorizations() {
		return funciones;
	}

	protected void setSecurityAuthorizations(HashMap funcionesAutorizacion) {
		funciones = funcionesAutorizacion;
	}

	protected N38API getToolKit() {
		return n38api;
	}
    
	/**
	 * Swaps in the given toolkit and reads the session from it, but leaves the function map as it
	 * was and skips the N38Sesion check.
	 */
	public void setTestToolKit(N38API unN38API) {
		n38api = unN38API;
		documentSesion = n38api.n38ItemSesion();
	}

	public String toString() {
		return new StringBuffer("\n<ContextoSeguridad>\n<Sesion>").append(documentSesion).append("</sesion>\n<funciones>").append(funciones).append("</recursos>\n</ContextoSeguridad>").toString();
	}

	public void readExternal(ObjectInput ois) throws IOException, ClassNotFoundException {}
	public void writeExternal(ObjectOutput oos) throws IOException {}
}
