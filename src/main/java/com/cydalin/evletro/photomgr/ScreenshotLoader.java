/*
 * Loads image rows whose path contains a Screenshots folder, newest added first, and hands them to
 * a PictureListener through onPicturesUpdated. The query runs in doInBackground on AsyncTask's
 * worker thread, and delivery happens in onPostExecute on the main thread. Rows without a numeric
 * size are left out of the list.
 */
package com.cydalin.evletro.photomgr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class ScreenshotLoader extends AsyncTask {

	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private ContentResolver resolver;
	private PictureListener callback;

	public ScreenshotLoader(Context context, PictureListener callback) {
		super();
		this.resolver = context.getContentResolver();
		this.callback = callback;
	}

	public void queryScreenshots(ContentResolver resolver) {
		// Define what columns we want from the photo
		String columns[] = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID };

		// Query screenshots on external storage, newest first
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				"_data like '%/Screenshots/%'", null, "date_added" + " desc");

		ArrayList<String> dates = new ArrayList<String>();
		// A null cursor from the query leaves the list empty.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Each column index is looked up by name on every row, in the order id, path,
					// orientation, date taken, size.
					int id = cursor.getInt(cursor
							.getColumnIndex(columns[0]));
					String path = cursor.getString(cursor
							.getColumnIndex(columns[1]));
					int orientation = cursor.getInt(cursor
							.getColumnIndex(columns[4]));
					long dateTaken = cursor.getLong(cursor
							.getColumnIndex(columns[2]));
					String integerString = cursor.getString(cursor
							.getColumnIndex(columns[3]));

					// A null or non-numeric size skips the row.
					long imgSize;
					try {
						imgSize = Long.parseLong(integerString);
					} catch (NumberFormatException e) {
						// continue inside a do-while jumps to the moveToNext condition, so the
						// next row is still read.
						continue;
					}

					// Uses the five-argument constructor, so bucketName stays null even though
					// that column is queried.
					Photo photo = new Photo(id, path, imgSize, orientation,
							dateTaken);
					photos.add(photo);
					dates.add(photo.dateText);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

	}

	protected ArrayList<Photo> loadInBackground(Void... params) {
		long t1 = System.currentTimeMillis();
		queryScreenshots(resolver);
		long t2 = System.currentTimeMillis();
		// Logs how long the query took, in milliseconds.
		Log.d("Picture: ", (t2 - t1) + " ms");
		return photos;
	}

	protected void deliverResult(ArrayList<Photo> photos) {
		// Runs on the main thread.
		callback.onPicturesUpdated(photos);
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
