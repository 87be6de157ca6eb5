package es.solmevo.frmk.control.apilamiento;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70GestorMapeador;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;
import es.solmevo.frmk.presentacion.base.Q70PasosOPMapping;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.MultipartRequestWrapper;

/**
 * <p>Gestor de apilamiento del framework (singleton).</p>
 * <p>Controla el paso de una operación padre ('superoperacion') a otra
 * hija ('suboperacion') y el retorno de la hija a la padre, apilando en sesión
 * la estructura de dialogo con el contexto de la superOperacion y la url a la
 * que se retorna al acabar la subOp.</p>
 * <p>En el apilamiento remoto la estructura de dialogo se guarda además en
 * Base de Datos, identificada por un hash.</p>
 *
 * @see Q70ConfiguradorApilamiento
 * @see ActionServlet
 */
public class Q70GestorDeApilamiento implements Q70Arrancable{
	/** componente
	 * */
	private final static String COMPONENTE="GESTOR_APILAMIENTO";
	/** Variable de trazas
	 * */
	private static Q70Traza tr=Q70Traza.getSingleton();
	/** Instancia unica del gestor de apilamiento.
	 */
	private static Q70GestorDeApilamiento instance=null;

	/** Clave de la sesión donde se guarda la pila de llamadas a superoperaciones.
	 */
	public static final String PILA_DIALOGO_KEY="es.solmevo.frmk.control.apilamiento.pila";

	/**
	 * Nombre del DataSource configurado. Donde se apilan los contextos.
	 */
	private String dataSource=null;

	/**
	 * xml de configuracion del configurador del gestor de apilamiento.
	 */
	private String xmlConfiguracion=null;

	/**
	 * Private so that instances are only obtained through getSingleton.
	 */
	private Q70GestorDeApilamiento() {
	}

	/**
	 * Obtener instancia singleton de la factoria de apilamiento.
	 *
	 * @return Instancia de la factoria.
	 */
	public static synchronized Q70GestorDeApilamiento getSingleton(){
		// The instance is created on the first call. Later calls return that same object, so the
		// data source name and configuration file are shared by every caller.
		if(instance==null){
			instance=new Q70GestorDeApilamiento();
		}
		return instance;
	}

	/**
	 * Obtener el nombre del dataSource usado.
	 *
	 * @return Data source configurado.
	 */
	public String getDataSource() {
		return dataSource;
	}

	/** Establecer el nombre del dataSource a utilizar.
	 * @param dataSource_
	 *            Nombre del dataSource
	 */
	public void setDataSource(String dataSource_) {
		this.dataSource = dataSource_;
	}

	/**
	 * Método que se invoca cuando se crea este singleton Frmk. utilizando el
	 * objeto configurador.
	 *
	 * @param xmlConfiguracion_
	 *            Fichero de configuración del configurador
	 * @see Q70ConfiguradorApilamiento
	 */
	public void afterCreate(String xmlConfiguracion_) {
		// The file name is kept so that reConfigure can run the configurator again with the same
		// file.
		xmlConfiguracion=xmlConfiguracion_;
		Q70ConfiguradorApilamiento conf= new Q70ConfiguradorApilamiento(
				xmlConfiguracion_);
		conf.lanzarConfigurador();
	}

	/**
	 * Método que se invoca cuando se destruye este singleton Frmk.
	 */
	public void beforeDestroy() {
	}

	/**
	 * Método que se invoca cuando se vuelve cargar las propiedades de este
	 * singleton Frmk.
	 */
	public void reConfigure() {
		// The data source is cleared before reconfiguring, so only what the new run sets remains.
		// While it is null, the insert, select and delete methods throw instead of connecting.
		dataSource=null;
		afterCreate(xmlConfiguracion);
	}
	
	/**
	 * Desapilar la estructura de diálogo en un objeto de sesión.
	 *
	 * @param session
	 *            Objeto de Sesión.
	 * @return {@link Q70EstructuraDialogo}
	 */
	protected Q70EstructuraDialogo popDialog(HttpSession session) {
		// Returns null both when the session has no stack and when the stack is empty. Callers
		// cannot tell these two cases apart.
		Stack pila = (Stack) session.getAttribute(PILA_DIALOGO_KEY);
		if (pila == null || pila.size() == 0) {
			return null;
		}
		return (Q70EstructuraDialogo) pila.pop();
	}

	/**
	 * Obtener la Estructura Diálogo en el tope de la pila.
	 *
	 * @param session
	 *            Objetoto de sesión.
	 * @return {@link Q70EstructuraDialogo} en la tope de la pila.
	 */
	protected Q70EstructuraDialogo peekDialog(HttpSession session) {
		Stack pila = (Stack) session.getAttribute(PILA_DIALOGO_KEY);
		if (pila == null || pila.size() == 0) {
			return null;
		}
		return (Q70EstructuraDialogo) pila.peek();
	}

