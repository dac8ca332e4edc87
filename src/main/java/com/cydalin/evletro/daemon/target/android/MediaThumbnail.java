/*
 * Builds small encoded thumbnails for media files named by a FileRecord's path in its name field.
 * readBytes maps the record's extension to a MediaType and picks a per-type BitmapRetriever: an
 * image decoder, a video frame grabber or an embedded audio art reader. For video and audio it
 * chooses between two versions using the SysSDK field inherited from ContactsBase. It caches that
 * retriever, extracts a Bitmap, shrinks it when a side exceeds 96 pixels, and compresses it to PNG
 * or JPEG. Extraction and compression failures end as an empty byte array, while wbmp images and
 * unknown types throw UnsupportedOperationException before any decoding. getVideoFrame and
 * getAudioArt run the video and audio retrievers directly without the cache.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.cydalin.evletro.daemon.target.DeviceTarget.ImageSource;
import com.cydalin.evletro.daemon.target.SyncModels.FileRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MediaThumbnail extends ContactsBase implements ImageSource {

    /**
     * Holds one retriever per MediaType, built on first use. It is null until the first readBytes
     * call and is shared by all later calls on this instance.
     */
    private Hashtable<MediaType, BitmapRetriever> retrieverCache;

    public MediaThumbnail(Context context) {
        super(context);
    }

    /**
     * readBytes passes FileRecord.extension to fromName, so that field must carry one of these
     * words. For example "Video" maps to video, while any other text, or null
     * (equalsIgnoreCase(null) is false), gives none.
     */
    public enum MediaType {
        none, image, audio, video;

        public static MediaType fromName(String name) {
            for (MediaType s : MediaType.values()) {
                if (s.name().equalsIgnoreCase(name)) {
                    return s;
                }
            }
            return MediaType.none;
        }
    }

    /**
     * extractBitmap returns null when nothing can be decoded. readBytes calls getMimeType right
     * after extractBitmap to choose the compression format, and only the image retriever can
     * report one.
     */
    private interface BitmapRetriever {
        Bitmap extractBitmap(FileRecord media);
        String getMimeType();
    }

    private class RetrieverBase {
    }

    private class ImageThumbnailRetriever implements BitmapRetriever {

        /**
         * Set by each extractBitmap call from a bounds-only decode. Because the retriever is
         * cached, it holds the value from the latest call, and it is null when the decoder cannot
         * tell the format.
         */
        public String mimeType = null;

        @Override
        public Bitmap extractBitmap(FileRecord media) {
            String path = media.name;
            int maxSize = 96;
            // When both fields are present, mimeType is read as the target width, so "200" gives
            // 200. A non-numeric value throws NumberFormatException out of this method, and
            // readBytes catches it, giving an empty thumbnail.
            if (media.mimeType != null && media.md5 != null) {
                maxSize = Integer.valueOf(media.mimeType).intValue();
                // result unused; a non-numeric value still throws here
                Integer.valueOf(media.md5).intValue();
            }
            BitmapFactory.Options op = new BitmapFactory.Options();
            // A bounds-only decode fills outMimeType without allocating pixels.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, op);
            mimeType = op.outMimeType;
            Bitmap bitmap = null;

            try {
                // IOException and any runtime failure inside the loader are swallowed, so the
                // caller just sees null.
                ScaledBitmapLoader loader = new ScaledBitmapLoader(new File(path), maxSize);
                bitmap = loader.getBitmap();
            } catch (Exception e) {
                // ignore this error, no bitmap is returned.
            }
            return bitmap;
        }

        @Override
        public String getMimeType() {
            return mimeType;
        }
    }

    /**
     * The constructor does all the work: it opens the file once to read the dimensions, then opens
     * it again to decode with a power-of-two inSampleSize. It finally resizes the result to
     * exactly the target width, keeping the aspect ratio. The file is opened twice because the
     * first stream has already been read to its end.
     */
    static class ScaledBitmapLoader {
        private Bitmap bitmap;

        ScaledBitmapLoader(File file, int sampleSize) throws IOException{
            InputStream isSize = null;
            SampleParams sampleparams = null;
            try {
                isSize = new FileInputStream(file);
                sampleparams = readSampleParams(isSize, sampleSize);
            } finally {
                isSize.close();
            }
            InputStream isSample = null;
            try {
                isSample = new FileInputStream(file);
                decodeSampled(isSample, sampleparams);
                resizeBitmap(sampleSize);
            } finally {
                isSample.close();
            }
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Only bitmaps at least as wide as the target are resized, and narrower ones keep their
         * size. For example, 384x288 with target 96 gives sampledScale 4 and sampledHeight 72, so
         * the matrix scales to 96x72.
         */
        private void resizeBitmap(int sampleSize) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (sampleSize <= bitmapWidth) {
                float sampledScale = (float) bitmap.getWidth() / sampleSize;
                int sampledHeight = (int) (bitmapHeight/sampledScale);
                Matrix matrix = new Matrix();
                float scaleWidth= (float)sampleSize/bitmapWidth;
                float scaleHeight = (float)sampledHeight/bitmapHeight;
                matrix.postScale(scaleWidth, scaleHeight);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            }
        }

        /**
         * inSampleSize makes the decoder skip pixels, producing roughly 1/sampleSize of each
         * dimension.
         */
        private void decodeSampled(InputStream inSample, SampleParams sampleParams) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleParams.sampleSize;
            bitmap = BitmapFactory.decodeStream(inSample, null, options);
        }

        private SampleParams readSampleParams(InputStream inSize, int sampleSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inSize, null, options);
            SampleParams sampleParamsOut = computeSampleParams(options.outWidth, options.outHeight, sampleSize);
            return sampleParamsOut;
        }

        /**
         * Doubles the sample size while halving both sides still stays at or above the target
         * width and the derived target height. For example, 1600x1200 with target 96 gives scale
         * 16 and targetHeight 75. The loop halves down to 100x75 and returns 16, and resizeBitmap
         * then yields about 96x72. If the image is narrower than the target, scale is 0, float
         * division by zero gives infinity, targetHeight becomes Integer.MAX_VALUE, and the sample
         * size stays 1.
         */
        private SampleParams computeSampleParams(int outWidth, int outHeight, int sampleSize) {
            SampleParams sampleParams = new SampleParams();
            sampleParams.scale = outWidth / sampleSize;
            sampleParams.sampleSize = 1;
            int limitedWidth = outWidth;
            int limitedHeight = outHeight;
            int targetHeight = (int) (outHeight/sampleParams.scale);
            while (limitedWidth/2 >= sampleSize && limitedHeight/2 >= targetHeight) {
                limitedWidth /= 2;
                limitedHeight /= 2;
                sampleParams.sampleSize *= 2;
            }
            return sampleParams;
        }

        /**
         * sampleSize goes to inSampleSize. scale is the width ratio truncated by integer division,
         * and it is used only to derive the target height.
         */
        private static class SampleParams {
            int sampleSize;
            float scale;
        }
    }

    /**
     * Returns null when setDataSource rejects the path or the platform lacks the method. The
     * retriever is released in every case.
     */
    private class VideoFrameRetriever extends RetrieverBase implements BitmapRetriever {

        @Override
        public Bitmap extractBitmap(FileRecord media) {
            String path = media.name;
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = null;
            try
            {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // getFrameAtTime takes microseconds, so this asks for a frame about 5 ms into the
                // video.
                final long INTERVAL = 5000L;
                bitmap = retriever.getFrameAtTime(INTERVAL);
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (NoSuchMethodError e)
            {
            }
            finally
            {
                if (retriever != null) {
                    try { retriever.release(); } catch (java.io.IOException e) { } // release() throws IOException from API 29
                }
            }
            return bitmap;
       }

        @Override
        public String getMimeType() {
            return null;
        }
    }

    /**
     * Used when SysSDK is below 10 (once through the hidden setMode and captureFrame; now getFrameAtTime).
     */
    private class LegacyVideoFrameRetriever extends RetrieverBase implements BitmapRetriever {

        @Override
        public Bitmap extractBitmap(FileRecord media) {
            String path = media.name;
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = null;
            try
            {
                retriever = new MediaMetadataRetriever();
                // The hidden setMode(MediaMetadataRetriever.MODE_CAPTURE_FRAME_ONLY) is gone; getFrameAtTime captures a frame by default.
                retriever.setDataSource(path);
                // With no time given, the platform chooses which frame to return.
                bitmap = retriever.getFrameAtTime();
             }
            catch (IllegalArgumentException e)
            {
            }
            catch (NoSuchMethodError e)
            {
            }
            finally
            {
                if (retriever != null)
                    try { retriever.release(); } catch (java.io.IOException e) { } // release() throws IOException from API 29
            }
            return bitmap;
       }

        @Override
        public String getMimeType() {
            return null;
        }
    }

    /**
     * Decodes the picture embedded in the audio file's metadata. It returns null when there is
     * none, when decoding fails, or on any exception.
     */
    private class AudioArtRetriever implements BitmapRetriever {

        @Override
        public Bitmap extractBitmap(FileRecord media) {
            String path = media.name;
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = null;
            try
            {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                byte[] embedPic = retriever.getEmbeddedPicture();
                if (embedPic != null) {
                    bitmap = BitmapFactory.decodeByteArray(embedPic, 0, embedPic.length);
                }
            }
            catch (NullPointerException e)
            {
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (retriever != null)
                    try { retriever.release(); } catch (java.io.IOException e) { } // release() throws IOException from API 29
            }
            return bitmap;
       }

        @Override
        public String getMimeType() {
            return null;
        }
    }

    /**
     * Used when SysSDK is below 10 (once through the hidden setMode and extractAlbumArt; now getEmbeddedPicture).
     */
    private class LegacyAudioArtRetriever implements BitmapRetriever {

        @Override
        public Bitmap extractBitmap(FileRecord media) {
           String path = media.name;
           Bitmap bitmap = null;
           MediaMetadataRetriever retriever = null;
           try
           {
               retriever = new MediaMetadataRetriever();
               // The hidden setMode(MediaMetadataRetriever.MODE_GET_METADATA_ONLY) is gone; getEmbeddedPicture reads the art by default.
               retriever.setDataSource(path);
               // Same steps as AudioArtRetriever.
               byte[] embedPic = retriever.getEmbeddedPicture();
               if (embedPic != null) {
                   bitmap = BitmapFactory.decodeByteArray(embedPic, 0, embedPic.length);
               }
           }
           catch (NullPointerException e)
           {
           }
           catch (Exception e)
           {
           }
           finally
           {
               if (retriever != null)
                   try { retriever.release(); } catch (java.io.IOException e) { } // release() throws IOException from API 29
           }
           return bitmap;
        }

        @Override
        public String getMimeType() {
            return null;
        }
    }

    @Override
    public byte[] readBytes(FileRecord media) {
        byte[] thumbnail = null;

        // An unknown or null extension becomes none, which has no retriever and leads to the
        // exception below.
        MediaType type = MediaType.fromName(media.extension);

        // The wbmp check looks at the suffix of the path, not at the type field. For example,
        // "/sdcard/a.WBMP" is rejected, while a name whose only dot is at index 0 is not checked.
        if (type == MediaType.image) {
            int length = media.name.lastIndexOf('.');
            if (length > 0) {
                String extension = media.name.substring(length + 1);
                if (extension.equalsIgnoreCase("wbmp")) {
                    throw new UnsupportedOperationException("file is wbmp.");
                }
            }
        }

        // Capacity 3 matches the three types that have retrievers.
        if (retrieverCache == null) {
            retrieverCache = new Hashtable<MediaType, BitmapRetriever>(3);
        }

        BitmapRetriever retriever = retrieverCache.get(type);

        if (retriever == null) {
            // none has no case, so the retriever stays null and the exception below reports "media
            // type is none". Nothing is cached for it.
            switch (type) {
            case image:
                retriever = new ImageThumbnailRetriever();
                break;
            case video:
                // GINGERBREAD_MR1 is API level 10.
                retriever = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1 ?
                        new VideoFrameRetriever() : new LegacyVideoFrameRetriever());
                break;
            case audio:
                retriever = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1 ?
                        new AudioArtRetriever() : new LegacyAudioArtRetriever());
                break;
            }

            if (retriever == null) {
                throw new UnsupportedOperationException("media type is " + type.name());
            }

            retrieverCache.put(type, retriever);
        }

        try {
            Bitmap bitmap = retriever.extractBitmap(media);

            if (bitmap != null) {

                Bitmap scaledBitmap = null;

                // scaleBitmap uses the larger of the two ratios, so the result covers 96x96 rather
                // than fitting inside it. For example, 400x200 becomes 192x96.
                if (bitmap.getWidth() > 96
                        || bitmap.getHeight() > 96) {

                    scaledBitmap = scaleBitmap(bitmap,
                        96,
                        96);

                    // If scaling returned null or compressing the scaled copy threw
                    // IllegalStateException, thumbnail stays null. The original is then compressed
                    // at full size below.
                    if (scaledBitmap != null) {
                        try {
                            thumbnail = compressBitmap(scaledBitmap, retriever.getMimeType());
                        } catch(IllegalStateException e) {
                        }
                        scaledBitmap.recycle();
                    }
                }

                // The rethrown exception reaches the outer catch, so the caller gets an empty
                // array.
                if (thumbnail == null) {
                    try {
                        thumbnail = compressBitmap(bitmap, retriever.getMimeType());
                    } catch (IllegalStateException e) {
                        throw e;
                    }
                }

                try {
                    bitmap.recycle();
                } catch(Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // An empty array, not null, is what callers receive when there is no thumbnail.
        if (thumbnail == null) {
            thumbnail = new byte[0];
        }

        return thumbnail;
    }

    /**
     * Builds a new retriever on each call, outside the cache. Only the name field of the
     * FileRecord is filled, and the result is null when no frame could be read.
     */
    public Bitmap getVideoFrame(String path) {
        BitmapRetriever retriever = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1 ?
                new VideoFrameRetriever() : new LegacyVideoFrameRetriever());
        FileRecord media = new FileRecord();
        media.name = path;
        return retriever.extractBitmap(media);
    }

    /**
     * Like getVideoFrame, but returns the embedded art, or null when the file has none.
     */
    public Bitmap getAudioArt(String path) {
        BitmapRetriever retriever = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1 ?
                new AudioArtRetriever() : new LegacyAudioArtRetriever());
        FileRecord media = new FileRecord();
        media.name = path;
        return retriever.extractBitmap(media);
    }

    /**
     * PNG and GIF sources stay PNG, and everything else, including a null mime type, becomes JPEG
     * at quality 90. Since only the image retriever reports a mime type, video frames and audio
     * art always come out as JPEG.
     */
    private byte[] compressBitmap(Bitmap bitmap, String mimeType) throws IOException {
        byte[] thumbnail = null;
        ByteArrayOutputStream compressedOs = new ByteArrayOutputStream();

        if (mimeType != null && (mimeType.equalsIgnoreCase("image/png") ||
            mimeType.equalsIgnoreCase("image/gif"))) {

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, compressedOs);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, compressedOs);
        }

        thumbnail = compressedOs.toByteArray();
        compressedOs.close();

        return thumbnail;
    }

    /**
     * Scales uniformly, so one side matches the requested size and the other may exceed it. It
     * returns null if createBitmap throws, which makes readBytes fall back to the original bitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        float scale = 1;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // scale so that both sides reach at least the requested size
        scale = Math.max((float) width / w, (float) height / h);

        m.postScale(scale, scale);

        try {
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        } catch (Exception e) {
            return null;
        }
    }
}
