/*
 * Email kinds with fixed codes 0 to 4, convertible both ways. toTypeString returns the matching
 * constant's name, or null for an unknown code. valueOfIgnoreCase matches a name in any case.
 */
package com.evletro.mobile.target.struct;

public enum EmailType {
	
	Custom(0),
	Home(1),
	Work(2),
	Other(3),
	Mobile(4);
	
	private EmailType(int pCode){
		code = pCode;
	}
	private int code;
	public int getCode() {
		return code;
	}
	
	public static String toTypeString(int typeCode){
		String typeString = null;
		for(EmailType type : EmailType.values()){
			if(type.getCode() == typeCode){
				typeString = type.name();
				break;
			}
		}
		return typeString;
	}
	
	public static EmailType valueOfIgnoreCase(String typeStr){
		// Unmatched or null names fall back to Custom: "mobile" gives Mobile, while "fax" gives
		// Custom.
		EmailType result = Custom;
		for(EmailType type : EmailType.values()){
			if(type.name().equalsIgnoreCase(typeStr)){
				result = type;
				break;
			}
		}
		return result;
	}
}
