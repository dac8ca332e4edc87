// Test of the stand-in system providers (SystemProviders): rows written through the platform's URIs and
// columns, as the PC-link stores write them, come back on the reads those stores make. Opening MMS part bytes
// needs the JVM option --add-opens java.base/java.io=ALL-UNNAMED (Robolectric's ParcelFileDescriptor).
package com.cydalin.drfoneapp.start;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemProvidersTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        SystemProviders.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static String one(Cursor c, String column) {
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    private static int count(Cursor c) {
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void contacts() throws Exception {
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", raw)
                .withValue("mimetype", "vnd.android.cursor.item/name").withValue("data2", "Ann").withValue("data3", "Lee").build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValue("raw_contact_id", raw)
                .withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", "555").build());
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        assertEquals("Ann Lee", one(resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[] { "raw_contact_id", "display_name", "data1", "data2", "data3" },
                "mimetype='vnd.android.cursor.item/phone_v2'", null, "raw_contact_id"), "display_name"));
        String contactId = one(resolver.query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw),
                new String[] { "contact_id" }, null, null, null), "contact_id");
        assertEquals(1, resolver.delete(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(contactId).build(), null, null));
        assertEquals(0, count(resolver.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id=" + raw, null, null)));
    }

    @Test
    public void smsThreadsAndMmsParts() throws Exception {
        long thread = Telephony.Threads.getOrCreateThreadId(RuntimeEnvironment.getApplication(), Collections.singleton("+100"));
        ContentValues v = new ContentValues();
        v.put("address", "+100");
        v.put("body", "hi");
        resolver.insert(Telephony.Sms.CONTENT_URI, v);
        assertEquals("hi", one(resolver.query(Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
                new String[] { "_id", "message_count", "snippet", "date", "recipient_ids", "read", "snippet_cs" },
                "_id = ?", new String[] { String.valueOf(thread) }, null), "snippet"));

        v = new ContentValues();
        v.put("thread_id", thread);
        long mms = ContentUris.parseId(resolver.insert(Uri.parse("content://mms"), v));
        v = new ContentValues();
        v.put("ct", "text/plain");
        Uri part = resolver.insert(Uri.parse("content://mms/" + mms + "/part"), v);
        assertNotNull(part);
        try (OutputStream os = resolver.openOutputStream(Uri.parse("content://mms/part/" + ContentUris.parseId(part)))) {
            os.write("abc".getBytes());
        }
        try (InputStream is = resolver.openInputStream(Uri.parse("content://mms/part/" + ContentUris.parseId(part)))) {
            assertEquals("abc", new String(is.readAllBytes()));
        }
        assertEquals(String.valueOf(mms), one(resolver.query(Uri.parse("content://mms/part"), null, "mid = ? ",
                new String[] { String.valueOf(mms) }, null), "mid"));

        resolver.delete(Telephony.Sms.CONTENT_URI, null, null);
        resolver.delete(Uri.parse("content://mms"), null, null);
        assertEquals(0, count(resolver.query(Telephony.Threads.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void callLogAndCalendar() {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, "555");
        v.put(CallLog.Calls.DURATION, "42");
        v.put(CallLog.Calls.TYPE, "1");
        Uri call = resolver.insert(CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("allow_voicemails", "true").build(), v);
        assertEquals("42", one(resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null), CallLog.Calls.DURATION));
        assertEquals(1, resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                new String[] { String.valueOf(ContentUris.parseId(call)) }));

        v = new ContentValues();
        v.put("calendar_displayName", "Home");
        Uri calendar = resolver.insert(Uri.parse("content://com.android.calendar/calendars?caller_is_syncadapter=true"
                + "&account_name=me&account_type=LOCAL"), v);
        v = new ContentValues();
        v.put("calendar_id", ContentUris.parseId(calendar));
        v.put("title", "Meet");
        long event = ContentUris.parseId(resolver.insert(Uri.parse("content://com.android.calendar/events"), v));
        v = new ContentValues();
        v.put("event_id", event);
        v.put("minutes", 10);
        resolver.insert(Uri.parse("content://com.android.calendar/reminders"), v);
        assertEquals("me", one(resolver.query(Uri.parse("content://com.android.calendar/calendars"),
                new String[] { "_id", "account_name" }, null, null, "_id"), "account_name"));
        assertEquals("Meet", one(resolver.query(Uri.parse("content://com.android.calendar/events"),
                new String[] { "_id", "title" }, "deleted=0", null, "calendar_id"), "title"));
        resolver.delete(calendar, null, null);
        assertEquals(0, count(resolver.query(Uri.parse("content://com.android.calendar/reminders"), null, null, null, null)));
    }
}
