package es.solmevo.frmk.infraestructura.internacionalizacion;

/**
 * <b>Descripcion:</b> Gestor de mensajes internacionalizados: mensajes y claves por ámbito
 * (ficheros de properties o tablas de códigos) e idioma.
 * <p>
 * Implementado por Q70GestorMensajesi18n; quien lo usa llama a Q70GestorMensajesi18n.getSingleton().
 */
public interface Q70GestorMensajes {
}
