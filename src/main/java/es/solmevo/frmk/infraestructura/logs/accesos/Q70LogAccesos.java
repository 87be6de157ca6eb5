/*
 * Sends database-access records to the log that Q70GestorLogs holds under LOG_ACCESOS.
 * getSingleton shares one instance and rebuilds it while its log is null, so a log registered
 * later is picked up. log packs six values into a Q70Mensaje and hands it on, and isEnabled lets
 * callers skip that work.
 */
package es.solmevo.frmk.infraestructura.logs.accesos;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConstantesLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;

import java.util.HashMap;

public class Q70LogAccesos {
    private static Q70LogAccesos logAccesos;
    private Q70Log log;

    private Q70LogAccesos() {
        log = Q70GestorLogs.getSingleton().getLog(Q70ConstantesLogs.LOG_ACCESOS);

        if (log == null) {
            logAccesos = null;
        }
    }

    public static synchronized Q70LogAccesos getSingleton() {
        // Rebuilding whenever the log is null repeats the lookup on each call until Q70GestorLogs
        // returns a log.
        if (logAccesos == null || logAccesos.log == null) {
            logAccesos = new Q70LogAccesos();
        }

        return logAccesos;
    }

    public void log(String codigoFN, String dataSource, String tabla, String sql, String tipoAcceso,
                    String SQLCode) {
        HashMap hm = new Q70Mensaje();

        hm.put(Q70ConstantesLogs.COD_FUNCION, codigoFN);
        hm.put(Q70ConstantesLogs.DATASOURCE, dataSource);
        hm.put(Q70ConstantesLogs.SQL, sql);
        hm.put(Q70ConstantesLogs.TABLA_ACCEDIDA, tabla);
        hm.put(Q70ConstantesLogs.TIPO_ACCESO, tipoAcceso);
        hm.put(Q70ConstantesLogs.COD_RESPUESTA, SQLCode);

        // A null log throws NullPointerException here, and the message text then goes to
        // Q70LogInterno, so the call itself does not fail.
        try {
            log.log(hm);
        } catch (NullPointerException ex) {
            Q70LogInterno.log(hm.toString()); // log de que falló el log...;)
        }
    }

    public boolean isEnabled() {
        if (log != null && log.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }
}
