// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.b.a): DisplayImageOptions and its Builder (a_2).
package com.b.a.b;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    public final DisplayImageOptions real;

    c_2(DisplayImageOptions real) { this.real = real; }

    public static class a_2 {
        private final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

        public a_2 a(com.b.a.b.a.d scaleType) { b.imageScaleType(scaleType.real()); return this; }
        public a_2 a() { b.resetViewBeforeLoading(true); return this; }
        public a_2 a(Bitmap.Config config) { b.bitmapConfig(config); return this; }
        public a_2 b(int imageRes) { b.showImageForEmptyUri(imageRes); return this; }
        public a_2 c(int imageRes) { b.showImageOnFail(imageRes); return this; }
        public a_2 b(boolean cacheOnDisk) { b.cacheOnDisk(cacheOnDisk); return this; }
        public a_2 d(boolean considerExif) { b.considerExifParams(considerExif); return this; }
        public c_2 b() { return new c_2(b.build()); }
    }
}
