<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/q70.tld" prefix="q70" %>
<%-- Menu "ejemplos" de WEB-INF/menu-config.xml pintado como lista, con los textos del ambito i18n "menus" --%>
<html><body><h1>Menus</h1>
<q70:useMenuDisplayer name="Lista" i18nKey="menus" secureId="x21a">
	<q70:displayMenu name="ejemplos"/>
</q70:useMenuDisplayer>
</body></html>
