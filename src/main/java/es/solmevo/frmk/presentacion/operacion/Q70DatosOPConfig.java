/*
 * Holds three string settings of a presentation operation (authorization function, long name and
 * number) as a plain bean; each starts null and is changed only through its setter.
 */
package es.solmevo.frmk.presentacion.operacion;


public class Q70DatosOPConfig {
	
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
