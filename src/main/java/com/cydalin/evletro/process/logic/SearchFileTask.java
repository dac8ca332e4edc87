/*
 * Drives a native file scan in the cleanmgr library and passes each hit to a listener as a File
 * with its FileKind. The constructor creates a native handle, and startSearch gives it the root
 * path and the md5 path list. The static callback receives each hit and maps type codes to cache,
 * apk, large or empty. Path, cache list, md5 list and listener are static, so all instances share
 * them and the last setter wins. stopSearch and release skip native calls once the handle is 0.
 */
package com.cydalin.evletro.process.logic;

import com.cydalin.evletro.daemon.util.Md5Util;
import com.cydalin.evletro.process.info.CacheInfo;
import com.cydalin.evletro.process.info.CleanTypes.FileKind;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFileTask {

  public interface ISearchFileListener{
    public void onFileFinish(File file, FileKind fileKind, CacheInfo cacheInfo);
  };
  
  public static final int FILE_TYPE_CACHE = 1;
  public static final int FILE_TYPE_APK = 2;
  public static final int FILE_TYPE_LARAGE = 3;
  public static final int FILE_TYPE_EMPTEY = 4;
  
  static {
    System.loadLibrary("cleanmgr");   
  }
   
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	public static long FILE_LARGE_SIZE = 10*1024*1024;
	private int mInstance = 0;
	private static String mPath = null;
	private static List<Object> mCacheList = null;
	private static ISearchFileListener mListener = null;
	private static ArrayList<String> mMd5PathList = null;
	
	public SearchFileTask(String path) {
		super();
		mInstance = nativeCreate();
		mPath = path;
	}
	
	public void setPath(String path){
		mPath = path;
	}
	
	/**
	 * Copies the entries as Strings. A null or empty list, or any non-String element, leaves the
	 * previous md5 list in place.
	 */
	public void setMd5PathList(List<Object> lst){
		try {
			if(lst != null && lst.size() > 0 ){
				String[] lostCache = lst.toArray(new String[]{});
				mMd5PathList = new ArrayList<String>();
				for (int i = 0; i < lostCache.length; i++) {
					mMd5PathList.add(lostCache[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setCacheList(List<Object> list){
		mCacheList = list;
	}
	
	public void startSearch(){
	  nativeStartSearch( mInstance, mPath, mMd5PathList );
	}
	
	public void stopSearch(){
		if (mInstance != 0) {
			nativeStopSearch(mInstance);
		}
	}
	
	public void release(){
		if(mInstance != 0){
			nativeRelease(mInstance);
		}
		mInstance = 0;
		mPath = null;
		mCacheList = null;
		mListener = null;
	}
	
	/**
	 * callback function from c code type
	 * 1.cache
	 * 2.apk
	 * 3.large
	 * 4.empty
	 * @param type - 1,2,3,4
	 * @param path - filePath	
	 */
	public static void callback(int type,String path,int isDir){
		try {
			if(mListener != null) {
				switch (type) {
				case FILE_TYPE_CACHE:
					String md5Path = md5Path(path);
					if (md5Path != null && !md5Path.isEmpty()) {
						// The md5 list and cache list run in parallel: the index of the hashed
						// path picks the matching CacheInfo, bounded by the cache list size.
						int index = mMd5PathList.indexOf(md5Path);
						if (index >= 0 && index < mCacheList.size()) {
							CacheInfo info = (CacheInfo)mCacheList.get(index);
							info.setMd5(path);
							info.setSize(isDir);
							mListener.onFileFinish(new File(path), FileKind.CACHE, info);
						}
					}
					break;
				case FILE_TYPE_APK:
					mListener.onFileFinish(new File(path), FileKind.APK, null);
					break;
				case FILE_TYPE_LARAGE:
					mListener.onFileFinish(new File(path), FileKind.LARAGE, null);
					break;
				case FILE_TYPE_EMPTEY:
					mListener.onFileFinish(new File(path), FileKind.EMPTEY, null);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String md5Path(String path){
		// Example: with root /sdcard and path /sdcard/a/b, the relative part a/b splits into a and
		// b. Each segment is hashed and followed by a plus sign, and the final plus is cut off,
		// giving md5(a)+md5(b).
		String relativePath = path.substring(mPath.length()+1);
		String[] subPath = relativePath.split(File.separator);
		StringBuilder strBuilder = new StringBuilder();
		for(String c: subPath){
			String md5RelativePath = Md5Util.md5Lowercase(c);
			strBuilder.append(md5RelativePath + "+");
		}

		String temp = strBuilder.toString();
		return temp.substring(0, temp.length() - 1);
	}
	
 	public void setListener(ISearchFileListener listener) {
		mListener = listener;
	}
 	
 	private native int nativeCreate();
 	private native void nativeRelease(int instance);
 	private native void nativeStartSearch( final int instance, final String path, final ArrayList<String> md5path );
 	private native void nativeStopSearch(final int instance);
}
