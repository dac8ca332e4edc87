package com.cydalin.evletro.photomgr.compress;

/**
 * Image Source for compress manager
 */
public abstract class ImageSource {
	/**
	 * get image path by index
	 * 
	 * @param index
	 * @return
	 */
	public abstract String getPath(int index);

	/**
	 * Only an extension ending in png, webp, jpeg or bmp is recognised.
	 */
	public abstract String getExtension(int index);

	/**
	 * get image total count
	 * 
	 * @return
	 */
	public abstract int getCount();
}
