/*
 * Keeps a context's attributes in a DynaBean and checks every read and write against a security
 * handler and a persistence handler. Reads accept only first-level properties that the security
 * handler lets the caller consult. Unknown names fall back to attributes whose type implements
 * Q70InformacionSeguridadInterface. Writes need modification permission, skip unchanged values,
 * require isMantenible and then call notifyChanges. Every constructor installs the null security
 * handler; the persistence handler is either passed in or created lazily from this context.
 * writeExternal and readExternal move type, id, the security-info attribute list and the bean, in
 * that order.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepciones;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeDynaBean;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Implementación básica de Q70ContextoEJIE que encapsula la funcionalidad para el manejo de la seguridad que será heredada por implementaciones
 * de Q70ContextoEJIE.
 */
public class Q70ContextoBasico implements Q70ContextoJerarquicoEJIE, Externalizable {
    private static final long serialVersionUID = 7589504504162055833L;
    /**
     * Holds every attribute value. Only the no-argument constructor leaves it null, until
     * setContextoDynaBean or readExternal fills it. While it is null, getContextoDynaClass returns
     * null, and the accessors that cast and call on that class throw NullPointerException.
     */
    private DynaBean contextoDynaBean;
    private String tipoContexto;
    private String idContexto;
    /**
     * Names of the attributes whose declared type directly implements
     * Q70InformacionSeguridadInterface, filled only by the copying constructor. It stays null when
     * no attribute qualifies, and it is serialized with the bean.
     */
    private List listaAtributosInformacionSeguridadInterface;
    protected static Q70Traza traza = Q70Traza.getSingleton();
    protected static final String ID_COMPONENTE = "CONTEXTO";
    /**
     * Transient, and Externalizable deserialization runs the public no-argument constructor, so a
     * deserialized context always starts with the null security handler.
     */
    protected transient Q70ManejadorSeguridadContextoEJIE manejadorSeguridad;
    /**
     * Lazily built fallback used only when manejadorPersistencia is null; being transient, it is
     * rebuilt on demand after deserialization.
     */
    private transient Q70ManejadorPersistenciaContextoEJIE defaultManejadorPersistencia;
    private transient Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia;
    /**
     * Static cache of the Class loaded by name in doAddToInformacionSeguridad, shared by all
     * instances once the first lookup succeeds.
     */
    static Class claseInformacionSeguridadInterface;

    /**
     * Public no-argument constructor needed by Externalizable; type, id, bean and persistence
     * handler stay null until readExternal or a subclass sets them.
     */
    public Q70ContextoBasico(){
        manejadorSeguridad =  new Q70SeguridadNulaContextoEJIE();        
    }
    
    /**
     * Starts with an empty BasicDynaBean over the given class; type, id and persistence handler
     * stay null, so getContextoSesion(String) would throw NullPointerException on the null type.
     */
    public Q70ContextoBasico(DynaClass dynaClass){
        manejadorSeguridad =  new Q70SeguridadNulaContextoEJIE();
        this.setContextoDynaBean(new BasicDynaBean(dynaClass));
    }

    /**
     * Copies a source bean into a fresh bean of this context's own DynaClass, recording which
     * attributes hold security information.
     */
    public Q70ContextoBasico(DynaBean aDynaBean,Q70ManejadorPersistenciaContextoEJIE aManejadorPersistencia,String aTipoContexto,String aIdContexto){
        manejadorSeguridad = new Q70SeguridadNulaContextoEJIE();
        tipoContexto = aTipoContexto;
        idContexto = aIdContexto;
        manejadorPersistencia = aManejadorPersistencia;
        
        // The target class comes from the overridable getDynaClassInstance, so subclasses can
        // supply their own class over the same property list.
        setContextoDynaBean(new BasicDynaBean(getDynaClassInstance(aDynaBean)));
        DynaProperty[] propiedadesAux = aDynaBean.getDynaClass().getDynaProperties();
        // Walks the properties from last to first, so the security-info list ends up in reverse
        // declaration order. For example, properties a, b, c where b and c qualify give the list
        // [c, b], and lookups try c first.
        for (int i = propiedadesAux.length-1;i >= 0 ; i--){
            String nameAux = propiedadesAux[i].getName();
            Object valorAtributo = aDynaBean.get(nameAux);
            getContextoDynaBean().set(nameAux, valorAtributo);
            this.doAddToInformacionSeguridad(propiedadesAux[i], nameAux);
        }
        // Runs after the copy. With a null handler argument, getManejadorPersistencia builds a
        // default Q70PersistenciaDesdeDynaBean over the already populated context.
        this.getManejadorPersistencia().setContextoEJIEParent(this);
    }
    
