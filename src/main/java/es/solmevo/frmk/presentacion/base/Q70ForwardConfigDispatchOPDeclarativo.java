package es.solmevo.frmk.presentacion.base;

import org.apache.struts.config.ForwardConfig;

/**
 * Extension de ForwardConfig que incluye el atributo 'dispatch'
 */
public class Q70ForwardConfigDispatchOPDeclarativo extends ForwardConfig{
	
	/**
	 * Value of the 'dispatch' attribute from the forward's configuration; stays null until set.
	 */
	private String dispatch = null;
    
    public String getDispatch() 
    {
        return dispatch;
    }

    
    public void setDispatch(String value)
    {
    	dispatch = value;
    }

}
