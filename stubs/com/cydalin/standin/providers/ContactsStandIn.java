// Stand-in for the platform's contacts provider (authority com.android.contacts, ContactsContract): raw_contacts,
// data, contacts, groups and settings with the columns the PC-link code reads and writes. A new raw contact gets
// an aggregate contact of its own; data rows carry their raw contact's contact_id and display_name; deleting a
// contact or raw contact deletes what hangs under it.
package com.cydalin.standin.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ContactsStandIn extends StandInProvider {
    public static final String AUTHORITY = "com.android.contacts";

    /** Display name of a contact: its structured name row (data1, else given and family name). */
    private static final String NAME_OF_CONTACT = "(SELECT COALESCE(n.data1, TRIM(COALESCE(n.data2,'') || ' ' || COALESCE(n.data3,'')))"
            + " FROM data n JOIN raw_contacts nr ON nr._id = n.raw_contact_id"
            + " WHERE nr.contact_id = %s AND n.mimetype = 'vnd.android.cursor.item/name' ORDER BY n._id LIMIT 1)";

    @Override
    protected String databaseName() {
        return "standin-contacts.db";
    }

    @Override
    protected String[] schema() {
        StringBuilder dataCols = new StringBuilder();
        StringBuilder dataView = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            dataCols.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
            dataView.append(", d.data").append(i).append(" AS data").append(i);
        }
        return new String[] {
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT, account_name TEXT, account_type TEXT,"
                        + " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0" + dataCols + ")",
                "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT,"
                        + " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " group_visible INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE settings (account_name TEXT, account_type TEXT, should_sync INTEGER NOT NULL DEFAULT 1)",
                "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype,"
                        + " d.is_primary AS is_primary, d.is_super_primary AS is_super_primary" + dataView
                        + ", r.contact_id AS contact_id, " + String.format(NAME_OF_CONTACT, "r.contact_id")
                        + " AS display_name FROM data d LEFT JOIN raw_contacts r ON r._id = d.raw_contact_id",
                "CREATE VIEW view_contacts AS SELECT c._id AS _id, " + String.format(NAME_OF_CONTACT, "c._id")
                        + " AS display_name FROM contacts c",
                "CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = OLD._id; END",
                "CREATE TRIGGER contacts_deleted AFTER DELETE ON contacts BEGIN"
                        + " DELETE FROM raw_contacts WHERE contact_id = OLD._id; END",
        };
    }

    @Override
    protected Target target(Uri uri) {
        if (!AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        List<String> seg = uri.getPathSegments();
        if (seg.isEmpty()) {
            return null;
        }
        switch (seg.get(0)) {
            case "raw_contacts":
                return rows(uri, "raw_contacts");
            case "data":
                return rows(uri, 1, "data", "view_data", null);
            case "contacts":
                return rows(uri, 1, "contacts", "view_contacts", null);
            case "groups":
                return rows(uri, "groups");
            case "settings":
                return seg.size() == 1 ? rows(uri, "settings") : null;
            default:
                return null;
        }
    }

    @Override
    protected long insertRow(SQLiteDatabase db, Uri uri, Target t, ContentValues values) {
        if ("raw_contacts".equals(t.write) && values.get("contact_id") == null) {
            // each new raw contact is its own aggregate
            long contactId = db.insert("contacts", "_id", new ContentValues());
            values.put("contact_id", contactId);
        }
        return super.insertRow(db, uri, t, values);
    }
}
