/*
 * Holds storage figures: available and total amounts for internal memory and for the SD card as
 * longs, a mounted flag as an int, the SD path and a notify string. The accessors use longer names
 * than the fields; getMemoryAvailable reads memAvailable and getSDCardTotal reads sdTotal. None of
 * them checks that an available amount stays within its total.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.IStorageInfo;

public class TStorageInfo implements IStorageInfo
{
    private long memAvailable;
    private long memTotal;
    private long sdAvailable;
    private long sdTotal;
    /**
     * An int rather than a boolean, so any value can be stored; it defaults to 0.
     */
    private int isMounted;
    private String sdPath;
    private String notify;
    
    public String getNotify() {
    	return notify;
    }
    
	public void setNotify(String notify) {
		this.notify = notify;
	}
    
    public long getMemoryAvailable() 
    {
    	return memAvailable;
    }

    public long getMemoryTotal() 
    {
    	return memTotal;
    }

    public long getSDCardAvailable() 
    {
    	return sdAvailable;
    }

    public long getSDCardTotal() 
    {
    	return sdTotal;
    }

    public void setMemoryAvailable(long memAvailable) 
    {
    	this.memAvailable = memAvailable;
    }

    public void setMemoryTotal(long memTotal) 
    {
    	this.memTotal = memTotal;
    }

    public void setSDCardAvailable(long sdAvailable) 
    {
    	this.sdAvailable = sdAvailable;
    }

    public void setSDCardTotal(long sdTotal) 
    {
    	this.sdTotal = sdTotal;
    }

	public int getIsMounted() {
		return isMounted;
	}

	public void setIsMounted(int isMounted) {
		this.isMounted = isMounted;
	}

	public String getSdPath() {
		return sdPath;
	}

	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}
}
