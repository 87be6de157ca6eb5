package es.solmevo.frmk.control.monitor;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracion;
import es.solmevo.frmk.control.eventosremotos.Q70GestorEventosRemotos;
import es.solmevo.frmk.infraestructura.internacionalizacion.Q70GestorMensajesi18n;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCache;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigos;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextosEnMemoriaManejador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Bean de monitorización proporcionado por el Servicio de Monitorización del FRMK Q70.
 * Herramienta para ayudar en la explotación del servidor de aplicaciones.
 */

public class Q70BeanMonitorizacion{
	
	static final String COMPONENTE="BEAN_MONITORIZACION";// identificador de componente para gestor de trazas

	/**
	 * Default name of the expected-results file. It is read through getNombreFicheroResultados, so
	 * subclasses change the name by overriding that method, not this constant.
	 */
	static final String NOMBRE_FICHERO_RESULTADOS_BEAN_MONITORIZACION = "beanMonitorizacion.txt";

	/**
	* Método para consultar la cantidad de memoria libre de la máquina virtual Java actual en bytes.
	* @return cantidad de memoria libre en bytes
	*/
	public long getMemorySpace(){
		// This is the free space inside the heap the JVM has reserved so far, not inside the
		// maximum heap. The figure rises when the heap grows.
		return Runtime.getRuntime().freeMemory();
	}
		
	/**
	* Método para consultar la cantidad de memoria actuamente en uso para la máquina virtual Java en bytes.
	* @return cantidad de memoria total en bytes
	*/
	public long getTotalMemory(){
		// This is the heap currently reserved by the JVM, used and free together. It can grow
		// later up to the JVM's maximum heap size.
		return Runtime.getRuntime().totalMemory();
	}	
			
	/**
	* Método para consultar las tablas de código actualmente cargadas independientemente del grado en que hayan sido accedidas.
	* No asegura que se devuelvan bien informadas sin se ha hecho alguna consulta anterior.
	* @return lista de tablas cargadas.
	*/
	public List getLoadedTables(){
		return Q70GestorTablasCodigos.getSingleton().getLoadedTables();
	}
	
	/**
	* Método para recargar la tabla válida de código indicada. 
	* @param table sinónimo BD de la tabla
	*/
	public void reloadTable(String table){
		Q70GestorTablasCodigos.getSingleton().reload(table);
	}
	
	/**
	* Método para obtener una estimación del tiempo medio de acceso a las acciones
	* de control de los últimos X accesos.
	* X se extrae del archivo de configuración del FRMK. La clave es: NUMERO_MUESTRAS_TIEMPO_RESPUESTA.
	* @return tiempo	medio de los últimos X accesos realizados
	*/
	public long getAverageAccessTime(){
		// The average covers the samples kept by Q70MonitorTiemposAcceso. It is 0 until an access
		// time has been recorded.
		return Q70MonitorTiemposAcceso.getSingleton().getAverageTime();
	}

	/**
	* Método para obtener la lista de objetos de negocio u otros actualmente cacheados por el FRMK.
	* <br/>IMPORTANTE: no asegura que se hayan obtenido los elementos bien informados sin se ha hecho alguna actualización o limpieza anterior.
	* @return	lista de objetos cacheados.
	*/	
	public List getCachedObjects(){
			return Q70GestorCache.getSingleton().getCachedObjects();
	}

	/**
	* Método para liberar las caches del FRMK que tengan el objeto con el identificador indicado.
	* @param idObjeto	identificador del objeto
	*/	
	public void freeCachedObject(String idObjeto){
			Q70GestorCache.getSingleton().freeCachedObject(idObjeto);
	}

	/**
	* Método para obtener el tamaño de todas las caches del FRMK.
	* @return el tamaño
	*/
	public int getCacheSize(){
			return Q70GestorCache.getSingleton().getCacheSize();
	}

	/**
	* Método para limpiar todas las caches del FRMK.
	*/
	public void freeCache(){
			Q70GestorCache.getSingleton().freeCached();
	}
	
	/**
	* Método para obtener la lista de recursos de acceso a BD en hilos.
	* <br/><br/>No asegura que se hayan obtenido los elementos bien informados. 
	* Los datos se obtiene de una estructura que los va siendo actualizados por las peticiones a la BD.
	* Si no se  está haciendo esto último, puede estar desactualizados.
	* @return lista con la información correspondiente
	*/
	public List getThreadResources(){
		return Q70ConectorJDBC.getSingleton().getAllThreadResources();	
	}
	
