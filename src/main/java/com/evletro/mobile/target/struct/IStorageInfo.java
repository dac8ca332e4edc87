/*
 * Contract for storage figures. Internal memory and SD card totals and free space are longs, the
 * mount state is an int, and the SD path and notify text are strings.
 */
package com.evletro.mobile.target.struct;

public interface IStorageInfo extends ITarget {
	/**
	 * Interface field, so it is implicitly public static final: a shared constant of -1.
	 */
	short ERROR = -1;
	
	public String getSdPath();
	public void setSdPath(String sdPath);
	
	public long getMemoryTotal();
	public void setMemoryTotal(long memoryTotal);
	
	public long getMemoryAvailable();
	public void setMemoryAvailable(long memoryAvailable);
	
	public long getSDCardTotal();
	public void setSDCardTotal(long sDCardTotal);
	
	public long getSDCardAvailable();
	public void setSDCardAvailable(long sDCardAvailable);
	
	public int getIsMounted();
	public void setIsMounted(int isMounted);
	
	public String getNotify();
	public void setNotify(String notify);
}
