package es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer;

import net.sf.navigator.displayer.MenuDisplayerMapping;

/**
 * Definición de un tipo de menu: su nombre y en <code>type</code> la clase Q70MenuDisplayer
 * que lo pinta.
 */
public class Q70MenuDisplayerMapping extends MenuDisplayerMapping
{
}
