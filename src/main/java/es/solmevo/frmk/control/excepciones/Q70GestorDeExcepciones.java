package es.solmevo.frmk.control.excepciones;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidencias;
import es.solmevo.frmk.infraestructura.seguridad.Q70AuthorizationException;
import es.solmevo.frmk.infraestructura.seguridad.Q70LogonException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Esta clase es un singleton, por lo que al ser invocada desde cualquier
 * componente del framework siempre tendrá la misma instancia.
 * Proporciona de los servicios necesarios para redirigir la excepción
 * gestionada de forma general al jsp de error adecuado mediante el uso
 * de struts.
 *
 *
 */
public class Q70GestorDeExcepciones implements Q70Arrancable {

    /**
     * Atributos que guarda las relaciones existentes entre los componentes
     * y las pagina JSP a la cual va asociado.
     */
    private HashMap errorPages = null;

    /**
     * Contiene la ruta del fichero de configuración del gestor de
     * excepciones.
     */
    private String xmlConfiguracion = null;

    /**
     * COMPONENTE. Sirve como referencia de la clase. Se utiliza en los logs
     * y como clave para almacenar la instancia única.
     */
    private static final String COMPONENTE = "GESTOR_EXCEPCIONES";

    /**
     * tr. Referencia a la clase Traza.
     */
    private static Q70Traza tr = Q70Traza.getSingleton();

    /**
     * logInc. Referencia a la clase LogIncidencias.
     */
    private static Q70LogIncidencias logInc = Q70LogIncidencias.getSingleton();

    /**
     * DEFAULT_COMPONENT_KEY. Constante para identificar el componente que va a
     * ser tomado de forma predeterminada como origen del error. Su fin es
     * únicamente posibilitar que el gestor de excepciones derive el error
     * a una errorpage jsp en caso de no encontrar la del componente
     */
    private static final String DEFAULT_COMPONENT_KEY = "DEFAULT";

    /**
     * DEFAULT_ERROR_PAGE. Constante para indicar la página de error predeterminada
     * en caso de que no se encuentre la correspondiente al componente que
     * origina el error. Esto permite que el gestor de excepciones derive en
     * una errorpage jsp concreta
     */
    private static final String DEFAULT_ERROR_PAGE = "/error.jsp";

    /**
     * Clave del mensaje de struts para los errores de excepciones del framework.
     */
    private static final String FRAMEWORK_EXCEPTION_KEY =
        "framework.exception.msg.error";

    /**
     * Clave del mensaje de struts para los errores de excepciones java.
     */
    private static final String JAVA_EXCEPTION_KEY =
        "java.exception.msg.error";

    // Propiedades con las que se agrupan los ActionError
    /**
     * Propiedad de los ActionError del error principal.
     */
    private static final String PRIMARY_EXCEPTION_PROPERTY =
        "primary";

    /**
     * Propiedad de los ActionError de los errores secundarios.
     */
    private static final String SECONDARY_EXCEPTION_PROPERTY =
        "secondary";

    /**
     * Propiedad de los ActionError de las excepciones java.
     */
    private static final String JAVA_EXCEPTION_PROPERTY =
        "java";

    /**
     * Constructor. Esta clase actúa como Singleton, es por eso que el constructor
     * es privado y hay que obtener la instancia única llamando al método
     * getSingleton().
     *
     */
    private Q70GestorDeExcepciones() {
    }

    /**
     * getSingleton (). Procedimiento "factoría" de la clase para seguir el
     * esquema de Singleton
     *
     * @return	Una referencia al gestor de excepciones. Será único para toda
     *            la aplicación.
     *
     */
    public static synchronized Q70GestorDeExcepciones getSingleton() {
        //Busca la instancia de Q70GestorDeExcepciones y si no existe se crea. Luego se
        //almacena en el gestor de memoria para posteriores usos
        Q70GestorDeExcepciones instancia = (Q70GestorDeExcepciones) Q70GestorArranqueConfiguracion.
            getAttribute(COMPONENTE);
        // The instance lives in the attribute store of Q70GestorArranqueConfiguracion under
        // "GESTOR_EXCEPCIONES", not in a static field. Every caller that reaches that store gets
        // the same instance.
        if (instancia == null) {
            instancia = new Q70GestorDeExcepciones();
            Q70GestorArranqueConfiguracion.setAttribute(COMPONENTE, instancia);
        }

        return instancia;
    }

    /**
     * recogerThrowable (). Graba en los logs la throwable recogida y no
     * redirige a ninguna página jsp.
     *
     * @param throwable Throwable Será la Excepción enviada por el método.
     *
     */
    public void recogerThrowable(Throwable throwable) {
        // Only logs; nothing is written to any request or response.
        processThrowable(throwable);

    }

