/*
 * Produces the HTML and JavaScript that framework tags write into a page. The table tag gets only
 * script includes. The remote-validator and linked-list tags also get a `FrmkBridge` variable and
 * a function that builds a query URL from the tag's settings and the current form field values,
 * then sends it with `doSubmit` or `doRedirect`. Script URLs come from the global properties
 * `PREFIJO_URL_ESTATICO` and `ALIAS_ESTATICO` plus `/scripts`. Servlet URLs are the request
 * context path followed by an application property alias.
 */
package es.solmevo.frmk.presentacion.iu.taglib.base;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.listeners.listasenlazadas.Q70ListasEnlazadasTag;
import es.solmevo.frmk.listeners.validadorremoto.Q70ValidadorRemotoTag;

import javax.servlet.http.HttpServletRequest;

public class Q70JavascriptLib {

    /**
     * Returns the four script includes the table tag needs: browser sniffer, layer, form and
     * table-tag scripts.
     */
    public static String renderTableTagPOSTMethodCode(HttpServletRequest req) {

        StringBuffer buf = new StringBuffer(500);
        // `String.valueOf` turns a null prefix property into the text "null" instead of failing.
        // With a prefix of `/est` and an alias of `/frmk`, the path is `/est/frmk/scripts`.
        String frmkScriptsPath = new StringBuffer(String.valueOf(Q70GestorArranqueConfiguracion.getGlobalProperty("PREFIJO_URL_ESTATICO")))
		.append(Q70GestorArranqueConfiguracion.getGlobalProperty("ALIAS_ESTATICO"))
		.append("/scripts")
		.toString();
        
        // Apertura del javascript
        buf.append("\r\n")
            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkBrowserSniffer.js\"></script> \r\n")
            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkLayer.js\"></script> \r\n")
            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkForm.js\"></script> \r\n")
            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkTableTag.js\"></script> \r\n");
            
        return buf != null?buf.toString():"";
    }

    
    /**
     * Registers the tag's extra predicate with `Q70ListenerUtils` for the request. It then emits
     * the includes if needed, the bridge variable, and a function named by
     * `getJavascriptValidateFunc` that calls the validator servlet.
     */
    public static String renderValidadorRemotoHtmlCode(HttpServletRequest req, Q70ValidadorRemotoTag tag) {
        
    	
    	// The remote-validator servlet alias, later appended directly to the context path by
    	// `getBridgeBaseUrl`.
    	String VALIDATOR_SERVLET_NAME = Q70GestorArranqueConfiguracion.getApplicationProperty("JavascriptLib",null,"ALIAS_VALIDADOR_REMOTO"); 
    	String frmkScriptsPath = new StringBuffer(String.valueOf(Q70GestorArranqueConfiguracion.getGlobalProperty("PREFIJO_URL_ESTATICO")))
		.append(Q70GestorArranqueConfiguracion.getGlobalProperty("ALIAS_ESTATICO"))
		.append("/scripts")
		.toString();
    	
    	// Obtencion del nombre de la variable bridge
        String bridgeName = tag.getBridgeName();
        
        // Initial capacity only; the buffer grows as the markup is appended.
        StringBuffer buf = new StringBuffer(1000);

        // El listener solo acepta el predicado adicional que una etiqueta ha pintado en la sesion
        Q70ListenerUtils.registrarPredicadoExtra(req, tag.getExtraPredicate());

        // En el primer tag validador remoto de la pagina, generar las includes necesarias
        if (tag.getBridgeCounter() == 0) {
	        // Includes are written only when the tag's bridge counter is 0, so tags with a higher
	        // counter rely on scripts already written earlier in the page.
	        buf.append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkBrowserSniffer.js\"></script> \r\n")
	            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkIframe.js\"></script> \r\n")
	            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkForm.js\"></script> \r\n")
	            .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkBridge.js\"></script> \r\n");
        }

        // Apertura del javascript
        buf.append("<script language=\"JavaScript\"> \r\n")
        
        // Construir el string de instanciacion del bridge
        // var migbridge = new FrmkBridge("migbridge");
            .append("var ").append(bridgeName).append(" = new FrmkBridge(\"").append(bridgeName).append("\"); \r\n")

            // Definicion de la funcion javascript
            .append("function ").append(tag.getJavascriptValidateFunc()).append("(){ \r\n")
            .append(" var u=\"").append(getBridgeBaseUrl(req, VALIDATOR_SERVLET_NAME))
                    .append("?formName=").append(tag.getFormName().length()>0?tag.getFormName():"")
                    .append("&sourceTag=").append(tag.getSourceTag().length()>0?tag.getSourceTag():"")
                    .append("&sourceTagValue=");
                    // Closes the JavaScript string literal, inserts the field-value expression and
                    // reopens the literal. For form `f` and field `cp` this yields
                    // `&sourceTagValue="+document.f.cp.value+"`. With no source tag, the value
                    // stays empty.
                    if (tag.getSourceTag()!=null && tag.getSourceTag().length()>0) {
                        buf.append("\"+").append(getHtmlFieldValue("", tag.getFormName(), tag.getSourceTag())).append("+\"");
                    }                   
                    buf.append("&targetTag=").append(tag.getTargetTag().length()>0?tag.getTargetTag():"")
                    .append("&targetTagValue=");
                    // Same splice for the target field, so both current field values travel in the
                    // query.
                    if (tag.getTargetTag()!=null && tag.getTargetTag().length()>0) {
                        buf.append("\"+").append(getHtmlFieldValue("", tag.getFormName(), tag.getTargetTag())).append("+\"");
                    }                   
                    // `retFunc` and `table` are null-checked and sent as empty when missing.
                    // `predicateColumnNumeric` is appended as its value with no check.
                    buf.append("&retFunc=").append(tag.getJavascriptReturnFunc()!=null?tag.getJavascriptReturnFunc():"")
                    .append("&table=").append(tag.getTable()!=null?tag.getTable():"")
                    .append("&subjectColumn=").append(tag.getSubjectColumn().length()>0?tag.getSubjectColumn():"")
                    .append("&predicateColumn=").append(tag.getPredicateColumn().length()>0?tag.getPredicateColumn():"")
                    .append("&predicateColumnNumeric=").append(tag.getPredicateColumnNumeric())                                                                                  
                    .append("&extraPredicate=").append(tag.getExtraPredicate().length()>0?tag.getExtraPredicate():"")
                    .append("\"; \r\n ")
                    .append(bridgeName);

        // Envio por POST (doSubmit) o por redireccion (doRedirect)
        if (tag.getSubmitMethod().toUpperCase().equals("POST")) {
            // The comparison upper-cases the method, so "post" and "POST" both submit; any other
            // value redirects.
            buf.append(".doSubmit(u);  \r\n");
        } else {
            buf.append(".doRedirect(u);  \r\n");
        }

        // Closes the function body and then the script block opened above.
        buf.append("} \r\n")
            // cierre de la declaracion de la funcion javascript
            .append("</script> \r\n");

        // cierre del javascript

        return buf!=null?buf.toString():"";
    }

    
    /**
     * Same structure as the validator renderer, with these differences: a fifth include,
     * `FrmkScripts.js`; the source value is read from the selected option of a list; label and
     * value columns are sent; and no target value is included.
     */
    public static String renderListasEnlazadasHtmlCode(HttpServletRequest req, Q70ListasEnlazadasTag tag) {
    	
	 	// The linked-lists servlet alias, combined with the context path the same way as the
	 	// validator alias.
	 	String LISTS_SERVLET_NAME = Q70GestorArranqueConfiguracion.getApplicationProperty("JavascriptLib",null,"ALIAS_LISTAS_ENLAZADAS"); 
	 	String frmkScriptsPath = new StringBuffer(String.valueOf(Q70GestorArranqueConfiguracion.getGlobalProperty("PREFIJO_URL_ESTATICO")))
		.append(Q70GestorArranqueConfiguracion.getGlobalProperty("ALIAS_ESTATICO"))
		.append("/scripts")
		.toString();

        StringBuffer buf = new StringBuffer(1000);

        // El listener solo acepta el predicado adicional que una etiqueta ha pintado en la sesion
        Q70ListenerUtils.registrarPredicadoExtra(req, tag.getExtraPredicate());

        // Obtencion del nombre de la variable bridge
        String bridgeName = tag.getBridgeName();

        // En la primera etiqueta frmk listas enlazadas de la pagina, generar las includes necesarias
        if (tag.getBridgeCounter() == 0) {
            // Five includes are written here: the validator set plus `FrmkScripts.js`.
            buf.append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkBrowserSniffer.js\"></script> \r\n")
                    .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkIframe.js\"></script> \r\n")
                    .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkForm.js\"></script> \r\n")
                    .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkBridge.js\"></script> \r\n")
                    .append("<script language=\"JavaScript\" src=\"").append(frmkScriptsPath).append("/FrmkScripts.js\"></script> \r\n");                
        }

        // Apertura del javascript
        buf.append("<script language=\"JavaScript\"> \r\n")
        
        // Construir el string de instanciacion del bridge
        // var migbridge = new FrmkBridge("migbridge");
                    .append("var ").append(bridgeName).append(" = new FrmkBridge(\"").append(bridgeName).append("\"); \r\n")

                    // Definicion de la funcion javascript
                    .append("function ").append(tag.getJavascriptCallerFunc()).append("(){ \r\n")

                    .append(" var u=\"").append(getBridgeBaseUrl(req, LISTS_SERVLET_NAME))
                            .append("?formName=").append(tag.getFormName().length()>0?tag.getFormName():"")
                            .append("&sourceTag=").append(tag.getSourceTag().length()>0?tag.getSourceTag():"")
                            .append("&sourceTagValue=");
                            if (tag.getSourceTag()!=null && tag.getSourceTag().length()>0) {
        						// The type `LIST` makes the expression read the selected option's
        						// value instead of `.value`.
        						buf.append("\"+").append(getHtmlFieldValue("LIST", tag.getFormName(), tag.getSourceTag())).append("+\"");
                            }
                            // Only the target field's name is sent here, not its value.
                            buf.append("&targetTag=").append(tag.getTargetTag().length()>0?tag.getTargetTag():"")
                            .append("&retFunc=").append(tag.getJavascriptReturnFunc()!=null?tag.getJavascriptReturnFunc():"")
                            .append("&table=").append(tag.getTable()!=null?tag.getTable():"")
                            .append("&labelColumn=").append(tag.getLabelColumn().length()>0?tag.getLabelColumn():"")
                            .append("&valueColumn=").append(tag.getValueColumn().length()>0?tag.getValueColumn():"")
                            .append("&predicateColumn=").append(tag.getPredicateColumn().length()>0?tag.getPredicateColumn():"")
                            .append("&predicateColumnNumeric=").append(tag.getPredicateColumnNumeric())                                                                                       
                            .append("&extraPredicate=").append(tag.getExtraPredicate().length()>0?tag.getExtraPredicate():"")
                            .append("\"; \r\n ")
                            .append(bridgeName);

        // Envio por POST (doSubmit) o por redireccion (doRedirect)
        if (tag.getSubmitMethod().toUpperCase().equals("POST")) {
            // Same choice as in the validator: submit for POST, redirect for anything else.
            buf.append(".doSubmit(u);  \r\n");
        } else {
        	buf.append(".doRedirect(u);  \r\n");
        }

        buf.append("} \r\n")
            // cierre de la declaracion de la funcion javascript
        	.append("</script> \r\n");

        // cierre del javascript
        return buf!=null?buf.toString():"";
    }


    /**
     * Construye la expresion javascript que obtiene el valor de un campo del formulario.
     * Para el tipo "LIST" se toma el valor de la opcion seleccionada.
     */
    private static String getHtmlFieldValue(String type, String formName, String fieldName) {
        // Stays null when the form or field name is empty or null, in which case the method
        // returns "".
        StringBuffer sb = null;
        
        if (formName!=null && formName.length()>0 && fieldName!=null && fieldName.length()>0) {
        		// A size estimate only; the `LIST` form is longer and the buffer grows to fit it.
        		sb=new StringBuffer(formName.length()+fieldName.length()+20);
        		// `type` must not be null. For `LIST` with form `f` and field `prov` this builds
        		// `document.f.prov.options[document.f.prov.selectedIndex].value`.
        		if (type.equals("LIST")) {
        			sb.append("document.").append(formName).append(".").append(fieldName)
        			.append(".options[")
        			.append("document.").append(formName).append(".").append(fieldName)
        			.append(".selectedIndex].value");
        		} else {
            		sb.append("document.").append(formName).append(".").append(fieldName).append(".value");
        		}
        }
            
        return sb!=null?sb.toString():"";                
    }
    
    /**
     * @param urlComponente nombre del servlet al que se quire acceder desde el bridge
     */
    private static String getBridgeBaseUrl(HttpServletRequest req, String urlComponente) {
        // Joins the context path and the alias with no separator, so `/app` and `/validador` give
        // `/app/validador`.
        StringBuffer bridgeBaseUrl = new StringBuffer(256);
        bridgeBaseUrl.append(req.getContextPath()).append(urlComponente);
        return bridgeBaseUrl.toString();
    }
}
