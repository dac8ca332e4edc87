// Stand-in for the platform's media provider (authority media, MediaStore): audio, video and images of the external
// volume with their thumbnails, audio playlists and their members, with the columns the PC-link code reads and writes.
// A playlist's members read with the audio row they name; deleting a playlist or an audio row deletes its members.
package com.cydalin.standin.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

public class MediaStandIn extends StandInProvider {
    public static final String AUTHORITY = "media";

    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER";

    @Override
    protected String databaseName() {
        return "standin-media.db";
    }

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE audio (" + COMMON + ", artist_id INTEGER, artist TEXT, album_id INTEGER, album TEXT,"
                        + " duration INTEGER, year INTEGER, title_key TEXT, is_music INTEGER NOT NULL DEFAULT 1,"
                        + " is_ringtone INTEGER NOT NULL DEFAULT 0, is_notification INTEGER NOT NULL DEFAULT 0,"
                        + " is_alarm INTEGER NOT NULL DEFAULT 0,"
                        + " _data_hashcode INTEGER)",
                "CREATE TABLE video (" + COMMON + ", duration INTEGER, resolution TEXT, width INTEGER, height INTEGER,"
                        + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT)",
                "CREATE TABLE images (" + COMMON + ", orientation INTEGER, datetaken INTEGER, bucket_id TEXT,"
                        + " bucket_display_name TEXT)",
                "CREATE TABLE image_thumbs (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, image_id INTEGER,"
                        + " kind INTEGER, width INTEGER, height INTEGER)",
                "CREATE TABLE video_thumbs (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER,"
                        + " kind INTEGER, width INTEGER, height INTEGER)",
                "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)",
                "CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, audio_id INTEGER,"
                        + " play_order INTEGER)",
                "CREATE VIEW view_members AS SELECT m._id AS _id, m.playlist_id AS playlist_id, m.audio_id AS audio_id,"
                        + " m.play_order AS play_order, a._data AS _data, a.title AS title, a._data AS audio_data,"
                        + " a._data_hashcode AS _data_hashcode, a.artist AS artist, a.album AS album,"
                        + " a.duration AS duration FROM members m LEFT JOIN audio a ON a._id = m.audio_id",
                "CREATE TRIGGER playlists_deleted AFTER DELETE ON playlists BEGIN"
                        + " DELETE FROM members WHERE playlist_id = OLD._id; END",
                "CREATE TRIGGER audio_deleted AFTER DELETE ON audio BEGIN"
                        + " DELETE FROM members WHERE audio_id = OLD._id; END",
                "CREATE TRIGGER images_deleted AFTER DELETE ON images BEGIN"
                        + " DELETE FROM image_thumbs WHERE image_id = OLD._id; END",
                "CREATE TRIGGER video_deleted AFTER DELETE ON video BEGIN"
                        + " DELETE FROM video_thumbs WHERE video_id = OLD._id; END",
        };
    }

    @Override
    protected Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        // external/<kind>/<table>[/id[/members[/id]]]
        if (!AUTHORITY.equals(uri.getAuthority()) || seg.size() < 3 || !seg.get(0).equals("external")) {
            return null;
        }
        String kind = seg.get(1) + "/" + seg.get(2);
        switch (kind) {
            case "audio/media":
                return rows(uri, 3, "audio", "audio", null);
            case "video/media":
                return rows(uri, 3, "video", "video", null);
            case "images/media":
                return rows(uri, 3, "images", "images", null);
            case "images/thumbnails":
                return rows(uri, 3, "image_thumbs", "image_thumbs", null);
            case "video/thumbnails":
                return rows(uri, 3, "video_thumbs", "video_thumbs", null);
            case "audio/playlists":
                if (seg.size() >= 5 && isId(seg.get(3)) && seg.get(4).equals("members")) {
                    return rows(uri, 5, "members", "view_members", "playlist_id=?", seg.get(3));
                }
                return rows(uri, 3, "playlists", "playlists", null);
            default:
                return null;
        }
    }

    @Override
    protected long insertRow(SQLiteDatabase db, Uri uri, Target t, ContentValues values) {
        List<String> seg = uri.getPathSegments();
        if (t.write.equals("members")) {
            values.put("playlist_id", seg.get(3));
        } else if (!t.write.endsWith("thumbs") && values.get("date_added") == null) {
            values.put("date_added", System.currentTimeMillis() / 1000);
        }
        String data = values.getAsString("_data");
        if ((t.write.equals("video") || t.write.equals("images")) && data != null && values.get("bucket_id") == null) {
            // as the platform does: the bucket is the file's folder
            java.io.File parent = new java.io.File(data).getParentFile();
            values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
            values.put("bucket_display_name", parent.getName());
        }
        return super.insertRow(db, uri, t, values);
    }

    /**
     * MediaStore.scanFile (MediaScannerConnection from API 29): the file gets its row in the table of its kind, or
     * keeps the one it has; the answer names the row. Files that are no media get no row; a file that is gone loses its
     * row.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) || arg == null) {
            return super.call(method, arg, extras);
        }
        if (!new File(arg).exists()) {
            // a file that is gone loses its row
            for (String kind : new String[] { "audio", "video", "images" }) {
                db().delete(kind, "_data=?", new String[] { arg });
            }
            return new Bundle();
        }
        if (!new File(arg).isFile()) {
            return super.call(method, arg, extras);
        }
        File file = new File(arg);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        String kind = mime == null ? null : mime.startsWith("audio/") ? "audio" : mime.startsWith("video/") ? "video"
                : mime.startsWith("image/") ? "images" : null;
        Bundle out = new Bundle();
        if (kind == null) {
            return out;
        }
        SQLiteDatabase db = db();
        long id;
        try (Cursor c = db.query(kind, new String[] { "_id" }, "_data=?", new String[] { arg }, null, null, null)) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (id < 0) {
            ContentValues v = new ContentValues();
            String title = dot < 0 ? name : name.substring(0, dot);
            v.put("_data", arg);
            v.put("title", title);
            v.put("_display_name", name);
            v.put("mime_type", mime);
            v.put("_size", file.length());
            v.put("date_modified", file.lastModified() / 1000);
            if (kind.equals("audio")) {
                v.put("title_key", title.toLowerCase());
            }
            Uri uri = Uri.parse("content://media/external/" + kind + "/media");
            id = insertRow(db, uri, target(uri), v);
        }
        out.putParcelable("android.intent.extra.STREAM", Uri.parse("content://media/external/" + kind + "/media/" + id));
        return out;
    }

    /**
     * As the platform's provider answers a query: the caller's selection goes into the WHERE clause in
     * parentheses (the app's bucket queries close them early to add a GROUP BY, which the platform allowed).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean wrap = selection != null && !selection.trim().isEmpty();
        return super.query(uri, projection, wrap ? "(" + selection + ")" : selection, selectionArgs, sortOrder);
    }

    /** As the platform's: deleting an image or video row deletes its file too. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<File> files = new ArrayList<>();
        if (uri.getPath().contains("/images/media") || uri.getPath().contains("/video/media")) {
            try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
                while (c != null && c.moveToNext()) {
                    files.add(new File(c.getString(0)));
                }
            }
        }
        int n = super.delete(uri, selection, selectionArgs);
        for (File f : files) {
            f.delete();
        }
        return n;
    }
}
