package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

/**
 * 
 * Clase utilizada para borrar los datos de una tabla de la base de datos.
*/
public class Q70EjecutaBorradoSesionesBD {


	public static void main(String[] args) {

		try{
			// The else branch is reached only when main is called with a null array.
			if (args != null) {
				System.out.println("***** Inicio borrarSesiones con argumentos *****");
				System.out.println("***** Inicio borrarSesiones con argumentos *****");
				(new Q70EjecutaBorradoSesionesBD()).borraConArgumentos(args);
			}else{
				System.out.println("***** Fin borrarSesiones con argumentos *****");
				System.out.println("***** Fin borrarSesiones con argumentos *****");
			}
		}catch(Throwable th){
			System.out.println("***** ERROR GRAVE *****");
			System.out.println("***** ERROR GRAVE *****");
			th.printStackTrace();
		}
	}
	
	private void borraConArgumentos(String[] args){
	
		// Exactly nine arguments are required, in order: driver class, JDBC URL, select SQL,
		// delete SQL, data column, key column, delete age in milliseconds, login, password.
		if(args.length!=9){
			System.out.println(">>>>> ERROR: Numero de argumentos incorrecto.");
			return;
		}
		
		for(int i=args.length-1;i>=0;i--){
			// La password (ultimo argumento) no se muestra
			System.out.println("Argumento..."+i+"..."+(i==8 ? "****" : args[i]));
		}
		
		System.out.println("*** INICIO borraConArgumentos");
		
		Q70BorradoSesionesPorHora borrador = new Q70BorradoSesionesPorHora();
		
		//Clase del driver JDBC
		borrador.setDbDriver(args[0]);
		
		//URL JDBC de la base de datos
		borrador.setDbServer(args[1]);
		borrador.setSelectSentence(args[2]);
		borrador.setDeleteSentence(args[3]);
		borrador.setDatosSQL(args[4]);
		borrador.setClaveSQL(args[5]);
		// A non-numeric age throws NumberFormatException, which reaches the Throwable handler in
		// main.
		borrador.setDeleteDate(Long.valueOf(args[6]).longValue());
		borrador.setDbLogin(args[7]);
		borrador.setDbPassword(args[8]);		

		borrador.borrarSesiones();
		
		System.out.println("*** FIN borraConArgumentos");
		
	}
	
	
	
}
