/*
 * Indexed photo source: subclasses give a count, plus path and format per index.
 */
package com.cydalin.evletro.photomgr.compress;

public abstract class PhotoSource {

	//照片的总数
	public abstract int getCount();
    public abstract String getPath(int index); 
    public abstract String getFormat(int index);
}
