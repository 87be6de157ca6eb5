/*
 * Builds one log4j logger for each configured log name and wraps it in a Q70LogImpl. getLog first
 * resets the logger and sets its level from ACTIVO. It then parses the comma-separated generic
 * attributes into globalData and adds one appender chosen by DESTINO: a DataSource-backed JDBC
 * appender, a file rolled by date or by size, or the console. The generic and message attributes
 * shape the columns of file and console output and name the MDC columns for the database. The
 * names of the loggers built here are remembered so that flushAll can close just their appenders.
 */
package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

/**
 * This implementation configures Log4J for all the logs.
 * 
 * When getLog is called, this factory must configurate Log4J for this log
 * depending on the destination.
 * 
 *
 */

public class Q70FactoriaLogImpl implements Q70LogFactory {
    
  /**
   * Each getLog call replaces this array; configureBD reads it, so it has to be filled before the
   * destination is configured.
   */
  String[] globalData;
  private final String TIMESTAMP = "%-25.25d{dd/mm/yy hh:mm:ss:SSS}";
  private final int MAX_BACKUP_INDEX = 5;
  private final int KBYTE = 1024;
  /** Names of the loggers this factory has built; flushAll closes only these. */
  private ArrayList nombresLogs = new ArrayList();
  
  public Q70FactoriaLogImpl() {
    
  }

  /**
   * Closes the appenders of the loggers built by this factory, flushing their buffers; after it,
   * those loggers have no appenders. Loggers of other factories are left alone.
   */
  public void flushAll() {
    for (int i = 0; i < nombresLogs.size(); i++) Logger.getLogger((String) nombresLogs.get(i)).removeAllAppenders();
  }  

  public Q70Log getLog(String name, Q70ConfiguracionLog config, Q70GestorDatosComunes commonDataManager) {
    
    //we activate the default configuration for the appenders
    BasicConfigurator.configure();
    
    // BasicConfigurator adds a console appender to the root logger, and this line removes it
    // again, so the root logger is left with no appenders after each call.
    LogManager.getRootLogger().removeAllAppenders();
    Logger logger = Logger.getLogger(name);
    if (!nombresLogs.contains(name)) nombresLogs.add(name);
    // Clearing the logger's appenders means a second getLog for the same name, as on
    // reconfiguration, replaces its output instead of adding to it.
    logger.removeAllAppenders();
    //Additivity could be a problem
    //because we dont want messages in a logger shown another logger appender 
    logger.setAdditivity(false);
    // ACTIVO equal to SI, in any letter case, enables every level from DEBUG up. Any other value
    // turns the logger off, but its appender is still built.
    if (config.getProperty("ACTIVO").toUpperCase().equals("SI")) logger.setLevel(Level.DEBUG);
    else logger.setLevel(Level.OFF);
    
    //globalData is filled with the generic attributes (MDC values for the layout)
    config.getProperty("ATRIBUTOS_MENSAJE"); 
    String camposGlobales = config.getProperty("ATRIBUTOS_GENERICOS");
    // Tokens are split on commas without trimming, so "A, B" gives the names 'A' and ' B', the
    // second with a leading space.
    StringTokenizer st = new StringTokenizer(camposGlobales, ",");
    //filling global data
    
    int numberOfAttributes = st.countTokens();
    this.globalData = new String[numberOfAttributes];
    String token = null;
    for (int i = 0; i<numberOfAttributes; i++) {
        globalData[i] = st.nextToken();
        LogLog.debug(globalData[i]);
    }
    
    
    
    // DESTINO is compared case-sensitively, so a value in different case falls through to the
    // console branch.
    if (config.getProperty("DESTINO").equals("BASE_DATOS")) {
      configureBD(logger, config, commonDataManager);
      
    } else if (config.getProperty("DESTINO").equals("FICHERO_BACKUP_TIEMPO")) {
      configureDateBackupFile(logger, config, commonDataManager);

    } else if (config.getProperty("DESTINO").equals("FICHERO_BACKUP_VOLUMEN")) {
      configureSizeBackupFile(logger, config, commonDataManager);
    } else {//this is the default if nothing is configured
      //we show the messages in the console
      configureConsole(logger, config, commonDataManager);
    }
    
    //we return a Q70LogImpl
    Q70Log log = new Q70LogImpl(logger);
    return log;
  }
  
  private void configureBD(Logger logger, Q70ConfiguracionLog config, Q70GestorDatosComunes commonDataManager) {
    LogLog.debug("salida a bbdd");
    //JDBC appender
    Q70DataSourceJDBCAppender app = new Q70DataSourceJDBCAppender(commonDataManager);
    // setTable runs before setDataSourceName. With no DataSource name yet it skips loading the
    // column sizes, and the DataSource setter then loads them because the table is already known.
    app.setName("APP D " + logger.getName());
    app.setTable(config.getProperty("TABLA"));
    app.setMDCAttributes(this.globalData);
    app.setDataSourceName(config.getProperty("DATASOURCE"));
    // For the JDBC appender BUFFERSIZE counts the events held before they are inserted, unlike in
    // the file appenders, where it is in kilobytes.
    app.setBufferSize(Integer.parseInt(config.getProperty("BUFFERSIZE")));
    if (app == null) {
      System.err.println(logger.getName() + ": Error al configurar el log en la base de datos.");
    } else {
      logger.addAppender(app);
    }
  }
  