	/**
	* Método que permite liberar un recurso de acceso a BD reservando anteriormente de forma indebida.
	* Libera los recursos del hilo indicado.
	* @param thread hilo al que quitar los recursos
	*/
	public void removeThreadResources(Thread thread){
		Q70ConectorJDBC.getSingleton().removeThreadResources(thread);
	}
	
	/**
	* Método para obtener los ámbitos existentes actualmente para el gestor de mensajes internacionalizados.
	* @return listado de ámbitos existentes al almacenar el valor  DESCRIPCION_AMBITO y la ruta donde residen todos sus ficheros.
	*/
	public Map getI18NScopes(){
		return Q70GestorMensajesi18n.getSingleton().getScopes();
	}

	/**
	* Método para obtener los contextos de usuario  existentes actualmente.
	* @return la lista de contextos existentes
	*/
	public Collection getContextosUsuarios(){
		return Q70SesionDatos.getSingleton().getContextosUsuarios();
	}

	/**
	 * Método que permite cerrar una sesión de un usuario del servicio de seguridad
	 * @param idContexto identificación del usuario que debe cerrar sesión
	 * @throws Q70SeguridadException.
	 */
	public void doInvalidateUsuario(String idContexto) throws Q70SeguridadException{
		Q70ContextoEJIE contextoEJIE = null;
		try{
			// A failed lookup is swallowed so that the user's session data below is still
			// invalidated, even when no security session can be destroyed.
			contextoEJIE = Q70ContextosEnMemoriaManejador.getContexto("SESIONUSUARIO",idContexto);
		}catch(Q70ContextoEJIERuntimeException cere){
			//Si no se obtiene el contexto, se continúa sin destruir la sesión de seguridad
		}		
		if (contextoEJIE!=null) {
			// The security information is read from the context before the contexts are
			// invalidated on the next line. If destroySession throws, the exception propagates and
			// the session data is left untouched.
			Q70GestorSeguridad.getSingleton().destroySession((Q70InformacionSeguridadInterface)contextoEJIE.get("informacionSeguridadUsuario"));			
		}
		// This runs both when the context was found and when it was not.
		Q70SesionDatos.getSingleton().invalidateAllContextoSesionUsuario(idContexto);
	}

	/**
	 * Método que permite cerrar la sesión de un usuario del servicio de seguridad y avisar en el resto de servidores al respecto
	 * @param idContexto identificación del usuario que debe cerrar sesión
	 * @throws Q70SeguridadException.
	 */
	public void doInvalidateUsuarioJMS(String idContexto) throws Q70SeguridadException{
		// The local logout runs first. If it throws, no remote event is sent to the other servers.
		doInvalidateUsuario(idContexto);
		//se manda el evento remoto
		Q70GestorEventosRemotos.getSingleton().desconectarUsuario(idContexto);
	}

	
	/**
	* Método para obtener el texto correspondiente al estado básico de la aplicación.
	* Es el modelo por si se quiere sobrecargar.<br/>
	* La definición y ejemplo de validación se ve en el método: validarEstadoAplicacion.
	* @return texto que define el estado de la aplicación.
	*/
	public String consultarEstadoAplicacion(){
		return "Framework Q70";
	}
	
	
	/**
	* Método que puede ser sobrecargado para validar adicionalmente válidaciones diferentes a 
	* validarConexionesABD y validarResultadosContraFichero.<br/>
	* La definición y los ejemplos de validación se ve en los métodos: <br/>
	*    generarResultados<br/>
	*    validarConexionesABD<br/>
	*    validarResultadosContraFichero
	* @return respuestas a validaciones diferentes a las anteriores.
	*/
	public Object[] validarEstadoAplicacion(){
		// Any Throwable, including a failure opening the results file, makes this method return
		// null. With no messages at all it returns an empty array instead.
		try{
			Vector mensajesError=new Vector();

			String [] validacionesBD=validarConexionesABD();

			String [] resultados=generarResultados();

			Object [] validacionesContraFichero=validarResultadosContraFichero(resultados);

			Object [] ret;

			// The default validarConexionesABD returns null, which is skipped here. Database
			// messages always come before the file comparisons.
			if (validacionesBD!=null&&validacionesBD.length>0){
				for (int i=0;i<validacionesBD.length;i++){
					mensajesError.addElement(validacionesBD[i]);
				}
			}
			
			if (validacionesContraFichero!=null&&validacionesContraFichero.length>0){
				for (int i=0;i<validacionesContraFichero.length;i++){
					mensajesError.addElement(validacionesContraFichero[i]);
				}
			}

			ret=new Object[mensajesError.size()];
			
			for (int i=0;i<mensajesError.size();i++){
				ret[i]=mensajesError.elementAt(i);
			}
			return ret;
		}catch(Throwable t){
			return null;
		}
	}

