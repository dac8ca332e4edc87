/*
 * Loads every image row from external MediaStore whose path lies outside Screenshots and DCIM
 * folders, then hands the list to a PictureListener. doInBackground runs the query on AsyncTask's
 * worker thread. onPostExecute then passes the filled list to onPicturesRemoved on the main
 * thread. The list delivered is the task's own photos field, filled by queryPhotos and returned by
 * loadInBackground.
 */
package com.cydalin.evletro.photomgr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

/**
 * This is a raw AsyncTask, so doInBackground and onPostExecute take and return Object, and the
 * typed helpers cast around them.
 */
public class AllPhotosLoader extends AsyncTask {

	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private ContentResolver resolver;
	private PictureListener callback;

	/**
	 * Results collect in the task's own photos field, not in the photos argument.
	 */
	public AllPhotosLoader(Context context, ArrayList<Photo> photos, PictureListener callback) {
		super();
		this.resolver = context.getContentResolver();
		this.callback = callback;
	}

	public void queryPhotos(ContentResolver resolver) {
		String columns[] = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID };

		// all images outside the Screenshots and DCIM folders
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_data not like '%/Screenshots/%' and _data not like '%/DCIM/%'", null, null);

		ArrayList<String> dates = new ArrayList<String>();
		// A null cursor from the query leaves the list empty.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Each column index is looked up by name from columns on every row. Indexes 0,
					// 1, 4, 2 and 5 give id, path, orientation, date taken and bucket name.
					int id = cursor.getInt(cursor.getColumnIndex(columns[0]));
					String path = cursor.getString(cursor.getColumnIndex(columns[1]));
					int orientation = cursor.getInt(cursor.getColumnIndex(columns[4]));
					long dateTaken = cursor.getLong(cursor.getColumnIndex(columns[2]));
					String bucketName = cursor.getString(cursor.getColumnIndex(columns[5]));
					long imgSize = 0;
					String integerString;
					// A null SIZE makes Long.parseLong throw NumberFormatException. Null and
					// non-numeric sizes both leave imgSize at 0, and the row is still kept.
					try {
						integerString = cursor.getString(cursor.getColumnIndex(columns[3]));
						imgSize = Long.parseLong(integerString);
					} catch (NumberFormatException e) {
						// size stays 0
					}
					Photo photo = new Photo(id, path, imgSize, orientation, dateTaken,bucketName);
					photos.add(photo);
					dates.add(photo.dateText);
				} while (cursor.moveToNext());
			}
			// The cursor is closed only after the last row has been read.
			cursor.close();
		}

	}

	protected ArrayList<Photo> loadInBackground(Void... params) {
		long t1 = System.currentTimeMillis();
		queryPhotos(resolver);
		long t2 = System.currentTimeMillis();
		// Logs how long the query took, in milliseconds.
		Log.d("Picture: ", (t2 - t1) + " ms");
		return photos;
	}

	protected void deliverResult(ArrayList<Photo> photos) {
		// Runs on the main thread and delivers through onPicturesRemoved.
		callback.onPicturesRemoved(photos);
		Log.i("PhotoLoader", "-------------" + photos.size());
		super.onPostExecute(photos);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadInBackground(); // execute() on the raw task passes an Object[], never a Void[]
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ArrayList<Photo>) result);
	};

}
