package com.cydalin.evletro.deepclean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's browser as the privacy scan sees it: the bookmarks table under content://browser,
 * where bookmark = 0 rows are the visited pages and bookmark = 1 rows the bookmarks.
 */
public class BrowserHistory extends ContentProvider {
    private SQLiteDatabase db;
    /** Every cursor handed out, so a test can see that the reader closed it. */
    final List<Cursor> served = new ArrayList<Cursor>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, bookmark INTEGER)");
        return true;
    }

    public void visit(String url, boolean bookmark) {
        ContentValues row = new ContentValues();
        row.put("title", url);
        row.put("url", url);
        row.put("bookmark", bookmark ? 1 : 0);
        db.insert("bookmarks", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Cursor cursor = db.query("bookmarks", projection, selection, args, null, null, order);
        served.add(cursor);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("bookmarks", selection, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
