package es.solmevo.frmk.conectores.conectorJMS;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * Interfaz del conector JMS: conexiones, sesiones y topics por ubicacion.
 */
public interface Q70ConectorJMSInterface {

    /**
     * Obtiene la conexion de la ubicacion con el usuario y la password dados.
     * @param usuario Usuario.
     * @param password Password.
     * @param ubicacion Ubicacion.
     * @return Conexion a la ubicacion.
     * @throws Q70ConectorJMSExcepcion
     */
    public TopicConnection getConnection(String usuario, String password,
            String ubicacion) throws Q70ConectorJMSExcepcion;

    /**
     * Obtiene la conexion de la ubicacion.
     * @param ubicacion Ubicacion.
     * @return Conexion a la ubicacion.
     * @throws Q70ConectorJMSExcepcion
     */
    public TopicConnection getConnection(String ubicacion)
            throws Q70ConectorJMSExcepcion;

    /**
     * Obtiene una sesion de la conexion de la ubicacion.
     * @param ubicacion Ubicacion.
     * @return Sesion.
     * @throws Q70ConectorJMSExcepcion
     */
    public TopicSession getSession(String ubicacion)
            throws Q70ConectorJMSExcepcion;

    /**
     * Obtiene el topic de la ubicacion.
     * @param nombreTopic Nombre JNDI del topic.
     * @param ubicacion Ubicacion.
     * @return Topic.
     * @throws Q70ConectorJMSExcepcion
     */
    public Topic getTopic(String nombreTopic, String ubicacion)
            throws Q70ConectorJMSExcepcion;

    /**
     * Cierra la conexion de la ubicacion.
     * @param ubicacion Ubicacion.
     */
    public void closeConnection(String ubicacion);
}
