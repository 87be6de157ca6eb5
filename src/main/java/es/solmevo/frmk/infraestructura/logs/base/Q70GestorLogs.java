package es.solmevo.frmk.infraestructura.logs.base;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70FactoriaLogImpl;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70GestorDatosComunesImpl;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;
import java.util.HashMap;

/**
 * This class configures the log structure
 *
 */ 
public class Q70GestorLogs implements Q70Configurable, Q70Arrancable{

  private static final String LOGS_ROOT = "/LOGS/";

  //Atributos de configuración del Gestor de Logs
  private static final String FACTORIA_LOGS = "/CONFIGURACION/FACTORIA_LOGS";
  private static final String GESTOR_DATOS_COMUNES = "/CONFIGURACION/GESTOR_DATOS_COMUNES";
  private static final String LOG_INTERNO_ACTIVO = "/CONFIGURACION/LOG_INTERNO_ACTIVO";
    
  private static final String DELIMITER = ",";

  Q70LogFactory logFactory = null;
  Q70GestorDatosComunes commonDataManager = null;
  /**
   * Log name to Q70Log, filled in endStructure; a later structure with the same name replaces the
   * earlier entry.
   */
  HashMap logs = new HashMap();
  
  /**
   * Configuration of the structure being read: created in beginStructure, filled by beginProperty
   * and consumed in endStructure.
   */
  Q70ConfiguracionLog conf = null;
  Q70ConfiguracionLogs configuracionLogs = new Q70ConfiguracionLogs();
  
  public Q70ConfiguracionLogs getConfiguracionLogs() {
    return configuracionLogs;
  }

    private static Q70GestorLogs logManager;
    
    /**
     * Lazy singleton; synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized Q70GestorLogs getSingleton(){
    	if (logManager == null) logManager = new Q70GestorLogs();
    	return logManager;
    }

  private Q70GestorLogs(){
    //Se instancia la factoria de logs 
    logFactory = new Q70FactoriaLogImpl();
    
    //Se instancia el gestor de datos comunes
    commonDataManager = new Q70GestorDatosComunesImpl();
  }
  
  public Q70GestorDatosComunes getCommonDataManager() {
	return commonDataManager;
}
  
  
  /**
   * Returns null for names that no configuration has defined.
   */
  public Q70Log getLog(String name) {
    return (Q70Log)logs.get(name);
  }
  
  public void flushPendingMessages() {
    logFactory.flushAll();
  }
  
  ////// implementación Q70Configurable //
  
  /** Inicio de la configuración */
  public void beginConfiguration() {
    if (Q70LogInterno.isEnabled()) {
    Q70LogInterno.log("INICIO CONFIGURACION");
    }
  }
  
  /** Fin de la configuración */
  public void endConfiguration() {
    if (Q70LogInterno.isEnabled()) {
    Q70LogInterno.log("FIN CONFIGURACION");
    }
  }
  
  /** Inicio de una lista */
  public void beginList(String strNombre, String strNivel, String strPath) {
    if (Q70LogInterno.isEnabled()) {   
      Q70LogInterno.log("Inicio Lista: " + strNombre + "\n" +
        "  Nivel = " + strNivel + "\n" +
        "  Path = " + strPath + "\n");
    }
  }
  