    /**
     * recogerThrowable (). Procedimiento llamado desde el webTier.
     * Se encargara de la obtención del componente del framework que
     * ha originado la excepción y redirigirá (mediante la configuración
     * que se lea del fichero de configuración) a la página jsp
     * configurada mediante el uso de Struts.
     *
     *
     * @param throwable Throwable Será la Excepción enviada por la capa controller.
     * @param request httpRequest. Por parámetro para poder colocar la
     *                         información en la capa de petición usando Struts.
     * @param response Respuesta sobre la que se redirige o se escribe el error.
     *
     */
    public void recogerThrowable(Throwable throwable, HttpServletRequest request,
                                 HttpServletResponse response) {
        String mainComponente = null;
        String mainClase = null;
        String mainMetodo = null;
        String page = null;
        String logonPage = null;
        String retPath = null;
        String logonURL = null;
        Throwable mainThrowable = null;

        // Everything below runs inside this try, so the method never throws to its caller.
        // Failures are printed and logged in the catch at the end.
        try {
            // 1- Throwable lanzada
            // -------------------------------------
            processThrowable(throwable); //grabar en logs

            //2 - Obtención del componente, clase y metodo de la raiz del
            //throwable. Se determina haciendo un recorrido desde la Throwable
            //original hacia las interiores
            mainThrowable = getMainThrowable(throwable);

            // mainThrowable is null whenever the received throwable is not itself a
            // Q70FrameworkException. Such throwables therefore go to the default component below,
            // with no class or method.
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                    "Throwable principal = " + (mainThrowable == null ? null : mainThrowable.getClass()));
            }

            // 3 - Recuperar el componente en base a la Excepcion
            // --------------------------------------------------------------
            if (mainThrowable instanceof Q70LogonException) {
                //En función de la excepción que se produzca, se realizan
                //unas tareas especificas
                logonPage = ((Q70LogonException) mainThrowable).getMessage();
                retPath = ((Q70LogonException) mainThrowable).getRetPath();
                // Built as message + "?N38API=" + retPath, with no encoding. A message
                // "/logon.jsp" and retPath "/app/inicio" give "/logon.jsp?N38API=/app/inicio".
                logonURL = logonPage + "?N38API=" + retPath;

                if (tr.isTraceActive()) {
                    tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                        "Detectada throwable de tipo Q70LogonException. " +
                        "Intentará redireccionarse a página de Logon = " +
                        logonURL);
                }

