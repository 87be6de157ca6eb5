/*
 * Wraps a log4j Logger: a map message is written at debug level, and isEnabled reports whether
 * that level is on.
 */
package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;

import java.util.Map;

import org.apache.log4j.Logger;

public class Q70LogImpl implements Q70Log{
	
	Logger logger;
	
	protected Q70LogImpl(Logger logger) {
		this.logger=logger;
	}
	
	public void log(Map hm){
		try{
			logger.debug(hm);			
		}catch(NullPointerException npe){
			if (Q70LogInterno.isEnabled())
				npe.printStackTrace();
		}
	}

	public boolean isEnabled() {
		// Unlike log, this throws if logger is null.
		return logger.isDebugEnabled();
	}
}
