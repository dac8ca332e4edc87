/*
 * Produces small thumbnail images as bytes from image, audio and video files. readBytes takes the
 * media type from the descriptor's target, rejects wbmp images, and reuses one cached extractor
 * per type. For audio and video it picks between two extractor classes by the inherited SysSDK
 * level. A frame larger than 96 pixels on either side is scaled down to cover 96×96. The frame is
 * then encoded as PNG or JPEG, and failures during extraction or encoding give an empty array.
 * getAudioThumbnail and getVideoThumbnail return the raw bitmap for a path, without scaling or
 * encoding. Images are decoded through ImageDownsampler, which reads the bounds first and then
 * decodes with a power-of-two sample size.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.cydalin.evletro.filebrowser.ByteProvider;
import com.cydalin.evletro.filebrowser.DataModels;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ThumbnailProvider extends ContactsBase implements ByteProvider {
  public ThumbnailProvider(Context context) {
    super(context);
  }
  
  /**
   * Created on the first readBytes call and kept for the life of this instance, with at most one
   * extractor per media type.
   */
  private Hashtable<MediaType, ThumbnailExtractor> extractorCache;
  
  @Override
  public byte[] readBytes(DataModels.Summary descriptor) throws UnsupportedOperationException, IOException {
    byte[] thumbnail = null;
    
    // A null or unknown target maps to none, which has no extractor and ends in
    // UnsupportedOperationException below.
    MediaType mediaType = MediaType.fromName(descriptor.target);
    if (mediaType == MediaType.image) {
      // No dot, or a dot at index 0, skips the check; the extension compare ignores case, so
      // "photo.WBMP" is rejected before any extractor is built.
      int dotIndex = descriptor.source.lastIndexOf('.');
      if (dotIndex > 0) {
        String ext = descriptor.source.substring(dotIndex + 1);
        if (ext.equalsIgnoreCase("wbmp")) throw new UnsupportedOperationException("file is wbmp.");

      }
    }
    if (this.extractorCache == null) {
      this.extractorCache = new Hashtable<MediaType, ThumbnailExtractor>(3);
    }
    ThumbnailExtractor extractor = this.extractorCache.get(mediaType);
    if (extractor == null) {
      switch (mediaType) {
        case image:
          extractor = new ImageExtractor();
          break;
        case audio:
          extractor = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1) ? new EmbeddedPictureExtractor() : new AlbumArtExtractor();
          break;
        case video:
          extractor = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1) ? new FrameAtTimeExtractor() : new CaptureFrameExtractor();
          break;
        default:
          break;
      }
      if (extractor == null) {
        throw new UnsupportedOperationException("media type is " + mediaType.name());
      }
      this.extractorCache.put(mediaType, extractor); }
    try {
      Bitmap videoFrame = extractor.extractFrame(descriptor);
      if (videoFrame != null) {
        // Only oversized frames are scaled; e.g. 640×480 uses scale max(96/640, 96/480) = 0.2 and
        // becomes 128×96.
        if (videoFrame.getWidth() > 96 || videoFrame.getHeight() > 96) {
          Bitmap scaledFrame = scaleBitmap(videoFrame, 96, 96);
          if (scaledFrame != null) {
            // If encoding the scaled copy throws IllegalStateException, thumbnail stays null and
            // the unscaled frame is encoded below instead.
            try {
              thumbnail = encodeBitmap(scaledFrame, extractor.getMimeType());
            }
            catch (IllegalStateException e) {}
            scaledFrame.recycle();
          }
        }
        // Reached for small frames, failed scaling or failed scaled encoding; an exception here
        // falls to the outer catch and gives an empty result.
        if (thumbnail == null) {
          try {
            thumbnail = encodeBitmap(videoFrame, extractor.getMimeType());
          }
          catch (IllegalStateException e) {
            throw e;
          }
        }
        videoFrame.recycle();
      }
    }
    catch (Exception e) {}
    // Callers get an empty array rather than null when nothing could be extracted or encoded.
    if (thumbnail == null) {
      thumbnail = new byte[0];
    }
    return thumbnail;
  }

  /**
   * Builds a new extractor on each call rather than using the cache; returns null if the file has
   * no picture or cannot be read.
   */
  public Bitmap getAudioThumbnail(String source) {
    ThumbnailExtractor audioExtractor = null;
    audioExtractor = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1) ? new EmbeddedPictureExtractor() : new AlbumArtExtractor();
    DataModels.Summary data = new DataModels.Summary();
    data.source = source;
    Bitmap bm = audioExtractor.extractFrame(data);
    return bm;
  }
  
  /**
   * Same as getAudioThumbnail but for a video frame; the returned bitmap is not scaled and belongs
   * to the caller.
   */
  public Bitmap getVideoThumbnail(String source) {
    ThumbnailExtractor vedioExtractor = null;
    vedioExtractor = (SysSDK >= Build.VERSION_CODES.GINGERBREAD_MR1) ? new FrameAtTimeExtractor() : new CaptureFrameExtractor();
    DataModels.Summary data = new DataModels.Summary();
    data.source = source;
    Bitmap bm =  vedioExtractor.extractFrame(data);
    return bm;
  }
  
  private byte[] encodeBitmap(Bitmap bitmap, String mimeType) throws IOException {
    byte[] data = null;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Only ImageExtractor reports a mime type, so audio and video frames are always JPEG; PNG
    // output ignores the quality of 90.
    if ((mimeType != null) && ((mimeType.equalsIgnoreCase("image/png")) || (mimeType.equalsIgnoreCase("image/gif")))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, bytes);
    } else {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
    }
    data = bytes.toByteArray();
    bytes.close();
    return data;
  }
  
  // Scales so that both sides cover at least the requested size.
  private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
    // The larger ratio wins, so one side can stay above the target; e.g. 200×100 uses max(0.48,
    // 0.96) = 0.96 and becomes 192×96. Returns null if scaling throws.
    Bitmap scaledBitmap = null;
    try {
      int bitmapWidth = bitmap.getWidth();
      int bitmapHeight = bitmap.getHeight();
      float scale = Math.max((float) width / bitmapWidth, (float) height / bitmapHeight);
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }
    catch (Exception e) {}
    return scaledBitmap;
  }
  
  /**
   * getMimeType is read after extractFrame, because ImageExtractor fills its mime type during
   * extraction.
   */
  private static abstract interface ThumbnailExtractor {
    public abstract Bitmap extractFrame(DataModels.Summary descriptor);
    
    public abstract String getMimeType();
  }
  
  private class ExtractorBase {
    private ExtractorBase() {}
  }
  
  public static enum MediaType {
    none, image, audio, video;
    
    private MediaType() {}
    
    public static MediaType fromName(String name) {
      for (MediaType t : values()) {
        if (t.name().equalsIgnoreCase(name)) return t;
      }
      return none;
    }
  }
  
  private class ImageExtractor implements ThumbnailProvider.ThumbnailExtractor {
    /**
     * The cached instance overwrites this on every extractFrame, so readBytes reads the mime type
     * of the image it just extracted.
     */
    public String mimeType = null;
    private ImageExtractor() {}
    
    @Override
    public Bitmap extractFrame(DataModels.Summary descriptor) {
      Bitmap thumbnail = null;
      String imagePath = descriptor.source;
      int newWidth = 96;
      int newHeight = 96;
      // When both fields are set they carry the requested size as decimal strings. A non-numeric
      // value throws NumberFormatException, which readBytes turns into an empty result. Only the
      // width is passed on.
      if ((descriptor.status != null) && (descriptor.timestamp != null)) {
        newWidth = Integer.valueOf(descriptor.status).intValue();
        newHeight = Integer.valueOf(descriptor.timestamp).intValue();
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A bounds-only decode fills outMimeType without allocating pixels, and leaves it null if
      // the file cannot be decoded.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imagePath, options);
      this.mimeType = options.outMimeType;
      try {
        // Any failure in opening or decoding is swallowed, so this method returns null.
        thumbnail = new ImageDownsampler(new File(imagePath), newWidth).getBitmap();
      }
      catch (Exception e) {}
      return thumbnail;
    }
    
    @Override
    public String getMimeType() {
      return this.mimeType;
    }
  }
  
  private class FrameAtTimeExtractor extends ThumbnailProvider.ExtractorBase implements ThumbnailProvider.ThumbnailExtractor {
    private FrameAtTimeExtractor() { super(); }
    
    @Override
    public Bitmap extractFrame(DataModels.Summary descriptor) {
      Bitmap frame = null;
      String videoPath = descriptor.source;
      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // The time is in microseconds, so this asks for a frame near 5 ms into the video; the
        // retriever is released in every case.
        frame = retriever.getFrameAtTime(5000L);
      }
      catch (IllegalArgumentException e) {
      } catch (NoSuchMethodError e) {
      } finally { if (retriever != null) try { retriever.release(); } catch (IOException e) { } // throws from API 29
      }
      return frame;
    }
    
    @Override
    public String getMimeType() {
      return null;
    }
  }
  
  private class CaptureFrameExtractor extends ThumbnailProvider.ExtractorBase
    implements ThumbnailProvider.ThumbnailExtractor
  {
    private CaptureFrameExtractor()
    {
      super();
    }
    
    @Override
    public Bitmap extractFrame(DataModels.Summary descriptor)
    {
      Bitmap frame = null;
      String videoPath = descriptor.source;
      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        // The hidden setMode(2) is gone; getFrameAtTime captures a frame by default.
        retriever.setDataSource(videoPath);
        // With no time given, the platform chooses a representative frame.
        frame = retriever.getFrameAtTime();
      } catch (IllegalArgumentException e) {
      } catch (NoSuchMethodError e) {
      } finally {
        if (retriever != null) try { retriever.release(); } catch (IOException e) { } // throws from API 29
      }
      return frame;
    }
    

    @Override
    public String getMimeType()
    {
      return null;
    }
  }
  
  private class EmbeddedPictureExtractor implements ThumbnailProvider.ThumbnailExtractor {
    private EmbeddedPictureExtractor() {}
    
    @Override
    public Bitmap extractFrame(DataModels.Summary descriptor) {
      Bitmap frame = null;
      String musicPath = descriptor.source;
      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(musicPath);
        // A file without embedded art returns null here, leaving frame null; a failed decode also
        // yields null.
        byte[] embeddedPicture = retriever.getEmbeddedPicture();
        if (embeddedPicture != null)
          frame = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
      }
      catch (NullPointerException e) {
      }
      catch (Exception e) {
      } finally { if (retriever != null) try { retriever.release(); } catch (IOException e) { } // throws from API 29
      }
      return frame;
    }
    
    @Override
    public String getMimeType() {
      return null;
    }
  }
  
  private class AlbumArtExtractor implements ThumbnailProvider.ThumbnailExtractor {
    private AlbumArtExtractor() {}
    
    @Override
    public Bitmap extractFrame(DataModels.Summary descriptor) {
      Bitmap frame = null;
      String musicPath = descriptor.source;
      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        // The hidden setMode(1) is gone; getEmbeddedPicture reads the art by default.
        retriever.setDataSource(musicPath);
        // Same reading steps as EmbeddedPictureExtractor; the SDK check in the caller decides
        // which class is used.
        byte[] albumArtData = retriever.getEmbeddedPicture();
        if (albumArtData != null) {
          frame = BitmapFactory.decodeByteArray(albumArtData, 0, albumArtData.length);
        }
      } catch (NullPointerException e) {
      } catch (Exception e) {
      } finally {
        if (retriever != null) try { retriever.release(); } catch (IOException e) { } // throws from API 29
      }
      return frame;
    }
    
    @Override
    public String getMimeType() {
      return null;
    }
  }
  
  /**
   * Decodes an image file to a given width in two passes over the file: a sampled decode, then a
   * matrix scale. Throws IOException if the file cannot be opened. If decoding fails, scaleToWidth
   * throws NullPointerException, which ImageExtractor swallows.
   */
  static class ImageDownsampler
  {
    private Bitmap bitmap;
    
    ImageDownsampler(File srcFile, int targetWidth) throws IOException {
      SamplingParams sampling;
      InputStream inputStream = new FileInputStream(srcFile);
      try {
        sampling = readSampling(inputStream, targetWidth);
      } finally {
        inputStream.close();
      }
      // The bounds pass consumed the stream, so the file is opened again for decoding.
      inputStream = new FileInputStream(srcFile);
      try {
        decodeSampled(inputStream, sampling);
        scaleToWidth(targetWidth);
      } finally {
        inputStream.close();
      }
    }
    
    Bitmap getBitmap() {
      return this.bitmap;
    }
    
    private void scaleToWidth(int width) {
      int bitmapWidth = this.bitmap.getWidth();
      int bitmapHeight = this.bitmap.getHeight();
      // A bitmap already narrower than the target is returned unchanged, with no upscaling.
      if (width > bitmapWidth) return;
      float widthRatio = this.bitmap.getWidth() / (float) width;
      float rHeight = bitmapHeight;
      // Keeps the aspect ratio; e.g. 400×300 to width 96 gives ratio ≈4.167, heightDelta 72 and
      // both scales 0.24. The int cast can make the y scale slightly smaller than the x scale.
      int heightDelta = (int)(rHeight / widthRatio);
      float scale = (float) width / bitmapWidth;
      Matrix matrix = new Matrix();
      matrix.postScale(scale, heightDelta / rHeight);
      this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }
    
    private void decodeSampled(InputStream inputStream, ImageDownsampler.SamplingParams sampling) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A sample size of n keeps every n-th pixel per side, so 16 turns 1600×1200 into 100×75.
      options.inSampleSize = sampling.sampleSize;
      this.bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    }
    
    private ImageDownsampler.SamplingParams readSampling(InputStream inputStream, int maxWidth) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // Only outWidth and outHeight are filled here, and both are -1 if the stream is not a
      // decodable image.
      BitmapFactory.decodeStream(inputStream, null, options);
      int width = options.outWidth;
      int height = options.outHeight;
      return calculateSampling(width, height, maxWidth);
    }
    
    // Doubles the sample size while the halved image stays at least as large as the target.
    private ImageDownsampler.SamplingParams calculateSampling(int width, int height, int maxWidth) {
      ImageDownsampler.SamplingParams sampling = new ImageDownsampler.SamplingParams();
      // Integer division happens before the float assignment, so 1600 and 96 give a ratio of 16.0.
      float widthRatio = sampling.ratio = width / maxWidth;
      sampling.sampleSize = 1;
      // Example with 1600×1200 and maxWidth 96: heightDelta is 75. Halving gives 800/600, 400/300,
      // 200/150 and 100/75, ending with sampleSize 16, and width 50 ends the loop. scaleToWidth
      // then turns 100×75 into 96×72.
      int heightDelta = (int)(height / widthRatio);
      width /= 2;
      for (; 
          width >= maxWidth; width /= 2) {
        height /= 2;
        // Doubling stops once the halved height would fall below the height that the target width
        // implies.
        if (height < heightDelta) break;
        sampling.sampleSize *= 2;
      }
      
      return sampling;
    }
    
    private static class SamplingParams {
      int sampleSize;
      float ratio;
      
      private SamplingParams() {}
    }
  }
}
