package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;

/**
 * Clase sobreescrita de ConvertUtils para registrar los converters.
 */

public class Q70ConverterUtilsMapeador extends ConvertUtils {

    /**
     * Indica si el converter esta registrado.
     * @param clsConverter
     *            Converter de tipo Converter.
     * @param objValue
     *            valor del converter de tipo objeto.
     * @return indica si esta registrado el Converter.
     */
    public static boolean isConverterRegistered(Converter clsConverter, Object objValue) {

        boolean bolIsConverterRegistered = false;

        // Compares by reference the converter registered for the value's runtime class. A null
        // objValue throws NullPointerException.
        if (lookup(objValue.getClass()) == clsConverter) {
            bolIsConverterRegistered = true;
        }

        return bolIsConverterRegistered;
    }

    /**
     * Metodo para convertir el objeto recibido a un objeto de clase clsClass mediante el converter
     * de dicha clase.
     * @param objValue
     *            Objeto a convertir.
     * @param clsClass
     *            Clase del objeto.
     * @return Objeto convertido a la clase clsClass.
     */
    public static Object convert(Object objValue, Class clsClass) {
        Converter converter = lookup(clsClass);

        // ConvertUtils.lookup returns null for an unregistered class, so this then throws
        // NullPointerException.
        return converter.convert(clsClass, objValue);
    }

}
