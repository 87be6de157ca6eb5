package es.solmevo.frmk.infraestructura.utilidades.general;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Utilidades Generales. Incluye operaciones auxiliares: readFile, replaceString, loadFile,
 * strExtractString, bolIsPreSub.
 */
public class Q70UtilidadesGenerales {
    /**
     * Sustituye en una cadena todas las apariciones de un valor por otro.
     * @param src
     *            cadena donde se va a sustituir
     * @param old
     *            valor viejo a buscar.
     * @param newOne
     *            valor nuevo para sustituir.
     * @return cadena sustituida.
     */
    public static String replaceString(String src, String old, String newOne) {
        StringBuffer sbuf = new StringBuffer(src);
        int oldPos = 0;
        int fromIndex = 0;
        int offset = 0;

        while (true) {
            // The search runs on the unchanged src, so inserted text is never matched again.
            oldPos = src.indexOf(old, fromIndex);

            if ((oldPos == -1) || (fromIndex > src.length())) {
                String strBuffer = sbuf.toString();

                sbuf = null;

                return strBuffer;
            }
            // la busqueda se hace sobre src; el desplazamiento acumulado situa la posicion en sbuf
            fromIndex = (oldPos + Math.max(old.length(), 1));
            // Example: src "aXbXc", old "X", newOne "YY". The second X is at 3 in src, but after
            // the first replacement the offset is 1, so it is at 4 in sbuf.
            oldPos += offset;

            sbuf.replace(oldPos, oldPos + old.length(), newOne);

            offset += (newOne.length() - old.length());
        }
    }

    /**
     * Carga un fichero a un buffer.
     * @param strFile
     *            Fichero a leer.
     * @return StringBuffer
     * @throws Q70UtilidadesExcepcion
     */
    public static StringBuffer readFile(String strFile) throws Q70UtilidadesExcepcion {

        StringBuffer bufTexto = new StringBuffer();
        String strlinea = null;
        FileReader reaFile = null;
        BufferedReader bufBuffer = null;

        try {

            // FileReader decodes with the platform default charset.
            reaFile = new FileReader(strFile);
            bufBuffer = new BufferedReader(reaFile);

            while ((strlinea = bufBuffer.readLine()) != null) {
                // readLine quita el fin de linea; se vuelve a poner para conservar las lineas
                bufTexto.append(strlinea).append('\n');
            }

            return bufTexto;

        } catch (FileNotFoundException fnf) {
            throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL",
                "Q70UtilidadesGenerales", "readFile()", "No se encuentra el fichero", fnf);
        } catch (IOException ie) {
            throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL",
                "Q70UtilidadesGenerales", "readFile()", "No se ha podido leer el fichero", ie);
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps. The FileReader
                // is closed directly only when wrapping never happened.
                if (bufBuffer != null) {
                    bufBuffer.close();
                } else if (reaFile != null) {
                    reaFile.close();
                }
            } catch (IOException ioe) {
                // un fallo al cerrar no afecta al contenido ya leido
            }
        }

    }

    /**
     * Devuelve un fichero para su posterior tratamiento.
     * @param strFile
     *            Cadena con el nombre del fichero.
     * @return File
     */
    public static File loadFile(String strFile) {

        File filFichero = null;

        filFichero = new File(strFile);

        return filFichero;

    }

    /**
     * Recupera de una cadena dado el prefijo y el subfijo.
     * @param strCadena
     *            Cadena de entrada.
     * @param strPrefijo
     *            Prefijo.
     * @param strSubfijo
     *            Subfijo.
     * @return String extraida.
     * @throws Q70UtilidadesExcepcion
     */
    public static String strExtractString(String strCadena, String strPrefijo, String strSubfijo)
        throws Q70UtilidadesExcepcion {

        String strCadenaExtraida = "";

        if ((strCadena != null) && (strPrefijo != null) && (strSubfijo != null)) {

            // Cuts by lengths only and never checks that the prefix and suffix are really there.
            // Example: ("[abc]", "[", "]") gives "abc", and so does ("Xabcd", "1", "2").
            int intInicio = (strPrefijo.length());

            if (intInicio < 0) {
                intInicio = 0;
            }

            int intFin = (strCadena.length() - (strSubfijo.length()));

            // A suffix longer than the string leaves the end at the full length.
            if (intFin < 0) {
                intFin = strCadena.length();
            }

            // If the prefix is longer than the remaining end, for example ("ab", "abc", ""), this
            // throws StringIndexOutOfBoundsException rather than Q70UtilidadesExcepcion.
            strCadenaExtraida = strCadena.substring(intInicio, intFin);

        } else {
            throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL",
                "Q70UtilidadesGenerales", "extractString()",
                "Todos o alguno de los argumentos de la función son incorrectos");
        }

        return strCadenaExtraida;

    }

    /**
     * Comprueba si existe el prefijo en la cadena a analizar
     * @param strCadena
     *            Cadena de entrada.
     * @param strPrefijo
     *            Prefijo.
     * @param strSubfijo
     *            Subfijo.
     * @return booleano.
     */
    public static boolean bolIsPreSub(String strCadena, String strPrefijo, String strSubfijo) {

        boolean bolIsPreSub = false;

        // Any null argument ends in the catch, which returns false.
        try {
            // The prefix may be found anywhere, but the cut below always removes prefix-length
            // characters from the start. For ("xxAB", "A", "B"), that leaves "xAB", and B is still
            // found.
            int intPosPre = strCadena.indexOf(strPrefijo);

            if (intPosPre >= 0) {
                strCadena = strCadena.substring(strPrefijo.length(), strCadena.length());
            }

            int intPosSub = strCadena.indexOf(strSubfijo);

            // True only when the prefix was found in the full string and the suffix in the cut
            // one.
            if ((intPosPre >= 0) && (intPosSub >= 0)) {
                bolIsPreSub = true;
            }
        } catch (Exception e) {
            bolIsPreSub = false;
        }

        return bolIsPreSub;

    }

}
