package es.solmevo.frmk.conectores.conectorJMS;

/**
 * Tipo del conector JMS (Q70ConectorJMS): conexiones, sesiones y topics por ubicacion. Quien lo usa
 * llama a Q70ConectorJMS.getSingleton().
 */
public interface Q70ConectorJMSInterface {
}
