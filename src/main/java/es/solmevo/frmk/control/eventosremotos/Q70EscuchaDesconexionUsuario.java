package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * Esta clase escucha los nuevos mensajes en el topic y realiza la acción
 * necesaria. En este caso desconecta al usuario recibido en el topic.
 * 
 */
public class Q70EscuchaDesconexionUsuario extends Q70EscuchaEventos {

	public void executeEvent(ObjectMessage mensaje, String asunto) throws JMSException {	
		String usuario = (String) mensaje.getObject();
		// Solicitamos al gestor de arranque la desconexión del usuario
		Q70GestorArranqueConfiguracion.invocarAccionJMX("doInvalidateUsuario", new Object[]{usuario}, new String[]{"java.lang.String"});
	}
}
