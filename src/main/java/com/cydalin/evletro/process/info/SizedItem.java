/*
 * Base class holding one long size, zero until set.
 */
package com.cydalin.evletro.process.info;

public class SizedItem {
	protected long size;
	
	public long getSize(){
		return size;
	}
	public void setSize(long s){
		size = s;
	}
}
