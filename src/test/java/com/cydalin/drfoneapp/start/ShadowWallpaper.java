// The host's part for android.app.WallpaperManager. Robolectric 4.18.1's own ShadowWallpaperManager names
// android.app.wallpaper.WallpaperDescription (SDK 36) in its methods, so on SDK 35 WallpaperManager cannot even be
// loaded (NoClassDefFoundError when the shadow's methods are looked up). This one takes its place: setBitmap keeps a
// copy of the picture, as the system keeps the wallpaper file (callers may recycle theirs), for the phone (the
// Application) it was set on, and getDrawable gives it back. Until a picture is set, getDrawable gives the phone's
// built-in wallpaper, as a phone does: a plain one of one colour, the screen's size (the framework here ships no
// default_wallpaper picture).
// Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.res.Resources;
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

    /** The built-in wallpaper's colour (a dark slate blue). */
    private static final int BUILT_IN = 0xFF2F4F6F;
    private static Bitmap wallpaper;
    /** The phone the wallpaper was set on (the test JVM keeps this class from one test's phone to the next). */
    private static Application phone;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage.copy(Bitmap.Config.ARGB_8888, false);
        phone = RuntimeEnvironment.getApplication();
        return 1;
    }

    @Implementation
    protected Drawable getDrawable(int which) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        if (wallpaper == null || phone != RuntimeEnvironment.getApplication()) {
            Bitmap builtIn = Bitmap.createBitmap(res.getDisplayMetrics(), res.getDisplayMetrics().widthPixels,
                    res.getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
            builtIn.eraseColor(BUILT_IN);
            return new BitmapDrawable(res, builtIn);
        }
        return new BitmapDrawable(res, wallpaper);
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
