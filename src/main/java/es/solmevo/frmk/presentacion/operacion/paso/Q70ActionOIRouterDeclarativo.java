package es.solmevo.frmk.presentacion.operacion.paso;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.operacion.Q70DefaultRouterClass;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Q70ActionOIRouterDeclarativo.java
 *
 * Implementación de la operación de presentación que utiliza la tecnología
 * de ejecución Operación Interna, es declarativo y con ForwardRouter
 *
 *
 */
public class Q70ActionOIRouterDeclarativo extends Q70ActionOIDeclarativo {

	/**
	 * Constante que almacena la clase routing por defecto
	 */
	private static final String DEFAULT_ROUTER_CLASS = "es.solmevo.frmk.presentacion.operacion.Q70DefaultRouterClass";
	
    private static final String COMPONENTE = "OPERACION_PRESENTACION";
    
    /** Objeto que almacena la referencia global a Q70Traza. */
    private static Q70Traza tr =  Q70Traza.getSingleton();

    /**
     * Método encargado de decidir la ActionForward.
     * 
     * Se llama al método processForward de la clase de tipo {@link es.solmevo.frmk.presentacion.operacion.Q70DefaultRouterClass}
     * configurada en el mapping. En caso de no haber configurado ninguna se usará la de por defecto {@value #DEFAULT_ROUTER_CLASS}
     * La clase se instancia por reflexión a partir de su nombre.
     *
     * @param contexto
     *            Objeto que contiene la información de contexto de la aplicación
     * @param errores
     *            Errores de la operación interna
     * @param mapping
     *            Pasos propios de una operación de presentación
     * @param form
     *            Form Bean que se cargará con los datos de la petición HTTP
     * @param request
     *            Petición HTTP
     * @param response
     *            Respuesta HTTP
     * @return Ruta a la que redireccionar el flujo de la aplicación
     * @throws Exception
     *             Excepción no controlada
     */
    protected ActionForward processForward (Q70ContextoEJIE contexto, ActionErrors errores,
                                            ActionMapping mapping, ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception {
        if (tr.isTraceActive()) {
            tr.trace(COMPONENTE, Q70TraceLevel.INFO,
            "Llamando al método processForward de la clase de Q70ActionOIRouterDeclarativo...");
        }

        // The cast assumes the mapping is a Q70PasosOPMapping. It sits outside the try block, so a
        // ClassCastException here is not wrapped in Q70OperacionDePresentacionException.
        String routerClassName = ((Q70PasosOPMapping) mapping).getRouterClass();

        // Only null selects the default router. An empty class name goes on to the class loader
        // and fails inside the try block.
        if (routerClassName == null) {
            routerClassName = DEFAULT_ROUTER_CLASS;

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                        "DEFAULT_ROUTER_CLASS establecida como clase para decidir el ActionForward.");
            }
        } else {
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                          new StringBuffer(routerClassName)
                                .append(" establecida como clase para decidir el ActionForward.").toString());
            }
        }

        Q70DefaultRouterClass routerClass = null;

        // A failure to load, instantiate or cast the router, and any exception thrown by the
        // router's own processForward, all end in one Q70OperacionDePresentacionException with the
        // original exception as its cause.
        try {
            // A new router is created on every call. The class needs an accessible no-argument
            // constructor and must be a Q70DefaultRouterClass, or the cast throws and is caught
            // below.
            routerClass = (Q70DefaultRouterClass) applicationInstance(routerClassName);
            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.INFO,
                          new StringBuffer("Llamando al método processForward de la clase ")
                                .append(routerClassName).toString());
            }

            // The router never receives the form, request or response. It decides the forward only
            // from the context, the errors and the mapping.
            return routerClass.processForward(contexto, errores, mapping);

        } catch (Exception e) {

            if (tr.isTraceActive()) {
                tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
                "Excepción recogida por Action invocador de Operación Interna con routerClass y declarativo.");
            }

            throw new Q70OperacionDePresentacionException(this.getClass().toString(), "processForward",
                    "Excepción recogida por Action invocador de Operación Interna con routerClass y declarativo.", e);
        }
    }

    /**
     * Instancia un objeto de la clase devuelta por applicationClass(className).
     * 
     * @param className
     *            La clase a instanciar.
     * @return Objeto instancia de className.
     * @exception ClassNotFoundException
     *                No existe la clase.
     * @exception IllegalAccessException
     *                El modificador de la clase no lo permite.
     * @exception InstantiationException
     *                No se puede instanciar porque es una interfaz o es abstracta.
     */
    private static Object applicationInstance(String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        return applicationClass(className).newInstance();
    }

    /**
     * Carga una clase mediante el cargador de clases del hilo actual. Si el hilo actual no tiene
     * cargador de clases, se utiliza el cargador de esta clase.
     * 
     * @param className
     *            La clase a devolver.
     * @return La clase que coincide con className.
     * @exception ClassNotFoundException
     *                No existe la clase.
     */
    private static Class applicationClass(String className) throws ClassNotFoundException {
        // The thread's context class loader is tried first, so router classes deployed with the
        // web application can be found.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        if (loader == null) {
            Class thisClass = routerClassRef;

            // routerClassRef caches this class's Class object. There is no synchronization, so
            // concurrent first calls may each resolve it and store the same object.
            if (thisClass == null) {
                try {
                    thisClass = Class.forName("es.solmevo.frmk.presentacion.operacion.paso.Q70ActionOIRouterDeclarativo");
                } catch (ClassNotFoundException e) {
                    // This is rethrown as an Error, which is not caught by the catch (Exception)
                    // block in processForward.
                    throw new NoClassDefFoundError(e.getMessage());
                }

                routerClassRef = thisClass;
            }

            loader = thisClass.getClassLoader();
        }

        return loader.loadClass(className);
    }

    /**
     * Static and package-private. It stays null until a thread without a context class loader
     * first needs it.
     */
    static Class routerClassRef;
}
