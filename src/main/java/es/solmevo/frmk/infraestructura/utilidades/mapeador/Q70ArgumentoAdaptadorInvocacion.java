package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.negocio.operacioninterna.Q70InformacionInvocacion;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

/**
 * Adaptador de la informacion de invocacion. Tiene los metodos addElement y getElements para
 * actualizar y recuperar los objetos de los argumentos.
 */
public class Q70ArgumentoAdaptadorInvocacion extends Q70InformacionInvocacion {

    /**
     * Array de parametros.
     */
    private Object[] objParametros = null;

    /**
     * Array de clases de tipo de los parametros.
     */
    private Class[] classTipoParametros = null;

    /**
     * numero de argumentos.
     */
    int numArgumentos = 0;

    /**
     * Indexador de los elementos.
     */
    int indexElementos = 0;

    /**
     * Constructor por defecto.
     */
    public Q70ArgumentoAdaptadorInvocacion() {
    }

    /**
     * Constructor que inicializa los parametros y la clases del tipo de los parametros con el
     * tamaño del NodeList de entrada.
     * @param nodeListArgumentos
     *            con todos los argumentos.
     */
    public Q70ArgumentoAdaptadorInvocacion(NodeList nodeListArgumentos) {
        // The node count fixes the capacity; an addElement past it throws
        // ArrayIndexOutOfBoundsException.
        numArgumentos = nodeListArgumentos.getLength();

        objParametros = new Object[numArgumentos];
        classTipoParametros = new Class[numArgumentos];

        // The superclass starts with separate empty arrays and gets the local ones only once
        // addElement passes them on.
        super.setParametros(new Object[numArgumentos]);
        super.setTipoParametros(new Class[numArgumentos]);

    }

    /**
     * Constructor que inicializa los parametros y la clases del tipo de los parametros con la
     * longitud.
     * @param informacionInvocacion
     *            Informacion con la invocacion.
     */
    public Q70ArgumentoAdaptadorInvocacion(Q70InformacionInvocacion informacionInvocacion) {
        classTipoParametros = informacionInvocacion.getTipoParametros();
        objParametros = informacionInvocacion.getParametros();

        setParametros(informacionInvocacion.getParametros());
        setTipoParametros(informacionInvocacion.getTipoParametros());

        try {
            // A null parameter array throws here, and the catch falls back to one-slot arrays.
            numArgumentos = informacionInvocacion.getParametros().length;
            // Starts at the last slot, for example 3 parameters give numArgumentos 3 and
            // indexElementos 2. With 0 or 1 parameters the index is clamped to 0 below.
            indexElementos = informacionInvocacion.getParametros().length - 1;

            if (numArgumentos <= 0) {
                numArgumentos = 0;
            }

            if (indexElementos <= 0) {
                indexElementos = 0;
            }
        } catch (Exception e) {
            numArgumentos = 1;
            indexElementos = 0;

            objParametros = new Object[1];
            classTipoParametros = new Class[1];

            setParametros(objParametros);
            setTipoParametros(classTipoParametros);
        }

    }

    /**
     * Anhade un argumento a partir de un objeto y su clase.
     * @param objElemento
     *            valor del elemento.
     * @param tipoElemento
     *            clase del elemento.
     * @throws Q70UtilidadesExcepcion
     */
    public synchronized void addElement(Object objElemento, Class tipoElemento)
        throws Q70UtilidadesExcepcion {

        // The default constructor leaves both arrays null, so this throws NullPointerException
        // there.
        int numParametros = objParametros.length;
        int numClassTipoParametros = classTipoParametros.length;

        if (numParametros != numClassTipoParametros) {
            throw Q70GenerarUtilidadesExcepcion
                .createUtilityException("UTILIDADES_MAPEADOR",
                    "Q70ArgumentoAdaptadorInvocacion", "addElement", "El n"
                        + "\u00FA" + "mero de objectos del "
                        + "Q70ArgumentoAdaptadorInvocacion no "
                        + "coincide con el n"
                        + "\u00FA"
                        + "mero de nombres"

            );
        }

        // There is no bounds check; writing past the end throws ArrayIndexOutOfBoundsException,
        // not Q70UtilidadesExcepcion.
        objParametros[indexElementos] = objElemento;
        classTipoParametros[indexElementos] = tipoElemento;

        indexElementos = indexElementos + 1;

        // The arrays are handed back to the superclass after every write so both views agree.
        setParametros(objParametros);
        setTipoParametros(classTipoParametros);

    }

    /**
     * Devuelve un ArrayList con los elementos de un tipo de objetos.
     * @param tipoElemento
     *            tipo de elemento.
     * @return ArrayList con los elementos de un tipo concreto
     * @throws Q70UtilidadesExcepcion
     */
    public ArrayList getElements(Class tipoElemento) throws Q70UtilidadesExcepcion {

        ArrayList arrElementos = null;
        int count = 0;

        arrElementos = new ArrayList();

        // Matches by exact class identity, so subclasses do not match. Slots never filled have a
        // null type and match only a null tipoElemento. This method is not synchronized, unlike
        // addElement.
        for (count = 0; count < numArgumentos; count++) {
            if (classTipoParametros[count] == tipoElemento) {
                arrElementos.add(objParametros[count]);
            }
        }

        return arrElementos;

    }
}
