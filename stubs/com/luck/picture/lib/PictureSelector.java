// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): create(activity).openGallery(type) starts
// a selection; obtainMultipleResult reads the picked images back from the result Intent (its data Uri or
// ClipData), copying content Uris to files in the cache, since callers need file paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) { return new PictureSelector(activity); }

    /** openGallery(mimeType). */
    public PictureSelectionModel openGallery(int mimeType) { return new PictureSelectionModel(activity, mimeType); }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) add(result, clip.getItemAt(i).getUri());
        } else {
            add(result, data.getData());
        }
        return result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if (uri == null) return;
        String path = "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : copy(uri);
        if (path != null) result.add(new LocalMedia(path));
    }

    private static String copy(Uri uri) {
        if (appContext == null) return null;
        File dir = cacheDir(appContext);
        dir.mkdirs();
        File out = new File(dir, "picked_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".png");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream o = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static File cacheDir(Context context) { return new File(context.getCacheDir(), "picture_selector"); }
}
