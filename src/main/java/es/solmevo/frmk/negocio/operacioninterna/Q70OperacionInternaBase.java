package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

/**
 * Esta clase sera la prevista para la utilización de las Operaciones Internas.
 * Las clases que implementen Operaciones Internas heredaran de esta clase abstracta.
 * Objetivo: Abstraer a las aplicaciones del esquema de negocio subyacente trabajando a un nivel lógico.
 * Idea: Múltiples llamadas a negocio.
 *
 */
public abstract class Q70OperacionInternaBase 
{
    //Variable de la clase con la configuración relativa a la OI.
	private Q70OperacionInternaConfigBean configuracion = null;

	/*
     * Constructor por defecto de la clase.
	 */
    public Q70OperacionInternaBase()
    {
    }


	/**
	 * Método que invoca al proceso de la operación interna especificada. 
	 * @param contexto Contexto de entrada de la Operación Interna.
	 * @return Colección de errores producidos en la Operación Interna.
	 */
    public abstract Q70OperacionInternaErrors processOI(Q70ContextoEJIE contexto);
    
	/**
	 * Devuelve el objeto de configuracion de la operacionInterna
	 * @return
	 */
	public Q70OperacionInternaConfigBean getConfiguracion() 
	{
		// Null until the factory sets it. One instance is shared by every caller of the same id,
		// so per-call state should not be kept in fields.
		return configuracion;
	}

	/**
	 * Establece el objeto de configuracion de la operacion interna.
	 * @param bean
	 */
	public void setConfiguracion(Q70OperacionInternaConfigBean bean) 
	{
		// Set by the factory before the instance is pooled, with the same bean object the mapping
		// holds.
		configuracion = bean;
	}

}
