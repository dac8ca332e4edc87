// The host's part for android.app.WallpaperManager. Robolectric 4.18.1's own ShadowWallpaperManager names
// android.app.wallpaper.WallpaperDescription (SDK 36) in its methods, so on SDK 35 WallpaperManager cannot even be
// loaded (NoClassDefFoundError when the shadow's methods are looked up). This one takes its place: setBitmap keeps a
// copy of the picture, as the system keeps the wallpaper file (callers may recycle theirs), and getDrawable gives
// it back (null until a picture is set, as the real one answers on this host, which has no default wallpaper).
// Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    private static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage.copy(Bitmap.Config.ARGB_8888, false);
        return 1;
    }

    @Implementation
    protected Drawable getDrawable(int which) {
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
