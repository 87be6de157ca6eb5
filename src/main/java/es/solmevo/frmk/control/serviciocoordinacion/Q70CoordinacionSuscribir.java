package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.conectores.conectorJMS.Q70SuscribirJMS;

import java.util.Hashtable;

/** Clase que define un suscriptor y listener de mensajes JMS
 */
public class Q70CoordinacionSuscribir extends Q70SuscribirJMS {

        /**
         * Contructor 
         * @param ubicacion direccion donde se establece la cola de mensajes JMS
         * @throws Q70ConectorJMSExcepcion excepcion
         */
        public Q70CoordinacionSuscribir(String ubicacion) throws Q70ConectorJMSExcepcion {
                // Used when the configuration holds no interval.
                super(ubicacion);
        }
        
        /**
         * Used when the configuration holds "tiempoEntrePeticiones". The interval is passed on as
         * the raw configuration text.
         */
        public Q70CoordinacionSuscribir(String ubicacion, String intervalo) throws Q70ConectorJMSExcepcion {
                super(ubicacion, intervalo);
        }

        /**
         * Suscripciones hechas en este suscriptor: nombre JNDI de cada topic y sus receptores.
         */
        public Hashtable getListenersJMS() throws Q70ConectorJMSExcepcion {
                return escuchadorJMS.getListenersJMS();
        }
}
