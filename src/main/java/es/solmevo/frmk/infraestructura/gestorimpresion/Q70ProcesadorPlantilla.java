/*
 * Fills a text template by replacing each name enclosed in "$$$" markers with a value from the
 * "datosImpresion" map held in the context. A block opened by "$$$COLECCION=name$$$" is repeated
 * once per element of that collection, and each copy is filled from its own element. The public
 * entry reads the whole stream and passes the text to the string-based processor. That processor
 * calls itself on each repeated block, passing the element index.
 */
package es.solmevo.frmk.infraestructura.gestorimpresion;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class Q70ProcesadorPlantilla {

	private final static String ESCAPE = "$$$";	
	
	/**
	 * Start of the text that closes a collection block; the closing marker runs from here to the
	 * next "$$$".
	 */
	private final static String ESCAPE_COLECCION = "$$$COLECCION";
	
	private final static String IDENTIFICADOR_COLECCION = "COLECCION=";
	
	public Q70ProcesadorPlantilla() {
	}
	
	public InputStream procesar(InputStream plantillaIO, Q70ContextoEJIE contexto) throws Exception {
		return procesar(plantillaIO, contexto, 0, null);
	}
	
	/**
	 * Reads the stream to its end and closes it before decoding, so the caller's stream is
	 * consumed.
	 */
	private InputStream procesar(InputStream plantillaIO, Q70ContextoEJIE contexto, int indiceColeccion, String nombreColeccion) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int leidos;
		while ((leidos = plantillaIO.read(buf)) != -1)
			bo.write(buf, 0, leidos);
		byte[] ba = bo.toByteArray();
		plantillaIO.close();
		
		// Decoding here and the getBytes call at the end both use the platform default charset.
		String plantilla = new String(ba).toString();
		return procesar(plantilla, contexto, indiceColeccion, nombreColeccion);
	}
	
	private InputStream procesar(String plantilla, Q70ContextoEJIE contexto, int indiceColeccion, String nombreColeccion) throws Exception {
		String salida = "";
        String nombreDato = null;
        
        int indexOpen = -1;
        // Starting at minus the marker length makes the first search begin at offset 0. Example:
        // for "Hola $$$nombre$$$!" the first marker is found at 5, the name "nombre" lies between
        // offsets 8 and 14, and the result is "Hola " + value + "!".
        int indexClose = - ESCAPE.length();
        boolean iterar = true;
        
        HashMap datosImpresion = (HashMap)contexto.get("datosImpresion");
        
        while (iterar) {
        	indexOpen = plantilla.indexOf(ESCAPE, indexClose + ESCAPE.length());
        	if (indexOpen < 0) {
        		salida += plantilla.substring(indexClose + ESCAPE.length());
        		break;
        	} else
        		salida += plantilla.substring(indexClose + ESCAPE.length(), indexOpen);
        	// Text between an opening and a closing "$$$" is taken as a data name, so markers must
        	// come in pairs.
        	indexClose = plantilla.indexOf(ESCAPE, indexOpen + ESCAPE.length());
        	
            nombreDato = plantilla.substring(indexOpen + ESCAPE.length(), indexClose);
            if (isColeccion(nombreDato)) {
            	// El bloque hasta el cierre de la colección se repite por cada elemento
            	int finColeccion = plantilla.indexOf(ESCAPE_COLECCION, indexOpen + ESCAPE_COLECCION.length());
            	String parteRepetitiva = plantilla.substring(indexClose + ESCAPE.length(), finColeccion);
            	String nombreColeccionEncontrada = getNombreColeccion(nombreDato);
            	// A missing collection gives zero iterations, and the block produces no output.
            	Collection col = (Collection)datosImpresion.get(nombreColeccionEncontrada);
            	
            	int size = 0;
            	if (col != null)
            		size = col.size();
            	
            	for (int i=0; i<size; i++) {
            		// Each element gets a fresh pass over the block text, and its index selects
            		// the element in getDato.
            		InputStream isIteracion = procesar(parteRepetitiva, contexto, i, nombreColeccionEncontrada);
                	byte[] bytesIteracion = new byte[isIteracion.available()];
                	isIteracion.read(bytesIteracion);
                	isIteracion.close();
                	salida += new String(bytesIteracion);
            	}
            	
				// Moves past the whole closing marker, so scanning resumes after its trailing
				// "$$$".
				indexClose = plantilla.indexOf(ESCAPE, finColeccion + ESCAPE.length());
            } else {
            	// A null result from getDato is concatenated as the text "null".
            	salida += getDato(datosImpresion, nombreDato, nombreColeccion, indiceColeccion);
            }
        }
        
		return new ByteArrayInputStream(salida.getBytes());
	}
	
	/**
	 * Outside a collection, a missing key falls back to the application property
	 * "PROCESADOR_PLANTILLA_IMPRESION" for that name. Inside a collection, the value must be a
	 * List of HashMaps holding String values. Any exception is printed and yields null.
	 */
	private String getDato(HashMap contexto, String nombreDato, String nombreColeccion, int indiceColeccion) throws Exception {
		try {
			if (nombreColeccion == null) {
				String dato = null;
				Object valor = contexto.get(nombreDato);
				if (valor == null) 
					dato =  Q70GestorArranqueConfiguracion.getApplicationProperty("PROCESADOR_PLANTILLA_IMPRESION", null,nombreDato);
				else 
					dato = valor.toString();
				return dato;
			}
			
            HashMap item = (HashMap) ((List)contexto.get(nombreColeccion)).get(indiceColeccion);
            return (String)item.get(nombreDato);
        }
		catch (Exception e) {
            e.printStackTrace();
            return null;
		}
	}
	
	private String getNombreColeccion(String nombreDato) {
		return nombreDato.substring(IDENTIFICADOR_COLECCION.length());
	}
	
	private boolean isColeccion(String nombreDato) {
		return nombreDato.startsWith(IDENTIFICADOR_COLECCION);
	}
}
