package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70JMSListener;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Clase base de las escuchas de eventos remotos. Procesa los mensajes
 * recibidos en el topic que provienen de otras instancias del framework.
 * 
 */
public abstract class Q70EscuchaEventos implements Q70JMSListener {

	/*============================================================================
	 * Traza asociada a este componente
	 *============================================================================*/
	public static Q70Traza traza = Q70Traza.getSingleton();
	
	/*============================================================================
	 * Identificador usado para trazar el componente
	 *============================================================================*/
	private static final String ID_COMPONENTE = "GESTOREVENTOSREMOTOS";
	
	/*===========================================================================*
	 * Métodos
	 *===========================================================================*/
	
	/**
	 * Evento de recepción de una emisión en la cola
	 * 
	 * @param mensaje Datos a procesar
	 * @param asunto Asunto del mensaje recibido
	 */
	public void onMessage(ObjectMessage mensaje, String asunto) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"EscuchaContextoGlobal --> onMessage");
		}
		String idFrameworkMessage = null;
		// Se compara el identificador del framework de la información recibida con el propio
		try {
			idFrameworkMessage = mensaje.getStringProperty("GLOBAL_NOMBRE_INSTANCIA");
		} catch (JMSException jmse) {
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(jmse);
		}
		if ((idFrameworkMessage != null) && (!(idFrameworkMessage.equals(Q70GestorArranqueConfiguracion.getGlobalProperty("GLOBAL_NOMBRE_INSTANCIA")))))
		{	
			try {
				executeEvent(mensaje, asunto);
			} catch (JMSException jmse) {
				if (traza.isTraceActive()) {
					traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("JMSException: ").append(jmse.toString()).toString());
				}
				Q70GestorEventosRemotosExcepcion gere = new Q70GestorEventosRemotosExcepcion(getClass().getName(),"onMessage", "Error al procesar el mensaje",jmse);
				Q70GestorDeExcepciones.getSingleton().recogerThrowable(gere);
			}    			
			
		}

	}
	
	/**
	 * Evento a realizar al recibir un nuevo evento remoto
	 * 
	 * @param mensaje Datos a procesar
	 * @param asunto Asunto del mensaje recibido
	 */
	public abstract void executeEvent(ObjectMessage mensaje,String asunto) throws JMSException;
	
	
}
