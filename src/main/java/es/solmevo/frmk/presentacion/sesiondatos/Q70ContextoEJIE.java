package es.solmevo.frmk.presentacion.sesiondatos;

import java.io.Serializable;

import org.apache.commons.beanutils.DynaBean;

/**
 * Contexto de datos del framework: un DynaBean identificado, que se guarda en la sesión HTTP y
 * en base de datos, por lo que debe ser serializable.
 */
public interface Q70ContextoEJIE extends DynaBean, Serializable {

    public String getIdContexto();
}
