package es.solmevo.frmk.negocio.operacioninterna;

import java.io.Serializable;

/**
 * Esta clase sera la prevista para la utilización de las Operaciones Internas.
 * 
 *
 */
public class Q70OperacionInternaError extends Q70OperacionInternaMessage implements Serializable 
{

    /**
     * Construye un mensaje sin valores de reemplazo.
     *
     * @param key Clave del mensaje en el fichero de propiedades
     */
    public Q70OperacionInternaError(String key) 
    {
        // Only the key is stored. processOI uses this form with oiErrorKey, so the key is null
        // when oiErrorKey is not declared.
        super(key);
    }


    /**
     * Construye un mensaje con un valor de reemplazo.
     *
     * @param key Clave del mensaje en el fichero de propiedades
     * @param value0 Valor de reemplazo
     */
    public Q70OperacionInternaError(String key, Object value0) 
    {
        // Replacement values are passed on in order, so value0 fills the first position.
        super(key, value0);
    }


    /**
     * Construye un mensaje con dos valores de reemplazo.
     *
     * @param key Clave del mensaje en el fichero de propiedades
     * @param value0 Primer valor de reemplazo
     * @param value1 Segundo valor de reemplazo
     */
    public Q70OperacionInternaError(String key, Object value0, Object value1) 
    {
        super(key, value0, value1);
    }

    /**
     * Construye un mensaje con tres valores de reemplazo.
     *
     * @param key Clave del mensaje en el fichero de propiedades
     * @param value0 Primer valor de reemplazo
     * @param value1 Segundo valor de reemplazo
     * @param value2 Tercer valor de reemplazo
     */
    public Q70OperacionInternaError(String key, Object value0, Object value1, Object value2) 
    {
        super(key, value0, value1, value2);
    }


    /**
     * Construye un mensaje con cuatro valores de reemplazo.
     *
     * @param key Clave del mensaje en el fichero de propiedades
     * @param value0 Primer valor de reemplazo
     * @param value1 Segundo valor de reemplazo
     * @param value2 Tercer valor de reemplazo
     * @param value3 Cuarto valor de reemplazo
     */
    public Q70OperacionInternaError(String key, Object value0, Object value1, Object value2, Object value3) 
    {
        super(key, value0, value1, value2, value3);
    }

    /**
     * Construye un mensaje con valores de reemplazo.
     *
     * @param key Clave del mensaje en el fichero de propiedades
     * @param values Los valores de reemplazo
     */
    public Q70OperacionInternaError(String key, Object values[]) 
    {
        // Array form for any number of replacement values; the array is handed to the superclass
        // as it is.
        super(key, values);
    }

}
