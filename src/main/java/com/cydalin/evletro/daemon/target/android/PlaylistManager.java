/*
 * Reads and writes audio playlists and their members through the media content provider, using one
 * of three provider layouts chosen at construction from the build's manufacturer and model. The
 * outer class handles playlist rows through getPlaylistUri(), and a handler object handles member
 * rows. queryItems, insertItem and updateItem call the handler once per member and then call
 * closeCursor() to release the audio cursor that the subclasses cache across members. When a
 * provider call on a playlist URI throws, the method sets deviceType to normal, swaps in
 * BasePlaylistHandler and repeats the call on the standard MediaStore URI, and that downgrade
 * lasts for every later call.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.cydalin.evletro.daemon.target.DeviceTarget;
import com.cydalin.evletro.daemon.target.SyncModels;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves the CalendarEntries target with playlists: each ListRecord is a playlist and each of its
 * entries is a member, whose key holds the audio id and whose value2 holds the play order.
 */
public class PlaylistManager extends ContactsBase implements DeviceTarget.CalendarEntries
{
    // Bit flags: every Samsung variant carries the Samsung bit.
    private enum DeviceType
    {
        /**
         * Flags combine by OR, so SamsungI9000 is 2|1 = 3 and SamsungP1000 is 4|1 = 5, and both
         * test true in isSamsung(); HUAWEI_IDEOS_S7_Slim at 16 shares no bit with them.
         */
        normal(0),
        Samsung(1),
        SamsungI9000(2 | Samsung.flag),
        SamsungP1000(4 | Samsung.flag),
        HUAWEI_IDEOS_S7_Slim(16);

        private int flag;
        DeviceType(int flag)
        {
            this.flag = flag;
        }

        /**
         * Tests the low bit. For SamsungP1000, 5 & 1 == 1 gives true; for normal, 0 & 1 == 0 gives
         * false.
         */
        public boolean isSamsung()
        {
            return (Samsung.flag & flag) == Samsung.flag;
        }

        /**
         * Uses exact equality rather than a bit test, so only HUAWEI_IDEOS_S7_Slim itself answers
         * true.
         */
        public boolean isHuawei()
        {
            return DeviceType.HUAWEI_IDEOS_S7_Slim.flag == this.flag;
        }
    }

    /**
     * Not final, because every playlist-level catch block resets it to normal, which redirects
     * getPlaylistUri() for the rest of the object's life.
     */
    private DeviceType deviceType;
    private final String audioPlaylistsUri = "content://media/external/audio/music_playlists";
    private final String emotionPlaylistsUri = "content://EmotionMedia/playlist"; // Huawei support
    /**
     * Column order matters: queryItems reads index 0 as the playlist id and index 1 as its name.
     */
    private final String playlistColumns [] = {"_id", "name" };
    /**
     * BasePlaylistHandler.queryMembers reads these by index as member id, audio id (key) and play
     * order (value2).
     */
    private final String itemColumns [] = {"_id", "audio_id", "play_order"};

    /**
     * Each fallback replaces this together with deviceType, so playlist rows and member rows stay
     * on the same provider.
     */
    private BasePlaylistHandler handler;

    public PlaylistManager(Context context)
    {
        super(context);
        // Detection must run before the handler is picked, because isSamsung() and isHuawei()
        // drive the choice; a type flagged as neither gets the base handler.
        deviceType = detectDeviceType();
        if (deviceType.isSamsung())
        {
            handler = new MembersPlaylistHandler();
        }
        else if (deviceType.isHuawei())
        {
            handler = new EmotionPlaylistHandler();
        }
        else
        {
            handler = new BasePlaylistHandler();
        }
    }

