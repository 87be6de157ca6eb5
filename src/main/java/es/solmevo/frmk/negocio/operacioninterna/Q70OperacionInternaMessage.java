/*
 * A Struts ActionMessage for internal operations: a message-file key plus zero to four positional
 * replacement values, or an array of them. Each constructor passes its arguments unchanged to the
 * matching ActionMessage constructor.
 */
package es.solmevo.frmk.negocio.operacioninterna;

import org.apache.struts.action.ActionMessage;

/**
 * Mensaje de una Operación Interna: clave del fichero de propiedades y valores de reemplazo.
 *
 *
 */
public class Q70OperacionInternaMessage extends ActionMessage 
{

    public Q70OperacionInternaMessage(String key) 
    {
        super(key);
    }

    public Q70OperacionInternaMessage(String key, Object value0) 
    {
        super(key, value0);
    }

    public Q70OperacionInternaMessage(String key, Object value0, Object value1) 
    {
        super(key, value0, value1);
    }

    public Q70OperacionInternaMessage(String key, Object value0, Object value1, Object value2) 
    {
        super(key, value0, value1, value2);
    }

    public Q70OperacionInternaMessage(String key, Object value0, Object value1, Object value2, Object value3) 
    {
        super(key, value0, value1, value2, value3);
    }

    /**
     * Use this array form when a message needs more than four replacement values.
     */
    public Q70OperacionInternaMessage(String key, Object values[]) 
    {
        super(key, values);
    }

}
