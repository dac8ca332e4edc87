/*
 * Estimates and runs in-place compression of the images listed by an ImageSource. startCompressAll
 * resets the counters and queues one CompressTask per index on a fixed pool of five threads. Each
 * task calls ImageCompressor and passes the byte result to onItemCompressed, which is synchronized
 * so the shared finishedCount and savedBytes change one task at a time. The listener gets progress
 * or an error for each image, then onFinished once every image has reported. Static helpers decide
 * from the extension and file markers whether an image still needs compressing, and check free
 * external storage.
 */
package com.cydalin.evletro.photomgr.compress;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompressManager {

	/**
	 * Being null, this sends both compressors down their in-place path: they write a sibling file
	 * and then call replaceIfSmaller on the original.
	 */
	private static final String outputDir = null;
	private ImageSource source;
	private CompressListener listener;
	/**
	 * Static, so every CompressManager shares it, and at most five images are compressed at once;
	 * callbacks run on these pool threads.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	private CompressMode mode = CompressMode.CompressPngQ30S1;
	private int finishedCount = 0;
	
	private int savedBytes = 0;
	
	public CompressManager(ImageSource source) {
		this.source = source;
	}
	
	/**
	 * 预估可以节省的空间
	 * @return
	 */
	public long estimateSavedSize(){
		long size = 0;
		// PNG adds 10% of its file size and JPEG adds 60%; for example, a 1,000,000-byte JPEG adds
		// 600,000. Every other format, including an extension that does not end in "jpeg", adds
		// nothing.
		for(int i = 0;i < source.getCount();i++){
			String path = source.getPath(i);
			File file = new File(path);
			ImageFormat format = detectFormat(source.getExtension(i));
			switch (format) {
			case PNG:
				// The compound assignment casts the float product back to long, dropping any
				// fraction.
				size += file.length() * 0.1f;
				break;
			case JPEG:
				size += file.length() * 0.6f;
				break;
			default:
				break;
			}
		}
		return size;
	}
	
	public boolean startCompressAll(){
		resetCounters();
		// With no images no task will ever report, so onFinished(0) is sent at once.
		if(source.getCount() == 0 && listener != null){
			listener.onFinished(0);
		}
		for(int i = 0; i < source.getCount(); i++){
			// Every task uses CompressNative, whatever the image format.
			CompressTask task = new CompressTask(i,CompressMode.CompressNative);
			threadPool.execute(task);
		}
		return true;
	}
	
	/**
	 * The sign of savedSize picks the outcome. A positive value counts as saved bytes and reports
	 * progress; for example, 3 of 4 done gives 75. Zero means the image could not be decoded or
	 * produced no output. A negative value means the output was not kept as smaller.
	 */
	private synchronized void onItemCompressed(long savedSize,int index){
		finishedCount ++;
		if(savedSize > 0){
			savedBytes += savedSize;
			if(listener != null){
				listener.onProgress(finishedCount*100/source.getCount());
			}
		}else if(savedSize == 0){
			if(listener != null){
				listener.onError(CompressError.NotSupporrFormat,index);
			}
		}else{
			if(listener != null){
				Log.i("compress","compress error length = "+savedSize);
				listener.onError(CompressError.CompressIvalid,index);
			}
		}
		
		// Fires on whichever task reports last, because tasks finish in any order.
		if(finishedCount == source.getCount() && listener != null){
			listener.onFinished(savedBytes);
		}
	}
	
	private void resetCounters(){
		finishedCount = 0;
		savedBytes = 0;
	}
	
	public void setListener(CompressListener listener) {
		this.listener = listener;
	}
	public interface CompressListener{
		public void onProgress(int progress);
		public void onFinished(long totalSaved);
		public void onError(CompressError error,int index);
	}
	
	public enum CompressError{
		
		CompressIvalid(0,"压缩无效"),
		NotSupporrFormat(0,"不支持该格式图片压缩"),
		
		NeedEnoughMemory(0,"内存空间不足"),
		;
		
		private CompressError(int code,String msg) {
			this.code = code;
			this.message = msg;
		}
		private final int code;
		private final String message;
		public String getMessage() {
			return message;
		}
	}
	
	/**
	 * Inner class, so it reads the enclosing manager's source and reports back through
	 * onItemCompressed.
	 */
	class CompressTask implements Runnable{

		private int index;
		private CompressMode mode;
		public CompressTask(int index, CompressMode mode){
			this.index = index;
			this.mode = mode;
		}
		
		@Override
		public void run() {
			long savedSize = 0;
			String filePath = source.getPath(index);
		    switch (mode) {
			case CompressNative:
				// The native path takes no scale or quality; only the other modes pass theirs to
				// compressWithSample.
				savedSize = ImageCompressor.compressNative(filePath, outputDir);
				break;

			default:
				savedSize = ImageCompressor.compressWithSample(filePath, mode.getScale(), mode.getQuality(), outputDir);
				break;
			}
			
			onItemCompressed(savedSize,index);
		}
		
	}
	
	/**
	 * 检查图片是否需要再压缩
	 * @param extension
	 * @param path
	 * @return
	 */
	public static boolean needsRecompress(String extension, String path){
		// PNG asks the native library, and JPEG looks for the Make marker; WEBP, BMP and unknown
		// formats always return false.
		ImageFormat format = detectFormat(extension);
		if((format == ImageFormat.PNG && !ImageCompressor.isNativeCompressed(path))
			|| (format == ImageFormat.JPEG && !ImageCompressor.isMarkedCompressed(path))){
			return true;
		}else{
			return false;
		}
	}
	
	public static enum ImageFormat{
		JPEG(0),PNG(1),WEBP(2),BMP(4),NONE(5);
		final int code;
		
		private ImageFormat(int code) {
			this.code = code;
		}
	}
	
	/**
	 * The suffix match is case-sensitive, so "PNG" or "jpg" give NONE, as does null.
	 */
	private static ImageFormat detectFormat(String extension){
		
		ImageFormat format = ImageFormat.NONE;
		
		if(extension == null){
			return format;
		}
		
		if(extension.endsWith("png")){
			format = ImageFormat.PNG;
		}else if(extension.endsWith("webp")){
			format = ImageFormat.WEBP;
		}else if(extension.endsWith("jpeg")){
			format = ImageFormat.JPEG;
		}else if(extension.endsWith("bmp")){
			format = ImageFormat.BMP;
		}else{
			format = ImageFormat.NONE;
		}
		
		return format;
	}
	

	/**
	 * 检测存储空间
	 */
	public static boolean hasEnoughSpace(long size,int maxGo){
		long availableSpace = getAvailableSpace();
		// -1 means external storage is not mounted; that case is treated as having enough space.
		if(availableSpace == -1){
			return true;
		}
		// The multiplier is capped at 5; for example, size 10 MB with maxGo 8 requires 50 MB free.
		int maxCul = maxGo > 5 ? 5 : maxGo;
		return availableSpace >= (maxCul * size);
	}
	
	private static long getAvailableSpace() {
		long availableSpace = -1L;
		if( isExternalStorageMounted() ){
		    File path = Environment.getExternalStorageDirectory();
		    StatFs stat = new StatFs( path.getPath() );
		    long blockSize = stat.getBlockSize();
		    long availableBlocks = stat.getAvailableBlocks();
		    // Free bytes are the free blocks times the block size.
		    availableSpace = availableBlocks*blockSize;
		}
		return availableSpace;
	}
	
	private static boolean isExternalStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
