/*
 * Builds a string key for a remote stack entry from the calling thread's name, five random bytes
 * and the current time in milliseconds. Failures are traced and rethrown as
 * Q70ApilamientoException without the original cause.
 */
package es.solmevo.frmk.control.apilamiento;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.security.SecureRandom;
import java.util.Date;

public class Q70Hash {
	
	private static final String COMPONENTE = "OPERACION_PRESENTACION";
	
	private static Q70Traza tr = Q70Traza.getSingleton();
  @SuppressWarnings("unchecked")
  static Class clase;
	
  @SuppressWarnings("unchecked")
  public synchronized static String generateHash() throws Exception {
		SecureRandom random = null;
		byte[] seed = null;
		byte[] bytes = null;
		String hash = null;
		try {
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.INFO, "Generando hash para un apilamiento remoto.");
			
			random = SecureRandom.getInstance("SHA1PRNG");
			seed = random.generateSeed(2);
			random.setSeed(seed);
			bytes = new byte[5];
			random.nextBytes(bytes);
			
			// The numeric part is the thread name's hashCode plus five terms of 100 plus a byte's
			// absolute value, each between 100 and 228 since abs(-128) is 128; the millisecond
			// time is then appended as text. Example: hashCode 7 and all bytes 0 give 7+500=507,
			// so time 123456 yields 507123456.
			hash = new StringBuffer(String.valueOf( Thread.currentThread().getName().hashCode() + 
												   (100 + Math.abs(bytes[0])) + 
												   (100 + Math.abs(bytes[1])) + 
												   (100 + Math.abs(bytes[2])) +
												   (100 + Math.abs(bytes[3])) +
												   (100 + Math.abs(bytes[4]))))
												   .append(String.valueOf(new Date().getTime()))
												   .toString();
		} catch (Exception e) {
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.ERROR, "Error al generar el hash para un apilamiento remoto.");
          // The Class object is looked up by name once and cached in the static field, and its
          // text names the class in the exception.
          if (clase == null) {
            try {
              clase = Class.forName("es.solmevo.frmk.control.apilamiento.Q70Hash");
            } catch (ClassNotFoundException ex) {
              throw new NoClassDefFoundError(ex.getMessage());
            }
          }		  
			throw new Q70ApilamientoException(clase.toString(), 
											  "generateHash", 
											  "Error al generar el hash para un apilamiento remoto.", null);
		}
		
		return hash;
	}
}
