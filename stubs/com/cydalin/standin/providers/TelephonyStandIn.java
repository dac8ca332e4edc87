// Stand-in for the platform's telephony providers (authorities sms, mms and mms-sms; Telephony.Sms, Telephony.Mms,
// Telephony.Threads): SMS messages with their boxes, MMS messages with their addresses and parts (part bytes in
// files, opened through openFile), threads and canonical addresses, with the columns the PC-link code reads and
// writes. A message stored with an address and no thread gets the thread of that address; threads left without
// messages after a delete go, as on the platform.
package com.cydalin.standin.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class TelephonyStandIn extends StandInProvider {
    public static final String SMS = "sms";
    public static final String MMS = "mms";
    public static final String MMS_SMS = "mms-sms";

    /** Box paths of content://sms and the message type each one holds. */
    private static final List<String> SMS_BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    /** Box paths of content://mms and the msg_box each one holds. */
    private static final List<String> MMS_BOXES = Arrays.asList("", "inbox", "sent", "drafts", "outbox");

    @Override
    protected String databaseName() {
        return "standin-telephony.db";
    }

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                        + " date INTEGER, date_sent INTEGER, read INTEGER NOT NULL DEFAULT 0, type INTEGER, subject TEXT, body TEXT,"
                        + " locked INTEGER NOT NULL DEFAULT 0, error_code INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                        + " read INTEGER NOT NULL DEFAULT 0, locked INTEGER NOT NULL DEFAULT 0, msg_box INTEGER,"
                        + " ct_t TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER,"
                        + " rr INTEGER, d_rpt INTEGER, seen INTEGER NOT NULL DEFAULT 0, sub TEXT, sub_cs INTEGER)",
                "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER)",
                "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, ct TEXT, name TEXT, chset INTEGER,"
                        + " fn TEXT, cid TEXT, cl TEXT, _data TEXT, text TEXT)",
                "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
                // recipient_ids: canonical address ids separated by spaces
                "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, recipient_ids TEXT)",
                "CREATE VIEW view_threads AS SELECT t._id AS _id, t.recipient_ids AS recipient_ids,"
                        + " COALESCE((SELECT MAX(d) FROM (SELECT date AS d FROM sms WHERE thread_id = t._id"
                        + " UNION ALL SELECT date * 1000 AS d FROM pdu WHERE thread_id = t._id)), t.date) AS date,"
                        + " (SELECT COUNT(*) FROM sms WHERE thread_id = t._id)"
                        + " + (SELECT COUNT(*) FROM pdu WHERE thread_id = t._id) AS message_count,"
                        + " (SELECT body FROM sms WHERE thread_id = t._id ORDER BY date DESC, _id DESC LIMIT 1) AS snippet,"
                        + " 0 AS snippet_cs,"
                        + " CASE WHEN EXISTS (SELECT 1 FROM sms WHERE thread_id = t._id AND read = 0)"
                        + " OR EXISTS (SELECT 1 FROM pdu WHERE thread_id = t._id AND read = 0) THEN 0 ELSE 1 END AS read"
                        + " FROM threads t",
                "CREATE VIEW view_sms_conversations AS SELECT s.thread_id AS _id, s.thread_id AS thread_id,"
                        + " COUNT(*) AS msg_count, MAX(s.date) AS date,"
                        + " (SELECT body FROM sms b WHERE b.thread_id = s.thread_id ORDER BY date DESC, _id DESC LIMIT 1) AS snippet"
                        + " FROM sms s WHERE s.thread_id IS NOT NULL GROUP BY s.thread_id",
                "CREATE TRIGGER pdu_deleted AFTER DELETE ON pdu BEGIN"
                        + " DELETE FROM part WHERE mid = OLD._id; DELETE FROM addr WHERE msg_id = OLD._id; END",
                "CREATE TRIGGER threads_deleted AFTER DELETE ON threads BEGIN"
                        + " DELETE FROM sms WHERE thread_id = OLD._id; DELETE FROM pdu WHERE thread_id = OLD._id; END",
        };
    }

    @Override
    protected Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String authority = uri.getAuthority();
        if (SMS.equals(authority)) {
            if (first.equals("conversations")) {
                if (seg.size() == 1) {
                    return rows(uri, 1, "sms", "view_sms_conversations", null);
                }
                return seg.size() == 2 && isId(seg.get(1))
                        ? new Target("sms", "sms", "thread_id=?", new String[] { seg.get(1) }, Uri.parse("content://sms"))
                        : null;
            }
            int box = SMS_BOXES.indexOf(isId(first) ? "" : first);
            if (box < 0) {
                return null;
            }
            int depth = isId(first) ? 0 : seg.size() > 0 ? 1 : 0;
            return atRoot(rows(uri, depth, "sms", "sms", box == 0 ? null : "type=" + box), "content://sms");
        }
        if (MMS.equals(authority)) {
            if (first.equals("part")) {
                return rows(uri, "part");
            }
            if (seg.size() == 2 && isId(first) && (seg.get(1).equals("part") || seg.get(1).equals("addr"))) {
                String table = seg.get(1);
                String key = table.equals("part") ? "mid" : "msg_id";
                return new Target(table, table, key + "=?", new String[] { first },
                        Uri.parse(table.equals("part") ? "content://mms/part" : "content://mms/" + first + "/addr"));
            }
            int box = MMS_BOXES.indexOf(isId(first) ? "" : first);
            if (box < 0) {
                return null;
            }
            int depth = isId(first) ? 0 : seg.size() > 0 ? 1 : 0;
            return atRoot(rows(uri, depth, "pdu", "pdu", box == 0 ? null : "msg_box=" + box), "content://mms");
        }
        if (MMS_SMS.equals(authority)) {
            if (first.equals("conversations")) {
                return rows(uri, 1, "threads", "view_threads", null);
            }
            if (first.equals("canonical-addresses") || first.equals("canonical-address")) {
                return rows(uri, 1, "canonical_addresses", "canonical_addresses", null);
            }
        }
        return null;
    }

    /** New messages are named under the authority's root, whichever box they were stored through. */
    private static Target atRoot(Target t, String root) {
        return t == null ? null : new Target(t.write, t.read, t.where, t.args, Uri.parse(root));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        if (MMS_SMS.equals(uri.getAuthority()) && seg.size() == 1 && seg.get(0).equals("threadID")) {
            // Telephony.Threads.getOrCreateThreadId: one row holding the thread of the recipients
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { threadOf(db(), uri.getQueryParameters("recipient")) });
            return c;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected long insertRow(SQLiteDatabase db, Uri uri, Target t, ContentValues values) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        if (t.write.equals("sms")) {
            int box = SMS_BOXES.indexOf(first);
            if (box > 0) {
                values.put("type", box);
            } else if (values.get("type") == null) {
                values.put("type", 1);
            }
            if (values.get("date") == null) {
                values.put("date", System.currentTimeMillis());
            }
            String address = values.getAsString("address");
            if (values.get("thread_id") == null && address != null) {
                values.put("thread_id", threadOf(db, Arrays.asList(address)));
            }
        } else if (t.write.equals("pdu")) {
            int box = MMS_BOXES.indexOf(first);
            if (box > 0) {
                values.put("msg_box", box);
            }
            if (values.get("date") == null) {
                values.put("date", System.currentTimeMillis() / 1000);
            }
        } else if (t.write.equals("part")) {
            // the message a part belongs to is the one its URI names
            if (seg.size() == 2 && isId(first)) {
                values.put("mid", first);
            }
        } else if (t.write.equals("addr")) {
            values.put("msg_id", first);
        } else if (t.write.equals("threads") && values.get("date") == null) {
            values.put("date", System.currentTimeMillis());
        }
        return super.insertRow(db, uri, t, values);
    }

    @Override
    protected void afterDelete(SQLiteDatabase db, Target t) {
        if (t.write.equals("sms") || t.write.equals("pdu")) {
            db.execSQL("DELETE FROM threads WHERE _id NOT IN (SELECT thread_id FROM sms WHERE thread_id IS NOT NULL)"
                    + " AND _id NOT IN (SELECT thread_id FROM pdu WHERE thread_id IS NOT NULL)");
        }
    }

    /** The thread whose recipients are exactly these addresses, made (with its canonical addresses) when missing. */
    private long threadOf(SQLiteDatabase db, List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            long id;
            try (Cursor c = db.query("canonical_addresses", new String[] { "_id" }, "address=?", new String[] { address },
                    null, null, "_id", "1")) {
                if (c.moveToFirst()) {
                    id = c.getLong(0);
                } else {
                    ContentValues v = new ContentValues();
                    v.put("address", address);
                    id = db.insert("canonical_addresses", null, v);
                }
            }
            ids.add(id);
        }
        List<String> parts = new ArrayList<>();
        for (Long id : ids) {
            parts.add(String.valueOf(id));
        }
        String recipientIds = String.join(" ", parts);
        try (Cursor c = db.query("threads", new String[] { "_id" }, "recipient_ids=?", new String[] { recipientIds },
                null, null, "_id", "1")) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", recipientIds);
        v.put("date", System.currentTimeMillis());
        return db.insert("threads", null, v);
    }

    /** Bytes of an MMS part (content://mms/part/ID): the file named in _data, made on first write. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> seg = uri.getPathSegments();
        if (!MMS.equals(uri.getAuthority()) || seg.size() != 2 || !seg.get(0).equals("part") || !isId(seg.get(1))) {
            throw new FileNotFoundException(uri.toString());
        }
        SQLiteDatabase db = db();
        String path = null;
        boolean found;
        try (Cursor c = db.query("part", new String[] { "_data" }, "_id=?", new String[] { seg.get(1) }, null, null, null)) {
            found = c.moveToFirst();
            if (found) {
                path = c.getString(0);
            }
        }
        if (!found) {
            throw new FileNotFoundException(uri.toString());
        }
        boolean write = mode.contains("w");
        if (path == null) {
            if (!write) {
                throw new FileNotFoundException("no data for " + uri);
            }
            File dir = new File(getContext().getFilesDir(), "mms-parts");
            dir.mkdirs();
            path = new File(dir, "PART_" + seg.get(1)).getAbsolutePath();
            ContentValues v = new ContentValues();
            v.put("_data", path);
            db.update("part", v, "_id=?", new String[] { seg.get(1) });
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
