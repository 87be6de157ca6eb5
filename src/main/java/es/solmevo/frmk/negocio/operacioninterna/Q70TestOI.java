package es.solmevo.frmk.negocio.operacioninterna;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Clase que utiliza el frmk de operaciones internas en el ámbito de presentación
 * 
 */
public class Q70TestOI extends HttpServlet {


    /** 
     * Construct.
     */
    public Q70TestOI() {
        super();
    }


    //=================================================================================
    public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        Q70FactoriaOperacionesInternas foi = null;
        Q70OperacionInternaBase oi = null;
        Q70OperacionInternaConfigBean oic = null;
        Q70OperacionInternaErrors errors = new Q70OperacionInternaErrors();


        try {
            // ***** llamada a operaciones internas ******
            //--------------------- [Inicio] ------------------------------------------------------
            foi = Q70FactoriaOperacionesInternas.getSingleton();
            // The label "oi_01" is looked up in the shared factory. processOI gets null as input,
            // and its result replaces the empty errors object created above.
            oi = foi.getOperacionInterna("oi_01");
            // se propagan los errores de la OI
            errors = oi.processOI(null);
            //--------------------- [Fin] ---------------------------------------------------------

        }catch(Exception e){
            // Any failure in lookup or processing is printed and passed on to the container. This method
            // never writes to the response itself.
            e.printStackTrace();
            throw new ServletException(e);
        }

    }
}
