/*
 * Builds the HTML of a single link as strings. The href can be a plain URL or a call to the page's
 * `frmkPost` JavaScript function, and optional class, style and title attributes can be added. The
 * constructors and setters fill the fields, and `toString` joins `getOpenTag`, the link text and
 * `getCloseTag`.
 */
package es.solmevo.frmk.presentacion.iu.taglib.base;

import org.displaytag.util.Href;
import org.displaytag.util.HtmlAttributeMap;

/**
 * Clase con funcionalidades de construccion de etiquetas anchor 
 */
public class Q70Anchor {
    
    /**
     * Defaults to true, so every constructor except the four-argument one renders the href as a
     * `frmkPost` call.
     */
    private boolean isPOST = true;
    private Href href;
    private String linkText;
	/**
	 * Filled by `setClass`, `setStyle` and `setTitle`, and written into the open tag right after
	 * the href using the map's own string form.
	 */
	private HtmlAttributeMap attributeMap= new HtmlAttributeMap();

	public Q70Anchor(String linkBody) {
    	linkText = linkBody;
    }
    
    public Q70Anchor(Href linkHref) {
    	href = linkHref;
    }
    
    public Q70Anchor(Href linkHref, String linkBody) {
    	href = linkHref;
    	linkText = linkBody;
    }
    
    public Q70Anchor(Href linkHref, String linkBody, boolean isPOST) {
    	href = linkHref;
    	linkText = linkBody;
    	this.isPOST = isPOST;
    }

    public void setHref(Href linkHref) {
        href = linkHref;
    }

    public void setText(String linkBody) {
        linkText = linkBody;
    }

    /**
     * Apply the 'class' attribute to this anchor.
     */
    public void setClass(String cssClass)
    {
        attributeMap.put("class", cssClass);
    }

    /**
     * Apply the 'style' attribute to this anchor.
     */
    public void setStyle(String style)
    {
        attributeMap.put("style", style);
    }

    /**
     * Apply the 'title' attribute to this anchor.
     */
    public void setTitle(String title)
    {
        attributeMap.put("title", title);
    }
    
    private String getHrefString() {
    	// With no href set, the open tag comes out as a bare `<a>` or `<a` followed only by
    	// attributes.
    	if (href == null)
    		return "";
    	// For the POST case, an href of `x.do?a=1` becomes `
    	// href="javascript:frmkPost('x.do?a=1')" `, so the click goes through script and not plain
    	// navigation.
    	if(isPOST) {
            return new StringBuffer(" href=\"javascript:frmkPost('")
	    		.append(href.toString())
	    		.append("')\" ")
	    		.toString();
    	}
    	return new StringBuffer(" href=\"")
    		.append(href.toString())
    		.append("\"")
    		.toString();
    }
    
    /**
     * @return The opening part of the anchor tag
     */
    public String getOpenTag() {
        
        // With no attributes the map is skipped, giving just a newline, `<a`, the href and `>`.
        if (attributeMap.size() == 0) {
            return new StringBuffer("\n<a")
        		.append(getHrefString())
        		.append(">")
        		.toString();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n<").append("a").append(getHrefString());               
        buffer.append(attributeMap);
        buffer.append(">");
        
        return buffer.toString();
    }
    
    /**
     * @return The closing part of the anchor tag
     */
    public String getCloseTag() {
        return "</a>";
    }

    public String toString() {
    	return new StringBuffer(String.valueOf(getOpenTag()))
    		.append(linkText)
    		.append(getCloseTag())
    		.toString();
    }
}
