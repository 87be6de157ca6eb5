package es.solmevo.frmk.presentacion.iu.taglib.html.menu.base;

import es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer.Q70MenuDisplayerMapping;

import net.sf.navigator.displayer.MenuDisplayerMapping;
import net.sf.navigator.menu.MenuComponent;
import net.sf.navigator.menu.MenuRepository;

import org.apache.commons.digester.Digester;

/**
 * Repositorio de menus y de tipos de menu (displayers): el <code>MenuRepository</code> de
 * struts-menu con los tipos del framework.
 * <br/><br/>
 * Los tags lo buscan en el contexto del servlet con la clave
 * <code>es.solmevo.frmk.presentacion.iu.taglib.html.menu.base.MENU_REPOSITORY</code> seguida del
 * nombre del módulo.
 */
public class Q70MenuRepository extends MenuRepository
{
	public Q70MenuComponent getMenu(String menuName)
	{
		return (Q70MenuComponent)super.getMenu(menuName);
	}
	
	public Q70MenuDisplayerMapping getMenuDisplayerMapping(String displayerName)
	{
		return (Q70MenuDisplayerMapping)super.getMenuDisplayerMapping(displayerName);
	}
	
	/**
	 * Las reglas de struts-menu para leer su fichero de menus, pero creando los tipos del
	 * framework: Q70MenuComponent para los menus y sus elementos (hasta seis niveles) y
	 * Q70MenuDisplayerMapping para los tipos de menu.
	 */
	protected Digester initDigester()
	{
		Digester digester = new Digester();
		digester.setClassLoader(Thread.currentThread().getContextClassLoader());
		digester.push(this);
		String patron = "MenuConfig/Menus/Menu";
		digester.addObjectCreate(patron, Q70MenuComponent.class.getName(), "type");
		digester.addSetProperties(patron);
		digester.addSetNext(patron, "addMenu");
		for (int i = 0; i < 6; i++)
		{
			patron = patron + "/Item";
			digester.addObjectCreate(patron, Q70MenuComponent.class.getName(), "type");
			digester.addSetProperties(patron);
			digester.addSetNext(patron, "addMenuComponent", MenuComponent.class.getName());
		}
		digester.addObjectCreate("MenuConfig/Displayers/Displayer", Q70MenuDisplayerMapping.class.getName(), "mapping");
		digester.addSetProperties("MenuConfig/Displayers/Displayer");
		digester.addSetNext("MenuConfig/Displayers/Displayer", "addMenuDisplayerMapping", MenuDisplayerMapping.class.getName());
		digester.addSetProperty("MenuConfig/Displayers/Displayer/SetProperty", "property", "value");
		return digester;
	}
}
