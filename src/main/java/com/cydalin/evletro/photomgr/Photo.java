/*
 * Holds one MediaStore image: its id, file path, size, orientation, date taken with a
 * day.month.year text form, and a checked flag. Identity is the media id alone, so equals and
 * hashCode let lists and sets treat two instances of the same row as one. Thumbnails are fetched
 * from MediaStore only when the file still exists at path.
 */
package com.cydalin.evletro.photomgr;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Photo extends PhotoGroup implements Serializable{
	public int mediaId;
	String path;
	int orientation;
	long dateTaken;
	public String dateText;
	public long size;
	/**
	 * Null by default. When it is set, SimilarPhotoFinder decodes this file instead of path
	 * whenever no thumbnail is available.
	 */
	String alternatePath;
	/**
	 * The group number written by SimilarPhotoFinder.collectGroups.
	 */
	public int group;
	Boolean checked = false;
	public String bucketName;

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public Photo(int mediaId, String path, long size, int orientation, long dateTaken) {
		super();
		this.mediaId = mediaId;
		this.path = path;
		this.orientation = orientation;
		this.dateTaken = dateTaken;
		this.size = size;
		// Formatted in the device's default time zone with the pattern dd.MM.yyyy, using a new
		// SimpleDateFormat for each photo.
		this.dateText = (new SimpleDateFormat("dd.MM.yyyy")).format(new Date(dateTaken));
		
	}
	
	/**
	 * Same as the five-argument constructor plus bucketName, which the other constructor leaves
	 * null.
	 */
	public Photo(int mediaId, String path, long size, int orientation, long dateTaken,String bucketName) {
		super();
		this.mediaId = mediaId;
		this.path = path;
		this.orientation = orientation;
		this.dateTaken = dateTaken;
		this.bucketName = bucketName;
		this.size = size;
		this.dateText = (new SimpleDateFormat("dd.MM.yyyy")).format(new Date(dateTaken));
		
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Photo)) {
			return false;
		}
		Photo that = (Photo) other;

		// Only mediaId is compared; path, size and flags are ignored. hashCode returns mediaId so
		// the two methods stay consistent.
		return this.mediaId == that.mediaId;
	}

	@Override
	public int hashCode() {
		return mediaId;
	}

	public Bitmap queryThumbnail(ContentResolver resolver) {
		File sampleFile = new File(path);
		Bitmap thumb = null;

		// A file that no longer exists returns null without querying MediaStore.
		if (sampleFile.exists()) {
			thumb = MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		}
		return thumb;
	}

	/**
	 * Works like queryThumbnail, except that an IllegalStateException or SecurityException from
	 * the thumbnail query gives null instead of propagating.
	 */
	public Bitmap loadThumbnail(ContentResolver resolver) {
		File sampleFile = new File(path);
		Bitmap thumb = null;
		System.currentTimeMillis();

		if (sampleFile.exists()) {
			try {
				thumb = MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (IllegalStateException e) {
				Log.d(Photo.class.getSimpleName(), e.toString());
			} catch (SecurityException e) {
				// no permission to read thumbnails; return null
			}
		}

		return thumb;
	}

	public String getAlternatePath() {
		return alternatePath;
	}


}
