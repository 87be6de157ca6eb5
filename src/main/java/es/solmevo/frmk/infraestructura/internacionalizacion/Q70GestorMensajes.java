package es.solmevo.frmk.infraestructura.internacionalizacion;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.jsp.PageContext;

/**
 * <b>Descripcion:</b> Gestor de mensajes internacionalizados: mensajes y claves por ámbito
 * (ficheros de properties o tablas de códigos) e idioma.
 * <p>
 * Implementado por Q70GestorMensajesi18n.
 */
public interface Q70GestorMensajes {

	public String getMessage(PageContext pageContext, String bundle, String localeKey, String key, Object args[]) throws Q70GestorMensajesException;

	public Properties getProperties(String language) throws Q70GestorMensajesException;

	public Properties getProperties(String aScope, String language) throws Q70GestorMensajesException;

	public String getMessage(String code);

	public String getMessage(String code, Object[] args);

	public String getMessage(String code, String languaje, Object[] args);

	public String getMessage(String aScope, String code, String languaje) throws Q70GestorMensajesException;

	public String getKey(String aScope, String description, String languaje) throws Q70GestorMensajesException;

	public String getMessage(String aScope, String code, String languaje, Object[] args) throws Q70GestorMensajesException;

	public HashMap getScopes();
}
