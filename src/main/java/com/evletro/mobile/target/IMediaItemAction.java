/*
 * Shared contract for the image, audio and video stores, since ITargetProvider returns this type
 * for each of them. It lists, updates and removes items, counts them with their total size, clears
 * the store, builds thumbnails and gives the external content Uri.
 */
package com.evletro.mobile.target;

import android.graphics.Bitmap;
import android.net.Uri;

import com.evletro.mobile.target.struct.IMediaItem;

public interface IMediaItemAction extends ITargetAction {

	public IMediaItem[] getAll();
	public boolean update(IMediaItem audio);
	public boolean remove(IMediaItem media);
	public boolean remove(IMediaItem[] media);
	public IMediaCount getCount();
	
	public boolean clearMediaStore();	
	
	public interface IMediaCount {
		
		int getMediaCount(); 
		long getTotalSize(); 
	}
	
	public Bitmap createThumbnail(IMediaItem media);
	public Uri getExternalUri();
	
	public interface IThumbnailAction {
		
		/**
		 * Default thumbnail size is 96 by 96.
		 */
		public static final int DEFAULT_WIDTH = 96;
		public static final int DEFAULT_HEIGHT = 96;
	}
}
