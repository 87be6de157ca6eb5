/*
 * Holds an application's security session, a DOM document from N38APISesion.n38APISesionCrearApp,
 * and answers parameter lookups on it. Each instance has its own N38APISesion, created together
 * with the object. The Externalizable hooks read and write nothing, so a copy made through them
 * has a null session and a fresh toolkit.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import n38a.exe.N38APISesion;

import org.w3c.dom.Document;

public class Q70InformacionSeguridadAplicacion implements Q70InformacionSeguridadInterface,Externalizable {

	N38APISesion sesionAPI= new N38APISesion();


    Document  sesion = null;


     public Q70InformacionSeguridadAplicacion(String nombreAplicacion) throws Q70SeguridadException {
		buildSecurityInf(nombreAplicacion);
	}
     public Q70InformacionSeguridadAplicacion(){}

     protected void buildSecurityInf(String nombreAplicacion)
     {
     	// Replaces only the session document; the toolkit object is kept.
     	sesion=sesionAPI.n38APISesionCrearApp(nombreAplicacion);
     }

     public Object getSessionSecurityInf(String valor) throws Q70SeguridadException {
   		
		// Puts the parameter name in place of '?'. Example: "n38uidsesion" gives
		// /n38/elementos/elemento[@subtipo='N38Sesion']/parametro[@id='n38uidsesion']/valor.
		String val = Q70UtilidadesGenerales.replaceString("/n38/elementos/elemento[@subtipo='N38Sesion']/parametro[@id='?']/valor", "?", valor);
		try
		{
			return (Object)Q70UtilidadesXML.searchDomVector(sesion,val);
		} catch(Q70UtilidadesExcepcion ue) {
			throw new Q70SeguridadException("Q70InformacionSeguridadUsuario", "getSessionSecurityInf", new StringBuffer("No encontrada informacion para ").append(valor).toString(), ue);
		}
     }


    public N38APISesion getXLNESessionTolkit() throws Q70SeguridadException {
		return sesionAPI;
	}

	protected N38APISesion getToolKit() {
		return sesionAPI;
	}


    public String toString()
    {
      	return  new StringBuffer("\n<ContextoSeguridad>\n<aplicaciones>").append(sesion).append("</recursos>\n</ContextoSeguridad>").toString();
    }

 	public void readExternal(ObjectInput ois) throws IOException, ClassNotFoundException {}

	public void writeExternal(ObjectOutput oos) throws IOException {}


}
