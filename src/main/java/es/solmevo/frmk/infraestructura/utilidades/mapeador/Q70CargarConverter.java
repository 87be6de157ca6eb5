package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

/**
 * Gestiona la carga de los converters.
 */

public class Q70CargarConverter {

    /**
     * Constante de parentesis de apertura.
     */
    private static final String LLAVE_FUNCION_1 = "(";

    /**
     * Constante de parentesis de cierre.
     */
    private static final String LLAVE_FUNCION_2 = ")";

    /**
     * Constante de subfijo del converter.
     */
    private static final String SUBFIXCONVERTER = "Converter";

    /**
     * Constante de prefijo del converter.
     */
    private static final String PREFIXCONVERTER = "es.solmevo.frmk.infraestructura.utilidades.mapeador.converters.Q70";

    /**
     * Nombre completo del converter o bien nombre corto del converter.
     */
    private String strConverter = null;

    /**
     * Objeto creado dinamicamente con la clase Converter.
     */
    private Object objConverter = null;

    /**
     * Constructor que recibe el nombre del converter.
     * @param newStrConverter
     *            String con el nombre completo o corto del converter.
     */
    public Q70CargarConverter(String newStrConverter) {
        strConverter = newStrConverter;
    }

    /**
     * Metodo que carga la clase del converter.
     * @return El objeto con la clase cargada.
     * @throws Q70UtilidadesExcepcion
     */
    public Object getConverter() throws Q70UtilidadesExcepcion {

        String strFuncion = null;

        try {
            // Short form "Name(...)" loads PREFIXCONVERTER + Name + "Converter", so "Fecha(x)"
            // gives es.solmevo.frmk.infraestructura.utilidades.mapeador.converters.Q70FechaConverter.
            // The text inside the parentheses is ignored.
            if ((strConverter.indexOf(LLAVE_FUNCION_1) != -1)
                && (strConverter.indexOf(LLAVE_FUNCION_2) != -1)) {

                strFuncion = strConverter.substring(0, strConverter.indexOf(LLAVE_FUNCION_1));

                objConverter = Thread
                    .currentThread()
                    .getContextClassLoader()
                    .loadClass(
                        new StringBuffer(PREFIXCONVERTER).append(strFuncion).append(
                            SUBFIXCONVERTER).toString()).newInstance();

            } else {
                // Otherwise strConverter must be a full class name. Either way the class needs an
                // accessible no-argument constructor, and a new instance is created on every call.
                objConverter = Thread.currentThread().getContextClassLoader().loadClass(
                    strConverter).newInstance();
            }

        } catch (Exception e) {
            // Any failure, including a null strConverter, is reported with this same message.
            throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR",
                "Q70CargarConverter", "gerConverter", "La clase converter no existe", e);
        }

        return objConverter;

    }

}
