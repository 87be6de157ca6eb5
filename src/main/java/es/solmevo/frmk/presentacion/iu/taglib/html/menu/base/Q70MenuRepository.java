package es.solmevo.frmk.presentacion.iu.taglib.html.menu.base;

import es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer.Q70MenuDisplayerMapping;

import net.sf.navigator.menu.MenuRepository;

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
}
