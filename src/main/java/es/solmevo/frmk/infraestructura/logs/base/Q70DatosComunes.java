package es.solmevo.frmk.infraestructura.logs.base;

/**
 * Datos comunes para los mensajes de los logs.
 *
 */
public class Q70DatosComunes {
	
	/**
	 * A mutable holder with no synchronization. If one instance is shared between threads, callers
	 * must synchronize. Every field stays null until its setter is called.
	 */
	private String codigoPais;
    /**
     * The field keeps its capital C. Its accessors are getCanal and setCanal.
     */
    private String Canal;
	private String codigoEntidad;
	private String idUsuario;
	private String idSesion; 
    private String codigoOperacion;
	/**
	 * Held as a String like the other fields, so no numeric format or range is checked here.
	 */
	private String numeroOperacion;
	private String codigoPagina;
	private String numeroPagina;
	/**
	 * The ten fields match the ten entries of GENERIC_COLUMNS_NAVEGACION in count. Values are
	 * stored as given and are never cut to the widths in Q70ConstantesLogs.
	 */
	private String aplicacion;
    
    /**
     * Método get del atributo Canal.
     *
     * @return  Devuelve Canal.
     */
    public String getCanal() {
        return Canal;
    }
    /**
     * Método get del atributo codigoEntidad.
     *
     * @return  Devuelve codigoEntidad.
     */
    public String getCodigoEntidad() {
        return codigoEntidad;
    }
    /**
     * Método get del atributo codigoOperacion.
     *
     * @return  Devuelve codigoOperacion.
     */
    public String getCodigoOperacion() {
        return codigoOperacion;
    }
    /**
     * Método get del atributo codigoPagina.
     *
     * @return  Devuelve codigoPagina.
     */
    public String getCodigoPagina() {
        return codigoPagina;
    }
    /**
     * Método get del atributo codigoPais.
     *
     * @return  Devuelve codigoPais.
     */
    public String getCodigoPais() {
        return codigoPais;
    }
    /**
     * Método get del atributo idSesion.
     *
     * @return  Devuelve idSesion.
     */
    public String getIdSesion() {
        return idSesion;
    }
    /**
     * Método get del atributo idUsuario.
     *
     * @return  Devuelve idUsuario.
     */
    public String getIdUsuario() {
        return idUsuario;
    }
    /**
     * Método get del atributo numeroOperacion.
     *
     * @return  Devuelve numeroOperacion.
     */
    public String getNumeroOperacion() {
        return numeroOperacion;
    }
    /**
     * Método get del atributo numeroPagina.
     *
     * @return  Devuelve numeroPagina.
     */
    public String getNumeroPagina() {
        return numeroPagina;
    }
    /**
     * Método get del atributo aplicacion.
     *
     * @return  Devuelve aplicacion.
     */
    public String getAplicacion() {
        return aplicacion;
    }
	
    /**
     * Método set del atributo Canal.
     *
     * @param Canal Canal a establecer.
     */
    public void setCanal(String Canal) {
        // The parameter has the same name as the field, so the this qualifier is needed here.
        // Without it the assignment would do nothing.
        this.Canal = Canal;
    }
	
    /**
     * Método set del atributo codigoEntidad.
     *
     * @param codigoEntidad codigoEntidad a establecer.
     */
    public void setCodigoEntidad(String codigoEntidad) {
        this.codigoEntidad = codigoEntidad;
    }
	
    /**
     * Método set del atributo codigoOperacion.
     *
     * @param codigoOperacion codigoOperacion a establecer.
     */
    public void setCodigoOperacion(String codigoOperacion) {
        this.codigoOperacion = codigoOperacion;
    }
	
    /**
     * Método set del atributo codigoPagina.
     *
     * @param codigoPagina codigoPagina a establecer.
     */
    public void setCodigoPagina(String codigoPagina) {
        this.codigoPagina = codigoPagina;
    }
	
    /**
     * Método set del atributo codigoPais.
     *
     * @param codigoPais codigoPais a establecer.
     */
    public void setCodigoPais(String codigoPais) {
        this.codigoPais = codigoPais;
    }
	
    /**
     * Método set del atributo idSesion.
     *
     * @param idSesion idSesion a establecer.
     */
    public void setIdSesion(String idSesion) {
        this.idSesion = idSesion;
    }
	
    /**
     * Método set del atributo idUsuario.
     *
     * @param idUsuario idUsuario a establecer.
     */
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }
	
    /**
     * Método set del atributo numeroOperacion.
     *
     * @param numeroOperacion numeroOperacion a establecer.
     */
    public void setNumeroOperacion(String numeroOperacion) {
        this.numeroOperacion = numeroOperacion;
    }
	
    /**
     * Método set del atributo numeroPagina.
     *
     * @param numeroPagina numeroPagina a establecer.
     */
    public void setNumeroPagina(String numeroPagina) {
        this.numeroPagina = numeroPagina;
    }
	
    /**
     * Método set del atributo aplicacion.
     *
     * @param aplicacion aplicacion a establecer.
     */
    public void setAplicacion(String aplicacion) {
        this.aplicacion = aplicacion;
    }
	
}
