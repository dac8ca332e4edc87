/*
 * Carries out file operations on local paths: create, delete, list, describe, rename, MD5 hashing,
 * and free or total space of the containing volume. Each method works on its own path argument,
 * and no state is kept between calls. Failures are mostly reported as false or null rather than
 * thrown, and createFile is the only method that declares IOException.
 */
package com.evletro.mobile.target.android;

import android.os.StatFs;

import com.evletro.mobile.target.IFileAction;
import com.evletro.mobile.target.struct.IFile;
import com.evletro.mobile.target.struct.impl.TFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileManager implements IFileAction {

	/**
	 * Returns false for a null path or when anything already exists at the path. For a plain file,
	 * missing parent directories are created first so createNewFile has a directory to create it
	 * in.
	 */
	@Override
	public boolean createFile(String path, boolean isDir) throws IOException {
		boolean bResult = false;
		if(path == null)
			return bResult;
		File newFile = null;
		
		if(isDir)
		{
			newFile = new File(path);
			if(!newFile.exists())
			{
				bResult = newFile.mkdirs();
			}
		}else
		{
			newFile = new File(path);
			if(!newFile.exists())
			{
				String parentName = newFile.getParent();
				File parentFile = parentName == null ? null : new File(parentName);
				if(parentFile != null && !parentFile.exists())
				{
					parentFile.mkdirs();
				}
				bResult = newFile.createNewFile();
			}
		}
		return bResult;
	}

	@Override
	public boolean delFile(String path) {
		boolean bResult = false;
		File dirFile = new File(path);
		if(dirFile != null)
		{
			if(dirFile.exists()){
				if(dirFile.isFile())
				{
					bResult = deleteFile(dirFile);
				}
				if(dirFile.isDirectory())
				{
					bResult = deleteFolder(dirFile);
				}
			}else
			{
				// A path that does not exist counts as already deleted and returns true.
				bResult = true;
			}
		}
		return bResult;
	}

	// Delete the file
	public boolean deleteFile(File file) {
		return file.delete();
	}

	// Delete the folder
	public boolean deleteFolder(File folder) {

		// If the folder is empty or can't be listed, it is deleted directly. Otherwise each child
		// is removed, recursing into subdirectories, and the loop stops at the first child that
		// can't be deleted, returning false.
		boolean bResult = false;
		String[] childFilePath = folder.list();
		if (childFilePath == null || childFilePath.length <= 0) {
			if (folder.delete()) {
				bResult = true;
			}
		} else {
			for (int i = 0; i < childFilePath.length; i++) {
				String childFileName = childFilePath[i];
				String childFilePathAll = folder.getPath() + File.separator
						+ childFileName;
				File filePath = new File(childFilePathAll);
				if (filePath.exists() && filePath.isFile()) {
					if (filePath.delete()) {
						bResult = true;
					} else {
						bResult = false;
						break;
					}
				} else if (filePath.exists() && filePath.isDirectory()) {
					if (deleteFolder(filePath)) {
						bResult = true;
					} else {
						bResult = false;
						break;
					}
				}
			}
			// Removes the folder itself after its children; the result comes only from the child
			// deletions.
			folder.delete();
		}
		return bResult;
	}

	/**
	 * Fills only the name and directory flag of each entry. listFiles yields null when the path is
	 * not a listable directory, and then the method returns null; an empty directory gives an
	 * empty array.
	 */
	@Override
	public IFile[] getFileList(String path) {
		if(path == null)
			return null;
		File file = new File(path);
		File[] fileArray = file.listFiles();
		if(fileArray != null){
			ArrayList<IFile> listIFile = new ArrayList<IFile>();
			for(File mfile: fileArray){
				IFile fileItem = new TFile();
				fileItem.setName(mfile.getName());
				fileItem.setIsDir(mfile.isDirectory());
				listIFile.add(fileItem);
			}
			return listIFile.toArray(new IFile[0]);
		}
		return null;
	}


	@Override
	public IFile getFileProp(String path) {
		if(path == null)
			return null;
		
		File file =null;
		IFile newIFile = null;
			file = new File(path);
			newIFile = new TFile();
			
			newIFile.setPath(file.getPath());
			boolean isExists = file.exists();
			newIFile.setIsExists(isExists);
			if(isExists){
				newIFile.setName(file.getName());
				newIFile.setIsDir(file.isDirectory());
				if(newIFile.isDir()){
					getDirSize(newIFile);
				}else{
					newIFile.setLength(file.length());
				}
			}else{
				// For a missing file the whole path string is used as the name, and the directory
				// flag and size are left unset.
				newIFile.setName(path);
			} //end if(isExists)
		return newIFile;
	}


	/**
	 * StatFs describes the whole volume holding the path, not the directory's contents. blockSize
	 * is a long, so the int block counts are widened before multiplying; for example, 4096 times
	 * 1,000,000 blocks gives 4,096,000,000 without int overflow.
	 */
	@Override
	public boolean getDirSize(IFile dirFile) {
		boolean bResult = false;
		if(dirFile.isDir())
		{
			StatFs mSFile = new StatFs(dirFile.getPath());
			long blockSize = mSFile.getBlockSize();
			int free = mSFile.getAvailableBlocks();
			int totalBlock = mSFile.getBlockCount();
			dirFile.setFreeSize(blockSize * free);
			dirFile.setTotalSize(blockSize * totalBlock);
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Free bytes of the volume holding the path, computed the same way as in getDirSize.
	 */
	@Override
	public long getDirFreeSize(String path) {
		StatFs mSFile = new StatFs(path);
		long blockSize = mSFile.getBlockSize();
		int free = mSFile.getAvailableBlocks();
		return blockSize * free;
	}
	
	@Override
	public boolean renameFileTo(String oldPath,String newName)
	{
		boolean result = false;
		File file = new File(oldPath);
		if(file.exists())
		{
			String parentPath = file.getParent();
			// The new name is placed in the same parent directory, so this renames the entry
			// without moving it. The result is false when the source does not exist or renameTo
			// fails.
			String newPath = parentPath + "/" + newName;
			File newFile = new File(newPath);
			result = file.renameTo(newFile);
		}
		
		return result;
	}
	
	/**
	 * Returns the MD5 as 32 uppercase hex characters. The result is null for a missing or
	 * zero-length file, and also when any exception occurs.
	 */
	@Override
	public String getFileMd5(String filePath)
	{
		try {
			File file = new File(filePath);
			if(file.exists())
			{
				long flen = file.length();
				if(flen > 0)
				{
					byte[] buf=new byte[1024];
					MessageDigest md5 = MessageDigest.getInstance("MD5");
					FileInputStream fis = new FileInputStream(file);
					int tlen = 0;
					long rlen = 0;
					try {
					while( (tlen = fis.read(buf)) > 0)
					{
						md5.update(buf, 0, tlen);
						rlen += tlen;
						// Stops once the expected length has been hashed, even if the file has
						// grown since its length was read.
						if(rlen >= flen)
							break;
					}
					} finally {
						fis.close();
					}
					byte[] digest = md5.digest();
					String md5Str = byteToHexStr(digest);
					
					return md5Str;
				}
			}
		} catch (Exception e) {
		} 
		return null;
	}
	
	
	/**
	 * Writes two hex characters per byte, high nibble first. For example, the byte 0xA5 (-91 as a
	 * signed byte) masks to 0xA0, which shifts to 10 for "A", and then masks to 5, giving "A5".
	 * Masking before the shift keeps sign extension out of the index.
	 */
	private String byteToHexStr(byte[] buf)
	{
		final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuilder ret = new StringBuilder(buf.length * 2);
		for(byte b:buf)
		{
			ret.append(HEX_DIGITS[(b & 0xF0) >> 4]);
			ret.append(HEX_DIGITS[b & 0xF]);
		}
		return ret.toString();
	}

}
