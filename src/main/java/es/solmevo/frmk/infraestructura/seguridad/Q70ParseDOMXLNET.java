package es.solmevo.frmk.infraestructura.seguridad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase que implementa la lógica para obtener un contexto de seguridad a partir de la
 * información que proviene en la respuesta del XL-Net en forma de documento DOM.
 * 
 * 
 */
public class Q70ParseDOMXLNET {

	
	/**
	 * Class lookups cached after the first call to getSecurityContext and reused for every later
	 * bean, nested or top-level.
	 */
	static Class dynaBeanClass;
	static Class basicDynaBeanClass;

	/**
	 * Método público de la clase que realiza todo el trabajo principal. Recibe el documento DOM con la respuesta
	 * proveniente del XL-Net y devuelve un DynaBean con el contexto de seguridad enriquecido con todos los datos.
	 * 
	 * 
	 * @param doc Documento XML en formato DOM con la respuesta proveniente del XL-Net.
	 * @return DynaBean con el contexto de seguridad enriquecido con los datos recibidos.
	 * @throws Q70SeguridadException En caso de que no se haya podido parsear correctamente el documento.
	 */
	public DynaBean execute(Document doc) throws Q70SeguridadException {

		//Llama al método analiza, pasándole por parámetro el array con los nodos del contexto.
		DynaBean db = null;
		try {
		// Only the n38 entry at the top level of the parsed map becomes the context. Without an
		// n38 element, getSecurityContext receives null and its failure reaches this catch.
		NodeList nl = doc.getChildNodes();
		//HashMap con todos los nodos del XML parseados perfectamente.
		HashMap hm = this.analiza(nl);
		//Crea un DynaBean genericamente.
		db = getSecurityContext((HashMap)hm.get("n38"),"n38");
		} catch (Exception e) {
		    // Parse failures in analiza propagate to here and are wrapped with their cause.
		    // Examples are a parametro with no valor, or a description element with no child.
		    throw new Q70SeguridadException(this.getClass().getName(), "execute", "Error Parseando XL-Net", e);
		}
		
		return db;
	}

	/**
	 * Método funcionamiento del parser. Recurrente y recursivo.
	 * 
	 * 
	 * @param nl Array de nodos del documento DOM a analizar.
	 * @return HashMap con los nodos parseados.
	 * @throws Exception Lanza esta excepción en caso de no haber podido parsear el documento correctamente.
	 */
	public HashMap analiza(NodeList nl) throws Exception {
		//Mapa con los nodos ya parseados.
		HashMap res = new HashMap();
		// Builds one map level per call. Each recognised element is stored under a key, and
		// elements with other names are skipped without descending into them.
		String parametro = null;
		String valor = null;
		//Recorre cada uno de los nodos recibidos.
		for (int j = 0; j < nl.getLength(); j++) {
			//Obtiene el nodo j-ésimo.
			Node nodo = nl.item(j);
			parametro = null;
			valor = null;
					
			ArrayList listaValores = null;
			//Action depending in node type.
			switch (nodo.getNodeType()) {

			// Text, whitespace and comment nodes match no case and are ignored.
			case Node.ELEMENT_NODE :
				//XML node elements, are analized using recurrent or reecursive call depending the type of node.
				//For each node found or necessary to use get information, should be use another if with the corresponding name.
				if (nodo.getNodeName().equals("n38")) {
				    // Always stored under the fixed key n38, whatever its attributes.
				    res.put("n38",analiza(nodo.getChildNodes()));
				}

				if (nodo.getNodeName().equals("elementos")) {
				    // The key is the first attribute's value, and NamedNodeMap order is not
				    // defined when there are several attributes. A repeated key replaces the
				    // earlier entry at the same level.
				    res.put(nodo.getAttributes().item(0).getNodeValue(),analiza(nodo.getChildNodes()));
				}

				if (nodo.getNodeName().equals("elemento")) {
				    res.put(nodo.getAttributes().item(0).getNodeValue(),analiza(nodo.getChildNodes()));
				}

				// One valor child stores a plain String. Two or more store an ArrayList in
				// document order, for example "a","b" gives [a, b]. With none, get(0) throws
				// IndexOutOfBoundsException.
				if (nodo.getNodeName().equals("parametro")) {
					listaValores = new ArrayList();
					for (int i = 0; i<nodo.getChildNodes().getLength(); i++) {
		                Node nd = nodo.getChildNodes().item(i);
						if (nd.getNodeName().equals("valor")) {
						    //The valor node may have no child node; an empty value is used then.
							if(nd.getChildNodes().item(0) != null) {
							   valor =	nd.getChildNodes().item(0).getNodeValue();
							} else {
							   valor = "";
							}
							listaValores.add(valor);
						}		                
		            }
					if (listaValores.size() > 1){
						res.put(nodo.getAttributes().item(0).getNodeValue(),listaValores);
					} else {
						res.put(nodo.getAttributes().item(0).getNodeValue(),listaValores.get(0));
					}
				}
				
				if (nodo.getNodeName().equals("error") || nodo.getNodeName().equals("informacion") || nodo.getNodeName().equals("warning")){
				    // Here the key is the text child of the first attribute rather than its node
				    // value.
				    res.put(nodo.getAttributes().item(0).getChildNodes().item(0).getNodeValue(),analiza(nodo.getChildNodes()));
				}

				if (nodo.getNodeName().equals("descripcionCA") ||
				    nodo.getNodeName().equals("descripcionEU") ||
				    nodo.getNodeName().equals("componente") ||
				    nodo.getNodeName().equals("motivo")) {
				    // Stores the first child's value under the element's own name. An element with
				    // no children throws NullPointerException.
				    res.put(nodo.getNodeName(),nodo.getChildNodes().item(0).getNodeValue());
				}
				
				break;
			}
		}
		return res;
	}

