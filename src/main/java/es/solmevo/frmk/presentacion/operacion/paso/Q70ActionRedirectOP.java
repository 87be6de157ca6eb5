package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.operacion.datos.Q70OPForm;
import es.solmevo.frmk.presentacion.operacion.datos.Q70OPValidatorForm;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.RedirectingActionForward;

/**
 * Q70ActionRedirectOP.java
 *
 * Implementación de la operación de presentación que redirecciona el control
 * a otra aplicación web (ofreciendo un servicio que se llama igual).
 *
 *
 */
public class Q70ActionRedirectOP extends Q70ActionRemoto {

    private static final String COMPONENTE = "OPERACION_PRESENTACION";
    
    /** Objeto que almacena la referencia global a Q70Traza. */
    private static Q70Traza tr =  Q70Traza.getSingleton();

    /**
     * Método encargado de la llamada remota.
     * 
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param pathRemoto
     *            URI de la operación remota
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @return Ruta a la que redireccionar el flujo de la aplicación
     * @throws Q70OperacionDePresentacionException
     *             Excepción no controlada
     */
    protected RedirectingActionForward procces (Q70PasosOPMapping mapping, String pathRemoto,
            HttpServletRequest request, ActionForm form) throws Q70OperacionDePresentacionException {
        RedirectingActionForward retVal;

        try {
            StringBuffer pathBuf = null;
            // Si hay organización de datos en Map
            if ((form instanceof Q70OPForm) || (form instanceof Q70OPValidatorForm)) {
                
                // Only these two form types carry a Map. Any other form, or a null form, redirects
                // to pathRemoto unchanged.
                Map<? extends Object, ? extends Object> opfMap = null;
                // Obtenemos el Map
                if (form instanceof Q70OPForm) {
                    opfMap = ((Q70OPForm) form).getMap();
                } else {
                    opfMap = ((Q70OPValidatorForm) form).getMap();
                }

                if (opfMap != null) {
                    Set<? extends Map.Entry<? extends Object, ? extends Object>> opfSet = opfMap.entrySet();
                    Iterator<? extends Map.Entry<? extends Object, ? extends Object>> it;

                    if (opfSet != null) {
                        it = opfSet.iterator();
                        // The buffer is created only when there is at least one entry, so an empty
                        // map leaves the path without "?".
                        if (it.hasNext()) {
                            pathBuf = new StringBuffer(256);
                            pathBuf.append(pathRemoto).append("?");
                            while (it.hasNext()) {
                                Map.Entry<? extends Object, ? extends Object> entry = it.next();

                                if (entry.getKey() != null){
                                	// Entries with a null key are skipped, and a null value
                                	// becomes empty. Order follows the map's iteration. Example:
                                	// {a=1, b=null} gives "uri?a=1&b=&".
                                	pathBuf.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=")
                                    .append(URLEncoder.encode(String.valueOf((entry.getValue() != null)? entry.getValue(): ""), "UTF-8")).append("&");
                                }
                            }

                            // This removes the trailing "&", or the lone "?" when every key was
                            // null. Example: "uri?a=1&b=&" becomes "uri?a=1&b=", and "uri?"
                            // becomes "uri".
                            if (pathBuf.toString().endsWith("?") || pathBuf.toString().endsWith("&")) {
                                pathBuf.deleteCharAt(pathBuf.length() - 1);
                            }
                        }
                    }
                }
            }

            pathRemoto = (pathBuf != null) ? pathBuf.toString() : pathRemoto;
            // Decidir el redirect
            retVal = new RedirectingActionForward(pathRemoto);

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer("Salida de dispatch = ").append(pathRemoto).toString());
            }

            return retVal;

        } catch (Exception e) {
            // Any failure, including one from building the RedirectingActionForward, is wrapped
            // with the method name "procces".
            throw new Q70OperacionDePresentacionException(this.getClass().toString(), "procces",
                    "Excepción en Action de Operacion de Presentacion", e);
        }
    }
}
