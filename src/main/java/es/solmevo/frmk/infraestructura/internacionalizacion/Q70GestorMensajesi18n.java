package es.solmevo.frmk.infraestructura.internacionalizacion;

import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCache;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablas;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigos;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.properties.Q70PropertyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.struts.util.RequestUtils;

/**
 * <b>Titulo:</b> Q70GestorMensajesi18n.java<p>
 * <b>Descripcion:</b> Componente qType que gestiona las peticiones de mensajes y codigos que provienen en la salida de los elementos web, ya
 * sea a través de archivo de configuración o del interior de los control JSTL
 * <p>
 *
 */
public class Q70GestorMensajesi18n implements Q70GestorMensajes,Q70Arrancable {
	//ambito de configuraciones previas
	private HashMap ambitos=null;
	private String xmlConfiguracion=null;

	//singleton...
	private static Q70GestorMensajesi18n instancia;

	//Trazabilidad
	public static Q70Traza traza=Q70Traza.getSingleton();
	//Gestor de cache
	public static Q70GestorCache cache=Q70GestorCache.getSingleton();


	/** Constructor por defecto privado */
	private Q70GestorMensajesi18n(){
	}

	
	public String getMessage(PageContext pageContext, String bundle, String localeKey, String key, Object args[])throws Q70GestorMensajesException{
		String mensaje=key;
		try{
			String texto=RequestUtils.message(pageContext, bundle, localeKey, key,args);
			if (texto!=null) mensaje=texto;
		}catch(JspException jspe){
			if (traza.isTraceActive())
				traza.trace("I18N", Q70TraceLevel.ERROR, "Error recuperando mensaje para ambito "+key);
			throw new Q70GestorMensajesException(this.getClass().getName(),"getMessage","Error recuperando mensaje para ambito "+key,jspe);
		}
		if (traza.isTraceActive())
			traza.trace("I18N", Q70TraceLevel.INFO, "Procesada petición de mensaje para codigo "+key);
		return mensaje;
	}

