package es.solmevo.x21a;

import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Objeto de negocio de ejemplo que crea EjemploHome: lee la base de datos de x21a por el conector
 * JDBC del framework.
 */
public class Ejemplo implements ServicioEjemplo {

	public Integer contarPaises() throws Exception {
		Connection con = Q70ConectorJDBC.getSingleton().getConnection("jdbc/x21aDS");
		try {
			ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM T21_PAIS");
			rs.next();
			return new Integer(rs.getInt(1));
		} finally {
			con.close();
		}
	}

	public String pagar(String nombre, String importe) {
		return "Pago de " + new BigDecimal(importe) + " a " + nombre + " registrado";
	}
}
