/*
 * Address kinds with fixed codes 0 to 3, convertible both ways. toTypeString maps a code to the
 * constant's name, or null when no code matches. valueOfIgnoreCase matches a name in any case.
 */
package com.evletro.mobile.target.struct;

public enum AddressType{
	
	Custom(0),
	Home(1),
	Work(2),
	Other(3);
	
	private AddressType(int pCode){
		code = pCode;
	}
	private int code;
	public int getCode() {
		return code;
	}
	
	public static String toTypeString(int typeCode){
		String typeString = null;
		for(AddressType type : AddressType.values()){
			if(type.getCode() == typeCode){
				typeString = type.name();
				break;
			}
		}
		return typeString;
	}
	
	public static AddressType valueOfIgnoreCase(String typeStr){
		// Custom is the fallback for unmatched or null names: "WORK" gives Work, while "office"
		// gives Custom.
		AddressType result = Custom;
		for(AddressType type : AddressType.values()){
			if(type.name().equalsIgnoreCase(typeStr)){
				result = type;
				break;
			}
		}
		return result;
	}
}