	/**
	* Lee el fichero de propiedades global del framework para el lenguaje indicado
	* @param language lenguaje a utilizar
	* @return propiedades del fichero
	* @throws Q70GestorMensajesException excepcion producida
	*/
	public Properties getProperties(String language) throws Q70GestorMensajesException {

		// The language is embedded in the file name, so "es" gives framework_es.properties.
		String name="framework_"+language+".properties";
		InputStream is = null;
		is = Q70GestorArranqueConfiguracion.getGlobalResourceAsStream(name);
		Properties props=new Properties();
		try {
			props.load(is);
		} catch (IOException e) {
			if (traza.isTraceActive())
				traza.trace("I18N", Q70TraceLevel.ERROR,
						"Error al leer el fichero de propiedades " + name);
			throw new Q70GestorMensajesException(this.getClass().getName(),
					"getProperties", "Error al leer el fichero de propiedades "
							+ name, null);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nada que hacer
				}
			}
		}
		return props;


	}

	/**
	* Lee los ficheros properties del ambito indicado
	* @param aScope ambito del que se leen las propiedades
	* @param language lenguaje a utilizar
	* @return propiedades del fichero
	* @throws Q70GestorMensajesException excepcion producida
	*/
	public Properties getProperties(String aScope, String language) throws Q70GestorMensajesException {

		Properties properties = new Properties();
		StringBuffer ficheroPropiedades = new StringBuffer();
		if (!aScope.equals("framework")) {
			// Any scope other than "framework" must exist in ambitos with a "path" entry.
			// Otherwise a NullPointerException is thrown.
			ficheroPropiedades.append((String)((HashMap)ambitos.get(aScope)).get("path"));
			properties = Q70PropertyLoader.loadProperties(ficheroPropiedades
					.toString(), new Locale(language,language.toUpperCase()));
		} else {
			properties = getProperties(language);
		}
		return properties;

	}

	/**
	 * Devuelve el mensaje asociado a la cadena recibida en el lenguaje por defecto
	 * @param code cadena asociada al mensaje
	 *
	 * @return mensaje
	 *
	 */
	public String getMessage(String code){

		return getMessage(code,(Object[])null);
	}

	/**
	 * Devuelve el mensaje asociado a la cadena recibida en el lenguaje por defecto
	 * @param code cadena asociada al mensaje
	 *
	 * @return mensaje
	 *
	 */
	public String getMessage(String code,Object[] args){

		// Uses the JVM default locale's language, not the language of any request.
		return getMessage(code,Locale.getDefault().getLanguage(),args);
	}

	/**
	 * Devuelve el mensaje asociado a la cadena recibida en el lenguaje indicado, buscandolo en las propiedades globales del framework
	 * @param code cadena asociada al mensaje
	 * @param languaje idoma del que se obtiene el mensaje
	 * @return mensaje
	 *
	 */
	public String getMessage(String code,String languaje,Object[] args){
		String message=null;

		try{
			// When the key is missing, getMessageFromProperty returns the code itself. The table
			// fallback therefore runs only if loading throws MissingResourceException.
			message=getMessageFromProperty(code,Q70GestorArranqueConfiguracion.PATH_CONFIGURACION_GLOBAL+"framework",languaje);
		}catch(MissingResourceException mre){
			//Si ha saltado una excepcion es porque el mensaje NO es un mensaje del module
			try {
				// The fallback uses languaje as well. If it throws, the raw
				// code is returned without formatting args.
				message=getMessageFromTable(code,"framework",languaje);

			} catch (Q70GestorMensajesException gme) {
				return code;
			}
		}

		//Hay mensaje. Verificar si hay argumentos.
		if(args!=null){
			// A single apostrophe would open a MessageFormat quoted section and hide every
			// placeholder after it, so the text is escaped first. For example, "it's {0}" becomes
			// "it''s {0}" and formats to "it's x".
			MessageFormat mf=new MessageFormat(escape(message));
			return mf.format(args);
		}
		return message;

	}

	/**
	 * Devuelve el mensaje asociado a la cadena recibida en el ámbito indicado y el lenguaje indicado.
	 * @param aScope ex:alta.propiedades (Ámbito en el que buscar el código)
	 * @param code cadena asociada al mensaje
	 * @param languaje idoma del que se obtiene el mensaje
	 * @return mensaje
	 *
	 */
	public String getMessage( String aScope,String code,String languaje)throws Q70GestorMensajesException{

		return getMessage(aScope, code, languaje,null);
	}

	/**
	 * Devuelve la clave asociada a la descripcion recibida en el ámbito indicado y el lenguaje indicado.
	 * @param aScope ex:alta.propiedades (Ámbito en el que buscar el código)
	 * @param description descripcion asociada al mensaje
	 * @param languaje idoma del que se obtiene el mensaje
	 * @return key
	 *
	 */
	public String getKey( String aScope,String description,String languaje)throws Q70GestorMensajesException{
		// If no key matches, the description itself is returned.
		String clave="";
		if (ambitos.get(aScope) != null) {

			// The cache rule matches getMessage: only "true" in "cache" selects the cached reverse
			// lookup.
			if (new Boolean((String) ((HashMap) ambitos.get(aScope)).get("cache")).booleanValue())
				clave = getKeyFromPropertyCached(description, (String) ((HashMap) ambitos
						.get(aScope)).get("path"), languaje);
			else
				clave = getKeyFromProperty(description, (String) ((HashMap) ambitos
						.get(aScope)).get("path"), languaje);
		} else {
			if (Q70GestorTablasCodigos.getSingleton().getCatalog().getTable(
					aScope) != null) {
				clave = getKeyFromTable(description, aScope, languaje);
			} else {
				if (traza.isTraceActive())
					traza.trace("I18N", Q70TraceLevel.ERROR,
							"El ambito seleccionado no es controlado por el componente i18n "
									+ aScope);
				throw new Q70GestorMensajesException(this.getClass().getName(),
						"getMessage",
						"El ambito seleccionado no es controlado por el componente i18n "
						+ aScope, null);
			}
		}

		if (traza.isTraceActive())
			traza.trace("I18N", Q70TraceLevel.INFO,"Procesada petición de mensaje para la descripción "+description);
		return clave;
	}


	/**
	 * Devuelve el mensaje asociado a la cadena recibida en el ámbito indicado y el lenguaje indicado.
	 * @param aScope ex:alta.propiedades (Ámbito en el que buscar el código)
	 * @param code cadena asociada al mensaje
	 * @param languaje idoma del que se obtiene el mensaje
	 * @param args para formatear el mensaje
	 * @return mensaje
	 *
	 */
	public String getMessage( String aScope,String code,String languaje,Object[] args)throws Q70GestorMensajesException{

		String retorno=code;

		// The "framework" scope never consults ambitos. A null aScope throws NullPointerException
		// here.
		if(aScope.equals("framework")){
			retorno=getMessage(code,languaje,args);
		}
		else{
			// A scope configured in ambitos takes precedence over a code table with the same name.
			// Code tables are checked only when no configured scope matches.
			if(ambitos.get(aScope)!=null){
				// Only the text "true", in any case, enables caching. A missing or different
				// "cache" value reads the file on every call.
				if (new Boolean((String)((HashMap)ambitos.get(aScope)).get("cache")).booleanValue())
					retorno=getMessageFromPropertyCached(code,(String)((HashMap)ambitos.get(aScope)).get("path"),languaje);
				else
					retorno=getMessageFromProperty(code,(String)((HashMap)ambitos.get(aScope)).get("path"),languaje);
			}else{
				if(Q70GestorTablasCodigos.getSingleton().getCatalog().getTable(aScope)!=null)
					retorno=getMessageFromTable(code,aScope,languaje);
				else{
					if (traza.isTraceActive())
						traza.trace("I18N", Q70TraceLevel.ERROR,"El ambito seleccionado no es controlado por el componente i18n "+aScope );
					throw new Q70GestorMensajesException(this.getClass().getName(), "getMessage", "El ambito seleccionado no es controlado por el componente i18n "+aScope, null);
				}
			}
		}
		if (traza.isTraceActive())
			traza.trace("I18N", Q70TraceLevel.INFO,"Procesada petición de mensaje para codigo "+code);

		//Hay mensaje. Verificar si hay argumentos.
		if(args!=null){
			// The message is escaped for the same reason as in the framework lookup. Property,
			// table and unresolved-code results are all formatted the same way whenever args is
			// not null.
			MessageFormat mf=new MessageFormat(escape(retorno));
			return mf.format(args);
		}
		return retorno;
	}

	/**
	 * Mètodo que carga los ambitos definidos dentro del xml de configuracion
	 * @param aScope ambitos definidos en el xml
	 */
	protected void setScope(HashMap aScope) {
		// Each entry maps a scope name to a HashMap read through its "path" and "cache" keys. The
		// map is stored as given.
		ambitos=aScope;
	}

	//Metodos privados para obtencion de mensajes
	private String getMessageFromProperty(String code,String propertyFile,String languaje){

		String retorno=code;
		// The locale repeats the language as the country, so "es" becomes es_ES. Loading uses the
		// thread context class loader. If nothing loads, the code is returned.
		Properties pr=Q70PropertyLoader.loadProperties(propertyFile, new Locale(languaje,languaje.toUpperCase()),Thread.currentThread().getContextClassLoader());
		if(pr!=null)
			if((String)pr.get(code)!=null)
				retorno=(String)pr.get(code);
		return retorno;
	}

	//Metodos privados para obtencion de claves
	private String getKeyFromProperty(String descr,String propertyFile,String languaje){

		String retorno=descr;
		Properties pr=Q70PropertyLoader.loadProperties(propertyFile, new Locale(languaje,languaje.toUpperCase()),Thread.currentThread().getContextClassLoader());
		if(pr!=null)
			if(getKeyFromProperty(pr,descr)!=null)
				retorno=getKeyFromProperty(pr,descr);
		return retorno;
	}

	private String getMessageFromPropertyCached(String code,String propertyFile,String languaje){

		// The cache key is the path followed by the language, so "alta.propiedades" with "eu"
		// becomes "alta.propiedadeseu". Each language is cached separately.
		String objectName=propertyFile+languaje;
		String retorno=code;
		Properties pr=(Properties)cache.getElement(objectName);
		if(pr==null){
			pr=Q70PropertyLoader.loadProperties(propertyFile, new Locale(languaje,languaje.toUpperCase()),Thread.currentThread().getContextClassLoader());
			cache.addElement(objectName, pr);
		}
		if(pr!=null)
			if((String)pr.get(code)!=null)
				retorno=(String)pr.get(code);
		return retorno;
	}

	private String getKeyFromPropertyCached(String descr,String propertyFile,String languaje){

		String objectName=propertyFile+languaje;
		String retorno=descr;
		Properties pr=(Properties)cache.getElement(objectName);
		if(pr==null){
			pr=Q70PropertyLoader.loadProperties(propertyFile, new Locale(languaje,languaje.toUpperCase()),Thread.currentThread().getContextClassLoader());
			cache.addElement(objectName, pr);
		}
		if(pr!=null)
			if(getKeyFromProperty(pr,descr)!=null)
				retorno=getKeyFromProperty(pr,descr);
		return retorno;
	}


	/**
	 * This is a linear scan that returns the first key whose value equals descr. Hash enumeration
	 * order decides which key wins when several keys share the same text.
	 */
	private String getKeyFromProperty(ResourceBundle rb,String descr){

		String clave,valor;
		for(Enumeration claves=rb.getKeys();claves.hasMoreElements();){
			clave=(String)claves.nextElement();
			valor=rb.getString(clave);
			if(valor.equals(descr))
				return clave ;
		}
		return null;
	}

	/**
	 * Same first-match rule as the ResourceBundle variant. No match returns null, and the callers
	 * then fall back to the description.
	 */
	private String getKeyFromProperty(Properties pr,String descr){

		String clave,valor;
		for(Enumeration claves=pr.keys();claves.hasMoreElements();){
			clave=(String)claves.nextElement();
			valor=(String)pr.get(clave);
			if(valor.equals(descr))
				return clave ;
		}
		return null;
	}

	private String getMessageFromTable(String code,String aTable,String languaje)throws Q70GestorMensajesException{

		String resultado=code;
		Q70GestorTablas gt=Q70GestorTablasCodigos.getSingleton();
		//Verifico si el ambito recibido corresponde con uno de los ambitos posibles
		if(!gt.tableExist(aTable)){
			throw new Q70GestorMensajesException(this.getClass().getName(),"getMessageForTable","El ambito seleccionado no es controlado por el componente i18n "+aTable,null);
		}else{
			try{
				Vector columna=new Vector();
				StringBuffer condicion=new StringBuffer();
				HashMap infoTable=gt.getInfoTable(aTable);
				//Obtengo los nombres de las columnas involucradas en el proceso.
				HashMap internacionalizacion=(HashMap)infoTable.get("internacionalizacion");
				condicion.append(internacionalizacion.get("codigo"));
				condicion.append(" = ");
				// String codes are quoted with single quotes doubled, so O'Neil becomes 'O''Neil'.
				// A null code produces the text 'null'.
				if(((String)internacionalizacion.get("tipoCodigo")).equals("string")){
					//Se duplican las comillas simples para no romper el literal SQL
					condicion.append("'"+(code==null?null:code.replace("'","''"))+"'");
				}
				else{
					//Un codigo no alfanumerico solo puede ser un literal numerico
					if(!esNumerico(code)){
						if (traza.isTraceActive())
							traza.trace("I18N", Q70TraceLevel.ERROR,"Codigo no numerico para la tabla "+aTable);
						return resultado;
					}
					condicion.append(code);
				}
				//Compruebo en que tipo de tabla nos encontramos


				if(infoTable.get("multilanguage")!=null){
					if(((String)infoTable.get("multilanguage")).equals("multilenguajeVertical")){
						//multilenguaje vertical
						columna.add(((String)internacionalizacion.get("literal")).toLowerCase());
					}
					else{
						if(((String)infoTable.get("multilanguage")).equals("multilenguajeHorizontal")){
							//multilenguaje horizontal: una columna por idioma
							columna.add(((String)((HashMap)((HashMap)infoTable.get("grupoLocalesColumnas")).get(((String)internacionalizacion.get("literal")))).get(languaje)).toLowerCase());
						}
					}
				}
				else{
					//simple
					columna.add(((String)internacionalizacion.get("literal")).toLowerCase());
				}

				try{
					if (traza.isTraceActive())
						traza.trace("I18N", Q70TraceLevel.DEBUG,"i18n solicita a tablas de codigo "+condicion.toString()+" a la tabla "+aTable);
					//Se toma el primer resultado; si no hay, se mantiene el codigo de entrada.
					resultado=(String)((BasicDynaBean)gt.selectRecordsFromTable(aTable,condicion.toString(),languaje,columna).iterator().next()).get((String)columna.get(0));

				}catch(Exception e){
					if (traza.isTraceActive())
						traza.trace("I18N", Q70TraceLevel.ERROR,"Tablas de codigo lanza excepción"+e.toString());
				}

				return resultado;
			}catch(Exception gte){
				if (traza.isTraceActive())
					traza.trace("I18N", Q70TraceLevel.ERROR,"Error preparando petición a tablas de codigo "+gte.toString());
				throw new Q70GestorMensajesException(this.getClass().getName(),"getMessageFromTable","La tabla no existe en el catalogo o sus datos del ambito de internacionalización no están bien definidos "+aTable,gte);

			}
		}
	}

	private String getKeyFromTable(String descr,String aTable,String languaje)throws Q70GestorMensajesException{
		String resultado=descr;
		Q70GestorTablas gt=Q70GestorTablasCodigos.getSingleton();
		//Verifico si el ambito recibido corresponde con uno de los ambitos posibles
		if(!gt.tableExist(aTable)){
			throw new Q70GestorMensajesException(this.getClass().getName(),"getKeyFromTable","El ambito seleccionado no es controlado por el componente i18n "+aTable,null);
		}else{

			try{
				Vector columna=new Vector();
				StringBuffer condicion=new StringBuffer();
				HashMap infoTable=gt.getInfoTable(aTable);
				//Obtengo los nombres de las columnas involucradas en el proceso.
				columna.add(((String)((HashMap)infoTable.get("internacionalizacion")).get("codigo")).toLowerCase());
				//Compruebo en que tipo de tabla nos encontramos
				HashMap internacionalizacion=(HashMap)infoTable.get("internacionalizacion");

				// Here multilanguage must be present. A null value raises NullPointerException,
				// which the outer catch rethrows as Q70GestorMensajesException.
				if(((String)infoTable.get("multilanguage")).equals("multilenguajeVertical")){
					//multilenguaje vertical
					condicion.append(((String)internacionalizacion.get("literal")).toLowerCase());
				}
				else{
					if(((String)infoTable.get("multilanguage")).equals("multilenguajeHorizontal")){
						//multilenguaje horizontal: una columna por idioma
						condicion.append(((String)((HashMap)((HashMap)infoTable.get("grupoLocalesColumnas")).get(((String)internacionalizacion.get("literal")))).get(languaje)).toLowerCase());
					}
				}

				// The description is compared against the literal column, and the code column is
				// the one selected.
				condicion.append(" = ");
				//Se duplican las comillas simples para no romper el literal SQL
				condicion.append("'"+(descr==null?null:descr.replace("'","''"))+"'");

				try{
					if (traza.isTraceActive())
						traza.trace("I18N", Q70TraceLevel.DEBUG,"i18n solicita a tablas de codigo "+condicion.toString()+" a la tabla "+aTable);

					//Se toma el primer resultado; si no hay, se mantiene la descripcion de entrada.
					resultado=((BasicDynaBean)gt.selectRecordsFromTable(aTable,condicion.toString(),languaje,columna).iterator().next()).get((String)columna.get(0)).toString();

				}catch(Exception e){
					if (traza.isTraceActive())
						traza.trace("I18N", Q70TraceLevel.ERROR,"Tablas de codigo lanza excepción"+e.toString());
				}

				return resultado;
			}catch(Exception gte){
				if (traza.isTraceActive())
					traza.trace("I18N", Q70TraceLevel.ERROR,"Error preparando petición a tablas de codigo "+gte.toString());
				throw new Q70GestorMensajesException(this.getClass().getName(),"getMessageForTable","La tabla no existe en el catalogo o sus datos del ambito de internacionalización no están bien definidos "+aTable,gte);

			}
		}
	}




	/**
	 * Devuelve la instancia de Q70GestorMensajesi18n registrada en la configuracion de arranque, creandola si no existe.
	 * @return Q70GestorMensajesi18n : el componente como singleton.
	 */
	public static synchronized Q70GestorMensajesi18n getSingleton(){
		// The instance is kept as the "I18N" attribute of the startup configuration, not in the
		// static field. Re-reading the attribute returns whatever the startup configuration
		// currently holds.
		Q70GestorMensajesi18n instancia = (Q70GestorMensajesi18n)Q70GestorArranqueConfiguracion.getAttribute("I18N");
		if (instancia==null){
			instancia = new Q70GestorMensajesi18n();
			Q70GestorArranqueConfiguracion.setAttribute("I18N",instancia);
		}
	  return instancia ;
	}

	public void afterCreate(String xml) {

		// The xml is kept so that reConfigure can rerun the same configuration.
		xmlConfiguracion=xml;
		Q70Configurador conf=new Q70Configurador(xml);
		conf.lanzarConfigurador();
	}


	public void beforeDestroy() {


	}

	public void reConfigure(){
		// Scopes are cleared before the configurator runs again. This ensures scopes dropped from
		// the xml do not survive the reload.
		ambitos=null;
		afterCreate(xmlConfiguracion);
		return;
	}

	/**
	 * If string contains apostrophe chars then each one is doubled
	 * so MessageFormat keeps it as a literal
	 *
	 * @param string
	 * @return new escaped String if needed
	 */
	private String escape(String string) {
		// A null string, or one with no apostrophe, is returned as the same object. Otherwise each
		// apostrophe is doubled, so "l'eau" becomes "l''eau".
		if (string==null||string.indexOf('\'')<0) {
			return string;
		}
		int n=string.length();
		StringBuffer sb=new StringBuffer(n);
		for (int i=0; i<n; i++) {
			char ch=string.charAt(i);
			if (ch=='\'') {
				sb.append('\'');
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * This returns the same map the lookups use. Changes made by callers affect later lookups.
	 */
	public HashMap getScopes(){

		return ambitos;
	}

	private boolean esNumerico(String valor) {
		if (valor==null) {
			return false;
		}
		try {
			new BigDecimal(valor);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