                //En el caso de Logon sólo se redirige pero no se asignan
                //Actionerrors.
                response.sendRedirect(logonURL);
                // Returns straight after the redirect, with no ActionErrors, no q70exception
                // attribute and no forward.
                return;
            } else if (mainThrowable instanceof Q70FrameworkException) {
                //En otros casos se intenta recuperar el estado previo y se
                //obtienen los datos del error para su posterior tratado.
                recoverStatus((Q70FrameworkException)mainThrowable);

                mainComponente =
                        ((Q70FrameworkException)mainThrowable).getComponente();
                mainClase =
                        ((Q70FrameworkException)mainThrowable).getClase();
                mainMetodo =
                        ((Q70FrameworkException)mainThrowable).getMetodo();
            } else {
                //Asignar las acciones predeterminadas ante un excepción que no
                // es ni FrameworkException, ni LogOnException.
                mainComponente = DEFAULT_COMPONENT_KEY;
            }

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                    "Componente que lanzó la excepción = " + mainComponente);
            }
            // Tratamiento del fallo si existiera una errorPage
            //NO encontrada. El fallo del sistema se redirige a una página de
            //error por defecto.
            try {
                // The catch covers the case where no map is loaded, as during reConfigure. The
                // page then becomes "/error.jsp" at once and the second lookup is skipped. A null
                // component is a valid HashMap key and simply finds nothing.
                page = (String) errorPages.get(mainComponente);
            } catch (Exception e) {
                page = DEFAULT_ERROR_PAGE;
            }

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                    "1 - Página para redirigir errores =" + page);
            }

            // Lookup order is the component's page, then the "DEFAULT" entry of the XML, then
            // "/error.jsp". mainComponente is kept, so addActionErrors still marks the error of
            // the component that threw as primary.
            if (page == null) {
                // En la primera vuelta no lo ha encontrado. Se busca por el
                //componente por defecto y se le asigna la errorPage.

                try {
                    page = (String) errorPages.get(DEFAULT_COMPONENT_KEY);
                } catch (Exception e) {
                    page = DEFAULT_ERROR_PAGE;
                }
            }

            //4 - Realizar las acciones para generar el ActionError
            //------------------------------------------------------

            //Valor por defecto en caso de que no se haya establecido
            if (page == null) {
                page = DEFAULT_ERROR_PAGE;
            }

            //Si se obtiene una AutorizationException, se soporta un único
            //error ActionError
            if (mainThrowable instanceof Q70AuthorizationException) {
                // Only the innermost error is added, as primary. The outer exceptions of the chain
                // produce no ActionErrors.
                ActionErrors errors = null;

                // Obtener los ActionError existentes en la capa de petición.
                if ((ActionErrors) request.getAttribute(
                    "org.apache.struts.action.ERROR") != null) {
                    // Reusing the ActionErrors already in the request keeps errors added earlier
                    // in the same request. New ones are appended after them.
                    errors = (ActionErrors) request.getAttribute("org.apache.struts.action.ERROR");
                } else {
                    //crear los errores
                    errors = new ActionErrors();
                }
                Q70AuthorizationException authorizationException = (
                        Q70AuthorizationException) mainThrowable;
                String componente = authorizationException.getComponente();
                String clase = authorizationException.getClase();
                String metodo = authorizationException.getMetodo();
                String texto = authorizationException.getMessage();

                // Prepara la acción
                errors.add(PRIMARY_EXCEPTION_PROPERTY,
                           new ActionError(
                        FRAMEWORK_EXCEPTION_KEY, componente, clase, metodo,
                        texto));

                //Guardar los errores en la capa de petición
                request.setAttribute("org.apache.struts.action.ERROR", errors);

            } else { //Tratamiento de excepciones general
                // A failure while building ActionErrors is only logged, so the forward below still
                // runs.
                try {

                    // Proceso de añadir los errores por cada throwable
                    addActionErrors(request, throwable, mainComponente,
                                    mainClase, mainMetodo);
                } catch (Exception e) {

                    e.printStackTrace();

                    if (tr.isTraceActive()) {
                        tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                                 "ERROR generando ActionErrors para JSP de errores");
                    }

                    if (logInc.isEnabled()) {
                        logInc.log(throwable, COMPONENTE,
                                   "ERROR generando ActionErrors para JSP de errores");
                    }

                }
            }

            //Enviar a la página de error si no se está ya funcionando con
            //una página en estado de error.
            if (request.getAttribute("q70exception") == null) {
                // Guardar en la capa de petición la excepción principal para
                //su posterior tratado
                request.setAttribute("q70exception", throwable);

                // Only the first error of a request gets here. The q70exception attribute set just
                // above makes any later call in the same request skip the forward, for example an
                // error while rendering the error page.
                try {
                    // Redirigir la ejecución al jsp asociado
                    request.getRequestDispatcher(page)
                            .forward(request, response);
                } catch (Exception exc) {

                    // Si no se ha podido mostrar la página de error, se
                    //escribe directamente el mensaje de error en la respuesta.

                    String texto = "<b><span style='color:red'>ERROR: " +
                            escapeHtml((mainThrowable != null ? mainThrowable : throwable).getMessage()) +
                            "</span></b>";
                    // If the forward fails, a short HTML message with the escaped text is written
                    // instead. A failure of getWriter itself ends in the outer catch.
                    response.getWriter().print(texto);
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                         "###ERROR redireccionando a JSP de errores");
            }

            if (logInc.isEnabled()) {
                logInc.log(throwable, COMPONENTE,
                           "ERROR redireccionando a JSP de errores");
            }

        }

    } //recogerThrowable

    /**
     * Escapa los caracteres especiales de HTML de un texto.
     *
     * @param texto Texto a escapar
     * @return Texto escapado
     */
    private static String escapeHtml(String texto) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        String valor = String.valueOf(texto);
        // Capacity starts at the input length and grows as entities lengthen the text: "<a>", 3
        // characters, becomes "&lt;a&gt;", 9.
        StringBuffer sb = new StringBuffer(valor.length());
        for (int pos = 0; pos < valor.length(); pos++) {
            char c = valor.charAt(pos);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Método processThrowable, hace uso de logInc para loguear la
     * Excepción o Exception recibida por parámetro
     *
     * @param throwable Excepción del sistema
     */
    private void processThrowable(Throwable throwable) {
        if (tr.isTraceActive()) {
            tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                     "Throwable recogida por el gestor de excepciones.");
        }

        // Trace and incident log are checked independently, and each writes only when enabled.
        if (logInc.isEnabled()) {
            logInc.log(throwable, COMPONENTE,
                       "Throwable recogida por el Gestor de Excepciones");
        }

    }

    /**
     * Acción de arranque del gestor de excepciones. Será el módulo que se
     * encargue de arrancar y configurar al GestorDeExcepciones.
     *
     * @param file Path del fichero de configuración del gestor de excepciones.
     *
     *
     */
    public void afterCreate(String file) {
        //Guardar el xml de configuración
        xmlConfiguracion = file;

        // The path is stored first so reConfigure can reload from the same file. Loading is
        // synchronous, and the map comes back through getSingleton().setErrorPages, that is, to
        // the instance kept under COMPONENTE.
        Q70ConfiguradorExcepciones conf =
                new Q70ConfiguradorExcepciones(file);
        conf.lanzarConfigurador();
    }

    public void beforeDestroy() {
    }

    /**
     * reConfigure(). Procedimiento que recarga la información del gestor
     * de excepciones. Cuando se lanza una reconfiguración,
     * se han de resetear las variables del gestor implicadas en la
     * configuración. Posteriormente se lanza el procedimiento de arranque del
     * gestor según la ruta de fichero de configuración que se obtuvo
     * mediante el último afterCreate.
     */
    public void reConfigure() {
        // 1 - Reseteo del objeto
        if (errorPages != null) {
            errorPages.clear();
        }
        // Until afterCreate finishes, errorPages is null, and a recogerThrowable running meanwhile
        // falls back to "/error.jsp" through the catch around the lookup. If the reload does not
        // reach the end of the list, it stays null.
        errorPages = null;

        // 2 - Recarga mediante procedimiento de arranque.
        afterCreate(xmlConfiguracion);
    }

    /**
     * Método getErrorPages(). Obtiene un hashmap con las relaciones existentes
     * entre el componente y su correspondiente página jsp de error.
     *
     * @return Devuelve el hashMap configurado para asociar un componente con una
     *         página jsp de error.
     */
    public HashMap getErrorPages() {
        // Returns the stored map itself, not a copy, so changes made by the caller affect the
        // lookups.
        return errorPages;
    }

    /**
     * Método setErrorPages(). Establece un <code>HashMap</code> con las
     * relaciones entre componentes y páginas jsp de error.
     *
     * @param map Mapa con el que serán guardadas las relaciones entre componentes
     *            y su jsp de error asociada.
     */
    public void setErrorPages(HashMap map) {
        // The reference is kept as given. A null map makes every lookup fall back to "/error.jsp".
        errorPages = map;
    }

    /**
     * addActionErrors(). Realiza el recorrido de todas las throwables para
     * generar en orden las actionError.
     *
     * @param request Petición recogida en la capa webTier.
     * @param throwable Excepción del sistema
     * @param mainComponente Componente del framework principal que originó la
     *                       excepción
     * @param mainClase Clase del framework principal que originó la excepción
     * @param mainMetodo Método del framework principal que originó la excepción
     */
    private void addActionErrors(HttpServletRequest request, Throwable
                                 throwable, String mainComponente, String mainClase,
                                 String mainMetodo) {
        if (tr.isTraceActive()) {
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                     "mainComponente = " + mainComponente);
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                     "mainClase = " + mainClase);
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                     "mainMetodo = " + mainMetodo);
        }
        ActionErrors errors = null;

        String componente = null;
        String clase = null;
        String metodo = null;
        String texto = null;

        // Obtener los ActionError existentes en la capa de petición.
        if ((ActionErrors) request.getAttribute("org.apache.struts.action.ERROR") != null) {
            errors = (ActionErrors) request.getAttribute("org.apache.struts.action.ERROR");
        } else {
            //crear los errores
            errors = new ActionErrors();
        }

        if (tr.isTraceActive()) {
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                     "ActionErrors recuperado para nuevos ActionError de JSP de errores.");
        }

        // ---------------------------------------------------------------------
        // Inicializacion de variables
        // ---------------------------------------------------------------------
        boolean marca = true;
        // i only numbers the trace messages.
        int i = 0;

        // --------------------- Tratamiento de las Q70FrameworkException ----------------------------
        // ---------------------  Recorrido de las throwables. ----------------------------------------
        // Se recorre la cadena de throwables mientras sean Q70FrameworkException.
        // Al llegar a una Throwable que no lo es, se registra y la marca
        // termina el recorrido.

        while (marca && throwable != null) {
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,"Recorriendo throwables");
            }

            // Framework exceptions give their own data. The first throwable of another type gives
            // only its class name and ends the walk, so anything under it is not visited. For
            // FE(A) → FE(B) → SQLException → X this adds two framework errors and one java error,
            // and X is not reported.
            if (throwable instanceof Q70FrameworkException) {
                componente =
                        ((Q70FrameworkException) throwable).getComponente();
                clase =
                        ((Q70FrameworkException) throwable).getClase();
                metodo =
                        ((Q70FrameworkException) throwable).getMetodo();
                texto = ((Q70FrameworkException) throwable).getMessage();
            } else {
                //En otros casos se captura el nombre de la clase para
                //información.
                clase = throwable.getClass().getName();
                // throwable is not advanced on this path, so clearing the flag makes this the last
                // pass.
                marca = false; //Termina el recorrido.
            }

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                         "Throwable" + i + " analizada");
            }

            // An entry is primary only when component, class and method all equal the main values.
            // Any other framework exception becomes secondary, and every framework exception in
            // the chain adds its own entry.
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                         "Previo a crear ActionError" + i);
            }

            // Ir creando los actionError según se va obteniendo la información.
            if (throwable instanceof Q70FrameworkException) {
                //El error del componente principal es primario y el
                //resto se identifican como secundarios.
                if (((Q70FrameworkException) throwable).getComponente().
                    equals(mainComponente) &&
                    ((Q70FrameworkException) throwable).getClase().equals(
                        mainClase) &&
                    ((Q70FrameworkException) throwable).getMetodo().equals(
                        mainMetodo)) {

                    //Preparar la acción
                    errors.add(PRIMARY_EXCEPTION_PROPERTY,
                               new ActionError(FRAMEWORK_EXCEPTION_KEY,
                            componente,
                            clase, metodo, texto));

                } else {
                    //ActionError secundario
                    errors.add(SECONDARY_EXCEPTION_PROPERTY,
                               new ActionError(FRAMEWORK_EXCEPTION_KEY,
                            componente,
                            clase, metodo, texto));
                }
            } else {
                //Excepción java.
                errors.add(JAVA_EXCEPTION_PROPERTY,
                           new ActionError(JAVA_EXCEPTION_KEY, clase));
            }

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                         "ActionError" + i + " creado");
            }

            //Actualizar la throwable con la siguiente en la
            //jerarquia de excepciones.
            if (throwable instanceof Q70FrameworkException) {
                if (tr.isTraceActive()) {
                    tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                             "Preparando nuevo paso para recorrer throwables");
                }
                // The next cause is taken only from framework exceptions. A null cause ends the
                // walk.
                throwable = ((Q70FrameworkException)throwable).getThrowable();
                i++;
            }

        } // Fin del while.
        // The count includes any errors that were already in the request.
        if (tr.isTraceActive()) {
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                     "Número de ActionErrors creados para JSP de errores =" +
                     errors.size());
        }

        //Se actualiza la request con los ActionErrors generados en esta capa.
        request.setAttribute("org.apache.struts.action.ERROR", errors);
    }

    /**
     * Método getMainThrowable(). Obtiene la throwable principal desde la cual
     * se originan todas las demás. Deberá ser la Q70FrameworkException más
     * interior que llegue al gestor de excepciones.
     *
     * @param throwable Throwable desde la cual se intentará obtener la principal
     *                  en base a su recorrido interior.
     * @return          Se devuelve la throwable original encontrada.
     */
    private Throwable getMainThrowable(Throwable throwable) {
        // Inicialización de variables
        Throwable t = null;
        Throwable prevT = null;

        // Variable marca para salir de los bucles.
        boolean buscar = true;

        t = throwable;

        // Recorrido de la cadena mientras sean Q70FrameworkException,
        // recordando en prevT la última encontrada.
        while (t != null && buscar) {

            //Debug
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                         "Analizando throwable = " + t.getClass().getName());

            }

            if (t instanceof Q70FrameworkException) {
                //Actualizar las variables
                prevT = t;

                // Actualizar t
                t = ((Q70FrameworkException) t).getThrowable();

            } else {
                //Si no se dispone de un Q70FrameworkException salir del bucle
                buscar = false;
            }
        }
        if (tr.isTraceActive()) {
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                     "Devolverá como main Throwable = " +
                     (prevT == null ? null : prevT.getClass().getName()));
        }
        // Returns the innermost of the Q70FrameworkException instances that follow one another
        // from the start of the chain, or null if the received throwable is not one. For FE1 → FE2
        // → IOException → FE3 it returns FE2; for a bare IOException it returns null.
        return prevT;
    }

    /**
     * Called before the component, class and method are read. The body does nothing.
     */
    private void recoverStatus(Q70FrameworkException fe) {
        // Sin recuperación de estado.
    }

} //Q70GestorDeExcepciones
