/*
 * Delivers the application-wide GlobalApp.photoAlbums list to a PictureListener through
 * onPicturesReplaced, without querying MediaStore. The worker thread only reads the static field,
 * and delivery happens in onPostExecute on the main thread.
 */
package com.cydalin.evletro.photomgr;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cydalin.evletro.GlobalApp;

import java.util.ArrayList;

public class CachedPhotoLoader extends AsyncTask {

	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private ContentResolver resolver;
	private PictureListener callback;

	public CachedPhotoLoader(Context context, PictureListener callback) {
		super();
		this.resolver = context.getContentResolver();
		this.callback = callback;
	}

	protected ArrayList<Photo> loadCachedPhotos(Void... params) {
		long t1 = System.currentTimeMillis();
		// The shared list itself is assigned, not copied, so the listener receives the same object
		// that other code holds.
		photos = GlobalApp.photoAlbums;
		long t2 = System.currentTimeMillis();
		Log.d("Picture: ", (t2 - t1) + " ms");
		return photos;
	}

	protected void deliverResult(ArrayList<Photo> photos) {
		// Called from onPostExecute, so the listener runs on the main thread.
		callback.onPicturesReplaced(photos);
		super.onPostExecute(photos);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadCachedPhotos(); // execute() on the raw task passes an Object[], never a Void[]
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ArrayList<Photo>) result);
	};

}
