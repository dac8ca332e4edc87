/*
 * Compresses single image files, either through Android's Bitmap decode and encode with a sample
 * size and quality, or through JNICompress. Both write to a sibling "_out" file, or to a named
 * file in outputDir. They copy the EXIF orientation, stamp the output with an "MG" Make marker and
 * return the input size minus the output size. With no outputDir, replaceIfSmaller either keeps
 * the original and marks it, or puts the output in its place. isMarkedCompressed and
 * isNativeCompressed let callers skip files already handled.
 */
package com.cydalin.evletro.photomgr.compress;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * Image Compress Method
 * 
 */
public class ImageCompressor {

	/**
	 * 
	 * Android API sample compress method
	 * 
	 * @param inFileName
	 * 
	 * @param inSampleSize
	 * 
	 * @param quality
	 * 
	 * @return
	 */

	public static long compressWithSample(String inFileName, int inSampleSize,
			int quality, String outputDir) {

		// Read first, because the in-place path may later delete or replace this file.
		long inFileSize = getFileSize(inFileName);

		BitmapFactory.Options options = new BitmapFactory.Options();

		// A sample size of 2 halves each dimension and keeps a quarter of the pixels.
		options.inSampleSize = inSampleSize;

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = BitmapFactory.decodeFile(inFileName, options);
		// A decode failure returns 0, which CompressManager reports as an unsupported format.
		if (bitmap == null) {
			return 0;
		}

		long newFileSize = 0;

		try {

			String outFileName = getOutputPath(inFileName);

			if(outputDir != null){
				File out = new File(outputDir);
				if(!out.exists()){
					out.mkdir();
				}
				// outputDir is joined with no separator, so it must end in "/"; for example,
				// "/x/", sample 2, quality 90 and "/a/b.jpg" give "/x/S_2__Q90_b.jpg".
				outFileName = outputDir + "S_"+inSampleSize + "__" +"Q"+quality +"_"+ getFileName(inFileName);
			}
			File file = new File(outFileName);
			// Any stale output is removed first, so the file length measured later comes only from
			// this run.
			if(file.exists()){
				file.delete();
			}
			FileOutputStream fout = new FileOutputStream(file);

			try {
				// The encoder is chosen from the input suffix; Android's PNG encoder is lossless
				// and ignores quality.
				bitmap.compress(getCompressFormat(inFileName), quality, fout);
			} finally {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after the stream is closed, because ExifInterface rewrites the finished file.
			copyExifAttributes(inFileName, file.getAbsolutePath());
			// For example, 500,000 bytes in and 350,000 out give 150,000; an output larger than
			// its input gives a negative value.
			newFileSize = inFileSize - file.length();
			if(outputDir == null){
				replaceIfSmaller(newFileSize, inFileName, outFileName);
			}
		} catch (FileNotFoundException e) {

		}

		// Stays 0 if the output file could not be opened.
		return newFileSize;

	}
	
	@SuppressLint("InlinedApi")
	private static Bitmap.CompressFormat getCompressFormat(String inFileName){
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// Any suffix other than png or webp, in either case, is encoded as JPEG.
		if(inFileName.endsWith(".png") || inFileName.endsWith(".PNG")){
			format = Bitmap.CompressFormat.PNG;
		} else if(inFileName.endsWith(".webp") || inFileName.endsWith(".WEBP")){
			format = Bitmap.CompressFormat.WEBP;
		}
		return format;
	}

	/**
	 * 
	 * copy the orientation from inPath to outPath and mark outPath as compressed
	 * 
	 * @param inPath
	 * 
	 * @param outPath
	 */

	private static void copyExifAttributes(String inPath, String outPath){

		try {

			ExifInterface oldexif = new ExifInterface(inPath);

			ExifInterface newexif = new ExifInterface(outPath);

			int orientation = oldexif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			newexif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			
			// isMarkedCompressed checks for this same marker value.
			newexif.setAttribute(ExifInterface.TAG_MAKE, "MG");
			newexif.saveAttributes();

		}catch (IOException e) {

			e.printStackTrace();

		}

	}


	public static final void markAsCompressed(String path){
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_MAKE, "MG");
			exif.saveAttributes();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isMarkedCompressed(String path){
		try {
			ExifInterface exif = new ExifInterface(path);
			// Comparing from the literal side gives false when the tag is absent (null).
			if("MG".equals(exif.getAttribute(ExifInterface.TAG_MAKE))){
				return true;
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isNativeCompressed(String path){
		return JNICompress.checkCompressed(path);
	}

	/**
	 * 
	 * get file size
	 * 
	 * @param inFileName
	 * 
	 * @return
	 */

	private static long getFileSize(String inFileName) {
		File file = new File(inFileName);
		return file.length();
	}
	
	private static String getFileName(String inFileName) {
		// Returns the text after the last "/"; "none" only when splitting leaves no pieces, as
		// with a path made only of slashes.
		String[] split = inFileName.split("/");
		if(split != null && split.length > 0){
			return split[split.length - 1];
		}
		return "none";
	}

	private static String getOutputPath(String inFileName){

		// The path must contain a dot; "/a/b.jpg" becomes "/a/b_out.jpg".
		int pos = inFileName.lastIndexOf(".");

		return inFileName.substring(0, pos) + "_out" + inFileName.substring(pos);

	}

	private static boolean replaceIfSmaller(long newFileSize, String inFileName,
			String outFileName){

		File outfile = new File(outFileName);

		File infile = new File(inFileName);

		boolean isReplaced = false;

		// The original is kept when the output is empty or more than 20 bytes larger. An output up
		// to 20 bytes larger still replaces it; for example, -10 replaces and -30 keeps.
		if (outfile.length() == 0 || newFileSize < -20) {
			if(outfile.exists()){
				outfile.delete();
			}
			// Marking the kept original makes needsRecompress return false for it later if it is a
			// JPEG.
			markAsCompressed(inFileName);
		} else {
			if (infile.exists()) {
				infile.delete();
			}

			if (outfile.exists()) {
				// Returns true only when the rename succeeds after the original has been deleted.
				isReplaced = outfile.renameTo(infile);
			}
		}

		return isReplaced;

	}

	/**
	 * 
	 * Native compress method
	 * 
	 * @param inFileName
	 * 
	 * @return
	 */

	public static long compressNative(String inFileName, String outputDir) {

		long inFileSize = getFileSize(inFileName);
		String outFileName = getOutputPath(inFileName);
		if(outputDir != null){
			File out = new File(outputDir);
			if(!out.exists()){
				out.mkdir();
			}
			outFileName = outputDir +"n_"+ getFileName(inFileName);
		}
		File file = new File(outFileName);
		if(file.exists()){
			file.delete();
		}
		// The native call's success is judged only by the length of the file it writes.
		JNICompress.processImage(inFileName, outFileName);

		long newFileSize = 0;
		long outputFileLength = getFileSize(outFileName);
		// A missing or empty output leaves newFileSize at 0, so the caller sees it as unsupported.
		if (outputFileLength > 0) {

			copyExifAttributes(inFileName, outFileName);
			newFileSize = inFileSize - outputFileLength;

		}
		Log.d("compress", "inFileSize=" + (inFileSize) + "   outFileSize = " + outputFileLength);
		// 如果outputDir不为空时，不采用运行时更新图片文件的方式
		if(outputDir == null) {
			// A replaced file that saved nothing returns 1, so CompressManager counts it as a
			// success rather than an error; for example, an output 10 bytes larger gives -10, is
			// replaced, and returns 1.
			if (replaceIfSmaller(newFileSize, inFileName, outFileName) && newFileSize <= 0) {
				return 1;
			}
		}
		return newFileSize;
	}

}
