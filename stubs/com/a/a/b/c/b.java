// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): FadeInBitmapDisplayer.
package com.a.a.b.c;

import android.widget.ImageView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class b {
    private b() {}

    public static void a(ImageView view, int durationMillis) { FadeInBitmapDisplayer.animate(view, durationMillis); }
}
