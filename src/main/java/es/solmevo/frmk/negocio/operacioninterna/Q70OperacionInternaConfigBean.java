package es.solmevo.frmk.negocio.operacioninterna;

/**
 * Esta clase sirve para almacenar los datos de la configuración de una Operación Interna 
 * que residen en el configuracionOI.xml
 *
 */
public class Q70OperacionInternaConfigBean
{
    // ID de la Operación Interna
    private String oiId = null;

    // Clase que implementa la Op Interna
    private String oiClase = null;

    // Nombre del proceso 
    private String fiNombre = null;

    // Método o Situación dentro del Proceso
    private String fiMetodo = null;

    // Fichero de mapeo contexto-entrada
    private String fiMapaInvocacion = null;

    // Fichero de mapeo salida-contexto
    private String fiMapaRetorno = null;

    // Key del error que se añade cuando falla esta Operación Interna
    private String oiErrorKey = null;

    // ContextFactory de JNDI. Se utilizará para llamada remota al nombre 'fiNombre'
    private String fiInitialContextFactory = null;

    // ProviderURL de JNDI. Se utilizará para llamada remota al nombre 'fiNombre'
    private String fiProviderURL = null;

    /**
     * Constructor por defecto.
     */
    public Q70OperacionInternaConfigBean()
    {
        // Every field stays null until the matching property appears in the configuration file, so
        // each getter returns null for a property that is not declared.
        super();
    }

   /**
     * Obtiene el valor de la propiedad fiMapaInvocacion.
     * @return fiMapaInvocacion
     */
    public String getFiMapaInvocacion() 
    {
        // When null or blank, no input mapping is done and the call receives null parameters and
        // types.
        return this.fiMapaInvocacion;
    }

    /**
     * Obtiene el valor de la propiedad fiMapaRetorno.
     * @return fiMapaRetorno
     */
    public String getFiMapaRetorno() 
    {
        // When null or blank, the call result is not mapped back into the context.
        return this.fiMapaRetorno;
    }

    /**
     * Obtiene el valor de la propiedad fiMetodo.
     * @return fiMetodo
     */
    public String getFiMetodo() 
    {
        return this.fiMetodo;
    }

    /**
     * Obtiene el valor de la propiedad fiNombre.
     * @return fiNombre
     */
    public String getFiNombre() 
    {
        return this.fiNombre;
    }

    /**
     * Obtiene el valor de la propiedad oiClase.
     * @return oiClase
     */
    public String getOiClase() 
    {
        // Fully qualified class name loaded by the factory. The class must extend
        // Q70OperacionInternaBase and have a public no-argument constructor.
        return this.oiClase;
    }

    /**
     * Obtiene el valor de la propiedad oiErrorKey.
     * @return oiErrorKey
     */
    public String getOiErrorKey() 
    {
        // Used as the message key of the single error that processOI adds on failure; it may be
        // null.
        return this.oiErrorKey;
    }

    /**
     * Obtiene el valor de la propiedad fiInitialContextFactory.
     * @return fiInitialContextFactory
     */
    public String getFiInitialContextFactory() 
    {
        // Passed to the invocation adapter together with fiNombre; null when not declared.
        return this.fiInitialContextFactory;
    }

    /**
     * Obtiene el valor de la propiedad fiProviderURL.
     * @return fiProviderURL
     */
    public String getFiProviderURL() 
    {
        return this.fiProviderURL;
    }

    /**
     * Obtiene el valor de la propiedad oiId.
     * @return oiId
     */
    public String getOiId() 
    {
        // Taken from the structure name, which is also the key the configurator uses to store this
        // bean.
        return this.oiId;
    }

    /**
     * Establece el valor de la propiedad fiMapaInvocacion.
     * @param valor fiMapaInvocacion.
     */
    public void setFiMapaInvocacion(String valor) 
    {
        this.fiMapaInvocacion = valor;
    }

    /**
     * Establece el valor de la propiedad fiMapaRetorno.
     * @param valor fiMapaRetorno.
     */
    public void setFiMapaRetorno(String valor) 
    {
        this.fiMapaRetorno = valor;
    }

    /**
     * Establece el valor de la propiedad fiMetodo.
     * @param valor fiMetodo.
     */
    public void setFiMetodo(String valor) 
    {
        this.fiMetodo = valor;
    }

    /**
     * Establece el valor de la propiedad fiNombre.
     * @param valor fiNombre.
     */
    public void setFiNombre(String valor) 
    {
        this.fiNombre = valor;
    }

    /**
     * Establece el valor de la propiedad oiClase.
     * @param valor oiClase.
     */
    public void setOiClase(String valor) 
    {
        this.oiClase = valor;
    }

    /**
     * Establece el valor de la propiedad oiErrorKey.
     * @param valor oiErrorKey.
     */
    public void setOiErrorKey(String valor) 
    {
        this.oiErrorKey = valor;
    }

    /**
     * Establece el valor de la propiedad oiId.
     * @param valor oiId.
     */
    public void setOiId(String valor) 
    {
        this.oiId = valor;
    }

    /**
     * Establece el valor de la propiedad fiInitialContextFactory.
     * @param valor fiInitialContextFactory.
     */
    public void setFiInitialContextFactory(String valor) 
    {
        this.fiInitialContextFactory = valor;
    }

    /**
     * Establece el valor de la propiedad fiProviderURL.
     * @param valor fiProviderURL.
     */
    public void setFiProviderURL(String valor) 
    {
        this.fiProviderURL = valor;
    }


}
