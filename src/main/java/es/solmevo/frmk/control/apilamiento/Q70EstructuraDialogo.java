/*
 * Serializable holder for one dialogue in the stacking manager: the hash that identifies it, the
 * user context and the path to return to, with a readable dump in toString.
 */
package es.solmevo.frmk.control.apilamiento;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.io.Serializable;

public class Q70EstructuraDialogo implements Serializable {
	
  private static final String COMPONENTE = "GESTOR_APILAMIENTO";
  
	private String hash = null;
  
  private Q70ContextoEJIE contexto = null;
  
  private String retPath = null;

  
	public String getHash(){return hash;}

	public void setHash(String hash){this.hash = hash;}

	public Q70ContextoEJIE getContexto(){return contexto;}

	public void setContexto(Q70ContextoEJIE contexto){this.contexto = contexto;}

	public String getRetPath(){return retPath;}

	public void setRetPath(String pathDeRetorno){this.retPath = pathDeRetorno;}
  
  /**
   * A missing hash prints as NULL, while the return path is appended as is, so a missing one shows
   * as null.
   */
  public String toString() {
    return new StringBuffer("ESTRUCTURA DE DIALOGO:\n")
                .append("Path de retorno: ").append(retPath).append("\n")
                .append("Hash: ").append(hash == null ? "NULL" : hash.toString()).append("\n")
                    .append("Contexto: ").append(contexto.toString()).toString();
  }
}