  /** Fin de una lista */
  public void endList(String strNombre, String strNivel, String strPath) {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Fin Lista: "  + strNombre + "\n" +
        "  Nivel = " + strNivel + "\n" +
        "  Path = " + strPath + "\n");
    }
  }
  
  /** Inicio de una estructura */
  public void beginStructure(String strNombre, String strNivel, String strPath) {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Inicio Estrutura: " + strNombre + "\n" +
        "  Nivel = " + strNivel + "\n" +
        "  Path = " + strPath + "\n");
    }
  
    // A structure under /LOGS/ starts a fresh
    // configuration, and properties under /LOGS/ go into it until the structure ends.
    if (strPath.startsWith(LOGS_ROOT)) {
    	conf=new Q70ConfiguracionLog();
    }
  }
  
  /** Fin de una estructura */
  public void endStructure(String strNombre, String strNivel, String strPath) {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Fin Estructura: " + strNombre + "\n" +
          "      Nivel = " + strNivel + "\n" +
          "      Path = " + strPath);
    }
    // Defaults are applied before the factory runs, so the factory always sees both ATRIBUTOS_
    // properties.
    if (strPath.startsWith(LOGS_ROOT)) {
    	//se aplican a los campos no configurados los valores por defecto 
    	defaultConfiguration(strNombre);
    	//se crea un Log con la configuración almacenado en conf
    	Q70Log log;
        log = logFactory.getLog(strNombre, conf, commonDataManager);
        logs.put(strNombre, log);
        configuracionLogs.setConfiguracion(strNombre, conf);
       }
  }
  
  /** Tratamiento de las propiedades por defecto */
  private void defaultConfiguration(String nombre) {
	
	// Defaults only fill properties the file left unset; explicit values win.
	if (conf.getProperty("ATRIBUTOS_GENERICOS")==null) conf.setProperty("ATRIBUTOS_GENERICOS",Q70ConstantesLogs.getDefaultGenericColumns(nombre));
	if (conf.getProperty("ATRIBUTOS_MENSAJE")==null) conf.setProperty("ATRIBUTOS_MENSAJE",Q70ConstantesLogs.getDefaultMessageColumns(nombre));
	  
  }
  
  /** Propiedad*/
  public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Inicio Propiedad: " + strNombre + "\n" +
        "      Valor = " + strValor + "\n" +
        "      Nivel = " + strNivel + "\n" +
        "      Path = " + strPath);
    }
  	// This property can only switch tracing on, never off; values other than "SI" (any case) leave
  	// it unchanged.
  	if (strPath.equals(LOG_INTERNO_ACTIVO)){
      if (!Q70LogInterno.isEnabled() && strValor.toUpperCase().equals("SI")) {
        Q70LogInterno.setEnabled(true);
        Q70LogInterno.log("Inner Logger enabled");
        // The trace at the top of the method ran while tracing was off, so the property is traced
        // again here.
        Q70LogInterno.log("Inicio Propiedad: " + strNombre + "\n" +
          "      Valor = " + strValor + "\n" +
          "      Nivel = " + strNivel + "\n" +
          "      Path = " + strPath);
      }
  	}else{
      // Properties outside /LOGS/ and not the tracing switch are ignored.
      if (strPath.startsWith(LOGS_ROOT)) {
    	  conf.setProperty(strNombre, strValor);
      }
  	}
  }
  
  /** Fin de la propiedad*/
  public void endProperty(String strNombre, String strNivel, String strPath) {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Fin Propiedad: " + strNombre + "\n" +
        "      Nivel = " + strNivel + "\n" +
        "      Path = " + strPath);
    }
  }
  
  
  ////// implementación Q70Arrancable //
  String fileName = null;
  
  /** Configuración de acuerdo al fichero leído */
  private void configure(String fileName) {
	//recuperación del fichero de configuración  
    InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream(fileName);
    
    // A missing file leaves the logs already built untouched.
    if(fis == null) {
      if (Q70LogInterno.isEnabled()) {
        Q70LogInterno.log("No existe el fichero de configuración de logs: " + fileName);
      }
      return;
    }
    
    //Se lanza el lector de ficheros XML y se procede a configurar
    Q70Configurador cu = new Q70Configurador(this, fis);
    // Parse errors are reported and swallowed; logs completed before the error stay registered.
    try {
      cu.generateConfiguration();
    } catch (Exception e) {
      Q70LogInterno.log("Error al leer el fichero de configuración de Logs \n" + e.getMessage());
      e.printStackTrace();
    }
  }
  
  /** llamada a la ejecución del gestor de logs. Se especifica el fichero de configuración */
  public void afterCreate(String fileName) {
    // The file name is kept so that reConfigure reads the same file.
    this.fileName = fileName;
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("After create called: \n        fileName= " + fileName);
    }
    configure(this.fileName);
  }
  
  public void reConfigure() {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Reconfigure called");
    }
    // Logs with names present in the file are rebuilt and replaced; others stay as they were.
    configure(this.fileName);
  }
  
  /** llamada a la finalización del gestor de logs */
  public void beforeDestroy() {
    if (Q70LogInterno.isEnabled()) {
      Q70LogInterno.log("Before destroy called");
    }
    // flushAll closes the appenders of these logs, which writes out buffered file and database
    // output.
    flushPendingMessages();
  }

}
