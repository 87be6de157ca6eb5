/*
 * Renders one named menu through the displayer that an enclosing UseMenuDisplayer tag placed in
 * request scope. The menu repository is taken from request scope or, failing that, from the
 * servlet context for the current Struts module. The named menu gets the tag's i18n key, secure id
 * and target. Its tree then gets its locations and urls filled in before the displayer draws it.
 * The repository is then stored in request scope, so later DisplayMenu tags in the same request
 * find it there.
 */
package es.solmevo.frmk.presentacion.iu.taglib.html.menu;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.iu.taglib.html.Q70BaseHandlerTag;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.Q70MenuComponent;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.Q70MenuRepository;
import es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer.Q70MenuDisplayer;

import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;

/**
 * Clase manejadora del <code>tag DisplayMenu</code>.
 * <br/><br/>
 * En el caso de no haber definido el MenuRepository a nivel de pagina, éste es obtenido del contexto del servlet.
 * <br/>Es condición obligatoria haber utilizado el tag <code>UseMenuDisplayer</code> previamente a este tag.
 */
public class Q70DisplayMenuTag extends Q70BaseHandlerTag
{
	/**
	 * Request attribute under which the menu repository is looked up first and stored after each
	 * display; UseMenuDisplayer uses a different key for its own copy.
	 */
	private static final String MENU_ITEMS_REPOSITORY_KEY = "es.solmevo.frmk.presentacion.iu.taglib.html.menu.MENU_ITEMS_REPOSITORY";
	
