package es.solmevo.frmk.infraestructura.utilidades.excepciones;

/**
 * Clase para devolver la excepcion generada en las utilidades.
 */

public class Q70GenerarUtilidadesExcepcion {

    /**
     * Crea una excepcion sin excepcion.
     * @param strUtility
     *            Nombre de la utilidad.
     * @param strClass
     *            Clase.
     * @param strMethod
     *            Metodo.
     * @param strError
     *            Error.
     * @return Q70UtilidadesExcepcion
     */

    public static Q70UtilidadesExcepcion createUtilityException(String strUtility,
        String strClass, String strMethod, String strError) {
        // The cause is left null, so getStrException() on the result returns null.
        Q70UtilidadesExcepcion utilidadesExcepcion = new Q70UtilidadesExcepcion(strUtility, strClass,
            strMethod, strError, null);

        return utilidadesExcepcion;

    }

    /**
     * Crea una excepcion.
     * @param strUtility
     *            Nombre de la utilidad.
     * @param strClass
     *            Clase.
     * @param strMethod
     *            Metodo
     * @param strError
     *            Error.
     * @param excException
     *            Exception.
     * @return Q70UtilidadesExcepcion
     */
    public static Q70UtilidadesExcepcion createUtilityException(

    String strUtility, String strClass, String strMethod, String strError, Exception excException) {

        // Returns the exception instead of throwing it; callers write "throw
        // createUtilityException(...)" so the throw is visible to the compiler.
        Q70UtilidadesExcepcion utilidadesException = new Q70UtilidadesExcepcion(strUtility, strClass,
            strMethod, strError, excException);

        return utilidadesException;

    }

}
