package com.evletro.mobile.util;

/**
 * The message is fixed; no constructor takes detail text.
 */
public class SDCardNotFoundException extends Exception {
	private static final long serialVersionUID = 7259360796783064310L;

    @Override 
    public String getMessage() { 
        return "no SD Card found!";    	 
    } 
}