	private static Q70Traza tr = Q70Traza.getSingleton();
	private String name;
	private String target;
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		if (tr.isTraceActive())
		{	tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, new StringBuffer("Estableciendo nombre del menu a: ").append(name).toString());
		}
		this.name = name;
	}
	
	public String getTarget()
	{
		return target;
	}
	
	public void setTarget(String target)
	{
		this.target = target;
	}
	
	public int doStartTag() throws JspException
	{
		// In display mode 2 nothing is looked up or rendered and the tag just returns SKIP_BODY.
		if(2 != super.getDisplayMode())
		{
			// A UseMenuDisplayer start tag sets this attribute and its end tag removes it, so this
			// tag only finds a displayer when nested inside one.
			Q70MenuDisplayer displayer = (Q70MenuDisplayer)pageContext.getAttribute(Q70UseMenuDisplayerTag.DISPLAYER_KEY, PageContext.REQUEST_SCOPE);
			if(null == displayer)
			{
				if (tr.isTraceActive())
				{	tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, "No se pudo obtener el tipo de menu.");
				}
				throw new JspException("No se pudo obtener el tipo de menu.");
			}			
			
			Q70MenuRepository repository = getMenuRepository();
			Q70MenuComponent menu = repository.getMenu(name);
			if (menu == null)
			{	if (tr.isTraceActive())
				{	tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, new StringBuffer("No se ha definido menu de nombre:").append(name).toString());
				}
				throw new JspException(new StringBuffer("No se ha definido menu de nombre:").append(name).toString());
			}
						
			// Every exception from here on, including a JspException from setPageLocation or the
			// displayer, is rewrapped with the displayer's class in the message.
			try
			{									
				// Internacionalizable
				menu.setI18nKey(super.getI18nKey());
				// The secure id is copied only when set, keeping any already on the menu; the i18n
				// key above is always overwritten, even with null.
				if(null != super.getSecureId())
					menu.setSecureId(super.getSecureId());
					
		        // The target applies to this menu only: it is set on the shared displayer and
		        // cleared after display, so a later DisplayMenu in the same UseMenuDisplayer does
		        // not inherit it.
		        if(this.target != null)
		        	displayer.setTarget(this.target);
		        		        		        
		        try
		        {		        
		        	setPageLocation(menu);
		        }
				catch(MalformedURLException m)
				{
					if (tr.isTraceActive())
					{   
						tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, new StringBuffer("Action o forward incorrecto: ").append(m.getMessage()).toString());
						tr.trace("CUSTOM_TAG", Q70TraceLevel.DEBUG, "Estableciendo location a #");
					}
					// The top menu's location becomes "#" if such an error still reaches this point;
					// each menu whose forward or action cannot be resolved gets "#" in setPageLocation.
					menu.setLocation("#");
				}
				        					        
		        displayer.display(menu);
				
				displayer.setTarget(null);
		        
		        // Sobreescribimos la referencia al MenuRepository en el ámbito de la request.
				pageContext.setAttribute(MENU_ITEMS_REPOSITORY_KEY, repository, PageContext.REQUEST_SCOPE);	
								
			}
			catch(Exception e)
			{
				if (tr.isTraceActive())
				{
					tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, new StringBuffer("Q70DisplayMenuTag: Throwable recogida en el menu de tipo '").append(displayer.getClass()).append("':").append(e.getMessage()).toString());
				}
				throw new JspException(new StringBuffer("Q70DisplayMenuTag: Throwable recogida en el menu de tipo '").append(displayer.getClass()).append("':").append(e.getMessage()).toString());
			}
		}
		return SKIP_BODY;
	}
	
	public void release()
	{
		super.release();
		name = null;
		target = null;        
	}
	
	/**
	 * Walks the menu tree depth first. A node's location is computed only while still null, with
	 * page preferred over forward and forward over action. The location is then evaluated as the
	 * url attribute, and a non-null result becomes the node's url.
	 */
	protected void setPageLocation(Q70MenuComponent menu) throws MalformedURLException, JspException
	{
		String url;
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
		if (menu.getLocation() == null)
		{
			try
			{
			if (menu.getPage() != null)
			{
				// Example: context path /app and page inicio.jsp give /app/inicio.jsp.
				menu.setLocation(new StringBuffer(String.valueOf(request.getContextPath())).append(getPage(menu.getPage())).toString());
			}
			else if (menu.getForward() != null)
			{
				// Struts builds the URL from the forward name alone, every other source passed as
				// null.
				String fwd = RequestUtils.computeURL(pageContext, menu.getForward(), null, null, null, null, null, false);
				menu.setLocation(fwd);
			}
			else if (menu.getAction() != null)
			{
				String action = RequestUtils.computeURL(pageContext, null, null, null, menu.getAction(), null, null, false);
				menu.setLocation(action);
			}
			}
			catch(MalformedURLException m)
			{
				if (tr.isTraceActive())
				{
					tr.trace("CUSTOM_TAG", Q70TraceLevel.ERROR, new StringBuffer("Action o forward incorrecto: ").append(m.getMessage()).toString());
				}
				menu.setLocation("#");
			}
		}
		
		url = menu.getLocation();
		Q70ExpressionEvaluator eval = new Q70ExpressionEvaluator(this, pageContext);
		String s;
		if((s = eval.evalString("url", url)) != null)
		{
			menu.setUrl(s);
		}
		
		// The array is iterated directly, so leaf menus must return an empty array, not null.
		Q70MenuComponent[] subMenus = menu.getMenuComponents();
		if (subMenus.length > 0)
		{
			for (int i = 0;i < subMenus.length;i++)
			{
				setPageLocation(subMenus[i]);
			}
		}
	}
	
	/**
	 * Adds a leading slash so the page joins the context path: menu.jsp becomes /menu.jsp, while
	 * /menu.jsp is returned unchanged.
	 */
	private String getPage(String page)
	{
		if (page.startsWith("/"))
		{
			return page;
		}
		page = new StringBuffer("/").append(page).toString();
		return page;
	}
	
	/**
	 * Obtiene el MenuRepository de la pagina/servlet context.
	 * @return	Q70MenuRepository	Menu Repository del que pendemos los tipos de menus.
	 * @throws JspException No se ha podido localizar el repositorio.
	 */
	private Q70MenuRepository getMenuRepository() throws JspException
	{
		// If request scope holds no repository, the servlet context attribute named by the fixed
		// prefix plus this request's Struts module name is used, so each module can have its own
		// repository.
		Q70MenuRepository menuRep = (Q70MenuRepository)pageContext.getAttribute(MENU_ITEMS_REPOSITORY_KEY, PageContext.REQUEST_SCOPE);
		
		if(null == menuRep)
		{
			String moduleName = RequestUtils.getModuleName((HttpServletRequest)pageContext.getRequest(), pageContext.getSession().getServletContext());
			
			menuRep =  (Q70MenuRepository)pageContext.getServletContext().getAttribute(new StringBuffer("es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.MENU_REPOSITORY").append(moduleName).toString());
			
			if(null == menuRep)
			{
				throw new JspException("Q70DisplayMenuTag: No se pudo obtener el repositorio de menus.");
			}
			else
			{
				if(tr.isTraceActive())
				{
					tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, "Obtenido Repositorio de menus del contexto de servlet.");
				}				
			}
		}
		else
		{
			if(tr.isTraceActive())
			{
				tr.trace("CUSTOM_TAG", Q70TraceLevel.INFO, "Encontrado Repositorio de menus a nivel de pagina.");
			}			
		}	
		return menuRep;
	}
	
}