    /**
     * Returns normal unless the manufacturer and model match and a probe query on the vendor's
     * playlist URI returns a non-null cursor.
     */
    private DeviceType detectDeviceType()
    {
        DeviceType tempDeviceType = DeviceType.normal;
        String vendor = Build.MANUFACTURER;
        if ("Samsung".equalsIgnoreCase(vendor))
        {
            String deviceModel = Build.MODEL.toUpperCase();
            // Model prefixes select the two specific subtypes. Of the two, only SamsungP1000
            // changes behaviour later, in insertItem's retry with name_key.
            if (deviceModel.startsWith("GT-I9"))
            {
                tempDeviceType = DeviceType.SamsungI9000;
            }
            else if (deviceModel.startsWith("GT-P1"))
            {
                tempDeviceType = DeviceType.SamsungP1000;
            }
            else if (deviceModel.startsWith("SCH-I5") || deviceModel.contains("-SGH-I9") || deviceModel.contains("GT-N7"))
            {
                tempDeviceType = DeviceType.normal;
            }
            else
            {
                boolean samsungFlag = false;

                // Other models are flagged only when /dbdata/ exists as a directory and the
                // music_playlists URI answers a query. A null cursor or an IllegalStateException
                // leaves them at normal.
                File databaseDir = new File("/dbdata/");
                if (databaseDir.exists() && databaseDir.isDirectory())
                {
                    samsungFlag = true;
                }
                if (samsungFlag)
                {
                    Uri uri = Uri.parse(audioPlaylistsUri);
                    try
                    {
                        // The cursor is closed at once; only the fact that it is non-null matters.
                        Cursor c = contentResolver.query(uri, this.playlistColumns, null, null, null);
                        if (c != null)
                        {
                            c.close();
                            tempDeviceType = DeviceType.Samsung;
                        }
                    }
                    catch (IllegalStateException e)
                    {
                    }
                }
            }
        }
        else if ("HUAWEI".equalsIgnoreCase(vendor) && "IDEOS S7 Slim".equalsIgnoreCase(Build.MODEL))
        {
            // This branch requires an exact model match plus the same probe, run against the
            // EmotionMedia playlist URI.
            Uri uri = Uri.parse(emotionPlaylistsUri);
            try
            {
                Cursor c = contentResolver.query(uri, this.playlistColumns, null, null, null);
                if (c != null)
                {
                    c.close();
                    tempDeviceType = DeviceType.HUAWEI_IDEOS_S7_Slim;
                }
            }
            catch (IllegalStateException e)
            {
            }
        }
        return tempDeviceType;
    }


    public Uri getPlaylistUri()
    {
        // Defaults to the standard external playlists URI; the two flagged device kinds map to
        // their own provider URIs.
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        if (deviceType.isSamsung())
        {
            uri = Uri.parse(audioPlaylistsUri);
        }
        else if (deviceType.isHuawei())
        {
            uri = Uri.parse(emotionPlaylistsUri);
        }
        return uri;
    }

    /**
     * Returns null, not an empty array, when the cursor is null or has no rows.
     */
    public SyncModels.ListRecord[] queryItems()
    {
        SyncModels.ListRecord[] result = null;
        ArrayList<SyncModels.ListRecord> items = null;
        Log.e("PlayList", "query");
        Uri uri = getPlaylistUri();
        Cursor c;
        try
        {
            c = contentResolver.query(uri, playlistColumns, null, null, null);
        }
        catch (Exception e)
        {
            // On any exception the object falls back permanently to the standard provider. The
            // retry query is not caught, so a second failure propagates to the caller.
            deviceType = DeviceType.normal;
            uri = getPlaylistUri();
            c = contentResolver.query(uri, playlistColumns, null, null, null);
            // The handler is swapped before any member lookup, so members are read from the same
            // provider as the playlists.
            handler = new BasePlaylistHandler();
        }
        if (c != null)
        {
            // On a fresh cursor, moveToNext lands on the first row, so this call both tests for
            // rows and positions the cursor on the first one.
            if (c.moveToNext())
            {
                items = new ArrayList<SyncModels.ListRecord>();
                do
                {
                    SyncModels.ListRecord item = new SyncModels.ListRecord();
                    long id = c.getLong(0);
                    item.setId(String.valueOf(id));
                    item.name = c.getString(1);
                    // Each playlist runs its own member query; a subclass's cached audio cursor
                    // stays alive across all of these calls.
                    item.entries = handler.queryMembers(id);;

                    items.add(item);
                }
                while (c.moveToNext());

                // Releases the audio cursor once, after all playlists, and resets queryDone so the
                // next operation queries afresh.
                handler.closeCursor();
            }
            c.close();
        }
        if (items != null)
        {
            result = items.toArray(new SyncModels.ListRecord[0]);
        }
        return result;
    }

