package es.solmevo.frmk.infraestructura.logs.base;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Esta clase se utiliza para trasladar el mensaje textual 
 * de un log junto a su etiqueta solo si esta existe. 
 *
 */
@SuppressWarnings("unchecked")
public class Q70Mensaje extends HashMap {
	
	/**
	 * Values are joined in HashMap iteration order, which is unspecified. A null value leaves an
	 * empty slot, and every entry, the last included, is followed by " - "; one entry "x" gives "x
	 * - ".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		
	    Iterator iterator = this.keySet().iterator();
		
	    String s=null;
	    
		  while(iterator.hasNext()){
			  s=(String)this.get(iterator.next());
			  if (s!=null){
				  sb.append(s);
			  }
			  sb.append(" - ");
			  
		  }
		  return sb.toString();
	  }
}
