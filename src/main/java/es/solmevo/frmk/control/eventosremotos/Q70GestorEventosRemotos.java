/*
 * Manages the remote events that framework instances exchange over JMS topics. On startup,
 * afterCreate has Q70Configurador read the configuration file, and its callbacks fill topic,
 * nombreTopic and nombreClaseEscuchadora for one structure at a time. At the end of each
 * structure, endStructure creates the listener and subscribes it through Q70ServicioCoordinacion.
 * listaTopics maps logical topic names to physical ones and is used both to unsubscribe in
 * beforeDestroy and to pick where update and desconectarUsuario publish. Because those three
 * fields are shared between callbacks, the properties of a structure must arrive between its begin
 * and end calls.
 */
package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.listeners.base.Q70JMSListener;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEObservador;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public class Q70GestorEventosRemotos implements Q70Arrancable, Q70Configurable, Q70ContextoEJIEObservador {
	
	/*============================================================================
	 * Objeto singleton
	 *============================================================================*/
	
	/**
	 * Atributo que almacena el objeto singleton.
	 */
	public static Q70GestorEventosRemotos singleton = null;
	
	/**
	 * Almacena el nombre del fichero de configuración
	 */
	private String ficheroConfiguracion = null;
	
	/**
	 * Atributo que almacenará el nombre lógico del topic que está siendo 
	 * leído en la configuración.
	 */
	private String topic = null;
	
	/**
	 * Atributo que almacenará el nombre físico del topic que está siendo 
	 * leído en la configuración.
	 */
	private String nombreTopic = null;
	
	/**
	 * Atributo que almacenará el nombre de la clase que escucha los nuevos
	 * mensajes que lleguen al topic.
	 */
	private String nombreClaseEscuchadora = null;
	
	/**
	 * Atributo que relaciona el nombre lógico de cada topic con su nombre físico.
	 */
	private HashMap listaTopics = null;
	
	/**
	 * Traza.
	 */
	public static Q70Traza traza = Q70Traza.getSingleton();	
	
	/**
	 * Identificador del componente a usar en la clase Q70Traza.
	 */
	private static final String ID_COMPONENTE = "GESTOR_EVENTOS_REMOTOS";
	
	/**
	 * Lazy creation under the class lock, so concurrent first callers all receive the same
	 * instance.
	 */
	public static synchronized Q70GestorEventosRemotos getSingleton() {
		if (singleton == null)
			singleton = new Q70GestorEventosRemotos();
		return singleton;
	}
	
	public void afterCreate(String ficheroConfiguracion) {
		// Kept so that reConfigure can reread the same file later.
		this.ficheroConfiguracion = ficheroConfiguracion;
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"Gestor de Eventos Remotos --> afterCreate");
		}
		InputStream fis = Q70GestorArranqueConfiguracion.getResourceAsStream(ficheroConfiguracion);
		Q70Configurador configurador = new Q70Configurador(this, fis);
		// Created before parsing so that listaTopics is not null in endStructure or beforeDestroy
		// even if the configuration declares no list. beginList swaps in a fresh map when a list
		// does start.
		listaTopics = new HashMap();
		try {
			configurador.generateConfiguration();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void beforeDestroy() {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"Gestor de Eventos Remotos --> beforeDestroy");
		}
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"Acciones de prefinalización del Gestor de Eventos Remotos realizadas");
		}
		
		// Unsubscribes by physical topic name. A failure on one topic goes to the exception
		// manager and the loop carries on with the remaining entries.
		Iterator it = listaTopics.keySet().iterator();
		String key = "";
		while (it.hasNext()) {
			try {
				key = (String)it.next();
				Q70ServicioCoordinacion.getSingleton().removeSuscription((String)listaTopics.get(key));
			} catch (Q70ConectorJMSExcepcion jmse) {
				Q70GestorDeExcepciones.getSingleton().recogerThrowable(jmse);
			}
		}
	}
	
	public void reConfigure(){
		// Drops every current subscription first, then rebuilds them from the stored file name.
		beforeDestroy();
		afterCreate(this.ficheroConfiguracion);
	}	
	
	public void beginConfiguration() {}
	
	public void endConfiguration() {}
	
	public void beginList(String strNombre, String strNivel, String strPath) {
		// Each new list discards the mappings gathered before it.
		listaTopics = new HashMap();
	}
	
	public void endList(String strNombre, String strNivel, String strPath) {}
	
	public void beginStructure(String strNombre, String strNivel, String strPath) {
		// The structure name is the logical key later looked up in listaTopics, such as
		// "contextoGlobal" or "desconexionUsuario".
		topic = strNombre;
	}	
	
	public void endStructure(String strNombre, String strNivel, String strPath) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"Gestor de Eventos Remotos --> finEstructura");
		}
		Q70JMSListener claseEscuchadora = null;
		try {
			// The configured class must have an accessible no-argument constructor and implement
			// Q70JMSListener.
			claseEscuchadora = (Q70JMSListener) Class.forName(nombreClaseEscuchadora).newInstance();
		} catch (InstantiationException ie) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("InstantiationException: ").append(nombreClaseEscuchadora).toString());
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(ie);
		} catch (IllegalAccessException iae) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("IllegalAccessException: ").append(nombreClaseEscuchadora).toString());
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(iae);
		} catch (ClassNotFoundException cnfe) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("ClassNotFoundException: ").append(nombreClaseEscuchadora).toString());
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(cnfe);
		}
		
		try {
			// Maps the logical name to the physical name, e.g. "contextoGlobal" to whatever the
			// NombreTopic property held inside that structure.
			listaTopics.put(topic, nombreTopic);
			Q70ServicioCoordinacion.getSingleton().addSuscription(nombreTopic,claseEscuchadora);
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,new StringBuffer("Suscripción realizada a: ").append(nombreTopic).toString());
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,new StringBuffer("Clase Escuchadora: ").append(nombreClaseEscuchadora).toString());
			}	
			// Reset after a successful subscription so the next structure's properties start from
			// null.
			topic = null;
			nombreTopic = null;
			nombreClaseEscuchadora = null;
		} catch (Q70ConectorJMSExcepcion cjmse) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("GestorEventosRemotosExcepcion: ").append(nombreTopic).append("-").append(nombreClaseEscuchadora).toString());
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(cjmse);
		}
	}
	
	public void beginProperty(String strNombre, String strValor, String strNivel, String strPath) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"Gestor de Eventos Remotos --> inicioPropiedad");
		}		
		// Matching ignores case, so "nombretopic" also sets nombreTopic; any other property name
		// is only traced.
		if (strNombre.equalsIgnoreCase("NombreTopic")) {
			nombreTopic = strValor;
		} else if (strNombre.equalsIgnoreCase("NombreClaseEscuchadora")) {
			nombreClaseEscuchadora = strValor;
		}
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,new StringBuffer("Propiedad-Valor: ").append(strNombre).append("-").append(strValor).toString());
		}		
	}
	
	public void endProperty(String strNombre, String strNivel, String strPath) {}

	/**
	 * Método para ser notificado cuando alguno de los contextos de la aplicación cambie.
	 */
	public void update(Q70ContextoEJIE contextoModificado,String tipoContexto, String idContexto,String nombreCampoModificado, Object nuevoValorCampoModificado) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,new StringBuffer("Gestor de Eventos Remotos --> update: ").append(idContexto).append(" ").append(nombreCampoModificado).append(" ").append(nuevoValorCampoModificado).toString());
		}
		// Q70EscuchaContextoGlobal reads back these four keys: tipo and id locate the context, and
		// campo and valor are the field and value to apply.
		HashMap datosContexto = new HashMap();
		datosContexto.put("tipo",tipoContexto);
		datosContexto.put("id",idContexto);
		datosContexto.put("campo",nombreCampoModificado);
		datosContexto.put("valor",nuevoValorCampoModificado);
		
		try {
			// Receiving instances drop messages whose GLOBAL_NOMBRE_INSTANCIA matches their own in
			// Q70EscuchaEventos.onMessage. The receiver applies the change with this singleton in
			// its no-notify list, so the change is not published again.
			Q70ServicioCoordinacion.getSingleton().publishMessage((String)listaTopics.get("contextoGlobal"), datosContexto);
		} catch (Q70ConectorJMSExcepcion cjmse) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("GestorEventosRemotosExcepcion: ").append(nombreTopic).append("-").append(nombreClaseEscuchadora).toString());
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(cjmse);
		}
	}
	
	/**
	 * Método a llamar para invalidar al usuario en todos los nodos.
	 * @param usuario El usuario a desconectar.
	 */
	public void desconectarUsuario(String usuario) {
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,new StringBuffer("Gestor de Eventos Remotos --> desconectar usuario: ").append(usuario).toString());
		}
		try {
			// The bare user name is the payload; Q70EscuchaDesconexionUsuario on other instances
			// passes it to the JMX action doInvalidateUsuario.
			Q70ServicioCoordinacion.getSingleton().publishMessage((String)listaTopics.get("desconexionUsuario"), usuario);
		} catch (Q70ConectorJMSExcepcion cjmse) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,new StringBuffer("GestorEventosRemotosExcepcion: (desconexionUsuario)-").append(nombreClaseEscuchadora).toString());
			}
			Q70GestorDeExcepciones.getSingleton().recogerThrowable(cjmse);
		}		
	}

}