    /**
     * Deletes one playlist row by appending the record's id to the playlist URI. Returns the
     * provider's row count, or 0 when the record has no id.
     */
    public int deleteItem(SyncModels.ListRecord item)
    {
        int result = 0;
        if (item.getIdString() != null)
        {
            Uri uri = getPlaylistUri();
            try
            {
                Uri resultUri = ContentUris.withAppendedId(uri, item.getId());
                result = contentResolver.delete(resultUri, null, null);
            }
            catch (Exception e)
            {
                // The fallback rebuilds the URI from the standard provider after deviceType is
                // reset, so the second delete hits a different table.
                deviceType = DeviceType.normal;
                handler = new BasePlaylistHandler();
                Uri resultUri = ContentUris.withAppendedId(getPlaylistUri(), item.getId());
                result = contentResolver.delete(resultUri, null, null);
            }
        }
        return result;
    }

    @Override
    public int countAll()
    {
        Uri uri = getPlaylistUri();
        try
        {
            // Deletes with no selection on the playlist URI and returns the provider's count of
            // removed rows.
            return contentResolver.delete(uri, null, null);
        }
        catch (Exception e)
        {
            deviceType = DeviceType.normal;
            handler = new BasePlaylistHandler();
            uri = getPlaylistUri();
            return contentResolver.delete(uri, null, null);

        }
    }

    @Override
    public int updateItem(SyncModels.ListRecord item)
    {
        // The result sums the rows updated for the name plus each member inserted, updated or
        // deleted.
        int result = 0;
        if (item.getIdString() == null)
        {
            return result;
        }
        
        // Counts members finished before any exception, so the retry can skip them.
        int done = 0;
        try
        {
            Uri uri = getPlaylistUri();
            ContentValues values = new ContentValues();
            long _id = item.getId();
            Uri resultUri = ContentUris.withAppendedId(uri, _id);
            // values is reused, and each handler call below clears it first, so the name never
            // reaches a member write.
            ContactsHelper.updateColumn(values, MediaStore.Audio.PlaylistsColumns.NAME, item.name);
            if (values.size() > 0)
                result += contentResolver.update(resultUri, values, null, null);
            if (item.entries != null)
            {
                for (SyncModels.SubRecord subItem : item.entries)
                {
                    switch (subItem.operation)
                    {
                        case insert:
                            result += handler.insertMember(_id, subItem, values);
                            break;
                        case update:
                            result += handler.updateMember(_id, subItem, values);
                            break;
                        case delete:
                            result += handler.deleteMember(_id, subItem);
                            break;
                    }
                    // Incremented only after the member call returns, so a member whose call threw
                    // is not counted and is tried again in the retry.
                    done++;
                }
                handler.closeCursor();            
            }
        }
        catch (Exception e)
        {
            // The retry repeats the sequence on the standard URI and the base handler, skipping
            // members already handled.
            deviceType = DeviceType.normal;
            Uri uri = getPlaylistUri();
            ContentValues values = new ContentValues();
            handler = new BasePlaylistHandler();
            long _id = item.getId();
            Uri resultUri = ContentUris.withAppendedId(uri, _id);
            ContactsHelper.updateColumn(values, MediaStore.Audio.PlaylistsColumns.NAME, item.name);
            if (values.size() > 0)
                result += contentResolver.update(resultUri, values, null, null);
            if (item.entries != null)
            {
                for (SyncModels.SubRecord subItem : item.entries)
                {
                    // Skip trace: with five entries and a throw on the third, done is 2. The first
                    // two iterations see 2>0 and 1>0 and skip. The third sees 0>0, which is false,
                    // so it and the rest run.
                    if (done-- > 0)
                        continue;
                    switch (subItem.operation)
                    {
                        case insert:
                            result += handler.insertMember(_id, subItem, values);
                            break;
                        case update:
                            result += handler.updateMember(_id, subItem, values);
                            break;
                        case delete:
                            result += handler.deleteMember(_id, subItem);
                            break;
                    }
                }
                handler.closeCursor();
            }
        }
        return result;
    }

    @Override
    public int deleteItems(SyncModels.ListRecord[] record)
    {
        return 0;
    }

    /**
     * Returns 0 when the name is null or no playlist row is created; otherwise returns 1 plus one
     * for each member the handler inserts.
     */
    public int insertItem(SyncModels.ListRecord item)
    {
        int result = 0;
        if (item.name == null)
        {
            return result;
        }
        Uri uri = getPlaylistUri();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.PlaylistsColumns.NAME, item.name);
        Uri uriResult = null;
        try
        {
            uriResult = contentResolver.insert(uri, values);
        }
        catch (Exception e)
        {
            deviceType = DeviceType.normal;
            uri = getPlaylistUri();
            uriResult = contentResolver.insert(uri, values);
            handler = new BasePlaylistHandler();
        }

