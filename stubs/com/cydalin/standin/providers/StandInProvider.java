// Stand-in for the platform's system content providers (contacts, telephony, call log, calendar), which the
// host (Robolectric) does not have: the common part, a plain ContentProvider over one SQLite database. Each
// subclass gives its tables and says which table or view a URI names; rows are real rows in the database.
package com.cydalin.standin.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

public abstract class StandInProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    /** What a URI names: the table written, the table or view read, a row filter, and the URI of new rows. */
    protected static final class Target {
        final String write;
        final String read;
        final String where;
        final String[] args;
        final Uri base;

        Target(String write, String read, String where, String[] args, Uri base) {
            this.write = write;
            this.read = read;
            this.where = where;
            this.args = args;
            this.base = base;
        }
    }

    /** File name of the database. */
    protected abstract String databaseName();

    /** CREATE statements of the tables, views and triggers. */
    protected abstract String[] schema();

    /** The target of a URI, or null when the URI is not one of this provider's. */
    protected abstract Target target(Uri uri);

    /** Inserts one row into t.write and returns its id (subclasses fill defaults first). */
    protected long insertRow(SQLiteDatabase db, Uri uri, Target t, ContentValues values) {
        return db.insert(t.write, null, values);
    }

    /** Called after rows were deleted through t. */
    protected void afterDelete(SQLiteDatabase db, Target t) {
    }

    /** Rows of table, or one row when the URI ends in an id after the table's path segments. */
    protected static Target rows(Uri uri, int depth, String write, String read, String where, String... args) {
        List<String> seg = uri.getPathSegments();
        Uri.Builder b = new Uri.Builder().scheme("content").authority(uri.getAuthority());
        for (String part : seg.subList(0, Math.min(depth, seg.size()))) {
            b.appendPath(part);
        }
        Uri base = b.build();
        if (seg.size() == depth + 1) {
            where = and(where, "_id=?");
            args = concat(args, seg.get(depth));
        } else if (seg.size() != depth) {
            return null;
        }
        return new Target(write, read, where, args, base);
    }

    protected static Target rows(Uri uri, String table) {
        return rows(uri, 1, table, table, null);
    }

    protected static boolean isId(String s) {
        return s != null && s.matches("\\d+");
    }

    protected SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), databaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : schema()) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    private Target need(Uri uri) {
        Target t = target(uri);
        if (t == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return t;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = need(uri);
        Cursor c = db().query(t.read, projection, and(selection, t.where), concat(selectionArgs, t.args), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = need(uri);
        long id = insertRow(db(), uri, t, values == null ? new ContentValues() : new ContentValues(values));
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(t.base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = need(uri);
        int n = db().update(t.write, values, and(selection, t.where), concat(selectionArgs, t.args));
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = need(uri);
        SQLiteDatabase db = db();
        int n = db.delete(t.write, and(selection, t.where), concat(selectionArgs, t.args));
        afterDelete(db, t);
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        Target t = target(uri);
        return t == null ? null : "vnd.android.cursor.dir/" + t.write;
    }

    protected void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    static String and(String a, String b) {
        if (a == null || a.trim().isEmpty()) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    static String[] concat(String[] a, String... b) {
        if (a == null || a.length == 0) {
            return b == null || b.length == 0 ? null : b;
        }
        if (b == null || b.length == 0) {
            return a;
        }
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
