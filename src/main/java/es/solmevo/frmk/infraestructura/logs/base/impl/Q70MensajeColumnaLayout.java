/*
 * A log4j Layout that renders each event as one line of fixed-width columns. The constructor
 * parses two specs of the form "NAME(size), NAME, ..." into lists of Columna, sharing the
 * tokenizer and current-token fields across nextToken, column and parseColumns. format writes the
 * current time, then each global column read from the common-data manager by name, then each
 * message column read from the event's HashMap message. Each value is padded or cut to its width
 * and followed by a space, and the line ends with a newline.
 */
package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class Q70MensajeColumnaLayout extends Layout {
	
	/**
	 * Width used when a column has no "(n)" or n is not a number.
	 */
	private static final int DEFAULT_SIZE = 15;
	
	private class Columna {
		String nombre;
		int size;
		
		Columna(String nombre,int size) {
			this.nombre=nombre;
			this.size=size;
		}
		
	}
	
	/**
	 * 23 characters, the exact length of a formatted date, so the timestamp column is never padded
	 * or cut.
	 */
	private static final int DATE_SIZE = "yyyy/MM/dd HH:mm:ss SSS".length();
	
	List globalColumns= new ArrayList();
	List messageColumns= new ArrayList();
	
	
	
	
	/**
	 * Parsing state shared by the methods below; actualToken always holds the token after the last
	 * one consumed.
	 */
	StringTokenizer st;
	String actualToken=null;
	boolean addLoggerName=false;
	
	/**
	 * Trims each token and skips tokens that are blank, so in "A, B" the second name is "B".
	 */
	private String nextToken() {
		String token=null;
		while (st.hasMoreTokens())
			if (!(token=st.nextToken().trim()).equals("")) {			
				if (Q70LogInterno.isEnabled())
					Q70LogInterno.log("next token: "+token);
				return token;
			}
		return null;
	}
	
	/**
	 * Consumes a name and an optional "(n)" and leaves actualToken on the following token. For
	 * "A(5),B", A gets size 5 and actualToken becomes ",". B then gets size 15, and actualToken
	 * becomes null.
	 */
	private void column(List list) {
		int size;
		String columnName=nextToken();
		actualToken=nextToken();
		if (actualToken!=null && actualToken.equals("(")) {			
			actualToken=nextToken();
			try {
				// A missing token is null, and parseInt throws NumberFormatException for it too,
				// so the default size applies.
				size=Integer.parseInt(actualToken);
			}catch(NumberFormatException nfe) {
				if (Q70LogInterno.isEnabled())
					Q70LogInterno.log(actualToken+" no es un número");
				size=DEFAULT_SIZE;
			}
			actualToken=nextToken();
			// Without a closing ")", no column is added, and actualToken keeps the unexpected
			// token.
			if (actualToken!=null && actualToken.equals(")")) {
				Columna col=new Columna(columnName,size);
				list.add(col);			
				if (Q70LogInterno.isEnabled())
					Q70LogInterno.log("columna: "+columnName+" tamaño: "+size);
				actualToken=nextToken();
			}
		}else{
			Columna col=new Columna(columnName,DEFAULT_SIZE);
			list.add(col);
			if (Q70LogInterno.isEnabled())
				Q70LogInterno.log("columna: "+columnName+" tamaño: "+DEFAULT_SIZE);
		}
	}
	
	private void parseColumns(String columns, List list) {
		if (columns!=null && !columns.trim().equals("")) {
			// Returning delimiters as tokens lets "(", ")" and "," be read one by one, apart from
			// the names.
			st = new StringTokenizer(columns,",()",true);
			
			if (st.hasMoreTokens()) {
				column(list);
				// Parsing continues only while the token after a column is a comma. Anything else
				// stops it, and later columns are dropped.
				while (actualToken!=null)
					if (actualToken.equals(","))
						column(list);
					else {
						if (Q70LogInterno.isEnabled())
							Q70LogInterno.log("Error en la expresion de columnas");
						break;
					}
			}
		}
	}
	
	Q70GestorDatosComunes commonDataManager=null;
	

	public Q70MensajeColumnaLayout(Q70GestorDatosComunes commonDataManager, String globalColumns,String messageColumns ){
		this.commonDataManager=commonDataManager;
		parseColumns(globalColumns,this.globalColumns);
		parseColumns(messageColumns,this.messageColumns);
	}
	
	
	private String addSpaces(int spacesNumber) {
		StringBuffer s=new StringBuffer();
		for (int i=0;i<spacesNumber;i++)
			s.append(" ");
		return s.toString();
	}
	
	/**
	 * With size 4: "ABCDEFG" gives "ABCD", "AB" gives "AB  ", and null gives four spaces. Size 0
	 * returns the value unchanged.
	 */
	private String getFormattedColumn(String value, int size) {
		String ret=null;
		
		if (size==0)
			return value;
		if (value==null)
			ret=addSpaces(size);
		else {
			int longitud=value.length();						
			if (longitud >size)
				ret=value.substring(0,size);
			else if (longitud==size)
				ret=value;
			else
				ret=value+addSpaces(size-longitud);
		}
		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("columna formateada:/"+ret+"/");
		}
		return ret;
	}

	
	public String format(LoggingEvent event) {
		// The cast requires a HashMap message, such as the Q70Mensaje built by the loggers; any
		// other message type throws ClassCastException.
		HashMap map=(HashMap)event.getMessage();
		StringBuffer formattedString=new StringBuffer();
        
        if (addLoggerName)
        	formattedString.append(event.getLoggerName()+": ");

		// Stamps the time of formatting, not the event's own timestamp.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
		formattedString.append(getFormattedColumn(formatter.format(new Date()),DATE_SIZE));
		formattedString.append(" ");
		
		if (Q70LogInterno.isEnabled())
			Q70LogInterno.log("formated String :"+formattedString);
		
        for (int i=0;i<globalColumns.size();i++) {
        	Columna col=(Columna)globalColumns.get(i);
        	// A key missing from the common data prints as blanks of the column width.
        	formattedString.append(getFormattedColumn(commonDataManager.getProperty(col.nombre),col.size));
        	
        	if (Q70LogInterno.isEnabled())
				Q70LogInterno.log("formated String :"+formattedString);
        	formattedString.append(" ");
        }
        
        for (int i=0;i<messageColumns.size();i++) {
        	Columna col=(Columna)messageColumns.get(i);
        	// Looked up in the event's map by the column name; absent keys print as blanks.
        	formattedString.append(getFormattedColumn((String)map.get(col.nombre),col.size));
        	
        	if (Q70LogInterno.isEnabled())
				Q70LogInterno.log("formated String :"+formattedString);
        	formattedString.append(" ");
        }
        
        formattedString.append("\n");
		return formattedString.toString();
	}

	public boolean ignoresThrowable() {
		// Returning true tells log4j this layout does not render the event's throwable.
		return true;
	}

	public void activateOptions(){}
	
	/**
	 * When on, each line starts with "loggerName: " before the timestamp.
	 */
	public void addLoggerName(boolean activate){
		addLoggerName=activate;
	}

}
