package com.cydalin.evletro.photomgr.compress;

/**
 * Image Compress Modes
 */
public enum CompressMode {
	
	// Compress images with different quality and sample scale for jpeg format
	CompressQ90S1(90,1,0.6f), 
	CompressQ100S2(100,1,0.8f), 
	CompressQ90S2(90,2,0.9f),
	// Compress images for png format
	CompressPngQ30S1(30, 1,0.3f),
	// Compress images with the native library
	CompressNative(100,1,0.6f);

	private final int quality;
	private final int scale;
	// 压缩比率
	private final float ratio;
	/**
	 * quality is the 0-100 value passed to Bitmap.compress. scale becomes inSampleSize, so 2
	 * halves each dimension.
	 */
	CompressMode(int quality,int scale,float ratio) {
		this.scale = scale;
		this.quality = quality;
		this.ratio = ratio;
	}

	public int getQuality() {
		return quality;
	}
	
	public int getScale() {
		return scale;
	}
	
}
