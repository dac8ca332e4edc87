package com.cydalin.evletro;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.cydalin.standin.providers.MediaStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos and videos on the device: files on the shared storage plus their rows in the media provider
 * (the stand-in of the platform's MediaStore, registered under the authority "media").
 */
public final class MediaDevice {

    private MediaDevice() {
    }

    /** Registers the media provider and mounts the shared storage; returns its root. */
    public static File start() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStandIn.AUTHORITY;
        info.name = MediaStandIn.class.getName();
        ShadowContentResolver.registerProviderInternal(MediaStandIn.AUTHORITY,
                Robolectric.buildContentProvider(MediaStandIn.class).create(info).get());
        return JobDevice.sdcard();
    }

    /** A JPEG photo of one colour with a white square at (x, y), under dir, with its media row. */
    public static File photo(File dir, String name, int colour, int x, int y) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(colour);
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(Color.WHITE);
        c.drawRect(x, y, x + 16, y + 16, p);
        File f = new File(dir, name);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, "image/jpeg");
        return f;
    }

    /** A video file of the given size under dir, with its media row. */
    public static File video(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            byte[] data = new byte[bytes];
            for (int i = 0; i < bytes; i++) {
                data[i] = (byte) (i * 31 + 7);
            }
            out.write(data);
        }
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f, "video/mp4");
        return f;
    }

    public static long row(Uri table, File f, String mime) {
        ContentResolver cr = JobDevice.app().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName());
        v.put("mime_type", mime);
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", String.valueOf(f.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        return ContentUris.parseId(cr.insert(table, v));
    }

    /** How many rows of the table name the file. */
    public static int rows(Uri table, File f) {
        try (android.database.Cursor c = JobDevice.app().getContentResolver().query(table, new String[]{"_id"},
                "_data = ?", new String[]{f.getAbsolutePath()}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** The shown views with that id under root, in layout order. */
    public static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }
}
