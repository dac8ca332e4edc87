/*
 * Reads the platform MediaStore on external storage through one ContentResolver, taken from the
 * application context when the class loads, so that context must exist before first use. It builds
 * VideoFolder and PhotoItem objects for image and video buckets with their files, for flat video
 * and audio lists, and for thumbnail paths, and uses SQL aggregates in projections for counts and
 * total sizes. Each query closes its cursor in finally. Methods that return collections return
 * null on any exception, counts and totals return 0, and deleteByPath returns the number of rows
 * it deleted.
 */
package com.cydalin.evletro.earse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video;

import com.cydalin.evletro.GlobalApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaQuery {
	private static ContentResolver resolver;

	static {
		resolver = GlobalApp.getAppContext().getContentResolver();
	}

	public static List<VideoFolder> getImageBuckets() {
		Cursor cursor = null;
		List<VideoFolder> list = new ArrayList<VideoFolder>();
		try {
			// count(bucket_id) gives the rows in each group; DATA is a bare column in an aggregate
			// query, so SQLite returns the path from one row of that group.
			String[] proj = { ImageColumns.BUCKET_DISPLAY_NAME,
					String.format("count(%s)", ImageColumns.BUCKET_ID),
					ImageColumns.DATA, ImageColumns.BUCKET_ID };
			// the selection closes the WHERE clause early to append a GROUP BY
			cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
					proj,
					String.format("0=0) group by (%s",
							ImageColumns.BUCKET_DISPLAY_NAME), null, null);
			while (cursor.moveToNext()) {
				VideoFolder folder = new VideoFolder();
				String title = cursor.getString(0);
				int amount = cursor.getInt(1);
				String path = cursor.getString(2);
				folder.setFolderName(title);
				folder.setTotalCount(amount);
				folder.setSelectedCount(0);
				folder.setPath(path);

				// Replaces the provider's count with the number of files still on disk, so a
				// bucket whose files were all removed is dropped below.
				List<PhotoItem> items = getImageFilesInBucket(title);
				folder.setPhotos(items);
				folder.setTotalCount(items.size());
				folder.setSelected(false);
				if (folder.getTotalCount() != 0)
					list.add(folder);
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static int countImages() {
		Cursor cursor = null;
		int count;
		try {
			// count(*) returns one row holding the number of image rows; a null cursor throws
			// inside the try and gives 0.
			String[] proj = { String.format("count(*)") };
			cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, proj,
					null, null, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			count = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public static List<VideoFolder> getVideos() {
		Cursor cursor = null;
		List<VideoFolder> list = new ArrayList<VideoFolder>();
		try {
			String[] proj = { Video.VideoColumns.DATA,
					Video.VideoColumns.SIZE };
			// Sorted ascending by size; a null or non-numeric size throws NumberFormatException,
			// which the outer catch turns into a null result for the whole call.
			cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, Video.VideoColumns.SIZE + " asc");
			while (cursor.moveToNext()) {
				VideoFolder folder = new VideoFolder();
				String data = cursor.getString(0);
				long size = Long.parseLong(cursor.getString(1));
				folder.setPath(data);
				folder.setSize(size);
				folder.setSelected(false);
				list.add(folder);
			}

			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static List<VideoFolder> getVideoBuckets() {
		Cursor cursor = null;
		List<VideoFolder> list = new ArrayList<VideoFolder>();
		try {
			String[] proj = { Video.VideoColumns.DATA,
					Video.VideoColumns.SIZE, Video.VideoColumns.BUCKET_DISPLAY_NAME };
			// One row per bucket display name, with the path and size of one file in it; unlike
			// the image buckets, a bucket is kept even when none of its files exist on disk.
			cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI,
					proj,
					String.format("0=0) group by (%s",
							Video.VideoColumns.BUCKET_DISPLAY_NAME), null, null);
			while (cursor.moveToNext()) {
				VideoFolder folder = new VideoFolder();
				String data = cursor.getString(0);
				long size = Long.parseLong(cursor.getString(1));
				
				
				folder.setPath(data);
				folder.setSize(size);
				String title = cursor.getString(2);
				folder.setFolderName(title);
				
				List<PhotoItem> items = getVideoFilesInBucket(title);
				folder.setPhotos(items);
				folder.setTotalCount(items.size());
				folder.setSelected(false);
				list.add(folder);
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static List<PhotoItem> getImageFilesInBucket(String bucketDisplayTitle) {
		Cursor cursor = null;
		List<PhotoItem> list = new ArrayList<PhotoItem>();
		// The title is a bound argument; String.valueOf turns a null title into the text "null",
		// so it matches a bucket named "null" and not rows with no name.
		String selection = String.format("%s = ?",
				ImageColumns.BUCKET_DISPLAY_NAME);
		try {
			String[] proj = { ImageColumns.DATA, ImageColumns.SIZE,
					ImageColumns._ID, ImageColumns.MIME_TYPE };
			cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
					proj, selection, new String[] { String.valueOf(bucketDisplayTitle) },
					ImageColumns.DATE_TAKEN + " desc");
			while (cursor.moveToNext()) {
				PhotoItem item = new PhotoItem();
				String data = cursor.getString(0);
				// A null or non-numeric size skips the row.
				long size;
				try {
					size = Long.parseLong(cursor.getString(1));
				} catch (NumberFormatException e) {
					continue;
				}
				int id = cursor.getInt(2);
				String mimeType = cursor.getString(3);
				item.setIndex(id);
				item.setPath(data);
				item.setSelected(false);
				item.setSize(size);
				item.setMimeType(mimeType);
				File file = new File(data);
				// Rows whose file no longer exists on disk are skipped, so the list can be shorter
				// than the provider's count.
				if (file.exists())
					list.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	public static List<PhotoItem> getVideoFilesInBucket(String bucketDisplayTitle) {
		Cursor cursor = null;
		List<PhotoItem> list = new ArrayList<PhotoItem>();
		String selection = String.format("%s = ?",
				Video.VideoColumns.BUCKET_DISPLAY_NAME);
		try {
			String[] proj = { Video.VideoColumns.DATA, Video.VideoColumns.SIZE,
					Video.VideoColumns._ID, Video.VideoColumns.MIME_TYPE };
			cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI,
					proj, selection, new String[] { String.valueOf(bucketDisplayTitle) },
					Video.VideoColumns.DATE_TAKEN + " desc");
			while (cursor.moveToNext()) {
				PhotoItem item = new PhotoItem();
				String data = cursor.getString(0);
				// Unlike getImageFilesInBucket, an unparseable size here aborts the whole call,
				// which then returns null.
				long size = Long.parseLong(cursor.getString(1));
				int id = cursor.getInt(2);
				String mimeType = cursor.getString(3);
				item.setIndex(id);
				item.setPath(data);
				item.setSelected(false);
				item.setSize(size);
				item.setMimeType(mimeType);
				File file = new File(data);
				if (file.exists())
					list.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static HashMap<Integer, String> getThumbnailPaths() {
		Cursor cursor = null;
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		try {
			String[] proj = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
			cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI,
					proj, null, null, null);

			while (cursor.moveToNext()) {
				// Maps each image id to its thumbnail file; when an id has several thumbnails, the
				// last row read wins.
				map.put(cursor.getInt(0), cursor.getString(1));
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	public static List<VideoFolder> getAudios() {
		Cursor cursor = null;
		List<VideoFolder> list = new ArrayList<VideoFolder>();
		try {
			// The Video column constants resolve to the shared MediaColumns names, so they select
			// the path and size of audio rows too; results come newest modified first.
			String[] proj = { Video.VideoColumns.DATA,
					Video.VideoColumns.SIZE };
			cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, String.format("%s desc", Audio.Media.DATE_MODIFIED));
			while (cursor.moveToNext()) {
				VideoFolder folder = new VideoFolder();
				String data = cursor.getString(0);
				long size = Long.parseLong(cursor.getString(1));
				folder.setPath(data);
				folder.setSize(size);
				folder.setSelected(false);
				list.add(folder);
			}

			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static long getImagesTotalSize() {
		Cursor cursor = null;
		long total;
		try {
			// sum(size) over all image rows comes back as a single row and column.
			String[] proj = { String.format("sum(%s)", ImageColumns.SIZE) };
			cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
					proj, null, null, null);
			cursor.moveToFirst();
			total = cursor.getLong(0);
		} catch (Exception e) {
			total = 0;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}
	
	public static long getVideosTotalSize() {
		Cursor cursor = null;
		long total;
		try {
			String[] proj = { String.format("sum(%s)", Video.VideoColumns.SIZE) };
			cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, null);
			cursor.moveToFirst();
			total = cursor.getLong(0);
		} catch (Exception e) {
			total = 0;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}
	
	public static long getAudiosTotalSize() {
		Cursor cursor = null;
		long total;
		try {
			String[] proj = { String.format("sum(%s)", Audio.Media.SIZE) };
			cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, null);
			cursor.moveToFirst();
			total = cursor.getLong(0);
		} catch (Exception e) {
			total = 0;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return total;
	}
	
	/**
	 * Removes the rows of the given content URI whose _data column equals the path, and returns
	 * how many were deleted, or 0 when the call throws.
	 */
	public static int deleteByPath(String path, Uri uri) {
		int ret = 0;
		try {
			String condition = "_data=?";
			ret = resolver.delete(uri, condition, new String[] { String.valueOf(path) });
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return ret;
	}
	
	
}
