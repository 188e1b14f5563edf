/*
 * Logs each throwable that escapes a thread as one line through LoggerUtils.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

import com.quanelia.libra.saal.utils.LoggerUtils;

public class GlobalExceptionHandler 
				implements Thread.UncaughtExceptionHandler{

	/* (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#
	 * uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Only e.toString() is logged, so the stack trace is not recorded.
		LoggerUtils.log( 4 , "GlobalExceptionHandler" , "uncaughtException" , 
				"Capturada excepcion: "+e.toString() );
	}
}
