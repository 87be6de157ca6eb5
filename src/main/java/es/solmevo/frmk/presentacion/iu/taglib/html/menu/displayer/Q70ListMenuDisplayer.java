package es.solmevo.frmk.presentacion.iu.taglib.html.menu.displayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import net.sf.navigator.menu.MenuComponent;

/**
 * Tipo de menu que pinta el menu como una lista HTML de enlaces: un <code>ul</code> con un
 * <code>li</code> por elemento permitido y, dentro, sus elementos en otra lista. El texto de cada
 * elemento es el mensaje de su <code>title</code>; sin url el elemento no es un enlace.
 */
public class Q70ListMenuDisplayer extends Q70MessageResourcesMenuDisplayer
{
	public void display(MenuComponent menu) throws JspException, IOException
	{
		if (isAllowed(menu))
		{
			out.print("<ul>");
			displayComponent(menu);
			out.println("</ul>");
		}
	}
	
	protected void displayComponent(MenuComponent menu) throws IOException
	{
		out.print("<li>");
		if (menu.getUrl() != null)
		{
			out.print(new StringBuffer("<a href=\"").append(menu.getUrl()).append("\" target=\"").append(getMenuTarget(menu)).append("\">").append(getMessage(menu.getTitle())).append("</a>").toString());
		}
		else
		{
			out.print(getMessage(menu.getTitle()));
		}
		MenuComponent[] subMenus = menu.getMenuComponents();
		if (subMenus.length > 0)
		{
			out.print("<ul>");
			for (int i = 0; i < subMenus.length; i++)
			{
				if (isAllowed(subMenus[i]))
				{
					displayComponent(subMenus[i]);
				}
			}
			out.print("</ul>");
		}
		out.print("</li>");
	}
}
