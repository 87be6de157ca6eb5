package es.solmevo.frmk.negocio.operacioninterna;

import org.apache.struts.action.ActionMessages;

/**
 * Colección de mensajes de una Operación Interna.
 *
 *
 */
public class Q70OperacionInternaMessages extends ActionMessages 
{
    //Constructores
    public Q70OperacionInternaMessages() 
    {
        super();
    }

    public Q70OperacionInternaMessages(Q70OperacionInternaMessages messages) 
    {
        super(messages);
    }

}
