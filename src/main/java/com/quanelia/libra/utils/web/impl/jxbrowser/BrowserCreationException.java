/*
 * A checked exception that carries either no detail or a text message, with no cause attached.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

public class BrowserCreationException extends Exception {
	
	
	private static final long serialVersionUID = -4602597506930907249L;
	
	
	public BrowserCreationException() {
		super();
	}
	
	public BrowserCreationException(String msg) {
		super( msg );
	};
	
}
