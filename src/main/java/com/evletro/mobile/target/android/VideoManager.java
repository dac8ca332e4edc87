/*
 * Lists the videos in the external MediaStore and makes or removes their thumbnails. getAll
 * queries the columns in VIDIO_DATA order, sorted by title, and copies each row into a TVideo by
 * column index. createThumbnail first extracts a frame with MediaMetadataRetriever, choosing the
 * helper by SDK level, and scales it to fit 96x96. If no frame comes back, it falls back to the
 * media store's stored thumbnail. One lazily created Thumbnail5 helper is shared by
 * createThumbnail and removeThumbnail.
 */
package com.evletro.mobile.target.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.IMediaItem.IVideo;
import com.evletro.mobile.target.struct.impl.TMediaItem;
import com.evletro.mobile.util.SysConst;

import java.util.ArrayList;

/**
 * video manager
 */
public class VideoManager extends MediaItemManager implements IMediaItemAction {

	/**
	 * create thumbnail through the media store
	 */
	private Thumbnail5 thumbnail = null;
	
	/**
	 * The contentResolver used throughout is inherited from MediaItemManager.
	 */
	public VideoManager(Context context) {
		super(context);
	}

	/**
	 * The order here fixes the indexes read in getAll: 0 id, 1 display name, 2 path, 3 duration, 4
	 * resolution, 5 bucket name, 6 size, 7 date modified. Inserting a column shifts every index
	 * after it.
	 */
	private static final String[] VIDIO_DATA = new String[] {
		MediaStore.Video.VideoColumns._ID,
		MediaStore.Video.VideoColumns.DISPLAY_NAME,
		MediaStore.Video.VideoColumns.DATA,
		MediaStore.Video.VideoColumns.DURATION,
		MediaStore.Video.VideoColumns.RESOLUTION,
		MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
		MediaStore.Video.VideoColumns.SIZE,
		MediaStore.Video.VideoColumns.DATE_MODIFIED
	}; 
	
	@Override
	public Uri getExternalUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public IMediaItem.IVideo[] getAll() {
		
		ArrayList<IVideo> videoList = new ArrayList<IVideo>();
		Uri external_uri = getExternalUri();
		// A null cursor skips the loop, so a failed query yields an empty array rather than an
		// exception.
		Cursor cursor = this.contentResolver.query(external_uri, VIDIO_DATA, null, null, MediaStore.Video.Media.TITLE);
		if (cursor != null) {
			// moveToFirst is false when there are no rows, so the do-while never reads from an
			// empty cursor.
			if (cursor.moveToFirst()) {
				do {
					IVideo videoItem = new TMediaItem.TVideo();
					videoItem.setId(cursor.getLong(0));
					videoItem.setName(cursor.getString(1));
					videoItem.setPath(cursor.getString(2));
					// A null duration is stored as "0"; otherwise the duration becomes its decimal
					// string form.
					videoItem.setDuration(String.valueOf(cursor.isNull(3)?0:cursor.getLong(3)));
					videoItem.setResolution(cursor.getString(4));
					// The bucket display name, usually the containing folder, becomes the video's
					// source.
					videoItem.setSource(cursor.getString(5));
					videoItem.setSize(cursor.getLong(6));
					videoItem.setAddtime(checkValidTime(cursor.getLong(7)));
					
					videoList.add(videoItem);
				} while (cursor.moveToNext());
			}
			// Closed only after every row has been copied, so the returned items hold no reference
			// to the cursor.
			cursor.close();
		}
		return videoList.toArray(new IVideo[0]);
	}
	
