/*
 * Describes one file or directory as text. The setters for length, existence, free size and total
 * size take a long or boolean and store it converted by String.valueOf, so their getters return
 * strings. Name, new name and path are stored as given, and the directory flag stays a boolean.
 * Any field never set reads as null, or false for the flag.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.IFile;

public class TFile implements IFile
{
	private String length;
    private String name;
    private String newName;
    private String path;
    private String isExists;
    private String freeSize;
    private String totalSize;
    private boolean isDir;

    public String getLength() {
        return length;
    }

    public String getName() {
        return name;
    }
    
    public String getNewName() {
    	return newName;
    }

    public String getPath() {
        return path;
    }
    
    public boolean isDir() {
    	return isDir;
    }
    
    public void setIsDir(boolean isDir) {
    	this.isDir = isDir;
    }

    public void setLength(long length) {
        // For example setLength(1024L) stores "1024", and a negative long is kept as its signed
        // text such as "-1".
        this.length =String.valueOf( length);
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setNewName(String newName) {
    	this.newName = newName;
    }

    public void setPath(String path) {
        this.path = path;
    }

	public String getIsExists() {
		return isExists;
	}

	public void setIsExists(boolean isExists) {
		// Stores "true" or "false", so getIsExists hands back text rather than a boolean.
		this.isExists = String.valueOf(isExists);
	}

	public String getFreeSize() {
		return freeSize;
	}

	public void setFreeSize(long freeSize) {
		this.freeSize = String.valueOf(freeSize);
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = String.valueOf(totalSize);
	}
}
