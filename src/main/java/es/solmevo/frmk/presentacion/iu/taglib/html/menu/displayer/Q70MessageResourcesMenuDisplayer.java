package es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.internacionalizacion.Q70GestorMensajesException;
import es.solmevo.frmk.infraestructura.internacionalizacion.Q70GestorMensajesi18n;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import net.sf.navigator.displayer.MenuDisplayerMapping;
import net.sf.navigator.displayer.MessageResourcesMenuDisplayer;
import net.sf.navigator.menu.MenuComponent;

/**
 * Base de los tipos de menu del framework: el <code>MessageResourcesMenuDisplayer</code> de
 * struts-menu con los textos y la seguridad del framework.
 * <br/><br/>
 * Con i18nKey los textos de los elementos (<code>getMessage</code>) son los mensajes de ese ámbito
 * del gestor de mensajes e i18n, en el idioma de la petición. Con secureId sólo se muestran
 * (<code>isAllowed</code>) los elementos sin <code>roles</code> y aquellos cuya función
 * (<code>roles</code>) de ese secureId tiene autorizada el usuario.
 * <br/>Las subclases pintan el menu en <code>display</code>.
 */
public abstract class Q70MessageResourcesMenuDisplayer extends MessageResourcesMenuDisplayer implements Q70MenuDisplayer
{
	private static Q70Traza tr = Q70Traza.getSingleton();
	private String i18nKey;
	private String secureId;
	private String idioma;
	private Q70InformacionSeguridadUsuario informacionSeguridadUsuario;
	
	public void setI18nKey(String i18nKey)
	{
		this.i18nKey = i18nKey;
	}
	
	public void setSecureId(String secureId)
	{
		this.secureId = secureId;
	}
	
	/**
	 * Además de lo de struts-menu, toma el idioma de la petición y la información de seguridad
	 * del usuario de la sesión.
	 */
	public void init(PageContext pageContext, MenuDisplayerMapping mapping)
	{
		super.init(pageContext, mapping);
		idioma = Q70ListenerUtils.getLanguage((HttpServletRequest)pageContext.getRequest());
		Q70ContextoEJIE contexto = (Q70ContextoEJIE)pageContext.getSession().getAttribute("contexto");
		if (contexto != null)
		{
			informacionSeguridadUsuario = (Q70InformacionSeguridadUsuario)contexto.get("informacionSeguridadUsuario");
		}
	}
	
	/**
	 * Texto de la clave en el ámbito i18nKey; sin i18nKey, el de struts-menu.
	 * @return String	el mensaje, o la propia clave si no se ha podido obtener.
	 */
	public String getMessage(String key)
	{
		if (i18nKey == null)
		{
			return super.getMessage(key);
		}
		try
		{
			return Q70GestorMensajesi18n.getSingleton().getMessage(i18nKey, key, idioma);
		}
		catch (Q70GestorMensajesException e)
		{
			if (tr.isTraceActive())
			{	tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, new StringBuffer("No se pudo obtener el texto del menu ").append(key).append(": ").append(e.getMessage()).toString());
			}
			return key;
		}
	}
	
	/**
	 * Con secureId, un elemento con <code>roles</code> se muestra si el usuario tiene autorizada
	 * esa función; en otro caso decide struts-menu.
	 */
	public boolean isAllowed(MenuComponent menu)
	{
		if (secureId == null || menu.getRoles() == null)
		{
			return super.isAllowed(menu);
		}
		if (informacionSeguridadUsuario == null)
		{
			return false;
		}
		try
		{
			Q70GestorSeguridad.getSingleton().checkAuthorization(informacionSeguridadUsuario, secureId, menu.getRoles());
			return true;
		}
		catch (Q70FrameworkException e)
		{
			if (tr.isTraceActive())
			{	tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, new StringBuffer("Elemento de menu no autorizado: ").append(menu.getName()).toString());
			}
			return false;
		}
	}
}