	@Override
	public Bitmap createThumbnail(IMediaItem item) {
		// Runs before the path is read, so the inherited id check applies before any retrieval
		// starts.
		checkRealItemID(item);
		String videoPath = item.getPath();
		Bitmap bitmap = null;
		SysConst info = new SysConst();
		// SDK 10 and above use Thumbnail10, which also catches other runtime exceptions; older
		// levels use Thumbnail.
		IThumbnailRetriever retreiver = (info.getSdk() >= 10 ? new Thumbnail10()
				: new Thumbnail());
		bitmap = retreiver.createThumbnail(videoPath);
		
		if(bitmap != null){
			int pWidth = 96;
			int pHeight = 96;
			int _width = bitmap.getWidth();
			int _height = bitmap.getHeight();
			// Shrinks the frame to fit within 96x96 and keeps the aspect ratio. For example,
			// 384x192 gives scale max(4, 2) = 4, so the result is 96x48. Frames already within 96
			// on both sides are returned unchanged.
			if(_width > pWidth || _height > pHeight){
				float scale = Math.max((float)_width/pWidth, (float)_height/pHeight);
				_width = (int)Math.floor(_width / scale);
				_height = (int)Math.floor(_height / scale);
				bitmap = Bitmap.createScaledBitmap(bitmap, _width, _height, true); 
			}
		}
		else if(SysConst.SysVersion() >= 2.0f){
			// Created once and reused here and by removeThumbnail.
			if(this.thumbnail == null){
				this.thumbnail = new Thumbnail5();
			}
			bitmap = this.thumbnail.createThumbnail(item);
		}
		
		return bitmap;
	}

	@Override
	protected boolean removeThumbnail(IMediaItem item){
		
		boolean result = false;
		// Below system version 2.0 nothing is deleted and the method returns false.
		if(SysConst.SysVersion() >= 2.0f) {
			if(this.thumbnail == null){
				this.thumbnail = new Thumbnail5();
			}
			result = this.thumbnail.removeThumbnail(item);
		}
		return result;
	}
	
	//==================================================================
	//private classes
	//==================================================================
	interface IThumbnailRetriever {
		/**
		 * Frame-extraction strategy picked per SDK level in createThumbnail; implementations
		 * return null when extraction fails.
		 */
		public Bitmap createThumbnail(String videoPath);
	}
	/**
	 * create thumbnail below sdk 10
	 */
	private class Thumbnail implements IThumbnailRetriever {
		@Override
		public Bitmap createThumbnail(String videoPath){
			
			android.media.MediaMetadataRetriever retriever = null;
			Bitmap bitmap = null;
			try {
				retriever = new android.media.MediaMetadataRetriever();
				// The hidden setMode(MODE_CAPTURE_FRAME_ONLY) and captureFrame are gone; getFrameAtTime captures a frame by default.
				retriever.setDataSource(videoPath);
				// On a bad path or a missing method the error is swallowed and bitmap stays null,
				// which sends createThumbnail to the media store fallback.
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
			} catch (NoSuchMethodError ex) {
			} finally {
				// Released in finally so the retriever is freed whether or not a frame was
				// obtained.
				if (retriever != null) {
					try { retriever.release(); } catch (java.io.IOException e) { } // release throws IOException since API 33
				}
			}
			return bitmap;
		}
	}
	
	/**
	 * create thumbnail on sdk 10 and above
	 */
	private class Thumbnail10 implements IThumbnailRetriever {
		@Override
		public Bitmap createThumbnail(String videoPath){
			
			Bitmap bitmap = null;
			MediaMetadataRetriever retriever = null;
			try {
				retriever = new MediaMetadataRetriever();
				retriever.setDataSource(videoPath);
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
			} catch (RuntimeException ex) {
			} catch (NoSuchMethodError ex) {
			} finally {
				if (retriever != null) {
					try { retriever.release(); } catch (java.io.IOException e) { } // release throws IOException since API 33
				}
			}
			return bitmap;
		}
	}
	
	/**
	 * create and remove thumbnails through the media store
	 */
	private class Thumbnail5{
		public Bitmap createThumbnail(IMediaItem item) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes the stored thumbnail at full resolution.
			options.inSampleSize = 1;
			// Looked up by the item's media store id rather than its path.
			Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
					contentResolver, 
					item.getId(), 
					MediaStore.Video.Thumbnails.MINI_KIND,
					options
					);
			
			return bitmap;
		}
		
		public boolean removeThumbnail(IMediaItem item){
			Uri external_uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
			// Deletes every thumbnail row whose VIDEO_ID matches the item; returns true if at
			// least one row was removed.
			int num = contentResolver.delete(external_uri, MediaStore.Video.Thumbnails.VIDEO_ID+"="+ item.getId(), null);
			return num  > 0;
		}
	}
}
