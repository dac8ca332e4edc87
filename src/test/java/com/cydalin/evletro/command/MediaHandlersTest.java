package com.cydalin.evletro.command;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Audio, video and image lists and playlists (ns "audio", "video", "image", "playlist"):
 * MediaListCommand over MediaItemManager and PlaylistHandler over PlaylistStore, on the media
 * stand-in provider.
 */
@RunWith(AppTestRunner.class)
public class MediaHandlersTest {

    private PcLink pc;
    private ContentResolver cr;
    private File music;

    @Before
    public void setUp() throws Exception {
        pc = new PcLink();
        cr = pc.app.getContentResolver();
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
    }

    @After
    public void tearDown() {
        pc.close();
    }

    private long audio(String title) throws Exception {
        File f = new File(music, title + ".mp3");
        Files.write(f.toPath(), new byte[100]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("mime_type", "audio/mpeg");
        v.put("_size", 100);
        v.put("artist", "Band");
        v.put("artist_id", 1);
        v.put("album", "First");
        v.put("album_id", 1);
        v.put("duration", 180_000);
        v.put("is_music", 1);
        return ContentUris.parseId(cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
    }

    private long media(Uri uri, String name, String mime) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[50]);
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("title", name);
        v.put("_display_name", name);
        v.put("mime_type", mime);
        v.put("_size", 50);
        v.put("bucket_display_name", "DCIM");
        return ContentUris.parseId(cr.insert(uri, v));
    }

    /** The job: audio listed, a track removed (its file too), listed again; count and size. */
    @Test
    public void audioVideoImages() throws Exception {
        long alpha = audio("Alpha");
        audio("Bravo");
        String list = pc.send("get audio").get(0);
        assertTrue(list, list.contains("<name>Alpha</name>") && list.contains("<name>Bravo</name>"));
        assertTrue(pc.send("set audio action=remove -- <audio id=\"" + alpha + "\"/>").get(0).contains("type=\"response\""));
        list = pc.send("get audio").get(0);
        assertTrue(list, list.contains("Bravo") && !list.contains("Alpha"));
        assertFalse(new File(music, "Alpha.mp3").exists());

        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v1.mp4", "video/mp4");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v2.mp4", "video/mp4");
        list = pc.send("get video").get(0);
        assertTrue(list, list.contains("v1.mp4") && list.contains("v2.mp4"));
        pc.send("set video action=remove -- <video id=\"2\"/>");
        list = pc.send("get video").get(0);
        assertTrue(list, list.contains("v1.mp4") && !list.contains("v2.mp4"));

        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "i1.jpg", "image/jpeg");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "i2.jpg", "image/jpeg");
        list = pc.send("get image").get(0);
        assertTrue(list, list.contains("i1.jpg") && list.contains("i2.jpg"));
        pc.send("set image action=remove -- <image id=\"1\"/>");
        list = pc.send("get image").get(0);
        assertTrue(list, list.contains("i2.jpg") && !list.contains("i1.jpg"));
    }

    /** The job: playlists with their members listed, one added with members, renamed, removed. */
    @Test
    public void playlists() throws Exception {
        long a = audio("Alpha");
        long b = audio("Bravo");
        for (String name : new String[]{"Road", "Gym"}) {
            ContentValues v = new ContentValues();
            v.put("name", name);
            long id = ContentUris.parseId(cr.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v));
            v = new ContentValues();
            v.put("audio_id", a);
            v.put("play_order", 1);
            cr.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), v);
        }
        String list = pc.send("get playlist").get(0);
        assertTrue(list, list.contains("<name>Road</name>") && list.contains("<name>Gym</name>"));

        List<String> r = pc.send("set playlist action=add -- <playlist><name>Chill</name><members><item order=\"1\">" + b
                + "</item><item order=\"2\">" + a + "</item></members></playlist>");
        assertTrue(r.toString(), r.get(0).contains("<playlist id=\"3\""));
        r = pc.send("set playlist action=update -- <playlist id=\"1\"><name>Trip</name></playlist>");
        pc.send("set playlist action=remove -- <playlist id=\"2\"/>");
        list = pc.send("get playlist").get(0);
        assertTrue(list, list.contains("<name>Chill</name>") && list.contains("<name>Trip</name>"));
        assertFalse(list, list.contains("Gym") || list.contains("Road"));
        assertTrue(list, list.contains(">" + b + "</item>"));
    }

    /** The media scan: a file the desktop copied is scanned into the audio list and named in the reply. */
    @Test
    public void mediaScan() throws Exception {
        File f = new File(music, "Copied.mp3");
        Files.write(f.toPath(), new byte[64]);
        String id = pc.nextId();
        pc.send("get mediascanner -- <mediascanner><path>" + f + "</path><mimetype>audio/mpeg</mimetype></mediascanner>");
        List<String> r = pc.await(id, 1, 10000);
        assertTrue(r.toString(), r.size() == 1 && r.get(0).contains("<mediatype>audio</mediatype>")
                && r.get(0).contains("<name>Copied</name>"));
        assertTrue(pc.send("get audio").get(0).contains("Copied.mp3"));

        // a video whose row has no resolution: the reply gives the size of its first frame
        File clip = new File(music, "Clip.mp4");
        Files.write(clip.toPath(), new byte[64]);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 5000L,
                android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888));
        id = pc.nextId();
        pc.send("get mediascanner -- <mediascanner><path>" + clip + "</path><mimetype>video/mp4</mimetype></mediascanner>");
        r = pc.await(id, 1, 10000);
        assertTrue(r.toString(), r.size() == 1 && r.get(0).contains("<resolution>320*240</resolution>"));
    }
}