    protected DynaClass getDynaClassInstance(DynaBean aDynaBean){
        // Every other method casts the bean's class to Q70ContextoEJIEDynaClass, so an override
        // must still return that type.
        return new Q70ContextoEJIEDynaClass(null,getClass(),aDynaBean.getDynaClass().getDynaProperties(),null);
    }
    
    
    protected void setContextoDynaBean(DynaBean dynaBean){
        contextoDynaBean = dynaBean;
    }
    
    protected DynaBean getContextoDynaBean() {
        return contextoDynaBean;
    }
    
    /**
     * No necesario en implementación del contexto
     */    
    public void setContextoLista(List listaSucesores){
    }
    
    /**
     * No necesario en implementación del contexto
     */  
    public List getContextoLista() {
        return null;
    }
    
    /**
     * The hierarchy methods are empty in this base context: it holds no successors, and the
     * indexed lookup always returns null.
     */
    public void removeContextoSesion(Q70ContextoJerarquicoEJIE contexto){
    }
    
    public void addContextoSesion(Q70ContextoJerarquicoEJIE contexto){
    }
    
    public Q70ContextoJerarquicoEJIE getContextoSesion(int indice){
        return null;
    }
    
    public Q70ContextoJerarquicoEJIE getContextoSesion(String tipoContexto){
        // A single context matches only its own type, so a lookup by any other type returns null.
        if (this.getTipoContexto().equals(tipoContexto)){
            return this;
            
        } else {
             return null; 
        }
    }    
    
    public String getTipoContexto() {
        return tipoContexto;
    }

