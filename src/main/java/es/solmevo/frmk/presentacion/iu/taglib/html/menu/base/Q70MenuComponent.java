package es.solmevo.frmk.presentacion.iu.taglib.html.menu.base;

import net.sf.navigator.menu.MenuComponent;

/**
 * Elemento de menu: el <code>MenuComponent</code> de struts-menu con el ámbito de
 * internacionalización (i18nKey) y el identificador de seguridad (secureId) del tag que lo pinta.
 */
public class Q70MenuComponent extends MenuComponent
{
	private String i18nKey;
	private String secureId;
	
	public void setI18nKey(String i18nKey)
	{
		this.i18nKey = i18nKey;
	}
	
	public void setSecureId(String secureId)
	{
		this.secureId = secureId;
	}
	
	/**
	 * Submenus de este menu.
	 * @return Q70MenuComponent[]	submenus; vacío, nunca null, si no los tiene.
	 */
	public Q70MenuComponent[] getMenuComponents()
	{
		return (Q70MenuComponent[])menuComponents.toArray(new Q70MenuComponent[menuComponents.size()]);
	}
}
