/*
 * Holds action parameters as raw strings and converts them only when read. The numeric getters
 * return -1, and isDir returns false, when the text is null or blank. exeAction resolves by exact
 * enum name, while operation accepts only read or write, in any letter case.
 */
package com.evletro.mobile.cmd.impl;

import com.evletro.mobile.cmd.Action;

public class ExeActionElement {
	protected String exeAction;
	protected String mediaType;
	protected String mediaId;
	protected String path;
	protected String length;
	protected String isDir;
	protected String port;
	protected String newName;
	protected String operation;
	protected boolean hasSystem;
	protected String size;
	private String md5;
	private String allowUnMarket;
	
	/**
	 * Action.valueOf is case-sensitive, so "read" matches but "READ" yields null, as does any
	 * unknown name.
	 */
	public Action getExeAction() {
		if(exeAction!=null)
			try{
				return Action.valueOf(exeAction);
			}catch (RuntimeException e) {
				return null;
			}
		else 
			return null;
	}

	public void setExeAction(String exeAction) {
		this.exeAction = exeAction;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Blankness is tested on the trimmed text but the untrimmed text is parsed, so " 12" or "12a"
	 * throws NumberFormatException.
	 */
	public long getLength() {
		if(length!=null && length.trim().length()>0)
			return Long.valueOf(length);
		else 
			return -1;
	}

	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * Same rule as getLength; a value outside int range also throws NumberFormatException.
	 */
	public int getPort() {
		if(port!=null && port.trim().length()>0)
			return Integer.valueOf(port);
		else 
			return -1;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case; "yes" or "1" give false.
	 */
	public boolean isDir() {
		if(isDir!=null && isDir.trim().length()>0)
			return Boolean.valueOf(isDir);
		else 
			return false;
	}

	public void setIsDir(String isDir) {
		this.isDir = isDir;
	}

	/**
	 * "WRITE" gives write; any other text, even another Action name such as "del", gives null.
	 */
	public Action getOperation() {
		if(operation!=null){
			if(operation.equalsIgnoreCase(Action.read.name()))
				return Action.read;
			else if(operation.equalsIgnoreCase(Action.write.name()))
				return Action.write;
			else 
				return null;
		}
		else 
			return null;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean hasSystem() {
		return hasSystem;
	}

	public void setHasSystem(boolean hasSystem) {
		this.hasSystem = hasSystem;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getAllowUnMarket() {
		return allowUnMarket;
	}

	public void setAllowUnMarket(String allowUnMarket) {
		this.allowUnMarket = allowUnMarket;
	}

}
