package es.solmevo.frmk.presentacion.iu.taglib.html;

import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.html.BaseHandlerTag;

/**
 * Clase base de los <code>tags</code> del framework.
 * <br/><br/>
 * Añade a la de Struts el ámbito de internacionalización (i18nKey), el identificador de seguridad
 * (secureId) con el modo de visualización que de él resulta, y el contador de los tags bridge
 * de la página.
 */
public class Q70BaseHandlerTag extends BaseHandlerTag
{
	/**
	 * Atributo de página que cuenta los tags bridge ya pintados en la página.
	 */
	private static final String BRIDGE_COUNTER_KEY = "es.solmevo.frmk.presentacion.iu.taglib.html.BRIDGE_COUNTER";
	
	private static final String BRIDGE_NAME = "frmkbridge";
	
	private String i18nKey;
	private String secureId;
	
	public String getI18nKey()
	{
		return i18nKey;
	}
	
	public void setI18nKey(String i18nKey)
	{
		this.i18nKey = i18nKey;
	}
	
	public String getSecureId()
	{
		return secureId;
	}
	
	public void setSecureId(String secureId)
	{
		this.secureId = secureId;
	}
	
	/**
	 * Obtiene del gestor de seguridad el modo de visualización del tag para el usuario de la
	 * sesión y el secureId del tag. Con el modo 2 el tag no pinta nada.
	 * @return int	modo de visualización.
	 * @throws JspException No se ha podido obtener el modo de visualización.
	 */
	public int getDisplayMode() throws JspException
	{
		Q70InformacionSeguridadUsuario informacionSeguridadUsuario = null;
		// The user's security information is kept in the session context, as the listeners read it.
		Q70ContextoEJIE contexto = (Q70ContextoEJIE)pageContext.getSession().getAttribute("contexto");
		if (contexto != null)
		{
			informacionSeguridadUsuario = (Q70InformacionSeguridadUsuario)contexto.get("informacionSeguridadUsuario");
		}
		try
		{
			return Q70GestorSeguridad.getSingleton().getCustomTagDisplayMode(informacionSeguridadUsuario, secureId);
		}
		catch (Q70SeguridadException e)
		{
			throw new JspException(new StringBuffer("No se pudo obtener el modo de visualizacion del tag: ").append(e.getMessage()).toString());
		}
	}
	
	/**
	 * Nombre de la variable javascript del bridge de este tag, único en la página,
	 * p.e. "frmkbridge0" para el primero.
	 * @return String	nombre del bridge.
	 */
	public String getBridgeName()
	{
		return new StringBuffer(BRIDGE_NAME).append(getBridgeCounter()).toString();
	}
	
	/**
	 * Número de tags bridge ya pintados en la página; 0 en el primero, que es el que
	 * genera las includes de los scripts.
	 * @return int	contador de bridges de la página.
	 */
	public int getBridgeCounter()
	{
		Integer contador = (Integer)pageContext.getAttribute(BRIDGE_COUNTER_KEY, PageContext.PAGE_SCOPE);
		return contador == null ? 0 : contador.intValue();
	}
	
	/**
	 * Cuenta este tag entre los tags bridge de la página.
	 */
	public void putBridgeCounter()
	{
		pageContext.setAttribute(BRIDGE_COUNTER_KEY, new Integer(getBridgeCounter() + 1), PageContext.PAGE_SCOPE);
	}
	
	public void release()
	{
		super.release();
		i18nKey = null;
		secureId = null;
	}
}
