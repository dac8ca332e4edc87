package com.cydalin.evletro.photomgr.compress;

public class JNICompress {
	static {
		// Both native methods need this library loaded before their first call.
		System.loadLibrary("image");
	}

	/**
	 * 检查照片是否已经压缩完成
	 * @param inFileName
	 * @return
	 */
	public static native boolean checkCompressed(String inFileName);

	/**
	 * 压缩图片接口
	 * @param inFileName
	 * @param outFileName
	 */
	public static native void processImage(String inFileName, String outFileName);
}
