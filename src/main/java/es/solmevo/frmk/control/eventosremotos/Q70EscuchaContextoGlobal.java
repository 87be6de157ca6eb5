package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextosEnMemoriaManejador;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Esta clase escucha los nuevos mensajes en el topic y realiza la acción
 * necesaria. En este caso sincroniza el contexto global con el contexto
 * recibido en el topic.
 * 
 */
public class Q70EscuchaContextoGlobal extends Q70EscuchaEventos {

	public void executeEvent(ObjectMessage mensaje, String asunto) throws JMSException {
		HashMap contexto = (HashMap) mensaje.getObject();
		ArrayList listaNoNotificar = new ArrayList(1);
		listaNoNotificar.add(Q70GestorEventosRemotos.getSingleton());
		Q70ContextoJerarquicoEJIE contextoEJIE = (Q70ContextoJerarquicoEJIE) Q70ContextosEnMemoriaManejador.getContexto(contexto.get("tipo").toString(),contexto.get("id").toString());
		contextoEJIE.setSinNotificacion(contexto.get("campo").toString(),contexto.get("valor"),listaNoNotificar);
		
	}
	

}
