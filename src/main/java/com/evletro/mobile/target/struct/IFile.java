package com.evletro.mobile.target.struct;

/**
 * Length, free size and total size are set as long but read back as String. The exists flag is set
 * as boolean and also read as String.
 */
public interface IFile extends ITarget{
	public String getName();
	/**
	 * set file name
	 */
	void setName(String name);
	
	public String getPath();
	/**
	 * set file path
	 */
	void setPath(String path);

	/**
	 * get file data length
	 */
	public String getLength();
	/**
	 * set file data length
	 */
	void setLength(long length);

	public boolean isDir();
	/**
	 * set file attribute
	 */
	void setIsDir(boolean isDir);
	/**
	 * get the file is exists
	 */
	public String getIsExists();
	/**
	 * set whether the file exists
	 */
	public void setIsExists(boolean isExists);
	/**
	 * get free size of path
	 */
	public String getFreeSize();
	/**
	 * set the free space of the path
	 */
	public void setFreeSize(long freeSize);
	/**
	 * get the total size of a path
	 */
	public String getTotalSize();
	/**
	 * set the total space of a path
	 */
	public void setTotalSize(long totalSize);
	
	/**
	 * The new name is held apart from the current name.
	 */
	public String getNewName();
	public void setNewName(String newName);
}
