package es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer;

import net.sf.navigator.displayer.MenuDisplayer;

/**
 * Tipo de menu (displayer) del framework: el <code>MenuDisplayer</code> de struts-menu.
 * <br/><br/>
 * El tag <code>UseMenuDisplayer</code> crea la clase que nombra el <code>type</code> de su
 * Q70MenuDisplayerMapping, que ha de implementar este interfaz.
 */
public interface Q70MenuDisplayer extends MenuDisplayer
{
}
