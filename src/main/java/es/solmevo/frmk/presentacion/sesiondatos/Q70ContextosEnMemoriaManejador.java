/*
 * Keeps a process-wide registry of contexts in two parallel static lists: contextoNivelesId holds
 * context type names and contextoNiveles holds, at the same index, a Map from context id to
 * context. addContexto creates a type slot on first use and then stores the context. Lookups throw
 * Q70ContextoEJIERuntimeException when the type or id is missing, while removeContexto silently
 * ignores unknown types. Every method is static synchronized, so all reads and changes of both
 * lists and their maps run under the class lock.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gestiona los contextos en memoria, agrupando por tipo de contexto los mapas
 * que almacenan los contextos por su identificativo.
 */
public class Q70ContextosEnMemoriaManejador {
	/**
	 * Invariant: entry i of contextoNiveles is the map for the type name at entry i of
	 * contextoNivelesId. Nothing removes slots, so the indexes never shift once assigned.
	 */
	private static List contextoNiveles = new ArrayList(4);
	private static List contextoNivelesId = new ArrayList(4);

    public static Q70Traza traza = Q70Traza.getSingleton();

    private static final String ID_COMPONENTE = "CTXGLOBALESDISPATCHER";
    
    public synchronized static void reconfigure() {
    	
    	// Maps are emptied rather than removed, so each type keeps its slot and later addContexto
    	// calls reuse it. A type not yet registered gives -1 and is skipped.
    	int index = contextoNivelesId.indexOf("SISTEMATECNICO");
    	if (index != -1) {
    		Map aux = (Map) contextoNiveles.get(index);
    		aux.clear();
    	}
    	
    	index = contextoNivelesId.indexOf("ENTIDAD");
    	if (index != -1) {
    		Map aux = (Map) contextoNiveles.get(index);
    		aux.clear();
    	}
    	
    	index = contextoNivelesId.indexOf("DEPARTAMENTO");
    	if (index != -1) {
    		Map aux = (Map) contextoNiveles.get(index);
    		aux.clear();
    	}

    }

    public synchronized static void addContexto(Q70ContextoJerarquicoEJIE contexto) {
    	
        // contains compares with equals, so a repeated type name never creates a second slot.
        if (!contextoNivelesId.contains(contexto.getTipoContexto())){
        	Map nuevoTipoContextoGlobales = new HashMap(5);
        	contextoNivelesId.add(contexto.getTipoContexto());
        	// The type was just appended, so indexOf returns the last position and the map is
        	// appended there too. For example, with two types registered, the new name and its map
        	// both land at index 2.
        	contextoNiveles.add(contextoNivelesId.indexOf(contexto.getTipoContexto()), nuevoTipoContextoGlobales);
        }
        	
    	Map aux = (Map) contextoNiveles.get(contextoNivelesId.indexOf(contexto.getTipoContexto()));
        // A context with an id already present in this type's map replaces the earlier one.
        aux.put(contexto.getIdContexto(), contexto);
    }
    
    public synchronized static void removeContexto(String tipoContexto, String idContexto) {
    	
    	// Unknown type or unknown id both end as a no-op rather than an error, unlike getContexto.
    	int index = contextoNivelesId.indexOf(tipoContexto);
        if (index == -1) {
        	return;
        }

        Map aux = (Map) contextoNiveles.get(index);
        aux.remove(idContexto);
    }
    
    public synchronized static Q70ContextoEJIE getContexto(String tipoContexto, String idContexto) {

    	int index = contextoNivelesId.indexOf(tipoContexto);
        Map aux = null;
        if (index == -1) {
            // Missing type and missing id are reported separately, both as unchecked exceptions,
            // so callers never receive null from this method.
            throw new Q70ContextoEJIERuntimeException (
                ID_COMPONENTE,
                Q70ContextosEnMemoriaManejador.class.toString(),
                "getContextoSesion(String tipoContexto, String idContexto)",
                new StringBuffer("Tipo de contexto no existe:'").append(tipoContexto).append("','").append(idContexto).append("'").toString(),
                null);   
        }
        else {
        	aux = (Map) contextoNiveles.get(index);
        	Object contextoGlobal = aux.get(idContexto);

        	if (contextoGlobal == null) {
        		throw new Q70ContextoEJIERuntimeException (
        			ID_COMPONENTE,
		                Q70ContextosEnMemoriaManejador.class.toString(),
		                "getContextoSesion(String tipoContexto, String idContexto)",
		                new StringBuffer("Contexto no existe con el identificativo:'").append(tipoContexto).append("','").append(idContexto).append("'").toString(),
		                null);   
        	}
        	else {
        		return (Q70ContextoEJIE)contextoGlobal;
        	}        	
        }
    }
    
    public synchronized static Collection getContextosDeTipo(String tipoContexto) {
    	
    	int index = contextoNivelesId.indexOf(tipoContexto);
    	if (index == -1) {
            throw new Q70ContextoEJIERuntimeException (
                ID_COMPONENTE,
                Q70ContextosEnMemoriaManejador.class.toString(),
                "getIdContextos(String tipoContexto)",
                new StringBuffer("Tipo de contexto no existe:'").append(tipoContexto).append("'").toString(),
                null);
    	}
    	else {
    		// The view is read-only but backed by the live map, so it reflects later adds and
    		// removes instead of being a snapshot.
    		return Collections.unmodifiableCollection(((Map) contextoNiveles.get(index)).values());
    	}
    }
}
