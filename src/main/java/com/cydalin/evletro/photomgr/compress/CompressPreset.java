package com.cydalin.evletro.photomgr.compress;

/**
 * 可用的压缩预设
 *
 */
public enum CompressPreset {

	/**
	 * 原尺寸，质量为90
	 */
	CompressQ90S1(90, 1, 0.6f),

	/**
	 * 质量为100，原尺寸
	 */
	CompressQ100S2(100, 1, 0.8f),
	
	/**
	 * 缩小到原尺寸的1/2，质量为90
	 */
	CompressQ90S2(90, 2, 0.9f),
	
	/**
	 * 原尺寸，质量为30
	 */
	CompressPngQ30S1(30, 1, 0.3f),
	
	/**
	 * 1:1压缩
	 */
	CompressNative(100, 1, 0.6f);

	/**
	 * Passed as BitmapFactory inSampleSize: 2 halves each side, so 4000x3000 decodes as 2000x1500.
	 */
	private final int sampleSize; // 缩放比例，若为2，则为原图的1/2

	/**
	 * 0 to 100, handed to Bitmap.compress; PNG output ignores it.
	 */
	private final int quality;	// 压缩质量

	/**
	 *
	 * @param quality 质量
	 * @param sampleSize 尺寸采样率
	 * @param estimateSizeRatio 预计压缩大小为原始图片的大小比例
	 */
	private CompressPreset(int quality, int sampleSize, float estimateSizeRatio) {
		this.sampleSize = sampleSize;
		this.quality = quality;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public int getQuality() {
		return quality;
	}

}
