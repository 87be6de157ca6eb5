/*
 * Context that layers an ordered list of ancestor contexts under its own bean. Every get, set,
 * contains and remove is first tried on its own properties. When the parent throws
 * IllegalArgumentException, the call is retried on each ancestor in list order through
 * recorrerContextos, and the first ancestor that does not throw settles it. Each change to the
 * ancestor list rebuilds the matching list of DynaClasses and hands it to the
 * Q70ContextoEJIEDynaClass, so getDynaClass() must return that type. Serialization writes its own
 * state, then a count and the ancestors; reading swaps global and session-user ancestors for live
 * instances.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

/**
 * Contexto que reune a un conjunto de contextos ancestros para aplicar el
 * mecanismo de herencia de contextos.
 * <p/>
 * Un contexto de operación es una conjunción de:
 * <ul>
 *   <li>Un contexto de operación propiamente dicho
 *   <li>Uno o varios ancestros
 * </ul>
 * para ofrecer la vista virtual de tipo dynabean que implementa un contexto.
 * <p/>
 * Si se requiere extender la funcionalidad del contexto de operación,
 * se puede definir una clase heredada que extienda {@link Q70ContextoPersistente}
 * o que extienda {@link Q70ContextoOperacion}
 * <p/>
 */
public class Q70ContextoOperacion extends Q70ContextoBasico implements
        Externalizable {

    /**
     * Ancestors in lookup order: index 0 is tried first by recorrerContextos. setContextoLista can
     * replace it with any list or null, which most methods check for. Externalizable reading goes
     * through the public no-arg constructor, so this initializer gives readExternal a non-null
     * list to add to.
     */
    private List contextoSesion = new ArrayList(NUMERO_DE_CONTEXTOSESION);

    /**
     * Initial capacity only; the list grows past eight entries.
     */
    private static final int NUMERO_DE_CONTEXTOSESION = 8;

    /**
     * One DynaBean operation that recorrerContextos applies to each ancestor in turn, where
     * IllegalArgumentException means the name is not there. Parameters an operation does not need
     * are passed as null or -1.
     */
    private abstract class ContextoBlock {
        public abstract Object execDynaBean(DynaBean dynaBean,
                String name,
                String key,
                int index,
                Object value);
    }

    public Q70ContextoOperacion() {
        super();
    }

    public Q70ContextoOperacion(DynaClass dynaClass) {
        super(dynaClass);
    }

    public Q70ContextoOperacion(DynaBean aDynaBean,
            Q70ManejadorPersistenciaContextoEJIE aManejadorPersistencia,
            String aTipoContexto,
            String aIdContexto) {
        super(aDynaBean, aManejadorPersistencia, aTipoContexto, aIdContexto);
    }

    /**
     * Returns null for a null list or an index at or past the end. A negative index still reaches
     * List.get, which throws IndexOutOfBoundsException.
     */
    public Q70ContextoJerarquicoEJIE getContextoSesion(int i) {
        if (contextoSesion == null) {
            return null;
        } else {
            if (i >= contextoSesion.size())
                return null;
            else
                return (Q70ContextoJerarquicoEJIE) contextoSesion.get(i);
        }
    }

    /**
     * Checks this context first, then scans ancestors from last to first. Among ancestors of the
     * same type, the one added latest wins here, while recorrerContextos prefers the earliest.
     */
    public Q70ContextoJerarquicoEJIE getContextoSesion(String tipoContexto) {
        if (this.getTipoContexto().equals(tipoContexto))
            return this;
        if (contextoSesion == null) {
            return null;
        } else {
            for (int i = contextoSesion.size() - 1; i >= 0; i--) {
                if (getContextoSesion(i).getTipoContexto().equals(tipoContexto))
                    return getContextoSesion(i);
            }
            return null;
        }
    }

    /**
     * Removal matches by equals. Afterwards the ancestor DynaClass list is rebuilt, which also
     * clears the DynaClass's cached property array. If no ancestors remain, the DynaClass gets
     * null.
     */
    public void removeContextoSesion(Q70ContextoJerarquicoEJIE contexto) {
        if (contextoSesion == null)
            return;
        contextoSesion.remove(contexto);
        List auxList = getContextoClassAncestors();
        ((Q70ContextoEJIEDynaClass) this.getDynaClass()).setContextoAntecesoresClass(auxList);
    }

    /**
     * An ancestor already present by equals is ignored and leaves the DynaClass untouched. A real
     * addition goes to the end, so it is tried last on lookups.
     */
    public void addContextoSesion(Q70ContextoJerarquicoEJIE contexto) {
        if (contextoSesion == null)
            contextoSesion = new ArrayList(NUMERO_DE_CONTEXTOSESION);
        if (contextoSesion.contains(contexto))
            return;
        contextoSesion.add(contexto);
        List auxList = getContextoClassAncestors();
        ((Q70ContextoEJIEDynaClass) this.getDynaClass()).setContextoAntecesoresClass(auxList);
    }

    /**
     * Keeps the caller's list object itself, null included. Later edits made to that list from
     * outside reach the DynaClass only on the next add, remove or set.
     */
    public void setContextoLista(List listaAncestros) {
        contextoSesion = listaAncestros;
        ((Q70ContextoEJIEDynaClass) this.getDynaClass()).setContextoAntecesoresClass(getContextoClassAncestors());
    }

    /**
     * Maps each ancestor, cast to DynaBean, to its DynaClass in the same order. A null or empty
     * list yields null, which the DynaClass takes as having no ancestors.
     */
    private List getContextoClassAncestors() {
        if (contextoSesion != null && contextoSesion.size() != 0) {
            List auxDynaClass = new ArrayList(contextoSesion.size());
            for (java.util.Iterator it = contextoSesion.iterator(); it.hasNext();)
                auxDynaClass.add(((DynaBean) it.next()).getDynaClass());
            return auxDynaClass;
        } else
            return null;
    }

    public List getContextoLista() {
        return contextoSesion;
    }

    public DynaClass getDynaClass() {
        return super.getDynaClass();
    }

    /**
     * Only an IllegalArgumentException from the parent sends the query to the ancestors. If no
     * ancestor accepts the name either, recorrerContextos throws instead of false being returned.
     */
    public boolean contains(String name, String key) {
        try {
            return super.contains(name, key);
        } catch (IllegalArgumentException e) {
        }
        ContextoBlock bl = new ContextoBlock() {
            public Object execDynaBean(DynaBean dynaBean,
                    String name,
                    String key,
                    int index,
                    Object value) {
                return Boolean.valueOf(dynaBean.contains(name, key));
            }

        };
        // The Boolean from the first ancestor that accepts the name is the answer, even when a
        // later ancestor would hold the key.
        if (((Boolean) recorrerContextos(bl, name, key, -1, null))
                .equals(Boolean.TRUE)) {
            return true;
        }
        return false;
    }

    /**
     * A null from the own bean is returned as is; ancestors are consulted only when the parent
     * throws. For example, if ancestor 0 throws for 'x' and ancestor 1 holds null, the result is
     * null and ancestor 2 is never asked.
     */
    public Object get(String name) {
        try {
            Object obj = super.get(name);
            return obj;
        } catch (IllegalArgumentException e) {
            ContextoBlock bl = new ContextoBlock() {
                public Object execDynaBean(DynaBean dynaBean,
                        String name,
                        String key,
                        int index,
                        Object value) {
                    return dynaBean.get(name);
                }
            };
            return recorrerContextos(bl, name, null, -1, null);
        }
    }

    /**
     * The indexed variant follows the same fallback. An index error raised by an ancestor as some
     * other exception type propagates and is not treated as a miss.
     */
    public Object get(String name, final int index) {
        try {
            return super.get(name, index);
        } catch (IllegalArgumentException e) {
            ContextoBlock bl = new ContextoBlock() {
                public Object execDynaBean(DynaBean dynaBean,
                        String name,
                        String key,
                        int index,
                        Object value) {
                    return dynaBean.get(name, index);
                }
            };
            return recorrerContextos(bl, name, null, index, null);
        }
    }

    /**
     * The mapped variant follows the same fallback. The parent is asked first with both name and
     * key, and ancestors only when it throws IllegalArgumentException.
     */
    public Object get(String name, final String key) {
        try {
            return super.get(name, key);
        } catch (IllegalArgumentException e) {
            ContextoBlock bl = new ContextoBlock() {
                public Object execDynaBean(DynaBean dynaBean,
                        String name,
                        String key,
                        int index,
                        Object value) {
                    Object obj = dynaBean.get(name, key);
                    return obj;
                }
            };
            return recorrerContextos(bl, name, key, -1, null);
        }
    }

    /**
     * As with set, removal is tried on the ancestors only when the own bean rejects the name. Only
     * the first ancestor that does not throw is affected.
     */
    public void remove(String name, final String key) {
        try {
            super.remove(name, key);
            return;
        } catch (IllegalArgumentException e) {
        }
        ContextoBlock bl = new ContextoBlock() {
            public Object execDynaBean(DynaBean dynaBean,
                    String name,
                    String key,
                    int index,
                    Object value) {
                dynaBean.remove(name, key);
                // The marker is discarded by the caller; any value would do.
                return "";
            }
        };
        recorrerContextos(bl, name, key, -1, null);

    }

    /**
     * A write reaches only the first ancestor that accepts the name, not every ancestor holding
     * it. The block uses its own value parameter, which recorrerContextos fills with this same
     * object.
     */
    public void set(String name, final Object value) {
        try {
            super.set(name, value);
        } catch (IllegalArgumentException e) {
            ContextoBlock bl = new ContextoBlock() {
                public Object execDynaBean(DynaBean dynaBean,
                        String name,
                        String key,
                        int index,
                        Object value) {
                    dynaBean.set(name, value);

                    return "";
                }
            };
            recorrerContextos(bl, name, null, -1, value);
        }
    }

    /**
     * Same single-ancestor rule as set(name, value), with the index passed through to the
     * ancestor.
     */
    public void set(String name, final int index, final Object value) {
        try {
            super.set(name, index, value);
        } catch (IllegalArgumentException e) {
            ContextoBlock bl = new ContextoBlock() {
                public Object execDynaBean(DynaBean dynaBean,
                        String name,
                        String key,
                        int index,
                        Object value) {
                    dynaBean.set(name, index, value);
                    return "";
                }
            };
            recorrerContextos(bl, name, null, index, value);
        }
    }

    /**
     * Same single-ancestor rule, with the key passed through. If no ancestor accepts the name, an
     * IllegalArgumentException escapes to the caller.
     */
    public void set(String name, final String key, final Object value) {
        try {
            super.set(name, key, value);
        } catch (IllegalArgumentException e) {
            ContextoBlock bl = new ContextoBlock() {
                public Object execDynaBean(DynaBean dynaBean,
                        String name,
                        String key,
                        int index,
                        Object value) {
                    dynaBean.set(name, key, value);

                    return "";
                }
            };
            recorrerContextos(bl, name, key, -1, value);
        }
    }

    /**
     * Requires the parent's equality, then the same ancestors in the same order. Ancestor i is
     * compared with obj.getContextoSesion(i), and after the loop obj must have nothing at index i.
     * Example: this [A,B] against obj [A,B,C] passes the loop, but getContextoSesion(2) returns C,
     * so the result is false.
     */
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);
        if (!result)
            return false;
        // A null ancestor list equals both a null and an empty list on obj.
        if (this.contextoSesion == null) {
            if (((Q70ContextoJerarquicoEJIE) obj).getContextoLista() == null
                    || ((Q70ContextoJerarquicoEJIE) obj).getContextoLista()
                            .size() == 0)
                return true;
            else
                return false;
        } else {
            int i = 0;
            for (java.util.Iterator it = this.contextoSesion.iterator(); it
                    .hasNext(); i++)
                if (!(it.next().equals(((Q70ContextoJerarquicoEJIE) obj)
                        .getContextoSesion(i))))
                    return false;
            return ((Q70ContextoJerarquicoEJIE) obj).getContextoSesion(i) == null;
        }
    }

    /**
     * Builds an XML-like text: own values, the first-level attributes of this DynaClass, then only
     * the id of each ancestor and none of their values.
     */
    public String toString() {
        StringBuffer strAux = new StringBuffer(100);

        strAux.append("<contexto>");
        strAux.append("\n");

        strAux = toStringValoresClase(strAux);

        strAux.append("\n");

        strAux = toStringListaAtributos(strAux, super.getDynaClass());

        strAux.append("\n");
        Q70ContextoJerarquicoEJIE ctxAux = null;
        if (contextoSesion != null) {
            strAux.append("<listaContextos>");
            strAux.append("\n");
            int sizeList = contextoSesion.size();
            for (int i = 0; i < sizeList; i++) {
                ctxAux = (Q70ContextoJerarquicoEJIE) contextoSesion.get(i);
                strAux.append("<idContexto>");
                strAux.append(ctxAux.getIdContexto());
                strAux.append("</idContexto>");
                strAux.append("\n");
            }
            strAux.append("</listaContextos>");
            strAux.append("\n");
        }
        strAux.append("</contexto>");
        return strAux.toString();
    }

    /**
     * A null list is treated as empty. The first ancestor whose block does not throw decides the result,
     * even when that result is null.
     */
    private Object recorrerContextos(ContextoBlock ejecutable,
            String name,
            String key,
            int index,
            Object value) {
        DynaBean element = null;
        Object obj = null;
        if (contextoSesion != null)
        for (Iterator iterator = contextoSesion.iterator(); iterator.hasNext();) {
            element = (DynaBean) iterator.next();
            obj = null;
            try {
                obj = ejecutable.execDynaBean(element, name, key, index, value);
                return obj;
            } catch (IllegalArgumentException ex2) {
            }
        }
        // The message names this context's type and id and the attribute, so a failed lookup
        // reports where the search started and not which ancestors were tried.
        throw new IllegalArgumentException(new StringBuffer(
                "tipoContexto:'").append(
                getTipoContexto()).append("', idContexto:'").append(
                getIdContexto()).append("', nombreAtributo:'")
                .append(name).append("'").toString());
    }

    /**
     * The stream holds the parent's fields, then an int count, then each ancestor through
     * writeObject. A null list and an empty list both write 0, so reading cannot tell them apart.
     */
    public void writeExternal(ObjectOutput out) throws IOException {

		//Serializar el contexto propio
		super.writeExternal(out);

		//Si no hay contextos asociados, se guarda un 0
        if (contextoSesion == null) {
            out.writeInt(0);
        } else {
            out.writeInt(contextoSesion.size());
            for (Iterator iterator = contextoSesion.iterator(); iterator
                    .hasNext();) {
                Object obj = iterator.next();

                //Guardar todos los contextos asociados al propio contexto
                out.writeObject(obj);
            }
        }

    }

    /**
     * Must consume exactly what writeExternal produced, in the same order: parent fields, count,
     * then that many objects.
     */
    public void readExternal(ObjectInput is) throws IOException,
            ClassNotFoundException {

		//Deserializar el contexto propio con todos sus atributos

	    super.readExternal(is);

		//Obtener el numero de contextos adicionales
        int numeroContextos = is.readInt();

        Object obj = null;

        for (int i = 0; i < numeroContextos; i++) {


            //Obtener los contextos del objecto Input y deserializarlos

            obj = is.readObject();

			//En el caso de que sea deserializado un contexto global, sustituir la versión
            //deserializada por la versión que se mantiene en memoria

            if (obj instanceof Q70ContextoGlobal) {
                // A deserialized global context is dropped in favour of the in-memory instance
                // under the same type and id, so this context shares that instance.
                Q70ContextoGlobal ctxGlobal = (Q70ContextoGlobal) obj;
                obj = (Q70ContextoGlobal) Q70ContextosEnMemoriaManejador
                        .getContexto(ctxGlobal.getTipoContexto(),
                                ctxGlobal.getIdContexto());
            }

			//En el caso de que sea deserializado un contexto de sesion de usuario o de
            //grupo de aplicaciones, obtenerlo de nuevo a traves de Q70SesionDatos

            if (obj instanceof Q70ContextoSesionUsuario) {
                // Session-user and application-group ancestors are re-created through
                // Q70SesionDatos, then decrementarContadorSesiones() is called on the returned
                // context. A session-user context of any other type keeps its deserialized copy.
                Q70ContextoSesionUsuario ctxSesionUsuario = (Q70ContextoSesionUsuario) obj;

                try {
            	if (ctxSesionUsuario.getTipoContexto().equals("SESIONUSUARIO")) {
            		obj = Q70SesionDatos.getSingleton()
            		.crearContextoSesionUsuario(
                                    ctxSesionUsuario.getIdContexto(),null);
            		((Q70ContextoSesionUsuario) obj)
                                    .decrementarContadorSesiones();
                    }
                    else if (ctxSesionUsuario.getTipoContexto().equals("GRUPOAPLICACIONES")) 
                    {
                        obj = Q70SesionDatos.getSingleton()
                                .crearContextoGrupoAplicacion(
                                        ctxSesionUsuario.getIdContexto(),null);
                        ((Q70ContextoSesionUsuario) obj)
                                .decrementarContadorSesiones();
                    }
                } catch (Q70PersistenciaMalInicializadaException e) {
                    // Persistence setup failure surfaces as an IOException carrying only the
                    // original message.
                    throw new IOException(e.getMessage());
                }

            }

            contextoSesion.add(obj);
        }
        // The DynaClass list is rebuilt once, after all ancestors are in place, which also clears
        // the cached property array.
        List auxList = getContextoClassAncestors();
        ((Q70ContextoEJIEDynaClass) this.getDynaClass()).setContextoAntecesoresClass(auxList);

    }

}
