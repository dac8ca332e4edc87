// Stand-in for the ActiveAndroid ORM (not on Central): keeps the application Context and one SQLite database
// (android.database.sqlite only) in which Model rows are really stored; tables are created on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    static final Object LOCK = new Object();
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {}

    public static void initialize(Context context, boolean loggingEnabled) {
        synchronized (LOCK) {
            if (helper != null) return;
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
                @Override public void onCreate(SQLiteDatabase db) {}
                @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
            };
        }
    }

    /** The shared database; callers hold LOCK. */
    static SQLiteDatabase database() {
        if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize() was not called");
        return helper.getWritableDatabase();
    }
}
