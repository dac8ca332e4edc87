// Stand-in for the platform's calendar provider (authority com.android.calendar, CalendarContract): calendars,
// events, reminders, attendees and calendar_alerts with the columns the PC-link code reads and writes. Deleting a
// calendar deletes its events; deleting an event deletes its reminders, attendees and alerts.
package com.cydalin.standin.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class CalendarStandIn extends StandInProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private static final List<String> TABLES = Arrays.asList("calendars", "events", "reminders", "attendees", "calendar_alerts");

    @Override
    protected String databaseName() {
        return "standin-calendar.db";
    }

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_displayName TEXT, account_name TEXT,"
                        + " account_type TEXT, visible INTEGER NOT NULL DEFAULT 1, calendar_access_level INTEGER,"
                        + " canModifyTimeZone INTEGER DEFAULT 1, canOrganizerRespond INTEGER NOT NULL DEFAULT 1,"
                        + " sync_events INTEGER NOT NULL DEFAULT 0, name TEXT, ownerAccount TEXT)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, title TEXT,"
                        + " eventLocation TEXT, description TEXT, eventStatus INTEGER, dtstart INTEGER, dtend INTEGER,"
                        + " allDay INTEGER NOT NULL DEFAULT 0, accessLevel INTEGER NOT NULL DEFAULT 0,"
                        + " hasAlarm INTEGER NOT NULL DEFAULT 0, rrule TEXT, duration TEXT, eventTimezone TEXT,"
                        + " availability INTEGER NOT NULL DEFAULT 0, _sync_id TEXT, original_id INTEGER,"
                        + " originalInstanceTime INTEGER, deleted INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER)",
                "CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT,"
                        + " attendeeEmail TEXT)",
                "CREATE TABLE calendar_alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER,"
                        + " end INTEGER, alarmTime INTEGER, creationTime INTEGER, state INTEGER)",
                "CREATE TRIGGER calendars_deleted AFTER DELETE ON calendars BEGIN"
                        + " DELETE FROM events WHERE calendar_id = OLD._id; END",
                "CREATE TRIGGER events_deleted AFTER DELETE ON events BEGIN"
                        + " DELETE FROM reminders WHERE event_id = OLD._id; DELETE FROM attendees WHERE event_id = OLD._id;"
                        + " DELETE FROM calendar_alerts WHERE event_id = OLD._id; END",
        };
    }

    @Override
    protected Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || seg.isEmpty() || !TABLES.contains(seg.get(0))) {
            return null;
        }
        return rows(uri, seg.get(0));
    }

    @Override
    protected long insertRow(SQLiteDatabase db, Uri uri, Target t, ContentValues values) {
        if (t.write.equals("calendars")) {
            // a sync adapter names its account on the URI
            for (String key : new String[] { "account_name", "account_type" }) {
                if (values.get(key) == null && uri.getQueryParameter(key) != null) {
                    values.put(key, uri.getQueryParameter(key));
                }
            }
        }
        return super.insertRow(db, uri, t, values);
    }
}
