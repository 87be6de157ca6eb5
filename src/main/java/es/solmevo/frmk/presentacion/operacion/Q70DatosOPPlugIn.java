/*
 * Struts plug-in that, when its module starts, copies its three configured strings into a new
 * Q70DatosOPConfig. It stores that object in the servlet context under a key made from DATOSOP_KEY
 * plus the module prefix, so each module gets its own entry.
 */
package es.solmevo.frmk.presentacion.operacion;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class Q70DatosOPPlugIn implements PlugIn {
	
	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	public static final String DATOSOP_KEY = "es.solmevo.frmk.presentacion.operacion.Q70DatosOPPlugIn.datos";
	
	
	public Q70DatosOPPlugIn() {
		super();
	}
	
	
	public void destroy(){
	}
	
	
	/**
	 * Struts applies the plug-in's set-property values through the setters below before calling
	 * init, so the fields already hold the configured strings here.
	 */
	public void init(ActionServlet servlet, ModuleConfig config) throws ServletException {
		
		try{
			Q70DatosOPConfig datosOPConfig = new Q70DatosOPConfig();

			String op = config.getPrefix();	
			
			// The default module has an empty prefix, so it is stored under DATOSOP_KEY +
			// "_DEFAULT"; a module with prefix "/ventas" is stored under DATOSOP_KEY + "/ventas".
			if(op.length()==0){
				op="_DEFAULT";			
			}
			
			datosOPConfig.setFuncionAutorizacion(funcionAutorizacion);
			datosOPConfig.setNombreLargo(nombreLargo);
			datosOPConfig.setNumero(numero);
			
			servlet.getServletContext().setAttribute( new StringBuffer(Q70DatosOPPlugIn.DATOSOP_KEY).append(op).toString(), datosOPConfig );		
		}
		catch(Exception e){
			// Any failure here, such as a null prefix or context, is rethrown as the
			// ServletException that PlugIn.init declares, with the original kept as cause.
			throw new ServletException("Error en el m\u00e9todo init() de la clase Q70DatosOPPlugIn.", e);
		}
	}
	
	
	private String funcionAutorizacion = null;
	private String nombreLargo = null;
	private String numero = null;
	
	public String getFuncionAutorizacion(){
		return funcionAutorizacion;	
	}
	
	public void setFuncionAutorizacion(String valor){
		funcionAutorizacion = valor;	
	}	
	
		
	public String getNombreLargo(){
		return nombreLargo;	
	}
	
	public String getNumero(){
		return numero;	
	}
	
	public void setNombreLargo(String valor){
		nombreLargo = valor;	
	}
	
	public void setNumero(String valor){
		numero = valor;	
	}
}
