package es.solmevo.frmk.control.excepciones;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Excepción de framework a partir de la cual se pueden derivar las excepciones específicas de cada componente del framework.
 * Un componente deberá heredar esta clase para poder identificar la capa en la cual se ha producido la excepción, y se
 * expondrán los siguientes métodos cuyo significado es el siguiente:
 *
 * <ul>
 * <li><b>getComponente</b>: obtener el componente en el cual ha ocurrido el error.</li>
 * <li><b>getClase</b>: obtener la clase en la que ha ocurrido la excepción.</li>
 * <li><b>getMetodo</b>: obtener el método en el que ha ocurrido la excepción.</li>
 * <li><b>getMessage</b>: obtener el mensaje del error.</li>
 * <li><b>getThrowable</b>: obtener la Throwable que originó la excepción.</li>
 * </ul>
 *
 */
public class Q70FrameworkException extends Exception {

    /** Componente en el cual ha ocurrido la excepción.  */
    private String componente = null;
    /** Clase en la cual ha ocurrido la excepción. */
    private String clase = null;
    /** Método en el cual ha ocurrido la excepción. */
    private String metodo = null;
    /**
    * En caso que la excepción se haya originado por otra Throwable el valor devuelto por getThrowable será la Throwable
    * originaria
    */
    private Throwable throwable = null;

    /**
     * Construye la excepción con sus datos de origen y la Throwable que la causó, si la hubiera.
     *
     * @param componente Nombre del componente (RECURSOS, WEBTIER...) en el cual produce el error
     * @param clase Nombre de la clase en la cual ha ocurrido la excepción
     * @param metodo Método en el que ha generado la excepción
     * @param mensaje Mensaje para las trazas y los logs
     * @param causa Objeto Throwable que originó esta excepción
     */
    public Q70FrameworkException(String componente, String clase, String metodo, String mensaje,
        Throwable causa) {
        // The message goes to Exception, but the cause is kept only in the throwable field. The
        // standard cause is not set here, so chains are followed through getThrowable().
        super(mensaje);
        setComponente(componente);
        setClase(clase);
        setMetodo(metodo);
        // A null causa is accepted and marks the end of the chain for the walks in
        // Q70GestorDeExcepciones.
        setThrowable(causa);
    }

    /**
     * Método <code>getClase</code>.
     *
     * @return Devuelve el Nombre de la Clase en la que salto la excepción.
     */
    public String getClase() {
        return this.clase;
    }

    /**
     * Método <code>getComponente</code>.
     *
     * @return Devuelve el Nombre del Componente de Framework en el que salto la excepción.
     */
    public String getComponente() {
        return this.componente;
    }

    /**
     * Método <code>getMetodo</code>.
     *
     * @return Devuelve el Nombre del Método en el que salto la excepción.
     */
    public String getMetodo() {
        return this.metodo;
    }

    /**
     * Método <code>setClase</code>.
     *
     * @param string Guarda el nombre de la Clase en la que salto la excepción.
     */
    public void setClase(String string) {
        clase = string;
    }

    /**
     * Método <code>setComponente</code>.
     *
     * @param string Guarda el nombre del Componente en el que salto la excepción.
     */
    public void setComponente(String string) {
        componente = string;
    }

    /**
     * Método <code>setMetodo</code>.
     *
     * @param string Guarda el nombre del Método en el que salto la excepción.
     */
    public void setMetodo(String string) {
        metodo = string;
    }

    /**
     * Método <code>getThrowable</code>.
     * Obtiene la Throwable original en caso de existir.
     * @return Throwable
     */
    public Throwable getThrowable() {
        return this.throwable;
    }

    /**
     * Método <code>setThrowable</code>.
     * @param throwable Guarda la Throwable generada.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Método <code>printStackTrace</code>. Saca por pantalla los datos de la Q70FrameworkException
     */
    public void printStackTrace() {
        // The cause's trace is printed before this one. super.printStackTrace() goes to the
        // PrintStream form, not the PrintWriter override below, so it prints the standard trace.
        if (throwable != null) {
            throwable.printStackTrace();
        }

        super.printStackTrace();
    }

    /**
     * Este método traduce la excepción para que la devuelva de la siguiente forma visual:
     * <br>
     * Excepcion: ejie.frmk.excepciones.Q70FrameworkException
     * <br>
     * Q70Mensaje:    No hay datos para la condicion introducida.
     * <br>
     * Componente: RECURSOS
     * <br>
     * Clase:      ejie.frmk.rec.obtenerIdioma
     * <br>
     * Método:     toString
     * <br>
     * ****************************
     * <br>
     * Excepcion: ejie.frmk.excepciones.Q70FrameworkException
     * <br>
     * Q70Mensaje:    No hay datos para la condicion introducida.
     * <br>
     * Componente: RECURSOS
     * <br>
     * Clase:      ejie.frmk.rec.obtenerIdioma
     * <br>
     * Método:     toString
     * <br>
     * ****************************
     * <br>
     * Excepcion: ejie.frmk.excepciones.Q70IdiomaXmlExcepcion
     * <br>
     * Q70Mensaje:    Debido a una certificación forzada, el usuario no tiene el idioma por defecto definido.
     * <br>
     * Componente: WEBTIER
     * <br>
     * Clase:      es.frmk.arc.obtenerIdioma
     * <br>
     * Método:     setIdiomaDelUsuario
     * <br>
     * ****************************
     * <br>
     * Fallo:  Fallo
     * <br>
     * ****************************
     *
     * @param salida Escribe los datos de la excepción
     */
    public void printStackTrace(PrintWriter salida) {
        StringWriter sw = new StringWriter();
        PrintWriter aux2 = new PrintWriter(sw);
        //Mostramos el contenido de la Q70FrameworkException
        salida.println(new StringBuffer().append("Excepcion:  ").append(getClass().toString()).
            toString());
        // A null message, component, class or method is appended as the text "null" rather than
        // failing.
        salida.println(new StringBuffer().append("Q70Mensaje:    ").append(getMessage()).toString());
        salida.println(new StringBuffer().append("Componente: ").append(componente).toString());
        salida.println(new StringBuffer().append("Clase:      ").append(clase).toString());
        salida.println(new StringBuffer().append("Método:     ").append(metodo).toString());
        // The separator closes this exception's block before any cause is written.
        salida.println("******************************");

        //Mostramos el resto de la excepcion
        if (throwable != null) {
            // The cause is rendered into a buffer and written as one block. When the cause is
            // itself a Q70FrameworkException, this override runs again for it. That gives the
            // repeated header blocks of the example above, down to the first cause of another
            // type, which prints its ordinary trace.
            StringWriter sw2 = new StringWriter();
            PrintWriter aux22 = new PrintWriter(sw2);
            throwable.printStackTrace(aux22);
            salida.println(sw2.toString());
        }
    }

}
