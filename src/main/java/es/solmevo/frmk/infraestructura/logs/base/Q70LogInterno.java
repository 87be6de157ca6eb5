/*
 * Holds one process-wide on/off switch for debug tracing; while it is on, log prints each message
 * to standard output after a fixed prefix.
 */
package es.solmevo.frmk.infraestructura.logs.base;

/**
 * Esta clase sirve para hacer log de depuración
 *
 */
public class Q70LogInterno {

  private static final String LOG_PREFIX = "Q70Log Trace: ";

  protected static boolean isLogEnabled = false;

  public static void setEnabled(boolean enabled) {
    isLogEnabled = enabled;
  }

  public static boolean isEnabled() {
    return isLogEnabled;
  }

  public static void log(String message) {
    if (isLogEnabled)
      System.out.println(LOG_PREFIX + message);
  }

}
