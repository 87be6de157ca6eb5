package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.DynaBean;

/**
* Esta clase adapta el interfaz Q70ManejadorPersistenciaContextoEJIE a la necesidad de ContextoEJIE.
* Implementa seters y geters generales utilizados por el resto de implementacions de ManejadorPersistencia.
* Implementa Q70ManejadorPersistenciaContextoEJIE para permitir posibles delegaciones desde nuestra
* ContextoBasico a esta clase, adaptador entre la persistencia y el contexto de usuario.
* 
* Implementa un metodo para transformar nuestro ContextoEJIE en un DynaBean. Construye un DynaBean con el mismo 
* tipo de clase que nuestro ContextoEJIE.
* 
* @see es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeBDMultifila
*/ 
public class Q70PersistenciaDesdeDynaBean 
implements Q70ManejadorPersistenciaContextoEJIE, Serializable{

	protected static transient Q70Traza traza = Q70Traza.getSingleton();
	private static final String ID_COMPONENTE = "PERSISTENCIA_DESDE_DYNABEAN";
	/**
	 * The parent context and the configuration bean are transient. After deserialization they are
	 * null until setContextoEJIEParent and initialize run again. manejadorPersistencia is not
	 * transient and is serialized with this object.
	 */
	private transient Q70ContextoBasico contextoEJIEParent;
	/**
	 * Atributo cacheado dynaBeanClass
	 */
	static Class cachedDynaBeanClass;
	/**
	 * Atributo cacheado manejadorClass
	 */
	static Class cachedManejadorClass;
	/**
	 * Atributo cacheado stringClass
	 */
	static Class cachedStringClass;

	private transient DynaBean dynaBeanConfiguracion;
	
	private Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia;
	
	
	public Q70PersistenciaDesdeDynaBean(Object datos) 
			throws Q70PersistenciaMalInicializadaException {
		super();
		this.initialize(datos);
	}

	/**
	 * Inicializa nuestro ManejadorPersistencia.
	 * 
	 * @param datos  Objeto a decorar
	 * @exception Q70PersistenciaMalInicializadaException  Excepcion lanzada cuando los datos pasados
	 *                                                    como DynaBean no son correctos.
	 */ 
	protected void initialize(Object datos) throws Q70PersistenciaMalInicializadaException{
		
		// Only a DynaBean is accepted, and null is rejected too.
		if((datos == null) 
				|| (!(datos instanceof DynaBean))){
			throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE,this.getClass().toString(),"initialize()","Clase incorrectamente inicializada",null);
		}
		this.dynaBeanConfiguracion = (DynaBean)datos;
		
	}

	/**
	 * 
	 * Devuelve el nuestro ContextoEJIE. Clase jerarquica para contexto de usuario.
	 * 
	 * @return ContextoEJIE que es gestionado por nuestro ManejadorPersistencia
	 */ 
	protected Q70ContextoJerarquicoEJIE getContextoEJIEParent(){

		return this.contextoEJIEParent;
	}

	/**
	 * 
	 * Asigna nuestro ContextoEJIE. Clase jerarquica para contexto de usuario.
	 * 
	 * @param contextoParent ContextoEJIE que sera gestionado por nuestro ManejadorPersistencia
	 * 
	 */ 
	public void setContextoEJIEParent(Q70ContextoJerarquicoEJIE contextoParent){
		// The parent must be a Q70ContextoBasico or this cast throws ClassCastException. The same
		// parent is passed on to the delegate so both work on one context.
		this.contextoEJIEParent = (Q70ContextoBasico)contextoParent;
		if(this.getManejadorPersistencia()==null){
			return;
		}
		this.getManejadorPersistencia().setContextoEJIEParent(contextoParent);
 
	}

    public org.apache.commons.beanutils.DynaBean toDynaBean(){

		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO toDynaBean() *****************************");
		// With no parent context there is nothing to copy, so the result is null.
		if(this.contextoEJIEParent==null){
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    toDynaBean():null *****************************");			
			return null;
		}
		
		try {
			// The copy is built from the parent's runtime class. That class needs a public
			// constructor (DynaBean, Q70ManejadorPersistenciaContextoEJIE, String, String),
			// otherwise NoSuchMethodException is traced and null is returned.
			Class contextoParent = Class.forName(this.contextoEJIEParent.getClass().getName());
			
			
			// Classes are looked up once and cached in static fields. An unsynchronized race only
			// repeats the lookup, which yields the same class.
			Class dynaBeanParametroClass = cachedDynaBeanClass;
	        if (dynaBeanParametroClass == null) {    
	          try {
	        	  dynaBeanParametroClass = Class.forName("org.apache.commons.beanutils.DynaBean");
	          } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	          }
	        cachedDynaBeanClass = dynaBeanParametroClass;
	        }
	        
	        Class manejadorPersistenciaParametroClass = cachedManejadorClass;
	        if (manejadorPersistenciaParametroClass == null) {    
	          try {
	        	  manejadorPersistenciaParametroClass = Class.forName("es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE");
	          } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	          }
	        cachedManejadorClass = manejadorPersistenciaParametroClass;
	        }
	        
	        Class tipoContextoParametroClass = cachedStringClass;
	        if (tipoContextoParametroClass == null) {    
	          try {
	        	  tipoContextoParametroClass = Class.forName("java.lang.String");
	          } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	          }
	        cachedStringClass = tipoContextoParametroClass;
	        }
	        
	        // The id parameter is also a String, so it reads and fills the same cache as the type
	        // parameter.
	        Class idContextoParametroClass = cachedStringClass;
	        if (idContextoParametroClass == null) {    
	          try {
	        	  idContextoParametroClass = Class.forName("java.lang.String");
	          } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	          }
	        cachedStringClass = idContextoParametroClass;
	        }
			
			
			
			Constructor c= contextoParent.getConstructor(new Class[]{
																		dynaBeanParametroClass //DynaBean.class
																	  , manejadorPersistenciaParametroClass //Q70ManejadorPersistenciaContextoEJIE.class 
																	  , tipoContextoParametroClass //String.class
																	  , idContextoParametroClass //String.class
																	  });
			
			// The new context gets the configuration bean, no persistence handler, and fixed type
			// and id strings, so it is not tied to any stored row.
			Q70ContextoJerarquicoEJIE contextoBasico =(Q70ContextoJerarquicoEJIE) c.newInstance(new Object[]{
																												 this.dynaBeanConfiguracion
																											  ,  null
																											  ,  "TIPO_CONTEXTO"
																											  ,  "ID_CONTEXTO"
																											  });

			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    toDynaBean() *****************************");			
			return contextoBasico;
			
		} catch (SecurityException e) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());			
		} catch (IllegalArgumentException e) {

			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());			
			
		} catch (NoSuchMethodException e) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());			
		} catch (ClassNotFoundException e) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());
		} catch (InstantiationException e) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());					
		} catch (IllegalAccessException e) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());			
		} catch (InvocationTargetException e) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer("toDynaBean(): ").append(e.getMessage()).toString());
		}
		if(traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    toDynaBean():null *****************************");
		return null;
	}
	

	/**
	 * Determina si el contexto del ManejadorPersistencia es el mismo que el contexto con los datos persistentes asociado.
	 * Delega en el ManejadorPersistencia; si no existe devuelve true.
	 * 
	 * @return contexto del manejador de persistencia es el mismo que el contexto asociado
	 *         datos del manejador de persistencia es distinto al contexto asociado
	 */ 
	public boolean isMismoContexto(){
		
		// Defaults without a delegate: same context true, load true, save and delete do nothing,
		// maintainable true, changes persisted false.
		if(getManejadorPersistencia()==null){
			return true;
		}
		return getManejadorPersistencia().isMismoContexto();
	}

	public boolean doGetContexto(){
	
		if(getManejadorPersistencia()==null){
			return true;
		}
		return getManejadorPersistencia().doGetContexto();
		
	}

	 

	 public void doSaveContexto(){

		if(getManejadorPersistencia()==null){
			return;
		}
		getManejadorPersistencia().doSaveContexto();
	}
	 

	
    /**
	 * Borra los datos persistentes referenciados por el ManejadorPersistencia
	 */ 
	 public void doDeleteContexto(){

		if(getManejadorPersistencia()==null){
			return;
		}
		getManejadorPersistencia().doDeleteContexto();
		
	}
	
	  
	public boolean isMantenible(){
	
		if(getManejadorPersistencia()==null){
			return true;
		}
		return getManejadorPersistencia().isMantenible();
	}

	 
    /**
     * Determina si nuestro ContextoEJIE lleva los cambios realizados en los atributos a persistencia.
     * 
     * @return true,  los cambios se persisten
     *         false, no se persisten
     * 
     */ 
     public boolean isCambiosPersistentes(){
    	
    	if(getManejadorPersistencia()==null){
			return false;
		}
		return getManejadorPersistencia().isCambiosPersistentes();
	}	

	 /**
	 * 
	 * Geter del atributo manejadorPersistencia. EL ManejadorPersistencia que gestiona la persistencia
	 * del ContextoEJIE.
	 * 
	 * @return Q70ManejadorPersistenciaContextoEJIE  ManejadorPersistencia gestionado
	 *                                              
	 */ 
	protected Q70ManejadorPersistenciaContextoEJIE getManejadorPersistencia(){
		return manejadorPersistencia;
	}

	/**
	 * Seter del atributo manejadorPersistencia. EL ManejadorPersistencia que gestiona la persistencia
	 * del ContextoEJIE.
	 * 
	 * @param contextoEJIE   ManejadorPersistencia que sera gestionado
	 *                                              
	 */ 
	protected void setManejadorPersistencia(Q70ManejadorPersistenciaContextoEJIE contextoEJIE){
		this.manejadorPersistencia = contextoEJIE;
	}
}