  private void configureDateBackupFile(Logger logger, Q70ConfiguracionLog config, Q70GestorDatosComunes commonDataManager) {
    LogLog.debug("salida a fichero backup por fecha");
	DailyRollingFileAppender appender = null;
    try {
      //Appender
      appender = new DailyRollingFileAppender(new Q70MensajeColumnaLayout(commonDataManager, 
    		  																config.getProperty("ATRIBUTOS_GENERICOS"),
    		  																config.getProperty("ATRIBUTOS_MENSAJE")), 
    		                                  config.getProperty("FICHERO"), 
    		                                  config.getProperty("PATRON_FRECUENCIA"));
      appender.setName("APP F " + logger.getName());
      int bufferSize = Integer.parseInt(config.getProperty("BUFFERSIZE"));
      // BUFFERSIZE is in kilobytes, e.g. 8 gives an 8192-byte buffer. activateOptions reopens the
      // file so that the buffered settings take effect. A value of zero keeps log4j's defaults,
      // which flush on every event.
      if (bufferSize != 0) {
    	appender.setBufferSize(bufferSize * KBYTE);
    	appender.setImmediateFlush(false);
    	appender.setBufferedIO(true);
    	appender.activateOptions();
      } 
    } catch (IOException ioe) {
      // If the file cannot be opened the appender stays null, and the check below reports it and
      // leaves the logger with no appender.
      System.err.println(logger.getName() + ": Error al crear el fichero de log " + config.getProperty("FICHERO"));
    }
    if (appender == null) {
      System.err.println(logger.getName() + ": Error al configurar el log para salida a fichero con backup por fechas.");
    } else {
      logger.addAppender(appender);
    }
  }
  
  private void configureSizeBackupFile(Logger logger, Q70ConfiguracionLog config, Q70GestorDatosComunes commonDataManager) {
    LogLog.debug("salida a fichero, backup por tamaño");
    RollingFileAppender appender = null;
    try {
      //Appender
      appender = new RollingFileAppender(new Q70MensajeColumnaLayout(commonDataManager, 
    		  															 config.getProperty("ATRIBUTOS_GENERICOS"),
    		  															 config.getProperty("ATRIBUTOS_MENSAJE")), config.getProperty("FICHERO"));
      // Keeps at most five rolled-over files. TAMANO_MAXIMO is parsed by log4j as a size such as
      // 10MB or 500KB.
      appender.setMaxBackupIndex(MAX_BACKUP_INDEX);
      appender.setMaxFileSize(config.getProperty("TAMANO_MAXIMO"));
      appender.setName("APP F " + logger.getName());
      int bufferSize = Integer.parseInt(config.getProperty("BUFFERSIZE"));
      if (bufferSize != 0) {
    	appender.setBufferSize(bufferSize * KBYTE);
    	appender.setImmediateFlush(false);
    	appender.setBufferedIO(true);
    	appender.activateOptions();
      } 
    } catch (IOException ioe) {
      System.err.println(logger.getName() + ": Error al crear el fichero de log " + config.getProperty("FICHERO"));
    }
    if (appender == null) {
      System.err.println(logger.getName() + ": Error al configurar el log con salida a fichero con backup por tamaño.");
    } else {
      logger.addAppender(appender);
    }
  }
  
  private void configureConsole(Logger logger, Q70ConfiguracionLog config, Q70GestorDatosComunes commonDataManager) {
    LogLog.debug("salida a Consola");
    //Appender
    Q70MensajeColumnaLayout mensajeColumnaLayout = new Q70MensajeColumnaLayout(commonDataManager, 
    																		   config.getProperty("ATRIBUTOS_GENERICOS"),
    																		   config.getProperty("ATRIBUTOS_MENSAJE"));
    //Aqui se añade el nombre del logger a la salida de consola
    mensajeColumnaLayout.addLoggerName(true);
    ConsoleAppender appender = new ConsoleAppender(mensajeColumnaLayout);
    appender.setName("APP C " + logger.getName());
    if (appender == null) {
      System.err.println(logger.getName() + ": Error al configurar el log con salida a consola");
    } else {
      logger.addAppender(appender);
    }
  }

  /** Crea la cadena para el layout */
  private String getPatternLayoutString() {
    // Builds a PatternLayout string with the timestamp and one MDC field per generic attribute,
    // each padded or cut to five characters. For example, USUARIO and SESION give TIMESTAMP
    // followed by ' %-5.5X{USUARIO}  %-5.5X{SESION} - %m %n'.
    StringBuffer layoutString = new StringBuffer(TIMESTAMP);
    for (int i = 0; i < globalData.length; i++) {
        layoutString.append(" %-5.5X{");
    	layoutString.append(globalData[i]);
    	layoutString.append("} ");
    }
    layoutString.append("- %m %n");
    return layoutString.toString();
  }

}
