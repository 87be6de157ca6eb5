package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * DynaClass that answers from its own BasicDynaClass first and then from a list of ancestor
 * DynaClasses. Default serialization keeps only contextoClass. The transient ancestor list,
 * property cache and security names come back null.
 */
public class Q70ContextoEJIEDynaClass implements DynaClass, Serializable {


	/**
	 *  Contexto Dyna Class de la classe BasicDynaClass basica
	 */
	private DynaClass contextoClass;

	/**
	 * Lista de Contextos DynaClass ancestros del COntextoEJIE
	 */
	private transient List contextoAntecesoresClass;

	/**
	 * Combined own-plus-ancestor properties built by getDynaProperties. It is set back to null
	 * whenever the ancestors or the own class change.
	 */
	private transient DynaProperty[] propiedadesContexto;

	/**
	 * Names of constructor properties whose type declares Q70InformacionSeguridadInterface. It
	 * stays null until the first such property is found.
	 */
	private transient List listaAtributosInformacionSeguridadInterface;

	// Objeto de trabajo para generacion de trazas

	private static transient Q70Traza traza=Q70Traza.getSingleton();
	private static final String ID_COMPONENTE="CONTEXTODYNACLASS";


	public Q70ContextoEJIEDynaClass(){

		// A null bean class makes the constructor fall back to Q70ContextoBasico.
		this(null, null, null);
	}

	/**
	 * Crea un Dynamic Class definido a partir de las propiedades del
	 * dynaBeanClass pasado.
	 */
	public Q70ContextoEJIEDynaClass(String name, Class dynaBeanClass){

		this(name, dynaBeanClass, null);
	}

	/**
	 * Crea un Dynamic Class con una colección de propiedades
	 * (de clase DynaProperty). 
	 */
	public Q70ContextoEJIEDynaClass(String name, Class dynaBeanClass, DynaProperty[] properties){

		this(name, dynaBeanClass, properties, null);
	}


	/**
	 * Crea un Dynamic Class definido a partir de las propiedades del
	 * dynaBeanClass pasado, más una colección de propiedades
	 * adicionales (de clase DynaProperty) y más un conjunto de DynaClass de
	 * contextos ancestros 
	 */
	public Q70ContextoEJIEDynaClass(String name, Class dynaBeanClass, DynaProperty[] properties, List listaDynaClass){

		// Q70ContextoBasico is loaded once by name and kept in the static field for later
		// instances.
		if (dynaBeanClass==null)							
		{
            //begin preserve Q70ContextoEJIEDynaClass.Q70ContextoEJIEDynaClass#1
			
			dynaBeanClass=contextoBasicoClass!=null ? contextoBasicoClass:(contextoBasicoClass=getClassForName("es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico"));																
            //end preserve Q70ContextoEJIEDynaClass.Q70ContextoEJIEDynaClass#1

		}

		contextoClass=new BasicDynaClass(name, dynaBeanClass, properties);
		contextoAntecesoresClass=listaDynaClass;

		// Registrar las propiedades cuyo tipo implementa Q70InformacionSeguridadInterface

		if (properties!=null){

			// Only the properties passed here are checked for the security interface. Properties
			// reached through ancestors or a later setContextoClass are not.
			for (int i = properties.length-1; i >= 0; i--){

				doAddToInformacionSeguridad(properties[i], properties[i].getName());
			}
		}

	}

	public String getName(){

		return contextoClass.getName();
	}

	/**
	 * Lookup order is own properties, then ancestors in list order with the first hit winning,
	 * then the security fallback. Returns null when all of them fail.
	 */
	public DynaProperty getDynaProperty(String name){


		DynaProperty prop=contextoClass.getDynaProperty(name);

		if (prop!=null)	{return prop;}

		else{

			if (contextoAntecesoresClass!=null){




				for (Iterator iterator = contextoAntecesoresClass.iterator(); iterator.hasNext();) {

					DynaClass element = (DynaClass) iterator.next();

					// An ancestor that rejects the name with IllegalArgumentException is skipped
					// so the search goes on.
					try{

						prop=element.getDynaProperty(name);

					}
					catch(IllegalArgumentException ex2){}

					if (prop!=null)	{break;}
				}

				if (prop!=null)	{return prop;}
				else {

					//Busca en la lista de propiedades cuya clase implementa Q70InformacionSeguridadInterface

					return getInformacionSeguridadInterface(name);

				}
			}
			else{

				//Busca en la lista de propiedades cuya clase implementa Q70InformacionSeguridadInterface

				return getInformacionSeguridadInterface(name);

			}
		}


	}


