/*
 * Session binding listener that, when bound into an HTTP session, captures the session's
 * "contexto" attribute and registers a user session context through Q70SesionDatos. When unbound
 * it removes that registration and, if a context had been captured, invalidates the contexts of
 * that session. Tracing of the event and of the related user and application group contexts runs
 * only when tracing is active.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70Traza;

import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

/**
 * Escucha la vinculación y desvinculación en la sesión HTTP para registrar
 * el contexto de sesión de usuario y, al desvincularse, invalidar los
 * contextos de sesión.
 */

public class Q70HttpSesionEscuchador implements Serializable,
		HttpSessionBindingListener {
	private static Q70Traza traza = Q70Traza.getSingleton();

	private static final String ID_COMPONENTE = "HTTPSESIONESCUCHADOR";

	/**
	 * Set only in valueBound, so it holds whatever "contexto" was at bind time. It is null if the
	 * attribute was absent then, and a context stored after binding is not seen at unbind.
	 */
	private Object contextoSession;

	public void valueBound(HttpSessionBindingEvent evento) {
		// guardo el contexto de sesion guardado en sesion para usarlo en valueUnbound.

		contextoSession = evento.getSession().getAttribute("contexto");

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
				new StringBuffer("<<<<< valueBound, mensaje:").append(getMensaje(evento)).toString());
			trazaContextoSesion("<<<<< valueBound, ", contextoSession);
		}

		// Registration happens whether or not a context was captured.
		Q70SesionDatos.getSingleton().addContextoSesionUsuario(evento.getSession());
	}

	public void valueUnbound(HttpSessionBindingEvent evento) {

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
				new StringBuffer(">>>>> valueUnbound, mensaje:").append(getMensaje(evento)).toString());
			trazaContextoSesion(">>>>> valueUnbound, ", contextoSession);
		}

		// Removal runs before the null check, so the user session registration is undone even when
		// no context was captured.
		Q70SesionDatos.getSingleton().removeContextoSesionUsuario(evento.getSession());

		if (contextoSession == null) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, 
					"<<<<< valueUnbound: Objecto de contexto en sesion NULO");
			}
			return;
        }
		
		// The cast requires the captured attribute to be a Q70ContextoJerarquicoEJIE; any other
		// type raises ClassCastException here.
		Q70SesionDatos.getSingleton().invalidateContextosDeSesion((Q70ContextoJerarquicoEJIE) contextoSession);
		
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, ">>>>> valueUnbound acabado correctamente");
        }
	}

	/**
	 * Looks up, through the captured context, the "SESIONUSUARIO" and "GRUPOAPLICACIONES" contexts
	 * and traces the type and id of each one found. Both results are cast to
	 * Q70ContextoSesionUsuario.
	 */
	private void trazaContextoSesion(String preMensaje, Object contextoObj) {
		if (contextoObj != null) {
			Q70ContextoEJIE contexto = (Q70ContextoEJIE) contextoObj;
			Q70ContextoSesionUsuario ctxSesion = 
				(Q70ContextoSesionUsuario)Q70SesionDatos.getSingleton().getContexto(contexto, "SESIONUSUARIO"); 
			if (ctxSesion != null) { 	// podria ser null si aun no esta creado
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer(String.valueOf(preMensaje)).append("contexto Usuario   :'")
					.append(ctxSesion.getTipoContexto()).append("','").append(ctxSesion.getIdContexto()).append("'")
					.toString());			
			} 
			
			ctxSesion = (Q70ContextoSesionUsuario)Q70SesionDatos.getSingleton().getContexto(contexto, 
				"GRUPOAPLICACIONES"); 
			if (ctxSesion != null) { 	// podria ser null si aun no esta creado
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer(String.valueOf(preMensaje)).append("contexto GrupoAplic:'")
					.append(ctxSesion.getTipoContexto()).append("','").append(ctxSesion.getIdContexto()).append("'")
					.toString());			
			}
		} else {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
			    new StringBuffer(String.valueOf(preMensaje)).append("contexto de sesion NULO.").toString());
		}
	}

	/**
	 * Builds a text of the form 'sessionId',clase del evento:'class name', for example 'A1',clase
	 * del evento:'class X'.
	 */
	private String getMensaje(HttpSessionEvent evento) {
		return new StringBuffer("'").append(evento.getSession().getId()).append("'")
				.append(",clase del evento:'").append(evento.getSource().getClass()).append("'")
				.toString();
	}
}
