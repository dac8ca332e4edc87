package com.cydalin.evletro.command;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydalin.evletro.JobDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installed apps with the packageadd / packageremove pushes, the wallpaper and the ringtones
 * (ns "installedappinfo", "wallpaper", "soundsetting").
 */
@RunWith(AppTestRunner.class)
public class AppsAndSettingsTest {

    private PcLink pc;

    @Before
    public void setUp() {
        pc = new PcLink();
    }

    @After
    public void tearDown() {
        pc.close();
    }

    /**
     * The job: the app list, an uninstall the user confirms on the phone, the packageremove push,
     * the list again; an install pushes packageadd.
     */
    @Test
    public void installedApps() throws Exception {
        JobDevice.install("com.example.notes", "Notes", false, false);
        JobDevice.install("com.example.maps", "Maps", false, true);
        String list = pc.send("get installedappinfo").get(0);
        assertTrue(list, list.contains("<packagename>com.example.notes</packagename>")
                && list.contains("<packagename>com.example.maps</packagename>") && list.contains("<appname>Notes</appname>"));

        // not rooted: the phone asks the user (error code 2 tells the desktop so)
        String r = pc.send("set installedappinfo action=remove -- <installedappinfo><packagename>com.example.notes</packagename>"
                + "</installedappinfo>").get(0);
        Intent asked = shadowOf(pc.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, asked.getAction());
        assertEquals("package:com.example.notes", asked.getData().toString());

        // the user confirmed: the system removes the app and tells
        JobDevice.packages().removePackage("com.example.notes");
        pc.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        JobDevice.install("com.example.chat", "Chat", false, true);
        pc.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> all = pc.all();
        assertTrue(all.toString(), all.toString().contains("<body ns=\"packageremove\"><packageremove><name>com.example.notes</name>"));
        assertTrue(all.toString(), all.toString().contains("<body ns=\"packageadd\"><packageadd><name>com.example.chat</name>"));

        list = pc.send("get installedappinfo").get(0);
        assertTrue(list, list.contains("com.example.maps") && list.contains("com.example.chat"));
        assertFalse(list, list.contains("com.example.notes"));
    }

    /** The job: the apps with a cache listed, their caches freed (the phone answers and goes on answering), listed again. */
    @Test
    public void cacheClean() throws Exception {
        JobDevice.install("com.example.maps", "Maps", false, true);
        JobDevice.cacheSize("com.example.maps", 4096);
        assertTrue(pc.send("get installedappinfo action=cacheapp").get(0).contains("<packagename>com.example.maps</packagename>"));
        assertTrue(pc.send("set installedappinfo action=cacheapp").get(0).contains("type=\"response\""));
        assertFalse(pc.send("get installedappinfo action=cacheapp").get(0).contains("com.example.maps"));
    }

    /** The job: the ringtones read (the phone's own sounds), the ringtone set to a track by its id, read again. */
    @Test
    public void ringtones() throws Exception {
        long b = track("Chime");
        String r = pc.send("get soundsetting").get(0);
        assertTrue(r, r.contains("<callringtone>" + sound("is_ringtone") + "</callringtone><smsringtone>" + sound("is_notification")
                + "</smsringtone><alarmringtone>" + sound("is_alarm") + "</alarmringtone>"));
        // the sms sound sent back as it was read
        assertTrue(pc.send("set soundsetting action=update -- <soundsetting><callringtone>" + b + "</callringtone><smsringtone>"
                + sound("is_notification") + "</smsringtone></soundsetting>").get(0).contains("type=\"response\""));
        r = pc.send("get soundsetting").get(0);
        assertTrue(r, r.contains("<callringtone>" + ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, b)
                + "</callringtone><smsringtone>" + sound("is_notification")));
    }

    /** The media store's sound of that kind (is_ringtone, is_notification, is_alarm). */
    private Uri sound(String kind) {
        try (Cursor c = pc.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                kind + " = 1", null, null)) {
            assertTrue(kind, c.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    /** The job: the wallpaper read (the phone's own, the screen's size), a picture on the phone set as wallpaper, read again. */
    @Test
    public void wallpaper() throws Exception {
        assertEquals(pc.app.getResources().getDisplayMetrics().widthPixels, wallpaperWidth(pc.send("get wallpaper action=read").get(0)));
        File pic = new File(Environment.getExternalStorageDirectory(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(pc.send("set wallpaper action=update -- <wallpaper><path>" + pic + "</path></wallpaper>").get(0)
                .contains("type=\"response\""));
        assertEquals(6, wallpaperWidth(pc.send("get wallpaper action=read").get(0)));
        // a path with no file behind it
        assertTrue(pc.send("set wallpaper action=update -- <wallpaper><path>" + pic + ".none</path></wallpaper>").get(0)
                .contains("type=\"error\""));
    }

    private static int wallpaperWidth(String reply) {
        String data = reply.substring(reply.indexOf("<data>") + 6, reply.indexOf("</data>"));
        byte[] png = java.util.Base64.getMimeDecoder().decode(data);
        return android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
    }

    private long track(String title) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), title + ".ogg");
        new FileOutputStream(f).close();
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("title", title);
        v.put("is_music", 1);
        Uri uri = pc.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        assertNotNull(uri);
        return ContentUris.parseId(uri);
    }
}
