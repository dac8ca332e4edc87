// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy b.c.a): DisplayImageOptions and its Builder (b_2).
package b.c.a.b;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    public final DisplayImageOptions real;

    c_2(DisplayImageOptions real) { this.real = real; }

    public static class b_2 {
        private final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

        public b_2 a(int imageRes) { b.showImageOnLoading(imageRes); return this; }
        public b_2 b(int imageRes) { b.showImageForEmptyUri(imageRes); return this; }
        public b_2 c(int imageRes) { b.showImageOnFail(imageRes); return this; }
        public b_2 b() { b.resetViewBeforeLoading(true); return this; }
        public b_2 a(boolean cacheInMemory) { b.cacheInMemory(cacheInMemory); return this; }
        public b_2 b(boolean cacheOnDisk) { b.cacheOnDisk(cacheOnDisk); return this; }
        public b_2 d(boolean considerExif) { b.considerExifParams(considerExif); return this; }
        public b_2 a(Bitmap.Config config) { b.bitmapConfig(config); return this; }
        public c_2 a() { return new c_2(b.build()); }
    }
}
