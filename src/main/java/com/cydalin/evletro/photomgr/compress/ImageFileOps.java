/*
 * Static helpers for image files, called without an instance.
 */
package com.cydalin.evletro.photomgr.compress;

public class ImageFileOps {

	public static boolean isCompressed(String outpath) {
		return false;
	}

	public static void copyFile(String inPath, String out) {

	}

}
