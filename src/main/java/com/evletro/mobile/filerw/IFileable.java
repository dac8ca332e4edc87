/*
 * Provider of in-memory content: FileReader sends what getBytes returns, and FileWriter stores
 * received bytes with setBytes.
 */
package com.evletro.mobile.filerw;

public interface IFileable {
	boolean isValidPath(String path);
	byte[] getBytes(String path);
	void setBytes(String path, byte[] bytes);
}
