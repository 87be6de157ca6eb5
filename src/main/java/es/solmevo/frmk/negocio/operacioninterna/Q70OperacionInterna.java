package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidencias;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70GestorMapeador;
import es.solmevo.frmk.negocio.adaptadorinvocacion.Q70AdaptadorInvocacion;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

/**
 * Default internal operation: it maps the context to call parameters, calls the business object
 * through Q70AdaptadorInvocacion, and maps the result back into the context. Subclasses customise
 * it by overriding the empty pre and post hooks.
 */
public class Q70OperacionInterna extends Q70OperacionInternaBase
{
	// Constante con la key que se pondra en la colección de errores de la OI ante una Excepción no controlada
	public static final String OI_ERROR_KEY = "OI_ERROR";

    // Nombre del componente
	private static final String COMPONENTE = "OPERACION_INTERNA";

    // Objeto Traza
	private static Q70Traza tr = Q70Traza.getSingleton();

    // Objeto Log de Incidencias
	private static Q70LogIncidencias logInc = Q70LogIncidencias.getSingleton();

	
    /**
     * The steps run in a fixed order, and the first exception stops the rest. Failures are never
     * thrown to the caller. Instead, one error under OI_ERROR_KEY is added, using the configured
     * oiErrorKey, and the collection is returned. Errors added by hooks without throwing are
     * returned too.
     */
    public Q70OperacionInternaErrors processOI(Q70ContextoEJIE contexto)
    {
        Q70OperacionInternaErrors errores = null;

		try
		{
			errores = new Q70OperacionInternaErrors();

			// Se invoca al pre-proceso mapeo de la entrada
			preProcessMappingEntrada(contexto, getConfiguracion(), errores);

            // Starts with null parameters and types. When no input mapping is declared, they reach
            // the adapter as null.
            Q70InformacionInvocacion informacionParametros = new Q70InformacionInvocacion();

            // Se invoca al mapeo de la entrada
			processMappingEntrada(informacionParametros, contexto, getConfiguracion().getFiMapaInvocacion(), errores);

			// Se invoca al post-proceso mapeo de la entrada
			postProcessMappingEntrada(informacionParametros, contexto, errores);
				
			// Se invoca al adaptador de invocación
			Object resultado = processAdaptadorInvocacion(getConfiguracion().getFiNombre(), getConfiguracion().getFiMetodo(), informacionParametros.getParametros(), informacionParametros.getTipoParametros(), errores, getConfiguracion().getFiInitialContextFactory(), getConfiguracion().getFiProviderURL());
				
			// Se invoca al preproceso del mapeo de salida
			preProcessMappingSalida(resultado, contexto, getConfiguracion(), errores);
					
			// Se invoca al mapeo de salida
			processMappingSalida(resultado, contexto, this.getConfiguracion().getFiMapaRetorno(), errores);
					
			// Se invoca al postproceso del mapeo de salida
			postProcessMappingSalida(contexto, errores);
		} catch (Exception e)
		{
			// The caller sees only the error key. The original cause is kept only in the incidence
			// log, and only when that log is enabled.
			errores.add(OI_ERROR_KEY, new Q70OperacionInternaError(this.getConfiguracion().getOiErrorKey()));

			if(tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.WARN, "Excepción al procesar una Q70OperacionInterna");
							
			if(logInc.isEnabled())
			{
				Q70OperacionInternaException operacionInternaException = new Q70OperacionInternaException(this.getClass().toString(), "processOI", "Excepción al procesar una Q70OperacionInterna", e);
				logInc.log(operacionInternaException, COMPONENTE, "WARN");
			}
		}

        return errores;
    }

	
    /**
     * Pre-proceso realizado antes del mapeo de entrada.
     * 
     * @param contexto Contexto de entrada de la OI.
     * @param configuracion Configuración de la OI.
     * @param errores Colección de errores de la OI.
     * @throws Exception
     * 
     */
	protected void preProcessMappingEntrada(Q70ContextoEJIE contexto, Q70OperacionInternaConfigBean configuracion, Q70OperacionInternaErrors errores) throws Exception
	{
	}

	   
    /**
     * Realiza el mapeo de entrada, utilizando el gestor de mapeo.
     * 
     * @param informacionParametros Destino del mapeo con los parámetros de invocación
     * @param contexto Contexto de entrada de la OI.
     * @param mapaInvocacion Nombre del mapeo de entrada
     * @param errores Colección de errores de la OI.
     * @throws Exception
     * 
     */
	protected void processMappingEntrada(Q70InformacionInvocacion informacionParametros, Q70ContextoEJIE contexto, String mapaInvocacion, Q70OperacionInternaErrors errores) throws Exception
	{
	   	// A null or blank map name skips the mapping. Mapping failures are rethrown wrapped, and
	   	// processOI turns them into the OI_ERROR entry.
	   	try
	   	{
	   	    // Se realiza el mapeo del contexto a los parametros de invocación, si hay mapeo definido
			if (mapaInvocacion != null && mapaInvocacion.trim().length() != 0)
	   		{
				if(tr.isTraceActive())
		   			tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Realizando mapeo de entrada entre contexto de Op y adaptador de invocación.");

				Q70GestorMapeador.getSingleton().mapObjects(mapaInvocacion, contexto, informacionParametros); 

   		} else
   		{
			if(tr.isTraceActive())
   				tr.trace(COMPONENTE, Q70TraceLevel.INFO, "No se ha definido mapeo de entrada entre contexto de Op y adaptador de invocación.");
   		}
	   	} catch (Exception e)
	   	{
			if(tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Excepción procesando el mapeo de parametros del contexto a la operación interna.");
				
	   		throw new Q70OperacionInternaException(this.getClass().toString(), "processMappingEntrada", "Excepción procesando el mapeo de parametros del contexto a la operación interna.", e);
		}
	}

	
    /**
     * Post-proceso realizado después del mapeo de entrada.
     * 
     * @param informacionParametros Información de los tipos de los parámetros y los valores a pasar al adaptador de invocación
     * @param contexto Contexto de entrada de la OI.
     * @param errores Colección de errores de la OI.
	 * @throws Exception
	 */
	
	protected void postProcessMappingEntrada(Q70InformacionInvocacion informacionParametros, Q70ContextoEJIE contexto, Q70OperacionInternaErrors errores) throws Exception
	{
	}
			
    /**
     * Proceso de llamada al adaptador de invocación para la ejecución de logica de negocio.
	 * 
	 * @param ejbName Nombre del objeto de negocio a invocar
	 * @param method Nombre del metodo a ejecutar
	 * @param args Valores de los parámetros
	 * @param argsTypes Tipos de los parámetros
	 * @param errores Colección de errores de la OI.
	 * @param initialCtxFactory ContextFactory de JNDI
	 * @param providerURL ProviderURL de JNDI
	 * @return Objeto donde se introducirán los resultados del Proceso de negocio
	 * @throws Exception
	 */
	
	protected Object processAdaptadorInvocacion(String ejbName, String method, Object[] args, Class[] argsTypes, Q70OperacionInternaErrors errores, String initialCtxFactory, String providerURL) throws Exception
	{
		Object objectoNegocio = null;
		 			
		try
		{
			// A result that is itself a Throwable counts as a failure and never reaches the output
			// mapping.
			objectoNegocio = Q70AdaptadorInvocacion.invokeFunction(ejbName, method, args, argsTypes, initialCtxFactory, providerURL);

			if(objectoNegocio instanceof Throwable)
			{
				throw new Exception("El método invocado por el Adaptador de Invocaciones no ha devuelto el objeto esperado.");
			}
		} catch (Exception e)
		{
			if(tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Excepción al llamar al Adaptador de Invocación.");
				
	   		throw new Q70OperacionInternaException(this.getClass().toString(), "processAdaptadorInvocacion", "Excepción al llamar al Adaptador de Invocación.", e);
		}
		
		return objectoNegocio;
	}
		
		
	/**
     * Pre-proceso realizado antes del mapeo de salida.
     *
	 * @param resultado Resultado devuelto por el adaptador de invocación
	 * @param contexto Contexto de la OI.
	 * @param configuracion Configuración de la OI.
	 * @param errores Colección de errores de la OI.
	 * @throws Exception
	 */
	
	protected void preProcessMappingSalida(Object resultado, Q70ContextoEJIE contexto, Q70OperacionInternaConfigBean configuracion, Q70OperacionInternaErrors errores) throws Exception
	{
	}

	//MAPEO DE SALIDA

    /**
     * Realiza el mapeo de salida, utilizando el gestor de mapeo.
     * 
	 * @param resultado Resultado devuelto por el adaptador de invocación
	 * @param contexto Contexto de la OI.
	 * @param mapaRetorno Nombre del mapeo de salida
	 * @param errores Colección de errores de la OI.
	 * @throws Exception
	 */
	
	protected void processMappingSalida(Object resultado, Q70ContextoEJIE contexto, String mapaRetorno, Q70OperacionInternaErrors errores) throws Exception
	{
		// Without a return map, the result is discarded and the context is left unchanged.
		try
		{
	   		// Se realiza el mapeo del resultado al contexto, si hay mapeo definido
	   		if (mapaRetorno != null && mapaRetorno.trim().length() != 0)
	   		{
	   			if(tr.isTraceActive())
		   			tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Realizando mapeo de salida entre adaptador de invocación y contexto de Op.");
	   			
				Q70GestorMapeador.getSingleton().mapObjects(mapaRetorno, resultado, contexto);

	   		} else
	   		{
				if(tr.isTraceActive())
	   				tr.trace(COMPONENTE, Q70TraceLevel.INFO, "No se ha definido mapeo de salida entre adaptador de invocación y contexto de Op.");
	   		}
		} catch (Exception ex)
		{
			if(tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Excepción procesando el mapeo de resultados de la operación interna al contexto.");
				
	   		throw new Q70OperacionInternaException(this.getClass().toString(), "processMappingSalida", "Excepción procesando el mapeo de resultados de la operación interna al contexto.", ex);
		}
	} 	
	
	

   /**
    * Post-proceso realizado después del mapeo de salida.
    * 
    * @param contexto Contexto de la OI.
    * @param errores Colección de errores de la OI.
    * @throws Exception 
    * 
    */

	protected void postProcessMappingSalida(Q70ContextoEJIE contexto, Q70OperacionInternaErrors errores) throws Exception
	{
	}
	
	
}