   /** Genera un org.apache.commons.beanutils.BasicDynaBean a partir de un HashMap con informaci\u00f3n. Usa recursividad cuando encuentra valores HashMap. Es capaz de construir estructuras anidadas.
     * @param name Nombre del HashMap que tiene los datos.
	 * @param data HashMap con informaci\u00f3n de datos.
     * @return DynaBean creado desde el HashMap.
     */
    public static DynaBean getSecurityContext(HashMap data,String name) {
        DynaBean db = null;
		try {
        // First pass: one property per key. Nested HashMaps are typed as DynaBean, and other
        // values are typed by their runtime class, either String or ArrayList.
        DynaProperty[] dp = new DynaProperty[data.size()];
        Iterator it = data.keySet().iterator();
        int index = 0;
        String key = "";
        while (it.hasNext()) {
            key = (String)it.next();
            if (data.get(key) instanceof HashMap) {
                dp[index] = new DynaProperty(key,dynaBeanClass != null ? dynaBeanClass : (dynaBeanClass = loadClass("org.apache.commons.beanutils.DynaBean")));
            } else {
                dp[index] = new DynaProperty(key,data.get(key).getClass());
            }
            index = index + 1;
        }
        // The bean class is named after the map's key, for example n38 at the top level.
        BasicDynaClass bdc = new BasicDynaClass(name,basicDynaBeanClass != null ? basicDynaBeanClass : (basicDynaBeanClass = loadClass("org.apache.commons.beanutils.BasicDynaBean")),dp);
        db = bdc.newInstance();
        // Second pass over the same key set fills the values. Nested maps become nested beans
        // under the same key.
        it = data.keySet().iterator();
        while (it.hasNext()) {
            key = (String)it.next();
            if (data.get(key) instanceof HashMap) {
                db.set(key,getSecurityContext((HashMap)data.get(key),key));
            } else {
                db.set(key,data.get(key));
            }
        }
		} catch (Exception e) {
		    // Errors are propagated to the caller wrapped with their cause.
		    throw new IllegalStateException("Error generando el contexto de seguridad", e);
		}
        return db;
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error that the catch (Exception) in
     * getSecurityContext does not intercept.
     */
    static Class loadClass(String param) {
        try {
            return Class.forName(param);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
}
