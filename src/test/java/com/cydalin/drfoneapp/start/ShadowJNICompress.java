// Stands in for the native library image (libimage.so, not in the tree and not loadable on this host) behind
// com.cydalin.evletro.photomgr.compress.JNICompress, written from its callers in ImageCompressor:
// processImage re-encodes a photo into outFileName (no file there means failure, as compressNative reads it),
// checkCompressed tells whether a photo was already compressed by reading the marker the Java side writes
// after each compression (EXIF Make "MG", see ImageCompressor.copyExifAttributes / markAsCompressed).
// Registered in src/test/resources/robolectric.properties; that also makes Robolectric instrument JNICompress,
// which turns its System.loadLibrary into a no-op.
package com.cydalin.drfoneapp.start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.cydalin.evletro.photomgr.compress.JNICompress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(JNICompress.class)
public class ShadowJNICompress {

    /** JPEG quality of the re-encoding; PNG and WebP keep their own format. */
    private static final int QUALITY = 80;

    @Implementation
    protected static boolean checkCompressed(String inFileName) {
        try {
            return "MG".equals(new ExifInterface(inFileName).getAttribute(ExifInterface.TAG_MAKE));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Implementation
    protected static void processImage(String inFileName, String outFileName) {
        Bitmap bitmap = BitmapFactory.decodeFile(inFileName);
        if (bitmap == null) {
            return; // not an image: no output
        }
        String name = inFileName.toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(outFileName)) {
            bitmap.compress(format, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }
}
