package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p> Excepción disparada cuando la configuración xml para un tipo de persistencia <br>
 * en un tipo de dato es incorrecta </p>
 * 
 */
@SuppressWarnings("serial")
public class Q70PersistenciaMalInicializadaException extends Q70FrameworkException {
	
	/**
	 * Crea una nueva instancia 
	 * @param componente El componente donde ocurre 
	 * @param clase La clase donde ocurre 
	 * @param metodo El metodo donde ocurre 
	 * @param mensaje El mensaje de error 
	 * @param causa La causa del error
	 */
	public Q70PersistenciaMalInicializadaException(String componente,String clase,String metodo,String mensaje,Throwable causa) {
		  // Passes every argument unchanged to the framework base exception. This class keeps no
		  // state of its own.
		  super(componente,clase,metodo,mensaje,causa);
	}
	
}
