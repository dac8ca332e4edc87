/*
 * Event kinds with fixed codes. toTypeString returns the matching name, or null for an unknown
 * code. valueOfIgnoreCase matches names in any case.
 */
package com.evletro.mobile.target.struct;

public enum EventType {
	
	Custom(0),
	/**
	 * Codes do not follow any alphabetical order: Other is 2 and Birthday is 3, so toTypeString(3)
	 * returns "Birthday".
	 */
	Anniversary(1),
	Other(2),
	Birthday(3);
	
	private EventType(int pCode){
		code = pCode;
	}
	private int code;
	public int getCode() {
		return code;
	}
	
	public static String toTypeString(int typeCode){
		String typeString = null;
		for(EventType type : EventType.values()){
			if(type.getCode() == typeCode){
				typeString = type.name();
				break;
			}
		}
		return typeString;
	}
	
	public static EventType valueOfIgnoreCase(String typeStr){
		// Unmatched or null names give Custom.
		EventType result = Custom;
		for(EventType type : EventType.values()){
			if(type.name().equalsIgnoreCase(typeStr)){
				result = type;
				break;
			}
		}
		return result;
	}
}
