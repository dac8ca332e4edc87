package com.cydalin.evletro.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call log, calls, calendars and events (ns "calllog", "call", "calendar", "event"):
 * CallLogHandler over CallLogAccessor, CallHandler over CallManager, CalendarHandler over
 * CalendarListStore and EventHandler over CalendarAccessor, on the stand-in providers.
 */
@RunWith(AppTestRunner.class)
public class CallsAndCalendarTest {

    private PcLink pc;
    private ContentResolver cr;

    @Before
    public void setUp() {
        pc = new PcLink();
        cr = pc.app.getContentResolver();
    }

    @After
    public void tearDown() {
        pc.close();
    }

    private void call(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, 61);
        cr.insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** The job: list the call log, add an entry, remove one, list again; clear. */
    @Test
    public void callLog() {
        call("5550101", CallLog.Calls.INCOMING_TYPE, 1_700_000_000_000L);
        call("5550202", CallLog.Calls.OUTGOING_TYPE, 1_700_000_100_000L);
        String list = pc.send("get calllog").get(0);
        assertTrue(list, list.contains("<number>5550101</number>") && list.contains("<number>5550202</number>"));

        List<String> r = pc.send("set calllog action=add -- <calllog><number>5550303</number><time>1700000200000</time>"
                + "<duration>5000</duration><type>3</type></calllog>");
        r = pc.send("set calllog action=remove -- <calllog id=\"1\"/>");
        list = pc.send("get calllog").get(0);
        assertTrue(list, list.contains("<number>5550303</number><time>1700000200000</time><duration>5000</duration>")
                && list.contains("5550202"));
        assertFalse(list, list.contains("5550101"));
        assertTrue(pc.send("get calllog action=length").get(0).contains("<length>2</length>"));

        pc.send("set calllog action=remove");
        assertTrue(pc.send("get calllog action=length").get(0).contains("<length>0</length>"));
    }

    /** dial starts the phone's call screen with the number; hangup is answered. */
    @Test
    public void dialAndHangUp() {
        assertTrue(pc.send("set call action=dial -- <call><number>5550909</number></call>").get(0).contains("type=\"response\""));
        Intent started = shadowOf(pc.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:5550909", started.getData().toString());
        assertTrue(pc.send("set call action=hangup").get(0).contains("type=\"response\""));
    }

    /** The job: calendars and their events listed, an event added, updated and removed. */
    @Test
    public void calendarsAndEvents() {
        long work = calendar("Work");
        calendar("Home");
        event(work, "Standup", 1_700_000_000_000L);
        event(work, "Review", 1_700_010_000_000L);

        String cals = pc.send("get calendar").get(0);
        assertTrue(cals, cals.contains("Work") && cals.contains("Home"));
        String r0 = pc.send("set calendar action=add -- <calendar><accountname>me@example.com</accountname>"
                + "<accounttype>com.google</accounttype><calendarname>Trips</calendarname><visible>1</visible></calendar>").get(0);
        assertTrue(r0, r0.contains("<calendar id=\"3\""));
        pc.send("set calendar action=remove -- <calendar id=\"2\"/>");
        cals = pc.send("get calendar").get(0);
        assertTrue(cals, cals.contains("Trips") && cals.contains("Work") && !cals.contains("Home"));

        String events = pc.send("get event").get(0);
        assertTrue(events, events.contains("<name>Standup</name>") && events.contains("<name>Review</name>"));

        List<String> r = pc.send("set event action=add -- <event><calendarid>" + work + "</calendarid><name>Lunch</name>"
                + "<starttime>1700020000000</starttime><endtime>1700023600000</endtime><timezone>UTC</timezone></event>");
        assertTrue(r.toString(), r.get(0).contains("<event id=\"3\""));
        r = pc.send("set event action=update -- <event id=\"1\"><calendarid>" + work + "</calendarid><name>Daily standup</name>"
                + "<starttime>1700000000000</starttime><endtime>1700000900000</endtime></event>");
        pc.send("set event action=remove -- <event id=\"2\"/>");
        events = pc.send("get event").get(0);
        assertTrue(events, events.contains("<name>Lunch</name>") && events.contains("<name>Daily standup</name>"));
        assertFalse(events, events.contains("Review"));
        assertTrue(pc.send("get event action=length").get(0).contains("<length>2</length>"));

        // an event without a calendar goes into the default one (a visible calendar not named *.com)
        r = pc.send("set event action=add -- <event><name>Gym</name><starttime>1700030000000</starttime>"
                + "<endtime>1700033600000</endtime></event>");
        events = pc.send("get event").get(0);
        assertTrue(events, events.contains("<name>Gym</name>"));
    }

    /** Each event is listed with its own reminders, whichever calendar it is in. */
    @Test
    public void eventsKeepTheirReminders() {
        long work = calendar("Work");
        long home = calendar("Home");
        event(home, "Dentist", 1_700_000_000_000L);
        event(work, "Standup", 1_700_010_000_000L);
        reminder(1, 10);
        reminder(2, 30);

        String events = pc.send("get event").get(0);
        assertEquals(events, 2, PcLink.count(events, "<reminder>"));
        assertTrue(events, events.contains(">10</item>") && events.contains(">30</item>"));
    }

    private void reminder(long event, int minutes) {
        ContentValues v = new ContentValues();
        v.put("event_id", event);
        v.put("minutes", minutes);
        cr.insert(Uri.parse("content://com.android.calendar/reminders"), v);
    }

    private long calendar(String name) {
        ContentValues v = new ContentValues();
        v.put("calendar_displayName", name);
        v.put("name", name);
        v.put("account_name", "me@example.com");
        v.put("account_type", "com.google");
        v.put("visible", 1);
        return android.content.ContentUris.parseId(cr.insert(Uri.parse("content://com.android.calendar/calendars"), v));
    }

    private void event(long calendar, String title, long start) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", calendar);
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", start + 3_600_000L);
        v.put("eventTimezone", "UTC");
        cr.insert(Uri.parse("content://com.android.calendar/events"), v);
    }
}
