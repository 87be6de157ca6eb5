package es.solmevo.frmk.infraestructura.utilidades.excepciones;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Keeps its own copies of utility, class, method, error and cause beside whatever the superclass
 * stores; the setters below change only these copies.
 */
public class Q70UtilidadesExcepcion extends Q70FrameworkException {

    /**
     * Nombre de la utilidad.
     */
    private String strUtilidad = "";

    /**
     * Cadena mensaje de error.
     */
    private String strError = "";

    /**
     * Exception.
     */
    private Exception excExcepcion = null;

    /**
     * Clase.
     */
    private String strClase = "";

    /**
     * Metodo.
     */
    private String strMetodo = "";

    /**
     * Constructor que recibe nombre de utilidad, clase, metodo, error y excepcion.
     * @param newStrUtilidad
     *            Nombre de la utilidad.
     * @param newStrClase
     *            Clase.
     * @param newStrMetodo
     *            Metodo.
     * @param newStrError
     *            Error.
     * @param newExcExcepcion
     *            Exception.
     */
    public Q70UtilidadesExcepcion(String newStrUtilidad, String newStrClase, String newStrMetodo,
        String newStrError, Exception newExcExcepcion) {

        // Java requires super to run first; the superclass receives the same five values.
        super(newStrUtilidad, newStrClase, newStrMetodo, newStrError, newExcExcepcion);

        // These run after super and replace the "" and null field defaults with the constructor
        // arguments.
        this.setStrUtilidad(newStrUtilidad);
        this.setStrClass(newStrClase);
        this.setStrMetodo(newStrMetodo);
        this.setStrError(newStrError);
        this.setExcException(newExcExcepcion);

    }

    /**
     * Devuelve el atributo strClass
     * @return <b>String</b>
     */
    public String getStrClass() {
        return strClase;
    }

    /**
     * Devuelve el atributo strError
     * @return <b>String</b>
     */
    public String getStrError() {
        return strError;
    }

    /**
     * Devuelve el atributo excExcepcion
     * @return <b>Exception</b>
     */
    public Exception getStrException() {
        // Returns the cause, not a string, despite the name; it is null when the four-argument
        // factory was used.
        return excExcepcion;
    }

    /**
     * Devuelve el atributo strMethod
     * @return <b>String</b>
     */
    public String getStrMethod() {
        return strMetodo;
    }

    /**
     * Devuelve el atributo strUtilidad
     * @return <b>String</b>
     */
    public String getStrUtility() {
        return strUtilidad;
    }

    /**
     * Establece el atributo newStrClass
     * @param newStrClass
     */
    public void setStrClass(String newStrClass) {
        strClase = newStrClass;
    }

    /**
     * Establece el atributo newStrError
     * @param newStrError
     */
    public void setStrError(String newStrError) {
        strError = newStrError;
    }

    /**
     * Establece el atributo excExcepcion
     * @param newExcException
     */
    public void setExcException(Exception newExcException) {
        excExcepcion = newExcException;
    }

    /**
     * Establece el atributo newStrMethod
     * @param newStrMethod
     */
    public void setStrMetodo(String newStrMethod) {
        strMetodo = newStrMethod;
    }

    /**
     * Establece el atributo newStrUtility
     * @param newStrUtility
     */
    public void setStrUtilidad(String newStrUtility) {
        strUtilidad = newStrUtility;
    }

}
