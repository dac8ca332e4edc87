/*
 * Four junk categories: EMPTEY, LARAGE, APK installer files and CACHE.
 */
package com.cydalin.evletro.model;

public enum JunkType {
	EMPTEY,LARAGE,/**
	 * Apk安装文件
	 */
	APK,
	CACHE
}
