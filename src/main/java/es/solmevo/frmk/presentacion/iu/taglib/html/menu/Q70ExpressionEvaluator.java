package es.solmevo.frmk.presentacion.iu.taglib.html.menu;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import net.sf.navigator.taglib.el.ExpressionEvaluator;

/**
 * Evaluador de expresiones EL de los atributos de los menus (el de struts-menu, sobre JSTL).
 */
public class Q70ExpressionEvaluator extends ExpressionEvaluator
{
	public Q70ExpressionEvaluator(Tag tag, PageContext pageContext)
	{
		super(tag, pageContext);
	}
}
