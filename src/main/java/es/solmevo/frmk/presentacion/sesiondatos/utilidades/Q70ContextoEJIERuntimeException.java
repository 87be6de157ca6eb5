/*
 * Unchecked exception that carries component, class and method names, with the originating error
 * kept in its own field. The no-argument printStackTrace prints that stored error first and then
 * this exception's trace. The PrintWriter variant writes a labelled summary and the stored error's
 * trace.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Q70ContextoEJIERuntimeException extends RuntimeException{

	private String componente = null;
	private String clase = null;
	private String metodo = null;
	/**
	 * Kept apart from the superclass cause, which the constructor never sets, so getCause returns
	 * null and only these overrides print it.
	 */
	private Throwable throwable = null;


	public Q70ContextoEJIERuntimeException(	String componente,
											String clase,
											String metodo,
											String mensaje,
											Throwable throwable){

		super(mensaje);

		this.setComponente(componente);
		this.setClase(clase);
		this.setMetodo(metodo);
		this.setThrowable(throwable);
	}

	public String getClase(){
		return clase;
	}

	public String getComponente(){
		return componente;
	}

	public String getMetodo(){
		return metodo;
	}

	public void setClase(String aClase){
		clase=aClase;
	}

	public void setComponente(String aComponente){
		componente=aComponente;
	}

	public void setMetodo(String aMetodo){
		metodo=aMetodo;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
	
	/**
	 * 
	 * Sobreescribe el principal para pintar primero la traza del error original.
	 *
	 */
	public void printStackTrace(){
		if(throwable!=null)
			throwable.printStackTrace();
			
		// This runs after the stored error is printed, so the original trace appears first on
		// standard error.
		super.printStackTrace();
	}

	/**
	 * 
	 * Sobreescribe el principal para pintar en un print writer los errores ocurridos.
	 */
	public void printStackTrace(PrintWriter salida) {
		// The stored error's trace is buffered here and written as one block; this exception's own
		// stack frames are not written to salida.
		StringWriter sw = new StringWriter();
		PrintWriter auxWriter = new PrintWriter(sw);
		salida.println(new StringBuffer("Excepcion:  ").append(this.getClass().toString()).toString());
		salida.println(new StringBuffer("Q70Mensaje:    ").append(this.getMessage()).toString());
		salida.println(new StringBuffer("Componente: ").append(this.componente).toString());
		salida.println(new StringBuffer("Clase:      ").append(this.clase).toString());
		salida.println(new StringBuffer("Método:     ").append(this.metodo).toString());
		salida.println("******************************");
		// With no stored error, only the labelled header and the separator line are written.
		if(throwable!=null){			
			throwable.printStackTrace(auxWriter);
			salida.println(sw.toString());		
		}
	}
}
