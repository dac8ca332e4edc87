/*
 * Reads and sets the device's default ringtone, notification and alarm sounds through
 * RingtoneManager and the MediaStore audio table. getFileEntry reports the three current defaults
 * as URI strings. saveFile applies each field in turn: it resolves the value to a music row, marks
 * that row for its role if needed, and then makes it the default.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.evletro.daemon.target.DeviceTarget;
import com.cydalin.evletro.daemon.target.SyncModels;

import java.io.File;
import java.io.IOException;

public class RingtoneManagerImpl implements DeviceTarget.FileStore
{
    private Context context;
    
    public RingtoneManagerImpl(Context context)
    {
        this.context = context;
    }
    
    @Override
    public SyncModels.TripleRecord getFileEntry()
    {
        SyncModels.TripleRecord tripleRecord = new SyncModels.TripleRecord();
        // Each field is null when the system has no default of that type.
        Uri first = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        tripleRecord.first = first != null ? first.toString() : null;
        Uri second = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        tripleRecord.second = second != null ? second.toString() : null;
        Uri third = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        tripleRecord.third = third != null ? third.toString() : null;
        return tripleRecord;
    }
    
    @Override
    public boolean saveFile(SyncModels.TripleRecord tripleRecord) throws IOException
    {
        // Fields are applied in the order ringtone, notification, alarm; an IOException on one
        // stops the rest, and null or empty fields are skipped.
        applyRingtone(tripleRecord.first, MediaStore.Audio.AudioColumns.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
        applyRingtone(tripleRecord.second, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
        applyRingtone(tripleRecord.third, MediaStore.Audio.AudioColumns.IS_ALARM, RingtoneManager.TYPE_ALARM);
        // Returns true whenever no exception was thrown.
        return true;
    }

    /**
     * id is the audio row's _id; flag is that row's value in the role column, where 0 means the
     * row is not yet marked for the role.
     */
    private class MediaMatch
    {
        private long id;
        private int flag;
    }

    // The value is either a media id or a file path.
    private void applyRingtone(String value, String column, int ringtoneType) throws IOException
    {
        if (value == null || value.length() == 0)
            return;
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        MediaMatch match = null;
        try
        {
            // A value that parses as a long is treated as an id and anything else as a path; for
            // example, "42" looks up _id 42.
            long id = Long.valueOf(value);
            match = findMediaById(resolver, id, column);
        }
        catch (NumberFormatException e)
        {
            match = findMediaByPath(resolver, value, column);
        }
        // Thrown when no music row matches or the matching file is missing on disk.
        if (match == null)
        {
            throw new IOException("never media");
        }
        uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, match.id);

        // Only an unmarked row is updated, and a zero row count counts as failure before the
        // default is changed.
        if (match.flag == 0)
        {
            ContentValues values = new ContentValues();
            values.put(column, true);
            int ret = resolver.update(uri, values, null, null);
            if (ret <= 0)
            {
                throw new IOException("no media update");
            }
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
    }

    private MediaMatch findMediaById(ContentResolver resolver, long id, String column)
    {
        MediaMatch match = null;
        // The selection requires IS_MUSIC = 1 as well as the id.
        String where = MediaStore.Audio.Media._ID + "=" + id + " and " + MediaStore.Audio.Media.IS_MUSIC + "=1";
        String[] value = { MediaStore.Audio.Media.DATA, column };
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, value, where, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                String path = cursor.getString(0);
                // The row counts only if its file still exists.
                if (new File(path).exists())
                {
                    match = new MediaMatch();
                    match.id = id;
                    match.flag = cursor.getInt(1);
                }
            }
            cursor.close();
        }
        return match;
    }

    private MediaMatch findMediaByPath(ContentResolver resolver, String path, String column)
    {
        MediaMatch match = null;
        String[] value = { MediaStore.Audio.Media.DATA, column, MediaStore.Audio.Media._ID };
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
        // Loads every music row and compares paths without regard to case, stopping at the first
        // match whose file exists.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, value, where, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    String temp = cursor.getString(0);
                    if (path.equalsIgnoreCase(temp))
                    {
                        File file = new File(temp);
                        if (file.exists())
                        {
                            match = new MediaMatch();
                            match.id = cursor.getInt(2);
                            match.flag = cursor.getInt(1);
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return match;
    }
}