	/**
	 * Apilar la estructura de diálogo en la sesión.
	 *
	 * @param session
	 *            Objetoto de sesión.
	 * @param dialogo
	 *            {@link Q70EstructuraDialogo}
	 * @return {@link Q70EstructuraDialogo}
	 */
	protected Q70EstructuraDialogo pushDialog(HttpSession session, Q70EstructuraDialogo dialogo) {
		// A null dialog is ignored and returned as received, so the stack never holds null
		// entries.
		if (dialogo != null) {
			Stack pila = (Stack) session.getAttribute(PILA_DIALOGO_KEY);
			if (pila == null) {
				pila = new Stack();
			}
			// The stack may have been created just above, so setting the attribute is what
			// actually stores it in the session on the first push.
			pila.push(dialogo);
			//Guardar de nuevo la variable de sesión.
			session.setAttribute(PILA_DIALOGO_KEY, pila);
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.DEBUG, "Apilando dialogo de operación...\n"+dialogo.toString());
			}
		}
		return dialogo;
	}

	/** Eliminar todas las entradas de la pila.
	 *<p>(Elimina pila del objeto de sesión)</p>
	 * @param  session Objeto de sessión
	 */
	protected void reset(HttpSession session) {
		// Comprobar si exite la pila.
		Stack pila = (Stack) session.getAttribute(PILA_DIALOGO_KEY);
		if (pila != null) {
			// Under the Servlet API, setting an attribute to null is the same as removing it. The
			// next push therefore starts a new stack.
			pila.clear();
			pila = null;
			session.setAttribute(PILA_DIALOGO_KEY, pila);
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.INFO,
						"La pila del gestor de apilamiento ha sido " +
						"reiniciada.");
			}
		}
	}

	/** Método que permite saber si estamos ante un retorno de suboperación, mediante el parámetro suboperación
	 *  en el servlet.
	 * @param request servletRequest
	 * @param subOperacion subOperación
	 * @return devuelve true en caso de que sea un retorno de subOperación
	 * @throws Q70ApilamientoException
	 */
	public boolean isReturnToSuperOp(HttpServletRequest request,String subOperacion) throws Q70FrameworkException {
		// The result is true only when subOperacion is "end" (any case) and the stack has an
		// entry. Any other value, or an empty stack, gives false.
		boolean resultado = false;
		try {
			/*
			 * Comprobar si es una llamada a una subOperacion.
			 */
			if (subOperacion != null &&
			  subOperacion.equalsIgnoreCase("end")) {
					// Consultar el tope de la pila.
					Object estructuraDialogo = peekDialog(request.getSession());
					if (estructuraDialogo != null)
						resultado = true;
			}
			return  resultado;
		}catch (Exception e) {
			throw new Q70ApilamientoException(getClass().toString(),
					"isReturnToSuperOp",
					"Error al comprobar si era un retorno de una " +
					"suboperación.", e);
		}
	}

	/**
	 * Método que procesa el retorno de una subOperación.
	 * Recibe los parámetros HttpServletRequest y HttpServletResponse del
	 * servlet que recibe el mapeo.
	 *
	 * Recoge el parámetro subOperación con el fin de saber si es una petición
	 * para comportarse como subOperación.
	 * Indica si se ha realizado el forwarding al retornar de la subOperación.
	 *
	 * @param request servletRequest
	 * @param response servletResponse
	 * @param subOperacion subOperación
	 * @param appServlet objeto acceso actionServlet
	 * @return boolean - true si se debe seguir procesando la petición en curso
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 * @see ActionServlet
	 */
	protected boolean processSubOpEnd(HttpServletRequest request,
			HttpServletResponse response,
			String subOperacion, ActionServlet appServlet)
	throws Q70FrameworkException {
		Q70EstructuraDialogo estructuraDialogo = null;
		String uri = null;

		try {
			/*
			 * Comprobar si es una llamada a una subOperacion.
			 */
			if (subOperacion != null && subOperacion.equalsIgnoreCase("end")) {
				// Hacer el unwrapping de la petición.
				if (request instanceof MultipartRequestWrapper)
					request = ((MultipartRequestWrapper)request).getRequest();

				/*
				 * Mapear los datos del subcontexto en la sesión al contexto de
				 * la operación padre.
				 */
				try {
					// Obtener el contexto de la suboperación.
					HttpSession session = request.getSession();
					Q70ContextoEJIE contextoSubOP = (Q70ContextoEJIE)session
					.getAttribute("contexto");
					// Desapilar.
					estructuraDialogo = popDialog(session);
					if (estructuraDialogo != null) {
						Q70ContextoEJIE contextoSuperOP = estructuraDialogo
						.getContexto();

						// The sub context's list is reduced to its APLICACION child for the
						// mapping, then restored afterwards. The full list must be read before the
						// first addListaContextos, or it could not be put back.
						List contextoAplicacion = new ArrayList(1);
						contextoAplicacion.add(Q70SesionDatos.getSingleton()
								.getContexto(contextoSubOP,
								"APLICACION"));
						//Desnormalizar Contexto sub operacion.
						List listaContextosAntecesores= Q70SesionDatos.getSingleton().getListaContextos(contextoSubOP);
						//Para minimizar el coste de mapeado en las suboperaciones.
						contextoSubOP=Q70SesionDatos.getSingleton().addListaContextos(contextoSubOP, contextoAplicacion);
						// Mapear el contexto de esta suboperacion en el
						// contexto de la operacion superior.
						Q70GestorMapeador mapeador = Q70GestorMapeador.getSingleton();
						// The sub context is mapped into the super context that was saved on the
						// stack when the sub operation was opened.
						mapeador.mapObjects("todas", contextoSubOP, contextoSuperOP);
						//Normalizar Contexto sub operacion devolviendo el contexto completo.
						contextoSubOP=Q70SesionDatos.getSingleton().addListaContextos(contextoSubOP, listaContextosAntecesores);
						// Guardar el nuevo contexto en la sesión si el
						// apilamiento es local.
						if (estructuraDialogo.getHash()==null){
							// This happens only for a local return. In a remote return, the super
							// context belongs to another session, and this session is invalidated
							// below.
							session.setAttribute("contexto", contextoSuperOP);
						}
						if (tr.isTraceActive()) {
							tr.trace(COMPONENTE,Q70TraceLevel.DEBUG,
									"Contexto de superOperacion "
									+ contextoSuperOP.getIdContexto()
									+" antes de retorno de la subOperación "
									+ contextoSubOP.getIdContexto()
									+ ": \n" + contextoSuperOP.toString());
						}
					}
				}catch (Exception e) {
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
								"Excepción mapeando el contexto de la " +
								"suboperación al contexto de la operación.");
					}
					throw new Q70ApilamientoException(getClass().toString(),
							"processSubOpEnd", "Excepción mapeando el " +
							"contexto de la suboperación al contexto de la " +
							"operación.",
							e);
				}

				// With no stack entry, the request is treated as a plain operation and processing
				// continues.
				if (estructuraDialogo == null) {
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.INFO,
								"Operación no invocada como suboperación");
					}
					return true;
				}

				// Forwarding a la operación superior (por la url que haya del
				// padre).
				uri = estructuraDialogo.getRetPath();
				// With no return path, processing continues, although the entry has already been
				// popped.
				if (uri == null) {
					return true;
				}
				//Comprobar si es subOperacion remota.
				if (estructuraDialogo.getHash()!=null){
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.INFO,
								new StringBuffer("Operación invocada como ")
								.append("suboperación remota [Retorno: ")
								.append(uri)
								.append("]")
								.toString());
					}
					// The stored row is replaced with the updated super context under the same
					// hash. The redirect carries that hash, and processSuperOpEnd on the other
					// side compares it with its own stack top.
					updateEstructuraDialogoEnBD(estructuraDialogo);
					// Liberar la sesión utilizada por la subOperacion.
					request.getSession().invalidate();
					//Reanudar el retorno a la SuperOperación recuperando el contexto.
					response.sendRedirect(new StringBuffer(uri)
						.append("?HASH=")
						.append(estructuraDialogo.getHash())
						.toString());
					// False tells the caller that a redirect has already been sent, so the current
					// request must not be processed further.
					return false;
				}else{
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.INFO,
								new StringBuffer("Operación invocada como ")
								.append("suboperación [Retorno: ")
								.append(uri)
								.append("]")
								.toString());
					}
					// The return path is resolved against the servlet context, so it is a
					// context-relative path.
					RequestDispatcher rd=appServlet.getServletContext().getRequestDispatcher(uri);
					if (rd == null) {
						// When no dispatcher is available, a 500 is sent, with the message taken
						// from the servlet's internal resources.
						response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						appServlet.getInternal().getMessage("requestDispatcher", uri));
						return false;
					}
					// The forward uses the unwrapped request when the original was a multipart
					// wrapper.
					rd.forward(request, response);
					return false;
				}
			} else {
				return true;
			}
		} catch (IOException ioe) {
			throw new Q70ApilamientoException(getClass().toString(),
					"processSubOpEnd", "Excepción de IO", ioe);
		} catch (ServletException se){
			throw new Q70ApilamientoException(getClass().toString(),
					"processSubOpEnd", "Excepción de Servlet", se);
		} catch (Exception e) {
			throw new Q70ApilamientoException(getClass().toString(),
					"processSubOpEnd", "Excepción al procesar el " +
					"retorno de la subOperación a la superOperación " +
					"(op. invocante)", e);
		}
	}

	/**
	 * Método que procesa la apertura de una superoperación.
	 *
	 * Apila los datos de retorno de la operación
	 *
	 * @param session Objeto de sessión.
	 * @param opMapping Objeto con el que se mapea la operación.
	 * @param contexto contexto
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 */
	protected void processSuperOpInit(HttpSession session, Q70PasosOPMapping opMapping, Q70ContextoEJIE contexto) throws Q70FrameworkException{

		// Si hay que mapear los parámetros del request al contexto, hacerlo.
		if (opMapping.getMapa() != null && !opMapping.getMapa().trim().equals("")) {
			// The mapping named in the operation mapping reads from and writes to the same
			// context. The mapped context is then stored again as the session "contexto".
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,
						new StringBuffer("Procesando mapeo para el ")
						.append("contexto. Mapeo: ").append(opMapping.getMapa()).toString());
			}

			try {
				Q70GestorMapeador mapeador = Q70GestorMapeador.getSingleton();
				mapeador.mapObjects(opMapping.getMapa(), contexto, contexto);
				session.setAttribute("contexto", contexto);
			}catch (Exception e) {
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
							new StringBuffer("ERROR Procesando mapeo ")
							.append("para el contexto. Mapeo: ")
							.append(opMapping.getMapa()).toString());
				}
				throw new Q70ApilamientoException(getClass().toString(),
						"processSuperOpInit",
						new StringBuffer("ERROR Procesando mapeo para ")
						.append("el contexto. Mapeo: ")
						.append(opMapping.getMapa())
						.toString(), e);

			}
		}

		// Every super operation opening pushes a dialog, whether local or remote.
		Q70EstructuraDialogo dialogo = new Q70EstructuraDialogo();

		try {
			// Guardar la url a la que se retornará al acabar la subOp.
			dialogo.setRetPath(opMapping.getSubOpRetPath());
			// Guardar el contexto actual.
			dialogo.setContexto(contexto);
			// Comprobar si es para llamar a una suboperacion remota.
			if (opMapping.getCallOpRemota()!=null &&
			opMapping.getCallOpRemota().trim().equalsIgnoreCase("init")){
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.INFO,
							"Llamando a suboperación remota.");
				}
				// Procesar la url, para ajustarla a remoto.
				dialogo.setRetPath(Q70ListenerUtils
								.getRemoteURI(dialogo.getRetPath(), session));
				// Generar un digest p/operación superior.
				String hash=Q70Hash.generateHash();
				// The hash identifies the database row and is compared later with the HASH request
				// parameter. The row is inserted before the push, so a failed insert leaves the
				// stack unchanged.
				dialogo.setHash(hash);
				// Guardar el dialogo en BD.
				insertEstructuraDialogoEnBD(dialogo);
			}
			// The dialog pushed here is the same object that was stored in the database.
			// insertEstructuraDialogoEnBD restores its full context before returning.
			pushDialog(session, dialogo);
		}catch (Exception e) {
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
						"Excepción apilando la estructura de dialogo para una " +
						"suboperación.");
			}

			throw new Q70ApilamientoException(getClass().toString(),
					"processSuperOpInit",
					"Excepción apilando la estructura de dialogo para una " +
					"suboperación.", e);
		}
	}

	/**
	 * Método que procesa la inicialización de una suboperación, esto es
	 * la ejecución de ésta.
	 * Si la superOperacion estaba remota.
	 * Recupera la estructura de dialogo remota desde BD y la apila.
	 * Obtiene la estructura de dialogo del tope de la pila.
	 * Recibe el HttpServletRequest del servlet que recibe el mapeo, así como
	 * el contexto en curso.
	 * Cuando no exista estructura de dialogo es que es la primera operación
	 * en este caso no se almacena.
	 *
	 * @param request servletrequest
	 * @param contextoSubOP Contexto de la la suboperación
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 */
	protected void processSubOpInit(HttpServletRequest request, Q70ContextoEJIE contextoSubOP) throws Q70FrameworkException {
		Q70ContextoEJIE contextoSuperOP = null;
		Q70EstructuraDialogo estructuraDialogo=null;
		Q70GestorMapeador mapeador=null;

		try {
			// A HASH parameter marks the remote side. The dialog is loaded from the database and
			// pushed onto this session's stack. The select throws when no row matches, so the peek
			// below then finds it.
			if(request.getParameter("HASH")!=null){
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.INFO,
							"Suboperación con apilamiento remoto.");
				}
				// Recupera la estructura de dialogo remota desde BBDD.
				estructuraDialogo= selectEstructuraDialogoEnBD(request
						.getParameter("HASH"));
				// Apilar  estructura de dialogo.
				pushDialog(request.getSession(), estructuraDialogo);
			}
			// Obtener la variable de sesión de la estructura almacenada.
			estructuraDialogo=peekDialog(request.getSession());
			//Realizar el mapeado entre los dos contextos.
			if (estructuraDialogo != null){
				// The super context's ancestor list is emptied during the mapping and restored
				// afterwards. The entry is peeked, not popped, so processSubOpEnd can pop it
				// later.
				contextoSuperOP = estructuraDialogo.getContexto();
				//Desnormalizar Contexto super operacion. Normalizado es el completo.
				List listaContextosAntecesores= Q70SesionDatos.getSingleton().getListaContextos(contextoSuperOP);
				//Para minimizar el coste de mapeado en las suboperaciones.
				contextoSuperOP=Q70SesionDatos.getSingleton().addListaContextos(contextoSuperOP, null);
				mapeador = Q70GestorMapeador.getSingleton();
				// Mapear el contexto de la superoperación en el contexto de la
				// suboperacion.
				mapeador.mapObjects("todas",contextoSuperOP, contextoSubOP);
				//Normalizar Contexto super operacion devolviendo el contexto completo .
				contextoSuperOP=Q70SesionDatos.getSingleton().addListaContextos(contextoSuperOP, listaContextosAntecesores);
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.DEBUG,
							"Contexto de subOperacion después de invocarse: \n"
							+ contextoSubOP.toString());
				}
			}else{
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.INFO,
							"SubOperacion invocada como operación principal.");
				}
			}
		}catch (Exception e) {
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
						"Excepción mapeando el contexto de la operación al " +
						"contexto de la suboperación.");
			}
			throw new Q70ApilamientoException(getClass().toString(),
					"processSubOpInit",
					"Excepción mapeando el contexto de la operación al " +
					"contexto de la suboperación.", e);
		}
	}


	/**
	 * Método que recoge el hash en caso de operación remota.
	 * Recibe los parámetros HttpServletRequest del servlet que
	 * recibe el mapeo.
	 * Compara el valor del campo request hash con el almacenado
	 * digest en el tope de la pila.
	 * Si son identicos es un fin de suboperacion remota y recupera el
	 * contextoSubOP con el fin de mapearlo al super y borrar la estructura
	 * en BBDD.
	 *
	 * @param request servletREquest.
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 */
	protected void processSuperOpEnd(HttpServletRequest request)
	throws Q70FrameworkException {
		//Desapilar la estrucura si es retorno de subOperación remota.
		Q70EstructuraDialogo estructuraDialogo=null;
		// Recuperar el hash almacenado.
		String hashPila=getStoredHash(request);
		// This only applies when the top entry has a hash, meaning it came from a remote opening.
		// Local entries are left untouched.
		if (hashPila!=null){
			// Obtener el hash proviniente de la subOperacion remota.
			String hash=request.getParameter("HASH");
			// The request hash must match the stored one exactly. On a mismatch or a missing
			// parameter, nothing happens.
			if (hash != null &&
					hash.equals(hashPila)) {
				try {
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE, Q70TraceLevel.INFO,
								new StringBuffer("Procesando el retorno de ")
								.append("una suboperación con apilamiento ")
								.append("remoto.")
								.toString());
					}
					// Desapilar. (Se descarta la estructura apilada)
					estructuraDialogo=popDialog(request.getSession());
					// Recuperar estructura desde la BBDD.
					estructuraDialogo=selectEstructuraDialogoEnBD(estructuraDialogo.getHash());
					// The database copy holds the context updated by the remote sub operation, so
					// a null context cannot be mapped.
					if (estructuraDialogo.getContexto()==null){
						//No ha sido posible recuperar el contexto asocciado a la estructura de dialogo guardada en la BBDD.
						throw new Exception("El contexto que se ha recuperado de " +
								"la Base de Datos es nulo.");
					}

					// Mapear el contexto de la suboperación en el contexto de la superoperación.
				   Q70ContextoEJIE contextoSubOP= estructuraDialogo.getContexto();

				   List contextoAplicacion = new ArrayList(1);
				   //Obtener el hijo del contexto de aplicación.
				   contextoAplicacion.add(Q70SesionDatos.getSingleton()
							.getContexto(contextoSubOP,"APLICACION"));
				   //Desnormalizar Contexto sub operacion.
					List listaContextosAntecesores= Q70SesionDatos.getSingleton().getListaContextos(contextoSubOP);
					//Para minimizar el coste de mapeado en las suboperaciones.
					contextoSubOP=Q70SesionDatos.getSingleton().addListaContextos(contextoSubOP, contextoAplicacion);

					// The mapping target is the session's current context, not the popped entry.
					Q70ContextoEJIE contextoSuperOP= (Q70ContextoEJIE)request.getSession().getAttribute("contexto");
					Q70GestorMapeador mapeador=	Q70GestorMapeador.getSingleton();
					mapeador.mapObjects("todas", contextoSubOP, contextoSuperOP);

					contextoSubOP=Q70SesionDatos.getSingleton().addListaContextos(contextoSubOP, listaContextosAntecesores);

					// Guardar el nuevo contexto en el contexto de la sesión.
					request.getSession().setAttribute("contexto",contextoSuperOP);
					// Eliminar la estructura fuera de la sesión (en BBDD).
					deleteEstructuraDialogoEnBD(hash);
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.INFO,
								"Fin del apilamiento.");
					}
				}catch (Exception e) {
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR,
								new StringBuffer("Excepción procesando el ")
								.append("retorno de una suboperación ")
								.append("remota.")
								.toString());
					}
					throw new Q70ApilamientoException(getClass().toString(),
							"processSuperOpEnd",
							"Excepción procesando el " +
							"retorno de una suboperación remota.", e);
				}
			}
		}
	}

	/**
	 * Metodo que obtiene el hash almacenado en el tope de la pila si lo hay.
	 *
	 * @param request servletrequest.
	 * @return hash almacenado, o null si no lo hay
	 */
	public String getStoredHash(HttpServletRequest request){
		// Returns null when the stack is empty or when its top entry was opened locally.
		String hash=null;
		Q70EstructuraDialogo estructuraDialogo=null;
		// Obtener la variable de sesión de la estructura almacenada.
		estructuraDialogo=peekDialog(request.getSession());
		if (estructuraDialogo!=null){
			hash=estructuraDialogo.getHash();
		}
		return hash;
	}

	/**
	 * Insertar una estructura de diálago en la DB.
	 *
	 * @see Connection
	 * @param dialogo {@link Q70EstructuraDialogo} a almacenar en la DB.
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 */
	protected void insertEstructuraDialogoEnBD( Q70EstructuraDialogo dialogo)
	throws Q70FrameworkException {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ObjectOutputStream oos=null;
		// Auto-commit is turned off so that the row insert and the blob write below are committed
		// together, only after serialization succeeds.
		try {
			// Obtener el nombre del dataSource.
			if (getDataSource() == null) {
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
							"Falta la propiedad dataSource en el fichero XML de " +
							"configuración del gestor de apilamiento.");
				}
				throw new Q70ApilamientoException(getClass().toString(),
						"insertEstructuraDialogoEnBD",
						"Falta la propiedad dataSource en el fichero XML de " +
						"configuración del gestor de apilamiento.",
						null);
			}

			// Obtener la conexión con BD.
			conn = Q70ConectorJDBC.getSingleton().getConnection(getDataSource());
			// Indicar que la BD va a trabajar por transacciones.
			conn.setAutoCommit(false);
			// Crear el statement, inicialmente guadamos el BLOB sin datos (empty).
			pstmt = conn.prepareStatement("insert into Q7003S00 (HASH, RETPATH, CTXOOPAP) " +
					"values (?,?,empty_blob())");
			// The row is created with an empty blob. It is then locked with FOR UPDATE and filled
			// through the blob's own stream.
			pstmt.setString(1, dialogo.getHash());
			pstmt.setString(2, dialogo.getRetPath());
			// Ejecutar la actualización.
			pstmt.executeUpdate();
			pstmt.close();

			/*
			 * Obtener de nuevo el BLOB y actualizar su contenido con el contexto.
			 */
			pstmt = conn.prepareStatement("select CTXOOPAP from Q7003S00 where HASH=? for update");
			pstmt.setString(1, dialogo.getHash());
			// Ejecutar la query.
			rs = pstmt.executeQuery();
			// Recoger el resultado y cambiarle los datos.
			if (rs.next()) {
				// Recuperar el BLOB como Object.
				Object blob = rs.getBlob("CTXOOPAP");
				// Obtener su OutputStream por reflexión.
				Class c = blob.getClass();
				// The call is made by reflection. It works with any blob class the driver returns
				// that has a public no-argument getBinaryOutputStream. Otherwise
				// NoSuchMethodException ends in the outer catch.
				Method method = c.getMethod("getBinaryOutputStream");
				OutputStream out = (OutputStream)method.invoke(blob);
				// Serializar el contexto.
				oos = new ObjectOutputStream(out);
				try {
					// Obtener el child del contexto de aplicación, para minimizar el tamaño del registro.
					List contextoAplicacion = new ArrayList(1);
					// Only the APLICACION child is written, to keep the record small. The full
					// list is put back after writing because the same dialog object is pushed to
					// the session afterwards.
					contextoAplicacion.add(Q70SesionDatos.getSingleton()
							.getContexto(dialogo.getContexto(),
							"APLICACION"));
					//Desnormalizar Contexto sub operacion.
					List listaContextosAntecesores= Q70SesionDatos.getSingleton()
					.getListaContextos(dialogo.getContexto());
					//Para minimizar el tamaño del registro.
					dialogo.setContexto( Q70SesionDatos.getSingleton()
							.addListaContextos(dialogo.getContexto(), contextoAplicacion));
					//Almacenar el menor tamaño posible del contexto, solo aplicación.
					oos.writeObject(dialogo.getContexto());
					// The stream is flushed and closed before the commit, so that the blob
					// contents are complete when committed.
					oos.flush();
					oos.close();
					//Normalizar Contexto sub operacion para que el contexto quede integro.
					dialogo.setContexto(Q70SesionDatos.getSingleton()
							.addListaContextos(dialogo.getContexto(),
							listaContextosAntecesores));
					// Commit para el update del BLOB.
					conn.commit();
				}catch (IOException ioe) {
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
								"Error serializando el contexto para ser " +
								"almacenado en Base de Datos.");
					}
					throw new Q70ApilamientoException(getClass().toString(),
							"insertEstructuraDialogoEnBD",
							"Error serializando el contexto para ser " +
							"almacenado en Base de Datos.",
							ioe);
				}
			}
			// If no row was found, nothing was committed explicitly. Under JDBC, switching
			// auto-commit back on during a transaction commits it.
			rs.close();
			pstmt.close();
			conn.setAutoCommit(true);
			conn.close();
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.INFO,
						"La estructura de dialogo para el apilamiento remoto " +
						"se ha almacenado correctamente en la Base de Datos.");
			}
		}catch (Exception e) {
			// Stream, result set and statement are released, the transaction is undone and
			// auto-commit restored before closing the connection.
			try {
				if (oos != null) oos.close();
			}catch (IOException ioe2) {
			}
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			}catch (SQLException sqle) {
			}
			try {
				if (conn != null) {
					conn.rollback();
					conn.setAutoCommit(true);
				}
			}catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			try {
				if (conn != null) {
					conn.close();
				}
			}catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
						"Error insertando la estructura de dialogo en la " +
						"Base de Datos para un apilamiento remoto.");
			}
			throw new Q70ApilamientoException(getClass().toString(),
					"insertEstructuraDialogoEnBD",
					"Error insertando la estructura de dialogo en la " +
					"Base de Datos para un apilamiento remoto.",
					e);
		}
	}



	/**
	 * Seleccionar la estructura de diálogo desde la DB.
	 *
	 * @param hash Hash de la estructura de diálogo.
	 * @return Instancia de la {@link Q70EstructuraDialogo}.
	 * @throws Q70ApilamientoException si no se encuentra ninguna con dicho
	 * hash, mediante errores de IO, Servlet ó cualquier excepción en este método.
	 */
	protected Q70EstructuraDialogo selectEstructuraDialogoEnBD(String hash)
	throws Q70FrameworkException {
		// The result is never null on return. A missing row throws below.
		Q70EstructuraDialogo dialogo = null;
		Connection conn=null;
		PreparedStatement pstmt=null;

		try {
			// Obtener el nombre del data source.
			if (getDataSource() == null) {
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
							"Falta la propiedad dataSource en el fichero XML de " +
							"configuración del gestor de apilamiento.");
				}
				throw new Q70ApilamientoException(getClass().toString(),
						"selectEstructuraDialogoEnBD",
						"Falta la propiedad dataSource en el fichero XML de " +
						"configuración del gestor de apilamiento.",
						null);
			}

			// Obtener la conexión.
			conn = Q70ConectorJDBC.getSingleton().getConnection(getDataSource());
			pstmt = conn.prepareStatement("select HASH, RETPATH, CTXOOPAP from Q7003S00 " +
					"where HASH = ?");
			pstmt.setString(1, hash);
			// Ejecutar la query.
			ResultSet rs = pstmt.executeQuery();

			// Recoger el resultado.
			if (rs.next()) {
				// Hash and return path are read by column position, matching the select list
				// order.
				dialogo = new Q70EstructuraDialogo();
				// Asignar el hash.
				dialogo.setHash(rs.getString(1));
				// Asignar el return path.
				dialogo.setRetPath(rs.getString(2));
				// Recuperar el BLOB con el contexto y deserializarlo.
				try {
					// The blob holds a serialized context. A different class, or a stream that
					// cannot be read, ends in the inner exception.
					ObjectInputStream si = new ObjectInputStream(rs.getBinaryStream(3));
					dialogo.setContexto((Q70ContextoEJIE)si.readObject());
					si.close();
				}catch (Exception innere) {
					if (tr.isTraceActive()) {
						tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
								"Error deserializando el contexto al ser " +
								"recuperado de Base de Datos.");
					}
					throw new Q70ApilamientoException(getClass().toString(),
							"selectEstructuraDialogoEnBD",
							"Error deserializando el contexto al ser " +
							"recuperado de Base de Datos.",
							innere);
				}
			}

			if (dialogo != null) {
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.INFO,
							"La estructura de dialogo para el apilamiento remoto " +
							"se ha recuperado correctamente de la Base de Datos.");
				}
			}else {
				// This is thrown inside the try, so the outer catch wraps it as a retrieval error.
				throw new Exception("No se ha encontrado una estructura de " +
				"dialogo con dicho hash.");
			}
			// Statement and connection are closed only on the success path here. The catch below
			// closes them on failure.
			pstmt.close();
			conn.close();
		}catch (Exception e) {
			// If closing the statement fails, the connection close is attempted again on its own.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException s) {
				try {if (conn != null) conn.close();}catch (SQLException s2) {
				}
			}
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
						"Error recuperando la estructura de dialogo de la Base " +
						"de Datos para un apilamiento remoto.");
			}
			throw new Q70ApilamientoException(getClass().toString(),
					"selectEstructuraDialogoEnBD",
					"Error recuperando la estructura de dialogo de la Base " +
					"de Datos para un apilamiento remoto.",
					e);
		}
		return dialogo;
	}

	/**
	 * Actualizar la estructura de diálogo en la DB.
	 *
	 * @param dialogo {@link Q70EstructuraDialogo} a actualizar.
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 */
	protected void updateEstructuraDialogoEnBD(Q70EstructuraDialogo dialogo)
	throws Q70FrameworkException {
		// The update is a delete followed by an insert, each on its own connection. The delete
		// requires the row to exist. If the insert fails after the delete, the row is gone.
		deleteEstructuraDialogoEnBD(dialogo.getHash());
		insertEstructuraDialogoEnBD(dialogo);
	}

	/**
	 * Borra una estructura de diálogo de la DB con el hash especificado.
	 *
	 * @param  hash Identificador del contexto de la operación padre.
	 * @throws Q70ApilamientoException mediante errores de IO, Servlet ó
	 * cualquier excepción en este método.
	 */
	protected void deleteEstructuraDialogoEnBD(String hash)
	throws Q70FrameworkException {
		Connection conn=null;
		PreparedStatement pstmt=null;
		try {
			// Obtener el nombre del dataSource.
			if (getDataSource() == null) {
				if (tr.isTraceActive()) {
					tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
							"Falta la propiedad dataSource en el fichero XML de " +
							"configuración del gestor de apilamiento.");
				}

				throw new Q70ApilamientoException(getClass().toString(),
						"deleteEstructuraDialogoEnBD",
						"Falta la propiedad dataSource en el fichero XML de " +
						"configuración del gestor de apilamiento.",
						null);
			}

			// Auto-commit is left as obtained from the connector. No explicit commit is issued.
			conn = Q70ConectorJDBC.getSingleton().getConnection(getDataSource());
			pstmt = conn.prepareStatement("delete from Q7003S00 where HASH=?");
			pstmt.setString(1, hash);

			// Ejecutar el delete y comprobar que se ha borrado una fila.
			int rows = pstmt.executeUpdate();
			// Exactly one row must be deleted. Zero rows, such as a hash already removed, is
			// reported as an error.
			if (1 != rows) {
				throw new Exception("El número de filas eliminadas es " +
				"diferente a 1.");
			}
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.INFO,
						"La estructura de dialogo para el apilamiento remoto " +
						"se ha eliminado correctamente de la Base de Datos.");
			}
			pstmt.close();
			conn.close();
		}catch (Exception e) {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException s) {
				try {if (conn != null) conn.close();}catch (SQLException s2) {
				}
			}
			if (tr.isTraceActive()) {
				tr.trace(COMPONENTE,Q70TraceLevel.ERROR,
						"Error eliminando la estructura de dialogo en la Base de " +
						"Datos para el apilamiento remoto.");
			}
			throw new Q70ApilamientoException(getClass().toString(),
					"deleteEstructuraDialogoEnBD",
					"Error eliminando la estructura de dialogo en la Base de " +
					"Datos para el apilamiento remoto.",
					e);
		}
	}
	
	/**
	 * Método encargado de orquestar el apilamiento.
	 * (si este se encuentra activo).
	 * @param request request del servlet que recibe el mapeo.
	 * @param response response del servlet que recibe el mapeo.
	 * @param opMapping objeto mapping de struts
	 * @param contexto contexto originario del mapeo
	 * @param servlet objeto acceso actionServlet
	 * @return devuelve true, cuando se debe seguir procesando el servlet en curso (contexto original =mapeo)
	 * @throws Q70ApilamientoException en caso de excepción en este método o en los métodos que invoca.
	 */
	public boolean processApilamiento(HttpServletRequest request, HttpServletResponse response,
			Q70PasosOPMapping opMapping, Q70ContextoEJIE contexto,
			ActionServlet servlet)
					throws Q70FrameworkException {

		//Procesar si el contexto es null (el retorno de una subOperación).
		if (contexto == null){
			// Comprobar si hay retorno de suboperación y realizar el forwarding al
			// procedimiento anterior.
			return processSubOpEnd(request, response, opMapping.getSubOp(),servlet);
		}
		// The checks run in this order: sub operation init first, then a non-blank return path,
		// then remote end. A mapping that sets several of these runs only the first that matches.
		if (opMapping.getSubOp() != null &&
				opMapping.getSubOp().equalsIgnoreCase("init")) {
			// Llamada a una subOperación.
			// Gestiona el mapeo de los contextos de operación y subOperación.
			Q70GestorDeApilamiento.getSingleton()
			.processSubOpInit(request,contexto);
		}else if (opMapping.getSubOpRetPath() != null &&
				!opMapping.getSubOpRetPath().trim().equals("")) {
			// Llamada de la superOperación a la suboperación.
			// Apila la superoperación.
			Q70GestorDeApilamiento.getSingleton().processSuperOpInit
			(request.getSession(), opMapping, contexto);
		}else if (opMapping.getCallOpRemota()!=null &&
				opMapping.getCallOpRemota().trim().equalsIgnoreCase("end")) {
			// Abandono de la suboperación para retornar a la
			// superoperación.
			// Mapeo desde la subOp a la superOp y desapila.
			Q70GestorDeApilamiento.getSingleton().processSuperOpEnd(request);
		}
		// When a context is present, the result is always true, so the current request keeps being
		// processed.
		return true;
	}
}
