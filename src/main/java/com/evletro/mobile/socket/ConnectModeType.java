/*
 * Names how the device is connected. A case-insensitive name lookup falls back to unknown: "wifi"
 * gives WiFi, and null gives unknown.
 */
package com.evletro.mobile.socket;

public enum ConnectModeType {

	unknown,
	USB,
	WiFi;
	
	
	/**
	 * 忽略大小写, 匹配枚举元素的名称, 并返回枚举元素
	 */
	public static ConnectModeType valueOfIgnoreCase(String arg) {
		
		ConnectModeType[] values = values();
		for (ConnectModeType type : values) {
			if (type.name().equalsIgnoreCase(arg)) {
				return type;
			}
		}
		
		return unknown;
	}
}
