/*
 * Process-wide singleton that caches one started TopicConnection per location name and resolves
 * sessions and topics through the JNDI contexts kept by Q70ConectorBase. configure loads the
 * configuration file into those contexts and into a location-to-connection-factory map.
 * getConnection must run for a location before getSession, because getSession reads only the
 * cache. It also keeps, per location, the listening service and its Timer, which subscribers look
 * up to share one poller per location.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.conectores.Q70ConectorBase;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

public class Q70ConectorJMS extends Q70ConectorBase implements
        Q70ConectorJMSInterface {

    /**
     * Created lazily by the synchronized getSingleton, so concurrent first calls still get a
     * single instance.
     */
    private static Q70ConectorJMS conectorJMS = null;

    public static Q70Traza traza = Q70Traza.getSingleton();

    /**
     * Location name to started TopicConnection; filled by getConnection and emptied per location
     * by closeConnection.
     */
    private HashMap conexiones = new HashMap();

    /**
     * Location to listening service; kept in step with timersEscucha by addListener and
     * removeListener.
     */
    private HashMap serviciosEscucha = new HashMap();

    private HashMap timersEscucha = new HashMap();

    /**
     * Location name to connection factory JNDI name; configure replaces the whole map.
     */
    private HashMap ubicaciones = new HashMap();

    private Q70ConectorJMS() {
    }

    public static synchronized Q70ConectorJMS getSingleton() {
        if (conectorJMS == null) {
            conectorJMS = new Q70ConectorJMS();
        }
        return conectorJMS;
    }

    /**
     * Every location with a cached connection is visited, configured or not. A location that never opened
     * a connection is tolerated by closeConnection.
     */
    public void beforeDestroy() {
        String ubicacion = null;
        // Iterates over a copy of the keys because closeConnection removes entries from
        // conexiones, which would break direct iteration over its key set.
        Iterator i = new ArrayList(conexiones.keySet()).iterator();
        while (i.hasNext()) {
            ubicacion = (String) i.next();
            closeConnection(ubicacion);
        }
    }

    public void reConfigure() {
        // Cached connections are closed first, so connections opened after the reload use the new
        // factories and contexts instead of a stale cache hit.
        beforeDestroy();
        configure();
    }

    protected void configure() {

        // With no configuration file name, contexts and factory names keep their current values.
        if (fileNameConfiguracion != null) {
            Q70Configurador conf = new Q70Configurador(fileNameConfiguracion);
            conf.lanzarConfigurador();
            contextos = conf.getContextos();
            ubicaciones = conf.getDestinations();
        }
    }

    public TopicConnection getConnection(String usuario, String password,
            String ubicacion) throws Q70ConectorJMSExcepcion {
        
        TopicConnectionFactory factory = null;
        TopicConnection connection = null;

        if (traza.isTraceActive()) {
            traza.trace("CONECTOR_JMS",
                    Q70TraceLevel.DEBUG, "ConectorJMS --> getConnection");
        }
        // On a cache hit the same connection is returned and the given user and password are
        // ignored.
        connection = (TopicConnection) conexiones.get(ubicacion);

        if (connection != null) {
            return connection;
        } else {
            try {
                // A location with no context of its own falls back to the default context.
                if (contextos.get(ubicacion) == null) {
                    contexto = getContexto();
                } else {
                    contexto = getContexto(ubicacion);
                }

                String connectionFactoryName = null;
                try {
                    connectionFactoryName = (String) ubicaciones.get(ubicacion);
                } catch (Throwable th) {
                }

                // A location with no topicConnectionFactory property uses its own name as the JNDI
                // name: location "jms/A" looks up "jms/A".
                if (connectionFactoryName == null) {
                    connectionFactoryName = ubicacion;
                }

                factory = (TopicConnectionFactory) contexto
                        .lookup(connectionFactoryName);

                // Credentials are used only when both are non-null; otherwise the factory's
                // default identity is used.
                if ((usuario != null) && (password != null)) {
                    connection = factory.createTopicConnection(usuario,
                            password);
                } else {
                    connection = factory.createTopicConnection();
                }

                // Started before caching, so subscribers created later on its sessions can receive
                // messages.
                connection.start();

                conexiones.put(ubicacion, connection);

                return connection;

            } catch (Exception ex) {
                // Reached with a connection only when start or caching failed; closing it avoids
                // keeping a half-open connection that is not in the cache.
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (JMSException e) {
                    }
                }
                throw new Q70ConectorJMSExcepcion(getClass().getName(),
                        " getConnection", "Error conexion JMS", ex);
            }
        }
    }

    public TopicConnection getConnection(String ubicacion)
            throws Q70ConectorJMSExcepcion {
        return getConnection(null, null, ubicacion);
    }

    public TopicSession getSession(String ubicacion)
            throws Q70ConectorJMSExcepcion {
        TopicSession session = null;

        if (traza.isTraceActive()) {
            traza.trace("CONECTOR_JMS",
                    Q70TraceLevel.DEBUG, "ConectorJMS --> getSession");
        }

        try {
            // Creates a new non-transacted, auto-acknowledge session on every call; with no cached
            // connection for the location the resulting NullPointerException comes out as
            // Q70ConectorJMSExcepcion.
            session = ((TopicConnection) conexiones.get(ubicacion))
                    .createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            return session;
        } catch (Exception ex) {
            throw new Q70ConectorJMSExcepcion(getClass().getName(),
                    " getSession", "Error sesion JMS", ex);
        }
    }

    public Topic getTopic(String nombreTopic, String ubicacion)
            throws Q70ConectorJMSExcepcion {
        Topic unTopic = null;

        if (traza.isTraceActive()) {
            traza.trace("CONECTOR_JMS",
                    Q70TraceLevel.DEBUG, "ConectorJMS --> getTopic");
        }

        try {
            // Uses the location's own context, without the default-context fallback that
            // getConnection applies.
            contexto = getContexto(ubicacion);

            unTopic = (Topic) contexto.lookup(nombreTopic);

            return unTopic;

        } catch (Exception ex) {
            throw new Q70ConectorJMSExcepcion(getClass().getName(),
                    " getTopic", "Error Topic JMS", ex);
        }
    }

    public void closeConnection(String ubicacion) {
        try {
            TopicConnection connection = (TopicConnection) conexiones.get(ubicacion);
            // The entry is removed before closing, so even if close fails the next getConnection
            // builds a new connection.
            conexiones.remove(ubicacion);
            // Una ubicacion configurada puede no haber abierto nunca conexion
            if (connection != null) {
                connection.close();
            }
        } catch (JMSException ex) {
            Q70GestorDeExcepciones.getSingleton().recogerThrowable(ex);
        }
    }

    protected void addListener(String ubicacion,
            Q70ServicioEscuchaJMS escuchadorJMS, Timer escuchador) {
        // Overwrites any service and timer already registered for the location.
        serviciosEscucha.put(ubicacion, escuchadorJMS);
        timersEscucha.put(ubicacion, escuchador);
    }

    protected void removeListener(String ubicacion) {
        serviciosEscucha.remove(ubicacion);
        timersEscucha.remove(ubicacion);
    }

    protected Q70ServicioEscuchaJMS getListener(String ubicacion) {
        return (Q70ServicioEscuchaJMS) serviciosEscucha.get(ubicacion);
    }

    protected Timer getTimer(String ubicacion) {
        return (Timer) timersEscucha.get(ubicacion);
    }

}