	/**
	* Método que compara los resultados obtenidos con el fichero que contiene los resultados aceptables.<br/>
	* @param resultados resultados obtenidos en el proceso de validación
	* @return respuestas a las validaciones
	*/
	private Object [] validarResultadosContraFichero(String [] resultados) {
		// The reader is created outside the try below, so a failure here escapes to
		// validarEstadoAplicacion, which turns it into a null result.
		BufferedReader br= new BufferedReader(new InputStreamReader(Q70GestorArranqueConfiguracion.getApplicationDataAsStream(getNombreFicheroResultados())));
		Vector retVector=new Vector();
		Object [] ret=(Object [])null;
		String resultadoCorrecto=null,resultadoCalculado=null;
		int i=0;

		// Any read or comparison exception ends the loop. The messages gathered up to that point
		// are still returned.
		try{
			// Line i of the file (counting from 1) is compared with resultados[i-1]. Both are
			// trimmed and compared ignoring case, so " framework q70 " matches "Framework Q70".
			while ((resultadoCorrecto=br.readLine())!=null){
				i++;
				resultadoCorrecto=resultadoCorrecto.trim();
				if (resultados.length>=i){
					resultadoCalculado=resultados[i-1];
					resultadoCalculado=resultadoCalculado.trim();
					if (resultadoCorrecto.equalsIgnoreCase(resultadoCalculado)){
						retVector.addElement(new StringBuffer("Q70Prueba ").append(i).append(": Resultado correcto (")
							.append(resultadoCorrecto).append(")").toString());
					}else{
						retVector.addElement(new StringBuffer("Q70Prueba ").append(i)
							.append(": Resultado incorrecto (Valor correcto: ").append(resultadoCorrecto)
							.append(" Valor calculado: ").append(resultadoCalculado).append(")").toString());
					}
				}else{
					// Each file line beyond the number of results is reported on its own. Results
					// beyond the number of file lines are not reported at all.
					retVector.addElement(new StringBuffer("El fichero de resultados incluye un resultado adicional ")
						.append(resultadoCorrecto).append(" que no se ha podido comparar").toString());
				}
			}
		}catch(Exception e){
			//Se ignora la excepción si se da
		}
		try{
			br.close();
		}catch(Exception e){
			//Se ignora la excepción si se da
		}

		ret=new Object [retVector.size()];
		for (int j=0;j<retVector.size();j++){
			ret[j]=retVector.elementAt(j);
		}
		return ret;
	}

	/**
	* Método para generar los resultados obtenidos de las validaciones para comprobar el estado de la aplicación.<br/>
	* Es el modelo por si se quiere sobrecargar.
	* 1- Se define un conjunto de operaciones para validar el estado de la aplicación<br/>
	* 2- Se generan unos resultados para cada validación. Si se pretende dejar un resultado correcto, se pone algo significativo.<br/>
	* 3- Cuando se devuelva el array, habrá que indicar cuáles son los resultados esperados en el fichero: beanMonitorizacion.txt<br/>
	* &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
	* que define un elemento por cada resultado de validación que sea correcto.
	* @return respuestas a las validaciones
	*/
	protected String [] generarResultados(){
		// Each element is one check. Its position must match the line of the expected-results file
		// that holds the accepted value.
		return (new String []{"Framework Q70"});
	}
	
	/**
	* Método para validar la conexiones a las BD usadas por la aplicación.<br/>
	* Debería ser sobrecargado en caso de usarse BD.
	* @return respuestas a las validaciones para las conexiones a las base de datos que use el sistema
	*/
	protected String [] validarConexionesABD(){
		// Returning null or an empty array adds no database messages.
		return null;
	}
	
	/**
	* Método que devuelve el fichero que contiene los resultados esperados para cada uno de los tests de validación<br/>
	* Podría ser sobrecargado si se quiere cambiar el nombre del fichero de resultados esperados.
	* @return el nombre del fichero de resultados para el bean de monitorización
	*/
	public String getNombreFicheroResultados() {
		return NOMBRE_FICHERO_RESULTADOS_BEAN_MONITORIZACION;
	}
	

	
}
