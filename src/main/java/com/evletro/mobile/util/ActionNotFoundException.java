package com.evletro.mobile.util;

/**
 * this class is used for throwing a exception, indicating that the action isn't specified for exe
 */
public class ActionNotFoundException extends Exception {

	private static final long serialVersionUID = 7280530553052352524L;

	/**
	 * Always returns this fixed text. ExceptionCode maps this type to 0144.
	 */
	@Override
	public String getMessage() {
		return "no action found!";
	}

}