	/**
	 * Once any security property is registered, every name that reaches here gets a String-typed
	 * property. With none registered it returns null.
	 */
	private DynaProperty getInformacionSeguridadInterface(String name)
	{
		if (listaAtributosInformacionSeguridadInterface!=null)
		{
			Iterator iterator = listaAtributosInformacionSeguridadInterface.iterator();
			if (iterator.hasNext())
			{
				return new DynaProperty(name, stringClass!=null ? stringClass:(stringClass=getClassForName("java.lang.String")));
			}

		}


		return null;

	}

	/**
	 * Built once and cached. Own properties come first, then each ancestor's in list order, and
	 * repeated names are kept. For example, 3 own properties plus ancestors with 2 and 4 give 9
	 * entries.
	 */
	public DynaProperty[] getDynaProperties(){

		if (propiedadesContexto!=null) {

			return propiedadesContexto;
		}




		int capacity=contextoClass.getDynaProperties().length;

		if (contextoAntecesoresClass!=null){

			for (Iterator iterator = contextoAntecesoresClass.iterator(); iterator.hasNext();) {

				DynaClass auxDB = (DynaClass) iterator.next();

				capacity+=auxDB.getDynaProperties().length;
			}
		}


		propiedadesContexto=new DynaProperty[capacity];

		int i=0;

		System.arraycopy(contextoClass.getDynaProperties(), 0 ,propiedadesContexto, i , contextoClass.getDynaProperties().length);

		i+=contextoClass.getDynaProperties().length;

		if (contextoAntecesoresClass!=null){

			for (Iterator iterator = contextoAntecesoresClass.iterator(); iterator.hasNext();) {

				DynaClass auxDB = (DynaClass) iterator.next();

				DynaProperty[] aux=auxDB.getDynaProperties();

				System.arraycopy(aux ,0 ,propiedadesContexto, i ,aux.length );

				i+=aux.length;
			}
		}

		return propiedadesContexto;
	}

	public DynaBean newInstance()
	throws IllegalAccessException, InstantiationException{

		return  contextoClass.newInstance();
	}



	public List getContextoAntecesoresClass() {
		return contextoAntecesoresClass;
	}

	/**
	 * The list is kept as passed, not copied.
	 */
	public void setContextoAntecesoresClass(List list) {
		contextoAntecesoresClass = list;

		//Cada vez que se cambien los contextos ancestros,
		//se recalculan las propiedades. La primera vez forzaremos el
		//calculo

		propiedadesContexto=null;

	}

	/**
	 * Own properties only. Ancestors and the security fallback are not consulted.
	 */
	public DynaProperty getPropiedadDePrimerNivel(String nameProperty)
	{
		return  contextoClass.getDynaProperty(nameProperty);
	}

	public DynaProperty[] getPropiedadesDePrimerNivel()
	{
		return  contextoClass.getDynaProperties();
	}



	/**
	 * The security names gathered by the constructor are not recalculated.
	 */
	public void setContextoClass(DynaClass nuevoContextoClass)
	{
		this.contextoClass = nuevoContextoClass;

		propiedadesContexto=null;   //Volver a calcular las propiedades la primera vez


	}

	/**
	 * getInterfaces lists only the interfaces the type declares itself, so one inherited from a
	 * superclass does not register the name. The match is by class name.
	 */
	private void doAddToInformacionSeguridad(DynaProperty propiedad, String nombreAtributo)
	{
		Class[] impl=propiedad.getType().getInterfaces();

		for (int i = impl.length-1; i>=0;i--)
		{
				if (impl[i].getName().equals((informacionSeguridadInterfaceClass!=null ? informacionSeguridadInterfaceClass:(informacionSeguridadInterfaceClass=getClassForName("es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface"))).getName()))
				{


					if (listaAtributosInformacionSeguridadInterface==null)listaAtributosInformacionSeguridadInterface=new ArrayList(1);
					listaAtributosInformacionSeguridadInterface.add(nombreAtributo);
				}
		}

	}

	// Carga una clase por nombre; si no existe, lanza NoClassDefFoundError
	private static Class getClassForName(String className)
	{
		// ClassNotFoundException becomes NoClassDefFoundError so callers handle no checked
		// exception.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	//begin preserve Q70ContextoEJIEDynaClass.custom.methods#1

		static Class contextoBasicoClass;
		/**
		 * Static caches for classes loaded by name, filled on first use.
		 */
		static Class stringClass;
		static Class informacionSeguridadInterfaceClass;
	//end preserve Q70ContextoEJIEDynaClass.custom.methods#1

}
