/*
 * Checked exception whose getMessage returns the fixed text "not enough space."
 */
package com.evletro.mobile.util;

public class NotEnoughSpaceException extends Exception {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return "not enough space.";
	}

}
