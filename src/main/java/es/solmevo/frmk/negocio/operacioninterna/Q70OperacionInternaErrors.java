package es.solmevo.frmk.negocio.operacioninterna;

import java.io.Serializable;

/**
 * Colección de errores de una Operación Interna.
 *
 *
 */
public class Q70OperacionInternaErrors extends Q70OperacionInternaMessages implements Serializable 
{
    public static final String GLOBAL_ERROR = "es.solmevo.frmk.negocio.operacioninterna.GLOBAL_ERROR";
	
    //Constructores
    public Q70OperacionInternaErrors() 
    {
        super();
    }

    public Q70OperacionInternaErrors(Q70OperacionInternaErrors messages) 
    {
        super(messages);
    }

    //Metodos redefinidos de la clase Q70OperacionInternaMessages
    public void add(String property, Q70OperacionInternaError error) 
    {
        // Narrows add to accept only Q70OperacionInternaError. processOI files its failure under
        // OI_ERROR_KEY, not GLOBAL_ERROR.
        super.add(property, error);
    }

}
