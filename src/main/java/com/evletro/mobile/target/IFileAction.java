/*
 * File operations on string paths: free space and size queries, listing, properties, create,
 * delete, MD5 and rename. Four of the eight methods report their outcome as a boolean.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.IFile;

import java.io.IOException;

public interface IFileAction extends ITargetAction {
	
	public long getDirFreeSize(String path);
	public boolean getDirSize(IFile dir);
	public IFile[] getFileList(String path);
	public IFile getFileProp(String path);
	public boolean createFile(String path, boolean onlyFolder) throws IOException;
	public boolean delFile(String path);
	public String getFileMd5(String path);
	public boolean renameFileTo(String from, String to);
}
