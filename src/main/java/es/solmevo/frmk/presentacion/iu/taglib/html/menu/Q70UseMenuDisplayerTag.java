/*
 * Creates the menu displayer chosen by the tag's name and publishes it in request scope for nested
 * DisplayMenu tags. The repository comes from request scope or from the servlet context for the
 * current Struts module, and supplies a displayer mapping. An instance of the mapping's type is
 * created by reflection, configured and initialised. doEndTag calls end on that instance and
 * removes it from request scope, so DisplayMenu tags only work between this tag's start and end.
 */
package es.solmevo.frmk.presentacion.iu.taglib.html.menu;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.iu.taglib.html.Q70BaseHandlerTag;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.Q70MenuRepository;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer.Q70MenuDisplayer;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer.Q70MenuDisplayerMapping;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer.Q70MessageResourcesMenuDisplayer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;

/**
 * Clase manejadora de <code>tags UseMenuDisplayer</code>.
 * <br/><br/>
 * En el caso de no haber establecido el MenuRepository a nivel de página, este es obtenido del servletContext.
 */
public class Q70UseMenuDisplayerTag extends Q70BaseHandlerTag
{
	public final static String DISPLAYER_KEY = "es.solmevo.frmk.presentacion.iu.taglib.html.menu.DISPLAYER";
	public final static String MENU_TYPES_REPOSITORY_KEY = "es.solmevo.frmk.presentacion.iu.taglib.html.menu.MENU_TYPES_REPOSITORY";
	protected String name;
	protected Q70MenuDisplayer menuDisplayer = null;
	private static Q70Traza tr = Q70Traza.getSingleton();
	/**
	 * Saved in doStartTag so doEndTag makes the same choice; in mode 2 no displayer is created and
	 * end is not called.
	 */
	private int displayMode = 0;
	private String config = "framework";
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
    @Override
	public int doStartTag() throws JspException
	{
		// The body is included so that nested DisplayMenu tags run while the displayer is in
		// request scope.
		int result = EVAL_BODY_INCLUDE;
		displayMode = super.getDisplayMode();
		
		if(2 != displayMode)
		{
			Q70MenuRepository menuRep = getMenuRepository();
			Q70MenuDisplayerMapping displayerMapping = menuRep.getMenuDisplayerMapping(name);
			
			if(null != displayerMapping)
			{
				Q70MenuDisplayer displayerInstance = null;
				try
				{			
					// The mapping's type must name a class with a no-argument constructor that
					// implements Q70MenuDisplayer; any failure, a wrong type included, becomes a
					// JspException that keeps the cause.
					displayerInstance = (Q70MenuDisplayer)Class.forName(displayerMapping.getType()).newInstance();
					this.menuDisplayer = displayerInstance;
				}
				catch (Exception e)
				{
					if (tr.isTraceActive())
					{	
						tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, e.getMessage());
					}
					throw new JspException("Q70UseMenuDisplayerTag: No ha sido posible crear una nueva instancia del displayer", e);				
				}
				// Only message-resources displayers get the i18n key and secure id, and only the
				// non-null values, set before init is called.
				if(displayerInstance instanceof Q70MessageResourcesMenuDisplayer)
				{
					Q70MessageResourcesMenuDisplayer mrDisplayerInstance = (Q70MessageResourcesMenuDisplayer) displayerInstance;
					String localI18nKey = super.getI18nKey();
					if(null != localI18nKey)
						mrDisplayerInstance.setI18nKey(localI18nKey);
					String localSecureId = super.getSecureId();
					if(null != localSecureId)
						mrDisplayerInstance.setSecureId(localSecureId);
				}
				displayerInstance.init(pageContext, displayerMapping);
				// Nested DisplayMenu tags find the displayer through this attribute; the
				// repository is stored so later UseMenuDisplayer tags in the same request find it
				// in request scope.
				pageContext.setAttribute(DISPLAYER_KEY, displayerInstance, PageContext.REQUEST_SCOPE);
				pageContext.setAttribute(MENU_TYPES_REPOSITORY_KEY, menuRep, PageContext.REQUEST_SCOPE);
			}
			else
			{
				throw new JspException("Q70UseMenuDisplayerTag: No existe el mapping para el menu especificado en el MenuDisplayer.");
			}
						
		}
		else
		{
			result = SKIP_BODY;
		}
		
		return result;
	}

    @Override
	public int doEndTag() throws JspException	
	{
		if(2 != displayMode)
		{
			// The displayer gets one end call per start, then is removed so DisplayMenu tags
			// outside this tag find no displayer and fail.
			menuDisplayer.end(pageContext);
			pageContext.removeAttribute(DISPLAYER_KEY, PageContext.REQUEST_SCOPE);		
		}
		return EVAL_PAGE;
	}
		
    @Override
	public void release()
	{
		if (tr.isTraceActive())
		{
			tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, "UseMenuDisplayTag: comenzando a ejecutar el metodo release() ");
		}
		super.release();
		this.menuDisplayer = null;
		this.config = "framework";
		this.name = null;
		this.menuDisplayer = null;
	}	
	
	/**
	 * Obtiene el MenuRepository de la pagina/servlet context.
	 * @return	Q70MenuRepository	Menu Repository del que pendemos los tipos de menus.
	 * @throws JspException No se ha podido localizar el repositorio.
	 */
	private Q70MenuRepository getMenuRepository() throws JspException
	{
		// Request scope is checked first, then the servlet context attribute for this request's
		// Struts module; if neither holds a repository, the page stops with a JspException.
		Q70MenuRepository menuRep = (Q70MenuRepository)pageContext.getAttribute(MENU_TYPES_REPOSITORY_KEY, PageContext.REQUEST_SCOPE);
		
		if(null == menuRep)
		{
			String moduleName = RequestUtils.getModuleName((HttpServletRequest)pageContext.getRequest(), pageContext.getSession().getServletContext());
			
			menuRep =  (Q70MenuRepository)pageContext.getServletContext().getAttribute(new StringBuffer("es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.MENU_REPOSITORY").append(moduleName).toString());
			
			if(null == menuRep)
			{
				throw new JspException("Q70UseMenuDisplayerTag: No ha sido posible encontrar el repositorio de menus");
			}
			else
			{
				if(tr.isTraceActive())
				{
					tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, "Obtenido Repositorio de tipos de menu del contexto de servlet.");
				}				
			}
		}
		else
		{
			if(tr.isTraceActive())
			{
				tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, "Encontrado Repositorio de tipos de menu a nivel de pagina.");
			}			
		}	
		return menuRep;
	}	
}
