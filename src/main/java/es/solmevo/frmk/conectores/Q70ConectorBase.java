package es.solmevo.frmk.conectores;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Clase abstracta que se ha de implementar por parte de todos conectores del
 * framework.
 */
public abstract class Q70ConectorBase implements Q70Arrancable {

	protected Context contexto;
	protected HashMap contextos;
	protected String fileNameConfiguracion;
	
	protected static Q70Traza traza = Q70Traza.getSingleton();
	private static final String ID_COMPONENTE = "CONECTOR";

	public abstract void beforeDestroy();

	public abstract void reConfigure();

	protected abstract void configure();

	/**
	 * The file name must be stored before configure() runs, because subclasses read
	 * fileNameConfiguracion inside configure().
	 */
	public void afterCreate(String xml) {

		this.fileNameConfiguracion = xml;
		configure();
    }
    
    /**
     * Obtiene el contexto inicial del cual se ha de obtener las conexiones, tomando como justificante la clave que aparezca en la petición. Si la clave no coincidiera con ninguna de las existentes el método lanzaría una exception.
     * @param initialContextName Clave del contexto inicial de donde se ha de obtener el recurso.
     * @return Objeto Context con el que se ha de realizar la llamada para obtener el recurso.
     * @throws NamingException Excepción generada si la clave de contexto inicial no correspondiera con ninguna de las existentes.
     */
    protected Context getContexto (final String initialContextName)throws NamingException{
        // A null key always selects the default InitialContext with no environment. Any other key
        // must be present in contextos.
        if (null==initialContextName){
            return new InitialContext ();
		}else{
			// contextos stays null until a subclass fills it. Until then every named key fails
			// with the same message as an unknown key.
			if (null == contextos)
			    throw new NamingException(
			            new StringBuffer("Contexto inicial '").append(initialContextName)
			                .append("' no existente en la configuracion de:").append(this.getClass().toString())
			                .toString());
            
			final Object objEntornoContexto = this.contextos.get(initialContextName);
			if (null == objEntornoContexto){
			    throw new NamingException(new StringBuffer("Contexto inicial '").append(initialContextName)
                .append("' no existente en la configuracion de:").append(this.getClass().toString())
                .toString());
            }else {
                // Each value in contextos is the JNDI environment Hashtable for one key. A new
                // InitialContext is built on every call, and nothing is cached here.
                return new InitialContext ((Hashtable)objEntornoContexto);
            }
        }
    }
    
    /**
     * Obtiene el contexto inicial por defecto del cual se ha de obtener las conexiones.
     * @return Objeto Context con el que se ha de realizar la llamada para obtener el recurso.
     * @throws NamingException Excepción generada si se produce algún problema de acceso a JNDI.
     */
    protected Context getContexto()throws NamingException{
        return getContexto(null);
    }
}
