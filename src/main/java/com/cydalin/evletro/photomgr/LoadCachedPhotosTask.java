/*
 * Passes the list already held in GlobalApp.photoList to the listener's onPicturesRemoved callback
 * without querying MediaStore.
 */
package com.cydalin.evletro.photomgr;

import android.content.Context;
import android.os.AsyncTask;

import com.cydalin.evletro.GlobalApp;

import java.util.ArrayList;

public class LoadCachedPhotosTask extends AsyncTask<Void, Void, ArrayList<Photo>> {

    private ArrayList<Photo> photos = new ArrayList<Photo>();

    private final PictureListListener listener;

    public LoadCachedPhotosTask(Context context, PictureListListener listener) {
        context.getContentResolver();
        this.listener = listener;
    }

    @Override
    protected ArrayList<Photo> doInBackground(Void... params) {

        long startTime = System.currentTimeMillis();
        // The field now refers to the shared list itself, so changes made through the result also
        // show in GlobalApp.photoList.
        photos = GlobalApp.photoList;

        long endTime = System.currentTimeMillis();

        String t = (endTime - startTime) + " ms";

        return photos;
    }

    @Override
    protected void onPostExecute(ArrayList<Photo> result) {
        listener.onPicturesRemoved(result);

        super.onPostExecute(result);
    }

}
