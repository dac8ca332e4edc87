/*
 * Organization kinds with fixed codes 0 to 2. toTypeString maps a code to its constant's name, or
 * null when none matches, so toTypeString(5) returns null. valueOfIgnoreCase matches names in any
 * case.
 */
package com.evletro.mobile.target.struct;

public enum OrganizationType {
	
	Custom(0),
	Work(1),
	Other(2);
	
	private OrganizationType(int pCode){
		code = pCode;
	}
	private int code;
	public int getCode() {
		return code;
	}
	
	public static String toTypeString(int typeCode){
		String typeString = null;
		for(OrganizationType type : OrganizationType.values()){
			if(type.getCode() == typeCode){
				typeString = type.name();
				break;
			}
		}
		return typeString;
	}
	
	public static OrganizationType valueOfIgnoreCase(String typeStr){
		// Unmatched or null names fall back to Custom: "work" gives Work, while "school" gives
		// Custom.
		OrganizationType result = Custom;
		for(OrganizationType type : OrganizationType.values()){
			if(type.name().equalsIgnoreCase(typeStr)){
				result = type;
				break;
			}
		}
		return result;
	}
	
}
