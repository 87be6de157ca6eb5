<%@ page contentType="text/plain; charset=UTF-8" import="java.io.InputStream,java.util.*,org.apache.commons.beanutils.*,es.solmevo.frmk.infraestructura.gestorimpresion.Q70ProcesadorPlantilla,es.solmevo.frmk.presentacion.sesiondatos.*" %><%
	// Plantilla de impresion WEB-INF/plantillas/pedido.txt rellenada con los datos de la peticion:
	// nombre, y una linea por cada articulo (parametros articulo y cantidad repetidos).
	HashMap datos = new HashMap();
	datos.put("NOMBRE", request.getParameter("nombre"));
	List lineas = new ArrayList();
	String[] articulos = request.getParameterValues("articulo");
	String[] cantidades = request.getParameterValues("cantidad");
	for (int i = 0; articulos != null && i < articulos.length; i++) {
		HashMap linea = new HashMap();
		linea.put("ARTICULO", articulos[i]);
		linea.put("CANTIDAD", cantidades != null && i < cantidades.length ? cantidades[i] : "1");
		lineas.add(linea);
	}
	datos.put("lineas", lineas);
	// Contexto de impresion con un unico dato, datosImpresion
	DynaBean bean = new BasicDynaClass("impresion", null, new DynaProperty[] { new DynaProperty("datosImpresion", HashMap.class) }).newInstance();
	bean.set("datosImpresion", datos);
	Q70ContextoEJIE contexto = new Q70ContextoBasico(bean, null, "IMPRESION", "impresion");
	InputStream salida = new Q70ProcesadorPlantilla().procesar(application.getResourceAsStream("/WEB-INF/plantillas/pedido.txt"), contexto);
	byte[] texto = new byte[salida.available()];
	salida.read(texto);
	out.print(new String(texto));
%>
