/*
 * Loads image records from the external MediaStore, leaving out paths under Screenshots or DCIM
 * folders, and hands them to a listener. doInBackground runs the query off the UI thread and
 * appends one Photo per row to the task's own photos list; onPostExecute then passes that list to
 * onPicturesLoading on the UI thread. The list is never cleared, so a second queryAllPhotos call
 * on the same instance would append the rows again.
 */
package com.cydalin.evletro.photomgr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class LoadAllPhotosTask extends AsyncTask<Void, Void, ArrayList<Photo>> {

    private final ArrayList<Photo> photos = new ArrayList<Photo>();

    private final ContentResolver resolver;
    private final PictureListListener listener;

    public LoadAllPhotosTask(Context context, ArrayList<Photo> p, PictureListListener listener) {
        resolver = context.getContentResolver();
        this.listener = listener;
    }

    // 从数据库获得手机上除截图和DCIM以外的图片
    public void queryAllPhotos(ContentResolver resolver) {

        final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};

        // The LIKE patterns with % wildcards drop any path containing /Screenshots/ or /DCIM/;
        // with a null sort order the rows come in the provider's default order.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.DATA + " not like '%/Screenshots/%' and "
                      + MediaStore.Images.Media.DATA + " not like '%/DCIM/%'",
                        null, null);

        ArrayList<String> t = new ArrayList<>();
        int id = -1;
        String path = null;
        long size = 0;
        long timestamp = 0;
        int orientation;
        
        String bucketName = null;

        // A null cursor or one with no rows leaves photos empty, and the listener then receives an
        // empty list.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                // SIZE is read as a string and parsed; a value that is not a valid long is stored
                // as 0 so one bad row does not stop the load.
                try {
                    size = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.SIZE)));
                } catch (NumberFormatException e) {
                    size = 0;
                }

                // This constructor also takes the bucket display name, which the screenshot loader
                // does not pass.
                Photo p = new Photo(id, path, size, orientation, timestamp, bucketName);
                photos.add(p);
                
                t.add(p.dateText);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
    }

    @Override
    protected ArrayList<Photo> doInBackground(Void... params) {

        long startTime = System.currentTimeMillis();
        queryAllPhotos(resolver);
        long endTime = System.currentTimeMillis();

        String t = (endTime - startTime) + " ms";

        return photos;
    }

    @Override
    protected void onPostExecute(ArrayList<Photo> result) {
        // AsyncTask calls this on the UI thread once doInBackground has returned.
        listener.onPicturesLoading(result);
        Log.i("llc", "-------------"+result.size());
        super.onPostExecute(result);
    }

}