    /**
     * Checks that the name is declared but performs no consultation-permission check before
     * reporting membership.
     */
    public boolean contains(String nombreAtributo , String clave ) {
        if(((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){        
            return this.getContextoDynaBean().contains(nombreAtributo,clave);         
        }else{
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());
            
        }
    }

    public Object get(String nombreAtributo) {
        return get0(nombreAtributo);
    }
    
    /**
     * The null check comes first, so a null name gives IllegalArgumentException rather than a
     * failure inside getPropiedadDePrimerNivel.
     */
    public Object get(String nombreAtributo, int indice) {
        if (nombreAtributo==null) {
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());            
        }
        
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            // Permission is checked only after the name is confirmed to exist, so unknown names
            // report IllegalArgumentException, never a permission error.
            if (manejadorSeguridad.isConsultable(nombreAtributo)) {
                return this.getContextoDynaBean().get(nombreAtributo, indice);             
            }else{
                throw new Q70ContextoEJIENoConsultableException(ID_COMPONENTE, this.getClass().toString(),"get(String arg0, int arg1)", new StringBuffer("Usuario sin permiso para consultar este dato:'").append(nombreAtributo).append("[").append(indice).append("]'").toString(), null);              
            }
        } else {
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());              
            
        }        
    }

    
    /**
     * Same checks as the indexed get; only the message format, with the key in parentheses,
     * differs.
     */
    public Object get(String nombreAtributo, String clave) {
        if (nombreAtributo==null) {
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());            
        }
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            if  (manejadorSeguridad.isConsultable(nombreAtributo)) {        
                return this.getContextoDynaBean().get(nombreAtributo, clave);             
            }else{
                throw new Q70ContextoEJIENoConsultableException(ID_COMPONENTE, this.getClass().toString(),"get(String arg0, String arg1)", new StringBuffer("Usuario sin permiso para consultar este dato:'").append(nombreAtributo).append("(").append(clave).append(")'").toString(), null);              
            }
        } else {
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());              
            
        }        
    }
    
    /**
     * Resolves a plain get in two ways. A declared, consultable name is read from the bean. An
     * undeclared name, or a bean read that throws IllegalArgumentException, falls back to the
     * security-info attributes.
     */
    private Object get0(String nombreAtributo) {
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            try {                
                if  (manejadorSeguridad.isConsultable(nombreAtributo)) {              
                    return this.getContextoDynaBean().get(nombreAtributo);                  
                      
                }else{
                        throw new Q70ContextoEJIENoConsultableException(ID_COMPONENTE, this.getClass().toString(),"get(String arg0)", new StringBuffer("Usuario sin permiso para consultar este dato:'").append(nombreAtributo).append("'").toString(), null);              
                }
            } catch (IllegalArgumentException e) {
                return getInformacionSeguridadInterface(nombreAtributo);
            }
        } else {
            return getInformacionSeguridadInterface(nombreAtributo);            
        }        
    }

    /**
     * Asks each recorded security-info attribute in turn for nombreAtributo and returns the first
     * element of the first non-empty list. For example, if getSessionSecurityInf("usuario")
     * returns [u1, u2], the result is u1. Null holders, null or empty lists and
     * Q70SeguridadException move on to the next attribute. When nothing answers, it throws
     * IllegalArgumentException.
     */
    private Object getInformacionSeguridadInterface(String nombreAtributo) {
        if (listaAtributosInformacionSeguridadInterface != null) {
            Iterator it = listaAtributosInformacionSeguridadInterface.iterator();
            while(it.hasNext()) {
                try {
                    // Reads the holder through the public get, so the security handler also
                    // governs access to the holder attribute itself.
                    Object info = get((String)it.next());
                    if (info == null)
                        continue;
                    Object rdo = ((Q70InformacionSeguridadInterface) info).getSessionSecurityInf(nombreAtributo);
                    if (rdo == null || ((List) rdo).size() == 0)
                        continue;                      
                    return ((List) rdo).get(0);                    
                } catch (Q70SeguridadException e) {}            
            }
        }    
        throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());              
    }


    public DynaClass getDynaClass() {
        return getContextoDynaClass();
        
    }

    /**
     * An absent key is a silent no-op. Only an actual removal requires isMantenible and triggers
     * notification.
     */
    public void remove(String nombreAtributo, String clave) {
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            if  (manejadorSeguridad.isModificable(nombreAtributo)) {                    
                if (this.getContextoDynaBean().contains(nombreAtributo,clave)) {
                    if (!this.isMantenible()) {
                        throw new Q70ContextoEJIENoMantenibleException(ID_COMPONENTE, this.getClass().toString(),"remove(String arg0, String arg1)", new StringBuffer("Dato perteneciente a contexto('").append(getTipoContexto()).append("') no modificable:'").append(nombreAtributo).append("(").append(clave).append(")'").toString(), null);
                    }
                    this.getContextoDynaBean().remove(nombreAtributo,clave);
                    // Notifies with the whole attribute as it stands after the removal, since the
                    // removed entry no longer exists.
                    notifyChanges(nombreAtributo, get(nombreAtributo),null);
                }
            }else{
                throw new Q70ContextoEJIENoModificableException(ID_COMPONENTE, this.getClass().toString(),"remove(String arg0, String arg1)", new StringBuffer("Usuario sin permiso para borrar este dato:'").append(nombreAtributo).append("(").append(clave).append(")'").toString(), null);
            }
        } else {
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());              
        }        
    }
    
    

    /**
     * An equal value changes nothing: no mantenible check, no write and no notification. For
     * example, writing "A" over a stored "A" succeeds even on a non-maintainable context. A null
     * stored element always counts as a change.
     */
    public void set(String nombreAtributo, int indice, Object valor) {
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            if  (manejadorSeguridad.isModificable(nombreAtributo)) {                           
                if (this.getContextoDynaBean().get(nombreAtributo,indice) == null || !this.getContextoDynaBean().get(nombreAtributo,indice).equals(valor) ){    
                    if (!this.isMantenible()) {
                        throw new Q70ContextoEJIENoMantenibleException(ID_COMPONENTE, this.getClass().toString(),"set(String arg0, int arg1, Object arg2)", new StringBuffer("Dato perteneciente a contexto('").append(getTipoContexto()).append("') no modificable:'").append(nombreAtributo).append("[").append(indice).append("]'" ).append(" con este valor:'").append(valor).append("'").toString(), null);
                    }
                    
                    this.getContextoDynaBean().set(nombreAtributo,indice,valor);   
                    // Notification carries the new element value, not the whole indexed attribute.
                    notifyChanges(nombreAtributo, valor,null);
                }
            }else{
                throw new Q70ContextoEJIENoModificableException(ID_COMPONENTE, this.getClass().toString(),"set(String arg0, int arg1, Object arg2)", new StringBuffer("Usuario sin permiso para modificar este dato:'").append(nombreAtributo).append("[").append(indice).append("]'" ).append(" con este valor:'").append(valor).append("'").toString(), null);
            }
        } else {
            // An undeclared name raises IllegalArgumentException carrying the context type and id.
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());              
        }        
    }
    
    /**
     * Delegates to set0 with no exclusion list.
     */
    public void set(String nombreAtributo, Object valor) {
        this.set0(nombreAtributo,valor,null);       
    }

    /**
     * Mirrors the indexed set, comparing the value stored under the key.
     */
    public void set(String nombreAtributo, String clave, Object valor) {
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            if (manejadorSeguridad.isModificable(nombreAtributo)) {              
                if (this.getContextoDynaBean().get(nombreAtributo, clave) == null || !this.getContextoDynaBean().get(nombreAtributo, clave).equals(valor) )  {
                    if (!this.isMantenible())  {
                        throw new Q70ContextoEJIENoMantenibleException(ID_COMPONENTE, this.getClass().toString(),"set(String arg0, String arg1, Object arg2)", new StringBuffer("Dato perteneciente a contexto('").append(getTipoContexto()).append("') no modificable:'").append(nombreAtributo).append("(").append(clave).append(")'").append(" con este valor:'").append(valor).append("'").toString(), null);                        
                    }
                    this.getContextoDynaBean().set(nombreAtributo, clave, valor);
                    notifyChanges(nombreAtributo, valor,null);
                }
            }else{
                throw new Q70ContextoEJIENoModificableException(ID_COMPONENTE, this.getClass().toString(),"set(String arg0, String arg1, Object arg2)", new StringBuffer("Usuario sin permiso para modificar este dato:'").append(nombreAtributo).append("(").append(clave).append(")'").append(" con este valor:'").append(valor).append("'").toString(), null);
            }
        } else {
            // An undeclared name raises IllegalArgumentException here as well.
            throw new IllegalArgumentException("No mapped value for '" + nombreAtributo + "(" + clave + ")'");
        }    
    }
    
    /**
     * The exclusion list is only passed to notifyChanges, which is empty here, so it has an effect
     * only where a subclass overrides notifyChanges.
     */
    public void setSinNotificacion(String nombreAtributo, Object valor, List listaSinNoficacion) {
        this.set0(nombreAtributo,valor,listaSinNoficacion);       
    }
    
    private void set0(String nombreAtributo, Object valor, List listaSinNoficacion) {
        if (((Q70ContextoEJIEDynaClass) getContextoDynaClass()).getPropiedadDePrimerNivel(nombreAtributo) != null){
            if (manejadorSeguridad.isModificable(nombreAtributo)) {                           
                // A null stored value always counts as a change. So writing null over null still
                // writes and notifies, and on a non-maintainable context it throws.
                if (this.getContextoDynaBean().get(nombreAtributo) == null || !this.getContextoDynaBean().get(nombreAtributo).equals(valor) ) {    
                    if (!this.isMantenible()) {
                        throw new Q70ContextoEJIENoMantenibleException(ID_COMPONENTE, this.getClass().toString(),"set(String arg0, Object arg1)", new StringBuffer("Dato perteneciente a contexto('").append(getTipoContexto()).append("') no modificable:'").append(nombreAtributo).append("'" ).append(" con este valor:'").append(valor).append("'").toString(), null);
                    }
                    this.getContextoDynaBean().set(nombreAtributo, valor);
                    notifyChanges(nombreAtributo, valor,listaSinNoficacion);
                }
            }else{
                throw new Q70ContextoEJIENoModificableException(ID_COMPONENTE, this.getClass().toString(),"set(String arg0, Object arg1)", new StringBuffer("Usuario sin permiso para modificar este dato:'").append(nombreAtributo).append("'" ).append(" con este valor:'").append(valor).append("'").toString(), null);
            }
        } else {
            throw new IllegalArgumentException(new StringBuffer("tipoContexto:'").append(this.getTipoContexto()).append("', idContexto:'").append(this.getIdContexto()).append("', nombreAtributo:'").append(nombreAtributo).append("'").toString());              
        }           
    }    
    
    public Set getListaModificados() {
        return null;
    }

    public String getIdContexto() {
        return idContexto;
    }    

    /**
     * Delegates to the persistence handler. If creating the default handler failed,
     * getManejadorPersistencia returns null and this call throws NullPointerException.
     */
    public boolean isMantenible() {
        return this.getManejadorPersistencia().isMantenible();
    }
   
    
    /**
     * Compares identity, then type and id, then property count, then each first-level value by
     * name through Q70ContextoUtilidades.compare.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        
        Q70ContextoJerarquicoEJIE contextoAux;
        // The cast inside try/catch turns any object that is not a Q70ContextoJerarquicoEJIE into
        // a false result.
        try {
            contextoAux = (Q70ContextoJerarquicoEJIE) obj;
        } catch (ClassCastException e) {
            return false;
        }
        if (!tipoContexto.equals(contextoAux.getTipoContexto()))
            return false;
        if (!idContexto.equals(contextoAux.getIdContexto()))
            return false;
       
        DynaProperty[] propiedadesAux = this.getDynaClass().getDynaProperties();
        // Only the counts are compared here; names are matched later by reading each of this
        // context's names from the other.
        if (propiedadesAux.length != contextoAux.getDynaClass().getDynaProperties().length)
            return false;
            
        // Values are read with the null security handler, so the caller's consultation permissions
        // do not affect equality. The saved handler is restored however the comparison ends.
        Q70ManejadorSeguridadContextoEJIE manejadorActualContexto = this.manejadorSeguridad;
        try {
        for (int i = propiedadesAux.length-1;i >= 0 ; i--){
            // Values on this side are read under the null handler. The other context's get still
            // applies its own handler.
            this.manejadorSeguridad = new Q70SeguridadNulaContextoEJIE();
            if ((((Q70ContextoEJIEDynaClass) this.getContextoDynaClass()).getPropiedadDePrimerNivel(propiedadesAux[i].getName()) != null)
            && (!Q70ContextoUtilidades.compare(get(propiedadesAux[i].getName()),
                  contextoAux.get(propiedadesAux[i].getName())))) {
                // Restored on early exit as well, although the finally block also restores it.
                this.manejadorSeguridad = manejadorActualContexto;
                return false;
            }
        }
        } finally {
            this.manejadorSeguridad = manejadorActualContexto;
        }
        return true;
    }

    /**
     * Used by readExternal and subclasses; type and id have no public setters.
     */
    protected void setIdContexto(String nuevoIdContexto){
      idContexto = nuevoIdContexto;
    }
    
    
    protected void setTipoContexto(String nuevoTipoContexto){
      tipoContexto =  nuevoTipoContexto;  
    }    

    /**
     * Builds a pseudo-XML dump: class data first, then the attributes only when a bean exists.
     */
    public String toString() {
        StringBuffer strAux = new StringBuffer(100);
        strAux.append("<contexto>");
        strAux.append("\n");

        strAux = toStringValoresClase(strAux);
        strAux.append("\n");
            
        if (getContextoDynaBean() != null){
            strAux = toStringListaAtributos(strAux, getContextoDynaClass());
            strAux.append("\n");
        }    
            
        strAux.append("</contexto>");
        
        return strAux.toString();
    }
    
    protected StringBuffer toStringValoresClase(StringBuffer strAux) {
        strAux.append("<claseContexto>");
        strAux.append(this.getClass().getName());
        strAux.append("</claseContexto>");
        strAux.append("\n");

        strAux.append("<hashCode>");
        strAux.append(this.hashCode());
        strAux.append("</hashCode>");
        strAux.append("\n");        
        
        strAux.append("<tipoContexto>");
        strAux.append(this.getTipoContexto());
        strAux.append("</tipoContexto>");
        strAux.append("\n");
        
        strAux.append("<idContexto>");
        strAux.append(this.getIdContexto());
        strAux.append("</idContexto>");
        
        return strAux;
    }
    

    
    /**
     * Lists attributes from last to first, matching the order used in the copying constructor.
     */
    protected StringBuffer toStringListaAtributos(StringBuffer strAux, DynaClass dynaClass) {
        strAux.append("<listaAtributos>");
        strAux.append("\n");
        DynaProperty[] propiedadesAux = dynaClass.getDynaProperties();
        for (int i = propiedadesAux.length-1;i >= 0 ; i--){
            String nameProp = propiedadesAux[i].getName();
            strAux = toStringAtributo(strAux, nameProp);
            strAux.append("\n");            
        }
        strAux.append("</listaAtributos>");
        
        return strAux;
    }    
    
    /**
     * Reads through get, so permissions apply. A NoConsultable exception is written inside an
     * <excepcion> element instead of the value, while any other exception propagates out of
     * toString.
     */
    protected StringBuffer toStringAtributo(StringBuffer strAux, String nameProp) {
        strAux.append("<atributo>");
        strAux.append("\n");
        strAux.append("<nombreAtributo>");
        strAux.append(nameProp);
        strAux.append("</nombreAtributo>");
        strAux.append("\n");
        try {
            Object aux = get(nameProp);
            strAux.append("<valorAtributo>");
            strAux.append(aux);
            strAux.append("</valorAtributo>");
        } catch (Q70ContextoEJIENoConsultableException e) {
            strAux.append("<excepcion>");
            strAux.append(new StringBuffer().append(e.getClass()).append(":").append(e.getMessage()).toString());
            strAux.append("</excepcion>");
        }
        
        strAux.append("\n");
        
        strAux.append("<tipoAtributo>");
        // Called only with names taken from the DynaClass, so getDynaProperty finds the property.
        strAux.append(getDynaClass().getDynaProperty(nameProp).getType().getName());
        strAux.append("</tipoAtributo>");
        strAux.append("\n");
        strAux.append("</atributo>");
        
        return strAux;
    }    

    
    /**
     * Returns null while no bean is set, which callers other than toString do not guard against.
     */
    protected DynaClass getContextoDynaClass() {
        if (this.getContextoDynaBean() == null){
            return null;            
        } else{
            return getContextoDynaBean().getDynaClass();
        }
    }
    
    
    /**
     * Checks isTraceActive first, so the message is built only when tracing is on.
     */
    protected void trazaSerializable(){
        if (traza.isTraceActive()) {
            traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO,new StringBuffer("Serializando Q70ContextoEJIE...").append(this.getClass()).append("...").append(getIdContexto()).toString());
        }
    }

    
    protected void trazaDeserializable(){
        if (traza.isTraceActive()) {
            traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO,new StringBuffer("Deserializando Q70ContextoEJIE...").append(this.getClass()).append("...").append(getIdContexto()).toString());
        }
    }
    
    /**
     * Only type, id, security-info list and bean are written; both handlers are transient and are
     * rebuilt after reading.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        trazaSerializable();
        out.writeObject(this.getTipoContexto());
        out.writeObject(this.getIdContexto());
        out.writeObject(listaAtributosInformacionSeguridadInterface);        
        out.writeObject(this.getContextoDynaBean());        
        
    }

    /**
     * Reads must match the write order exactly. Tracing runs last, so the message includes the
     * restored id.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.setTipoContexto((String)in.readObject());
        this.setIdContexto((String)in.readObject());
        this.listaAtributosInformacionSeguridadInterface = (List)in.readObject();
        this.setContextoDynaBean((DynaBean)in.readObject());
        trazaDeserializable();
        
    }

    /**
     * Listener registration and notifyChanges do nothing here; every setter still calls
     * notifyChanges so that subclasses can react.
     */
    public void addContextoListener(Q70ContextoEJIEObservador aListener) {
    }

    public void removeContextoListener(Q70ContextoEJIEObservador aListener) {
    }

    protected void notifyChanges(String nombreCampoModificado, Object nuevoValorCampoModificado, List listaSinNotificar) {
    }


    /**
     * An explicitly set handler wins. Otherwise a default built from this context is cached and
     * returned, or null if its construction failed.
     */
    public Q70ManejadorPersistenciaContextoEJIE getManejadorPersistencia() {
        if (this.manejadorPersistencia == null) {
            
            // If creation throws, the field stays null, so the next call tries again.
            if (defaultManejadorPersistencia == null) {
              try {
                defaultManejadorPersistencia = new Q70PersistenciaDesdeDynaBean(this);
                defaultManejadorPersistencia.setContextoEJIEParent(this);
              } catch (Q70PersistenciaMalInicializadaException e) {
                if (traza.isTraceActive()) {
                    traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("Error en crear persistencia por defecto, Q70PersistenciaDesdeDynaBean en clase:'").append(this.getClass()).append("','").append(this.getTipoContexto()).append("','").append(this.getIdContexto()).append("'").toString());
                }    
                // The failure goes to the global exception manager and is not rethrown; the caller
                // receives null.
                Q70GestorDeExcepciones.getSingleton().recogerThrowable(e);
              }
            }
            return defaultManejadorPersistencia;        
        }
        return manejadorPersistencia;
    }


    /**
     * Setting null here makes later calls use the lazily built default handler again.
     */
    protected void setManejadorPersistencia(Q70ManejadorPersistenciaContextoEJIE nuevoManejadorPersistencia) {
        this.manejadorPersistencia = nuevoManejadorPersistencia;
    }
        
    
    /**
     * Records nombreAtributo when the property's type directly declares
     * Q70InformacionSeguridadInterface. getInterfaces omits interfaces inherited through
     * superclasses, so those types do not qualify.
     */
    private void doAddToInformacionSeguridad(DynaProperty propiedad, String nombreAtributo) {
        Class[]  interfaces = propiedad.getType()
        .getInterfaces();
        for (int i = interfaces.length-1;i >= 0  ; i--){
        
            String name = interfaces[i].getName();
            Class clase = claseInformacionSeguridadInterface;
            // The interface Class is looked up by name once and cached in the static field. A
            // ClassNotFoundException is turned into NoClassDefFoundError.
            if ( clase == null) {                
                try {
                    clase =  Class.forName("es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }               
                claseInformacionSeguridadInterface = clase;
            }
            
            // Comparison is by fully qualified name, and getInterfaces lists each interface once,
            // so a call adds an attribute at most once.
            if (name.equals(clase.getName())) {
                // The list is created only on the first match, keeping it null when nothing
                // qualifies, which is the case getInformacionSeguridadInterface tests for.
                if (listaAtributosInformacionSeguridadInterface == null) {
                    listaAtributosInformacionSeguridadInterface = new ArrayList(1);
                }
                listaAtributosInformacionSeguridadInterface.add(nombreAtributo);
            }
        }
    }


    
}
