package com.evletro.mobile.util;

/**
 * The message is fixed; no constructor takes detail text.
 */
public class TargetNotFoundException extends Exception {
	private static final long serialVersionUID = -8986959209191432352L;

    @Override 
    public String getMessage() { 
        return "no target(s) found!"; 
    } 
}
