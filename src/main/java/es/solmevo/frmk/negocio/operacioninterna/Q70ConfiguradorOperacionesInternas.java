/*
 * Loads the internal-operation configuration file and hands the result to the factory singleton.
 * lanzarConfigurador opens the named file as a stream and passes it with this object to
 * Q70Configurador, which drives the begin/end callbacks below. A list at level "/lista" starts a
 * fresh map. Each structure at "/lista/estructura" builds a config bean, and each property beneath
 * it fills one field of that bean. The end of the list publishes the map. The map and the current
 * bean are shared between callbacks, so properties must arrive between their structure's begin and
 * end.
 */
package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;
import java.util.HashMap;

public class Q70ConfiguradorOperacionesInternas implements Q70Configurable 
{

	/**
	 * Name of the configuration file; the boot manager resolves it into a stream each time
	 * lanzarConfigurador runs.
	 */
	private String fichero = null;

	/**
	 * Replaced rather than cleared at each list start, so the factory keeps its previous map until
	 * endList publishes the new one.
	 */
	private HashMap mapaOperaciones;

    // defino un bean para las operaciones internas.
    private Q70OperacionInternaConfigBean bean;

	/**
	 * Constructor de la clase. 
	 * @param ficheroXML Es el nombre del fichero que contiene la configuracion
	 * de las operaciones internas.
	 */
	public Q70ConfiguradorOperacionesInternas(String ficheroXML) {
        super();
		this.fichero = ficheroXML;
	}

    public void lanzarConfigurador() 
    {
        InputStream flujo = Q70GestorArranqueConfiguracion.getApplicationConfigAsStream(this.fichero);
        Q70Configurador conf = new Q70Configurador(this, flujo);

        try{
       	    // leo el fichero de configuración
	        conf.generateConfiguration();
        } catch (Exception e)
        {
            // Failures are only printed. If reading stops before the list ends, the factory's map
            // is left as it was, which is null on the first load.
            e.printStackTrace();
        }
    }

    public void beginConfiguration() 
    {
    }

    public void endConfiguration() 
    {
    }

    public void beginList(String strNombre,  String strNivel, String strPath) 
    {
        // Only the top-level list creates a map; lists at any other level are ignored.
        if (strNivel.equals("/lista"))
        {
            this.mapaOperaciones = new HashMap();
        }
    }
    
    public void endList(String strNombre,  String strNivel, String strPath) 
    {
        if (strNivel.equals("/lista"))
        {
            // The map is published only after the whole list has been read, so the factory sees
            // either the old map or the complete new one.
            Q70FactoriaOperacionesInternas.getSingleton().setMappingOperacionesInternas(this.mapaOperaciones);
        }
    }

    public void beginStructure(String strNombre, String strNivel, String strPath) 
    {
        if (strNivel.equals("/lista/estructura"))
        {
            this.bean = new Q70OperacionInternaConfigBean();
            // The structure name becomes the operation id and is also the map key used in
            // endStructure.
            this.bean.setOiId(strNombre);
        }
    }

    public void endStructure(String strNombre, String strNivel, String strPath) 
    {
        if (strNivel.equals("/lista/estructura"))
        {
            // A repeated structure name replaces the earlier bean under the same key.
            this.mapaOperaciones.put(strNombre, this.bean);
        }
    }

    public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) 
    {
        // Properties at other levels are skipped, and names not matched below are silently
        // ignored.
        if (strNivel.equals("/lista/estructura/propiedad"))
        {
            if (strNombre.equals("oiClase")) 
            {
                this.bean.setOiClase(strValor);
            } else if (strNombre.equals("fiNombre"))
            {
                this.bean.setFiNombre(strValor);
            } else if (strNombre.equals("fiMetodo"))
            {
                this.bean.setFiMetodo(strValor);
            } else if (strNombre.equals("fiMapaInvocacion"))
            {
                this.bean.setFiMapaInvocacion(strValor);
            } else if (strNombre.equals("fiMapaRetorno"))
            {
                this.bean.setFiMapaRetorno(strValor);
            } else if (strNombre.equals("oiErrorKey"))
            {            
                this.bean.setOiErrorKey(strValor);
            } else if (strNombre.equals("fiInitialContextFactory"))
            {
                this.bean.setFiInitialContextFactory(strValor);
            } else if (strNombre.equals("fiProviderURL"))
            {
                this.bean.setFiProviderURL(strValor);
            }
        }
    }

    public void endProperty(String strNombre,  String strNivel, String strPath) 
    {
    }
}
