/*
 * Singleton trace service that writes each trace call to the log named TRACER, but only when that
 * log is enabled and an optional activation condition holds. afterCreate stores the configuration
 * resource name, and configure reads that resource through Q70Configurador into a
 * Q70ConfiguradorTraza. configure then obtains the log from the factory and compiles the CONDICION
 * property into a postfix list. trace evaluates that list against the common data map plus the
 * component and level of the call. reConfigure repeats configure with the stored name, and
 * beforeDestroy flushes the factory's logs.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70FactoriaLogImpl;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70GestorDatosComunesImpl;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Q70Traza implements Q70Arrancable {

  private static final String TRACER_ROOT="/TRACER";
  private static final int LOGS_ROOT_LENGTH=7;
  private static final String LOG_INTERNO_ACTIVO="/CONFIGURACION/LOG_INTERNO_ACTIVO";

  private Q70LogFactory logFactory=null;
  /**
   * The data map held here is copied into the condition variables on every evaluation, so values
   * callers put here can be referenced by CONDICION.
   */
  private Q70GestorDatosComunes commonDataManager=null;
  private Q70Log log;
  private Q70ConfiguracionLog conf=null;

  /**
   * Compiled CONDICION as returned by the parser; null or empty means there is no condition and
   * every message passes.
   */
  private ArrayList postFixCondition;

  private static Q70Traza tracer;

  /**
   * Lazy creation under the class lock, so concurrent first callers all get the same instance.
   */
  public static synchronized Q70Traza getSingleton() {
    if(tracer==null) tracer=new Q70Traza();
    return tracer;
  }

  private Q70Traza() {
    logFactory = new Q70FactoriaLogImpl();
    commonDataManager = new Q70GestorDatosComunesImpl();
  }


  public Q70GestorDatosComunes getCommonDataManager() {
    return commonDataManager;
  }

  public void flushPendingMessages() {
    logFactory.flushAll();
  }

  private void configure(String fileName) {
    Q70ConfiguradorTraza ct=new Q70ConfiguradorTraza();
    InputStream fis=Q70GestorArranqueConfiguracion.getResourceAsStream(fileName);
    Q70Configurador cu=new Q70Configurador(ct,fis);
    // A failed parse is only printed; whatever configuration was collected is still read below and
    // used.
    try {
      cu.generateConfiguration();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      if(fis!=null) try { fis.close(); } catch(IOException e) { e.printStackTrace(); }
    }
    conf=ct.getConfiguration();
    log=logFactory.getLog("TRACER",conf,commonDataManager);

    // The condition is compiled once per configuration, so each trace call only evaluates the
    // stored postfix list.
    parseCondition();
  }

  private String fileName;

  public void afterCreate(String fileName) {
    this.fileName=fileName;
    if(Q70LogInterno.isEnabled()) Q70LogInterno.log(new StringBuffer("After create called: \n").append("        fileName= ").append(fileName).toString());
    configure(fileName);
  }

  public void reConfigure() {
    if(Q70LogInterno.isEnabled()) Q70LogInterno.log("Reconfigure called");
    configure(fileName);
  }


  public void beforeDestroy() {
    if(Q70LogInterno.isEnabled()) Q70LogInterno.log("Before destroy called");
    flushPendingMessages();
  }

  /**
   * Returns true when there is no compiled condition. Otherwise the variables are the common data
   * map with COMPONENTE and NIVEL put last, so those two override global entries of the same name.
   * An evaluation error yields false, and the message is not logged.
   */
  private boolean evaluateCondition(String componente, String nivel) {
    if(postFixCondition!=null && postFixCondition.size()!=0) {
      Q70EvaluadorCondicion evaluator=new Q70EvaluadorCondicion();
      HashMap variables=new HashMap();
      Map global=commonDataManager.getDataMap();
      if(global!=null) variables.putAll(global);
      variables.put("COMPONENTE",componente);
      variables.put("NIVEL",nivel);
      evaluator.setVariables(variables);
      try {
        return evaluator.evaluateBoolExpr(postFixCondition);
      }
      catch (Q70ExcepcionEvaluadorCondicion e) {
        if(Q70LogInterno.isEnabled()) Q70LogInterno.log(new StringBuffer("Error al evaluar la expresión de activación. ").append(e.getMessage()).toString());
        e.printStackTrace();
      }
      return false;
    }
    else
      return true;
  }

  
  private void parseCondition() {
    Q70AnalizadorCondicion parser=new Q70AnalizadorCondicion();

    String condicion=conf.getProperty("CONDICION");
    parser.setCondition(condicion);

    HashMap variablesLocales=new HashMap();

    // Requires ATRIBUTOS_GENERICOS to be defined, though it may be empty. Widths such as
    // "APLICACION(15)" are dropped, since the condition names the bare attribute.
    String attributes=conf.getProperty("ATRIBUTOS_GENERICOS").trim().replaceAll("\\([^)]*\\)","");
    // Example: 'APLICACION, USUARIO' becomes 'APLICACION, USUARIO,COMPONENTE,NIVEL', while an
    // empty list gives just 'COMPONENTE,NIVEL'.
    if(!attributes.equals("")) attributes=new StringBuffer(attributes).append(",").toString();
    attributes=new StringBuffer(attributes).append("COMPONENTE,NIVEL").toString();
    parser.setVariableNames(attributes);

    try {
      parser.parseBoolExpr();
      postFixCondition=parser.getParsedCondition();         
    } catch (Q70ExcepcionAnalizadorCondicion e) {
      Q70LogInterno.log(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Returns false, with a message on standard error, until configure has set log.
   * Q70ManejadorBaseConfiguracion checks this first, so errors raised during the first
   * configuration are not traced.
   */
  public boolean isTraceActive() {
    if (log != null) {
      if (log.isEnabled()) {
        return true;
      }
    } else {
      System.err
          .println("Error. El servicio de traza no está disponible. Debe configurarse antes de ser utilizado.");
    }

    return false;
  }

  public void trace(String componente,Q70TraceLevel nivel,String mensaje) {
    // A missing level is traced as DEBUG, which is also the NIVEL the condition sees.
    if(nivel==null) nivel=Q70TraceLevel.DEBUG;
    // The enabled check comes first, so the condition is not evaluated for a disabled log.
    if(log.isEnabled() && evaluateCondition(componente,nivel.toString())) {
      HashMap map=new Q70Mensaje();
      map.put("COMPONENTE",componente);
      map.put("NIVEL",nivel.toString());
      map.put("MENSAJE",mensaje);
      log.log(map);
    }
  }

}
