/*
 * Reads a stacking configuration XML resource and applies it through parser callbacks.
 * lanzarConfigurador opens the named resource and hands it to Q70Configurador with this object as
 * the callback target. generateConfiguration then drives the begin and end methods below. Only
 * beginProperty acts, passing the data source name to the Q70GestorDeApilamiento singleton.
 */
package es.solmevo.frmk.control.apilamiento;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;

public class Q70ConfiguradorApilamiento implements Q70Configurable {

  private String fichero = null;

  private static final String DATA_SOURCE = "dataSource";
  
  public Q70ConfiguradorApilamiento(String ficheroXML) {
	    super();
	    fichero = ficheroXML;
	}
	  
  public void lanzarConfigurador() {

    InputStream fis = 
    	Q70GestorArranqueConfiguracion.getResourceAsStream(fichero);
    Q70Configurador conf = new Q70Configurador(this, fis);
    try {
      conf.generateConfiguration();
    }
    catch(Exception e) {
      // Configuration errors are printed to standard error and not rethrown, so a failing file
      // does not stop the caller.
      e.printStackTrace();
    }
  }
  
  public void beginConfiguration() {
  }
  
  public void endConfiguration() {
  }
  
  public void beginList(String strNombre, String strNivel, String strPath) {
  }
  
  public void endList(String strNombre, String strNivel, String strPath) {
  }
  
  public void beginStructure(String strNombre, String strNivel, String strPath) {
  }
  
  public void endStructure(String strNombre, String strNivel, String strPath) {
  }
  
  public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {
      
      // Only a property named dataSource at the /propiedad level is used; any other property or
      // level is ignored.
      if (strNivel.equals("/propiedad") 
          && strNombre.equals(DATA_SOURCE))
        Q70GestorDeApilamiento.getSingleton().setDataSource(strValor);     
    
  }
  
  public void endProperty(String strNombre, String strNivel, String strPath) {
  }
}