        // The P1000 provider needs a name_key value before it accepts the insert.
        if (uriResult == null && deviceType == DeviceType.SamsungP1000)
        {
            // name_key is added to the same values, so the fallback insert in the catch below also
            // carries it.
            values.put("name_key", "name_key");
            try
            {
                uriResult = contentResolver.insert(uri, values);
            }
            catch (Exception e)
            {
                deviceType = DeviceType.normal;
                uri = getPlaylistUri();
                uriResult = contentResolver.insert(uri, values);
                handler = new BasePlaylistHandler();
            }
        }
        if (uriResult != null)
        {
            // The new playlist id is written back into the record and the record is marked insert,
            // so the caller sees the assigned id.
            long _id = ContentUris.parseId(uriResult);
            item.setId(_id);
            item.operation = SyncModels.OperationType.insert;
            result++;
            if (item.entries != null)
            {
                for (SyncModels.SubRecord sub : item.entries)
                {
                    // The same values object is passed on; fillValues clears it before each
                    // member, which drops the playlist name and name_key.
                    result += handler.insertMember(_id, sub, values);
                }
                handler.closeCursor();
            }
        }
        return result;
    }

    @Override
    public int addEntry(SyncModels entry)
    {
        // Throws ClassCastException if the entry is not a ListRecord.
        return insertItem((SyncModels.ListRecord) entry);
    }

    @Override
    public int deleteEntry(SyncModels entry)
    {
        return deleteItem((SyncModels.ListRecord) entry);
    }

    @Override
    public SyncModels[] getItemArray()
    {
        return queryItems();
    }

    /**
     * Handles member operations against the standard MediaStore members URI. Subclasses override
     * getMembersUri and fillValues, and EmotionPlaylistHandler also overrides queryMembers.
     */
    private class BasePlaylistHandler
    {
        /**
         * Only subclasses fill these. audioCursor caches one full audio-table query, and queryDone
         * records that the query returned null, so it is not repeated until closeCursor().
         */
        protected Cursor audioCursor;
        protected boolean queryDone;

        public Uri getMembersUri(long playListId)
        {
            return MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
        }

        /**
         * Private, yet the outer class calls it, which Java allows for nested classes. It must run
         * after each batch so the cached cursor is not leaked and the next batch sees current
         * audio rows.
         */
        private void closeCursor()
        {
            if (audioCursor != null)
            {
                audioCursor.close();
                audioCursor = null;
            }
            queryDone = false;
        }

        public ArrayList<SyncModels.SubRecord> queryMembers(long playListId)
        {
            ArrayList<SyncModels.SubRecord> entries = new ArrayList<SyncModels.SubRecord>();
            Uri uri = getMembersUri(playListId);
            // Sorted by play order, so entries come back in playback sequence.
            Cursor c = contentResolver.query(uri, itemColumns, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    do
                    {
                        SyncModels.SubRecord subItem = new SyncModels.SubRecord();
                        subItem.setId(c.getString(0));
                        subItem.key = c.getString(1);
                        subItem.value2 = c.getString(2);
                        entries.add(subItem);
                    }
                    while (c.moveToNext());
                }
                c.close();
            }
            return entries;
        }
        /**
         * Clears values first so nothing from a previous member or from the playlist name carries
         * into this write. If key is not a number, parseLong throws before anything is put, values
         * stays empty, and the callers write nothing.
         */
        public void fillValues(long playlistId, SyncModels.SubRecord subItem, ContentValues values)
        {
            values.clear();
            try
            {
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.parseLong(subItem.key));
                ContactsHelper.updateColumn(values, MediaStore.Audio.Playlists.Members.PLAY_ORDER, subItem.value2);
            }
            catch (NumberFormatException e)
            {
            }
        }

        /**
         * Returns 1 when the provider returns a URI, whose trailing id becomes the member's new
         * id; otherwise returns 0.
         */
        private int insertMember(long playListId, SyncModels.SubRecord subItem, ContentValues values)
        {
            int result = 0;
            fillValues(playListId, subItem, values);
            if (values.size() > 0)
            {
                Uri uri = getMembersUri(playListId);
                Uri resultUri = contentResolver.insert(uri, values);
                if (resultUri != null)
                {
                    long _id = ContentUris.parseId(resultUri);
                    subItem.setId(_id);
                    subItem.operation = SyncModels.OperationType.insert;
                    result++;
                }
            }
            return result;
        }

        /**
         * Needs an existing member id. Updates through an _id selection on the playlist's members
         * URI and returns the provider's row count.
         */
        private int updateMember(long playListId, SyncModels.SubRecord subItem, ContentValues values)
        {
            int result = 0;
            if (subItem.getIdString() != null)
            {
                fillValues(playListId, subItem, values);
                if (values.size() > 0)
                {
                    Uri uri = getMembersUri(playListId);
                    result += contentResolver.update(uri, values, MediaStore.Audio.Playlists.Members._ID + "=" + subItem.getId(), null);
                }
            }
            return result;
        }

        /**
         * Needs an existing member id and deletes by the same _id selection; returns 0 when the id
         * is absent.
         */
        private int deleteMember(long playListId, SyncModels.SubRecord subItem)
        {
            int result = 0;
            if (subItem.getIdString() != null)
            {
                Uri uri = getMembersUri(playListId);
                result += contentResolver.delete(uri, MediaStore.Audio.Playlists.Members._ID + "=" + subItem.getId(), null);
            }
            return result;
        }
    }

    /**
     * Writes members through the music_playlists members path. When the audio row is found, it
     * supplies that row's data path and hash code in place of audio_id.
     */
    private class MembersPlaylistHandler extends BasePlaylistHandler
    {
        private final String membersUriFormat = "content://media/external/audio/music_playlists/%d/members";

        @Override
        public Uri getMembersUri(long playListId)
        {
            // The playlist id fills the %d placeholder of the format.
            return Uri.parse(String.format(membersUriFormat, playListId));
        }
        @Override
        public void fillValues(long playlistId, SyncModels.SubRecord subItem, ContentValues values)
        {
            values.clear();
            try
            {
                long audioId = Long.parseLong(subItem.key);
                // audio_id is put only when the cached cursor has no row for this id; a found row
                // contributes audio_data and audio_data_hashcode instead.
                if (!fillAudioData(values, audioId))
                {
                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
                }
                ContactsHelper.updateColumn(values, MediaStore.Audio.Playlists.Members.PLAY_ORDER, subItem.value2);
            }
            catch (NumberFormatException e)
            {
            }
        }

        // Queries the audio table once and keeps the cursor until closeCursor().
        private Cursor getAudioCursor()
        {
            // The first call in a batch runs the query. A null result sets queryDone, so later
            // calls return null without querying again until closeCursor().
            if (!queryDone && audioCursor == null)
            {
                String[] cols = {
                        MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.DATA, "_data_hashcode"};
                audioCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                        MediaStore.MediaColumns._ID);
                queryDone = audioCursor == null;
            }
            return audioCursor;
        }

        private boolean fillAudioData(ContentValues values, long audioId)
        {
            // Scans from the first row on every call until the _id matches, so each member costs
            // up to one pass over the audio table.
            Cursor c = getAudioCursor();
            if (c != null && c.moveToFirst())
            {
                do
                {
                    if (audioId == c.getLong(0))
                    {
                        String dataColumnValue = c.getString(1);
                        String hashCode = c.getString(2);
                        values.put("audio_data", dataColumnValue);
                        values.put("audio_data_hashcode", hashCode);
                        return true;
                    }
                }
                while (c.moveToNext());
            }
            return false;
        }
    }

    /**
     * Member rows live in one playlistitem table keyed by playlist_id. They refer to audio by file
     * path, title and volume id, not by audio id.
     */
    private class EmotionPlaylistHandler extends BasePlaylistHandler
    {
        private final String itemsUri = "content://EmotionMedia/playlistitem";
        /**
         * The path is lower-cased so fillValues can compare prefixes without regard to case; the
         * volume id is the FAT volume id in hexadecimal.
         */
        private class StorageVolume
        {
            public StorageVolume(File dir)
            {
                path = dir.getPath().toLowerCase();
                volumeId = Integer.toHexString(FileUtils.getFatVolumeId(path));
            }

            public String path;
            public String volumeId;
        }
        private StorageVolume primaryVolume;
        private StorageVolume secondaryVolume;

        public EmotionPlaylistHandler()
        {
            super();
            File dir = Environment.getExternalStorageDirectory();
            primaryVolume = new StorageVolume(dir);
            // The secondary volume comes from StorageInfoProvider's locator, started from the
            // primary directory.
            secondaryVolume = new StorageVolume(new StorageInfoProvider.ExternalStorageLocator().findExternalStorage(dir));
        }

        @Override
        public Uri getMembersUri(long playListId)
        {
            // Ignores the id because all members share one URI. Queries therefore filter with a
            // playlist_id selection, and inserts carry playlist_id in values.
            return Uri.parse(itemsUri);
        }

        @Override
        public void fillValues(long playlistId, SyncModels.SubRecord subItem, ContentValues values)
        {
            values.clear();
            try
            {
                long audioId = Long.parseLong(subItem.key);
                EmotionAudioInfo emotionAudioInfo = findAudioInfo(audioId);
                // If the key is not numeric, or no audio row with a path has this id, values stays
                // empty and the callers write nothing.
                if (emotionAudioInfo != null && emotionAudioInfo.path != null)
                {
                    values.put("playlist_id", playlistId);
                    values.put(MediaStore.Audio.Playlists.Members.DATA, emotionAudioInfo.path);
                    values.put(MediaStore.Audio.Playlists.Members.TITLE, emotionAudioInfo.title);
                    String path = emotionAudioInfo.path.toLowerCase();
                    String volumeId;
                    // The path prefix picks the volume, checking primary before secondary. A path
                    // on neither volume gets its own FAT volume id computed.
                    if (path.startsWith(primaryVolume.path))
                    {
                        volumeId = primaryVolume.volumeId;
                    }
                    else if (path.startsWith(secondaryVolume.path))
                    {
                        volumeId = secondaryVolume.volumeId;
                    }
                    else
                    {
                        volumeId = Integer.toHexString(FileUtils.getFatVolumeId(path));
                    }
                    values.put("volume_id", volumeId);
                }
            }
            catch (NumberFormatException e)
            {
            }
        }

        // Queries the audio table once and keeps the cursor until closeCursor().
        private Cursor getAudioCursor()
        {
            if (!queryDone && audioCursor == null)
            {
                String[] cols = { MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE };
                audioCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                        MediaStore.MediaColumns._ID);
                queryDone = audioCursor == null;
            }
            return audioCursor;
        }
        
        /**
         * Reverse lookup by path, ignoring case, over the same cached cursor. The boxed return is
         * null when no row matches.
         */
        private Long findAudioId(String path)
        {
            Cursor c = getAudioCursor();
            if (c != null && c.moveToFirst())
            {
                do
                {
                    String dataColumnValue = c.getString(1);
                    if (path.equalsIgnoreCase(dataColumnValue))
                    {
                        return c.getLong(0);
                    }
                }
                while (c.moveToNext());
            }
            return null;
        }
        public class EmotionAudioInfo
        {
            public String title;
            public String path;
        }

        /**
         * Returns null when the cursor is null or no row has this id.
         */
        private EmotionAudioInfo findAudioInfo(long audioId)
        {
            Cursor c = getAudioCursor();
            if (c != null && c.moveToFirst())
            {
                do
                {
                    if (audioId == c.getLong(0))
                    {
                        EmotionAudioInfo audioInfo = new EmotionAudioInfo();
                        audioInfo.path = c.getString(1);
                        audioInfo.title = c.getString(2);
                        return audioInfo;
                    }
                }
                while (c.moveToNext());
            }
            return null;
        }

        @Override
        public ArrayList<SyncModels.SubRecord> queryMembers(long playListId)
        {
            ArrayList<SyncModels.SubRecord> entries = new ArrayList<SyncModels.SubRecord>();
            Uri uri = getMembersUri(playListId);
            String items[] = {MediaStore.Audio.Playlists.Members._ID, MediaStore.Audio.Playlists.Members.DATA };
            // The playlist id is concatenated into the selection because the shared items URI does
            // not carry it.
            String selfWhere = "playlist_id = " + playListId;
            Cursor c = contentResolver.query(uri, items, selfWhere, null, null);
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    do
                    {
                        SyncModels.SubRecord subItem = new SyncModels.SubRecord();
                        subItem.setId(c.getString(0));
                        String path = c.getString(1);
                        // Rows with no path, or whose path matches no audio row, are left out, so
                        // the list can be shorter than the table; value2 is not set here.
                        if (path != null)
                        {
                            Long audioId = findAudioId(path);
                            if (audioId != null)
                            {
                                subItem.key = String.valueOf(audioId);
                                entries.add(subItem);
                            }
                        }
                    }
                    while (c.moveToNext());
                }
                c.close();
            }
            return entries;
        }
    }
}
