/*
 * Hands out one cached instance per configured internal operation, looked up by id. afterCreate
 * stores the file name and runs the configurator, which calls setMappingOperacionesInternas with
 * the id-to-bean map. getOperacionInterna finds the bean for an id. On the first request it loads
 * the bean's class by name, gives the new object its bean and caches it under the operation id.
 * Later requests return the cached object. reConfigure reloads the map and then empties the cache
 * so that new instances get the new beans. The factory itself lives as an attribute of the boot
 * configuration manager under the component name.
 */
package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.util.HashMap;

public class Q70FactoriaOperacionesInternas implements Q70Arrancable 
{
	// Nombre del componente
	private static final String COMPONENTE = "OPERACION_INTERNA";
	
    // Objeto Traza    
	private static Q70Traza tr = Q70Traza.getSingleton();

    // Nombre del fichero XML de configuración
    private String xmlConfiguracion = null;

	// HashMap con la configuración de las operaciones
	private HashMap mappingOperacionesInternas = null;

	// Instancias de las operaciones internas (clases)
	protected HashMap operacionesInternas = new HashMap();		
	
	/**
	 * Synchronized so that two first callers cannot each create and register a separate factory;
	 * the attribute store is the only place the instance is kept.
	 */
	public static synchronized Q70FactoriaOperacionesInternas getSingleton()
	{
		Q70FactoriaOperacionesInternas instancia = (Q70FactoriaOperacionesInternas)Q70GestorArranqueConfiguracion.getAttribute(COMPONENTE);

        if (instancia == null)
        {
            instancia = new Q70FactoriaOperacionesInternas();
            Q70GestorArranqueConfiguracion.setAttribute(COMPONENTE, instancia);
        }

        return instancia;
	}
	
    public void afterCreate(String file) 
    {
    	xmlConfiguracion = file;
        Q70ConfiguradorOperacionesInternas conf = new Q70ConfiguradorOperacionesInternas(file);
        // The configurator publishes the map through getSingleton(), so the map lands on the
        // instance registered under the component name.
        conf.lanzarConfigurador();
    }

    public void beforeDestroy() 
    {
    }

    public void reConfigure() 
    {
        // The map is swapped before the cache is cleared, so a request between the two steps can
        // still receive an instance built from an old bean.
        afterCreate(xmlConfiguracion);
		synchronized(operacionesInternas)
		{
			operacionesInternas.clear();
		}
    }	
    
    
	public Q70OperacionInternaBase getOperacionInterna(String operacionInternaId) throws Exception 
	{
		Q70OperacionInternaBase instance = null;
		
		try
		{
			if(tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Buscando instancia de OI = " + operacionInternaId + " en Pool");

            Q70OperacionInternaConfigBean oi_config = new Q70OperacionInternaConfigBean();
            // Before any configuration is loaded the map is null; the resulting
            // NullPointerException is caught below and rethrown wrapped.
            oi_config = (Q70OperacionInternaConfigBean) mappingOperacionesInternas.get(operacionInternaId);

            // An unknown id is only traced; the next dereference then fails, and the caller
            // receives the wrapped exception.
            if (oi_config == null)
            {
                if(tr.isTraceActive())
		            tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Error al recuperar la configuración de la OI con ID=" + operacionInternaId + ". Asegurese de haberla declarado en el configuracionOI.xml");
            }

            String className = null;
            className = oi_config.getOiClase();

			String oiName = null;
			
			// The id comes from the structure name; if it is empty, the method returns null
			// instead of throwing.
			oiName = oi_config.getOiId();
			
			//Si no tenemos nombre de OI
			if(oiName == null || oiName.trim().length() == 0)
			{
                if(tr.isTraceActive())
		            tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Error al recuperar la Clase implementadora de OI. Asegurese de haberla declarado en el configuracionOI.xml");
            }
            else
            {
                if(tr.isTraceActive())
				    tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Buscando clase implementadora de OI = " + oiName);

				// Lookup, creation and insertion share one lock, so concurrent first requests for
				// an id build only one instance; reConfigure clears the cache under the same lock.
				synchronized(operacionesInternas)
				{
					instance = (Q70OperacionInternaBase) operacionesInternas.get(oiName);
	
					//Si no esta instanciado, creamos una instancia
					//Creamos instancia y configuramos la instancia 
					if(instance == null)
					{
						try
						{
							if(tr.isTraceActive())
							    tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Creando nueva instancia de OI");

                            // Needs an accessible no-argument constructor; a class that is not a
                            // Q70OperacionInternaBase fails with ClassCastException.
                            instance = (Q70OperacionInternaBase)applicationInstance(className);

                            if(tr.isTraceActive())
                                tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Configurando la nueva instancia de OI");

                            instance.setConfiguracion(oi_config);
                        }
						catch(Exception e)
						{
							if(tr.isTraceActive())
							    tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Error en la creación de nueva instancia de OI");
	
							// Nothing has been cached, so the next request for this id tries
							// creation again.
							throw e;
						}
				
						//Metemos la Instancia de la OI en el Pool
						operacionesInternas.put(oiName, instance);

                        if(tr.isTraceActive())
                            tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Nueva instancia de OI depositada en Pool");
                        
					} //fI null 
					else
					{
                        if(tr.isTraceActive())
                            tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Devolviendo una instancia de OI existente en Pool");
                        
					}
				} // Fin synchronized 
			// fIn else oiName
			}
		} 
        catch (Exception e)
		{
            // Every failure, including null lookups and cast errors, reaches callers as
            // Q70OperacionInternaException carrying the original cause.
            throw new Q70OperacionInternaException(getClass().toString(), "getOperacionInterna","Excepción al crear/recuperar una instancia de OI", e);
		} 
		
		return instance;
	}


    private static Object applicationInstance(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException 
    {
        return applicationClass(className).newInstance();
    }

    /**
     * Cached factory class, used only to reach its class loader when the thread has no context
     * loader.
     */
    static Class claseFactoria;

    private static Class applicationClass(String className) throws ClassNotFoundException
    {
        // The context class loader comes first, so classes visible to the calling application can
        // be found.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    
        if (classLoader == null) 
        {
            Class clase = claseFactoria;
            if (clase == null) 
            {
                try
                {
                    // Loads the factory's own class by name just to obtain its loader; concurrent
                    // callers would store the same Class.
                    clase = Class.forName("es.solmevo.frmk.negocio.operacioninterna.Q70FactoriaOperacionesInternas");                
                }
                catch (ClassNotFoundException e) 
                {
                    // A missing factory class is turned into an Error rather than a checked
                    // exception.
                    throw new NoClassDefFoundError(e.getMessage());
                }
                claseFactoria = clase;
            }
            classLoader = clase.getClassLoader();
        }
        return classLoader.loadClass(className);
    }

	/**
	 * Protected, so the configurator in this package can install the id-to-bean map.
	 */
	protected void setMappingOperacionesInternas(HashMap map) 
	{
		this.mappingOperacionesInternas = map;
	}


}
