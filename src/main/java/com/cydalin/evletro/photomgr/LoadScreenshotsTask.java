/*
 * Loads screenshot records from the external MediaStore, most recently added first, and passes
 * them to the listener's onPicturesChanged callback. queryScreenshots runs in doInBackground and
 * appends one Photo per row to the screenshots list, which onPostExecute hands over on the UI
 * thread. Any exception during the query is printed and ends the load, and the listener gets
 * whatever rows were read before it.
 */
package com.cydalin.evletro.photomgr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

public class LoadScreenshotsTask extends AsyncTask<Void, Void, ArrayList<Photo>> {

    private final ArrayList<Photo> screenshots = new ArrayList<Photo>();

    private final ContentResolver resolver;
    private final PictureListListener listener;

    public LoadScreenshotsTask(Context context, PictureListListener listener) {
        resolver = context.getContentResolver();
        this.listener = listener;
    }

    // 从数据库获得手机上的截图，按添加时间倒序
    public void queryScreenshots(ContentResolver resolver) {

        Cursor cursor = null;
        try
        {
        final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};

        // Keeps only paths containing /Screenshots/, sorted by DATE_ADDED descending.
        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.DATA + " like '%/Screenshots/%'", null,
                MediaStore.Images.Media.DATE_ADDED + " desc");

        ArrayList<String> t = new ArrayList<>();
        
        int id = -1;
        String path = null;
        long size = 0;
        long timestamp = 0;
        int orientation;

        if (null != cursor && cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                // An unparsable SIZE throws here; the outer catch ends the loop, so screenshots
                // keeps only the rows read before it.
                size = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                Photo p = new Photo(id, path, size, orientation, timestamp);
                screenshots.add(p);

                    t.add(p.dateText);
            } while (cursor.moveToNext());
        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // finally closes the cursor whether the loop finished or an exception stopped it.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    protected ArrayList<Photo> doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        queryScreenshots(resolver);
        long endTime = System.currentTimeMillis();

        String t = (endTime - startTime) + " ms";

        return screenshots;
    }

    @Override
    protected void onPostExecute(ArrayList<Photo> result) {
        listener.onPicturesChanged(result);

        super.onPostExecute(result);
    }

}
