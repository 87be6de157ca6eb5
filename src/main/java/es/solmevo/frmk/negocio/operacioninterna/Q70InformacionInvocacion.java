package es.solmevo.frmk.negocio.operacioninterna;

/**
 * Holder filled by the input mapping and passed to the invocation adapter. Both arrays stay null
 * unless a mapping sets them.
 */
public class Q70InformacionInvocacion 
{
    private Object[] parametros = null;
    private Class[] tipoParametros = null;
    
    public Q70InformacionInvocacion(){}

    /**
     * Obtiene el objeto parametros.
     * @return parametros
     */
    public Object[] getParametros()
    {
        return this.parametros;
    }

    /**
     * Asigna el objeto parametros.
     * @param parametros parametros.
     */
    public void setParametros(Object[] parametros)
    {
        this.parametros = parametros;
    }
    /**
     * Obtiene el objeto tipoParametros.
     * @return tipoParametros
     */
    public Class[] getTipoParametros()
    {
        return this.tipoParametros;
    }

    /**
     * Asigna el objeto tipoParametros.
     * @param tipoParametros tipoParametros.
     */
    public void setTipoParametros(Class[] tipoParametros)
    {
        this.tipoParametros = tipoParametros;
    }


}
