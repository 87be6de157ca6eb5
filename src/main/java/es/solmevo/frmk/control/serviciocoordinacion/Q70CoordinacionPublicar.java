package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.conectores.conectorJMS.Q70PublicarJMS;

/** Clase que define un publicador de mensajes JMS
 */
public class Q70CoordinacionPublicar extends Q70PublicarJMS{
   
	/**
	 * Contructor 
	 * @param ubicacion direccion donde se establece la cola de mensajes JMS
	 * @throws Q70ConectorJMSExcepcion excepcion
	 */
	public Q70CoordinacionPublicar(String ubicacion) throws Q70ConectorJMSExcepcion {
		// The location is the only setting; publishing behaviour comes from Q70PublicarJMS.
		super(ubicacion);
	}

}
