// Stand-in for the platform's call log provider (authority call_log, CallLog.Calls): the calls table with the
// columns the PC-link code reads and writes.
package com.cydalin.standin.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class CallLogStandIn extends StandInProvider {
    public static final String AUTHORITY = "call_log";

    @Override
    protected String databaseName() {
        return "standin-calllog.db";
    }

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, name TEXT)",
        };
    }

    @Override
    protected Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || seg.isEmpty() || !seg.get(0).equals("calls")) {
            return null;
        }
        return rows(uri, "calls");
    }

    @Override
    protected long insertRow(SQLiteDatabase db, Uri uri, Target t, ContentValues values) {
        if (values.get("date") == null) {
            values.put("date", System.currentTimeMillis());
        }
        return super.insertRow(db, uri, t, values);
    }
}
