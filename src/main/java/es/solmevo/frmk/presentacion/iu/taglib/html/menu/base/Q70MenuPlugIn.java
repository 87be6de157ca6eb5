package es.solmevo.frmk.presentacion.iu.taglib.html.menu.base;

import javax.servlet.ServletException;

import net.sf.navigator.util.LoadableResourceException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * Plug-in de Struts que carga en un Q70MenuRepository los menus y tipos de menu del fichero
 * menuConfig (formato de struts-menu) y lo guarda en el contexto del servlet con la clave
 * <code>es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.MENU_REPOSITORY</code> seguida del
 * prefijo del módulo, donde lo buscan los tags de menus.
 */
public class Q70MenuPlugIn implements PlugIn
{
	private String menuConfig = "/WEB-INF/menu-config.xml";
	
	public void setMenuConfig(String menuConfig)
	{
		this.menuConfig = menuConfig;
	}
	
	public void init(ActionServlet servlet, ModuleConfig config) throws ServletException
	{
		Q70MenuRepository repository = new Q70MenuRepository();
		repository.setLoadParam(menuConfig);
		repository.setServletContext(servlet.getServletContext());
		try
		{
			repository.load();
		}
		catch (LoadableResourceException e)
		{
			throw new ServletException(new StringBuffer("No se han podido cargar los menus de ").append(menuConfig).toString(), e);
		}
		servlet.getServletContext().setAttribute(new StringBuffer("es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.MENU_REPOSITORY").append(config.getPrefix()).toString(), repository);
	}
	
	public void destroy()
	{
	}
}
