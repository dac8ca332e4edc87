// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.b.a): ImageLoaderConfiguration and its Builder (a_2).
package com.b.a.b;

import android.content.Context;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class e_2 {
    public final ImageLoaderConfiguration real;

    e_2(ImageLoaderConfiguration real) { this.real = real; }

    public static e_2 a(Context context) { return new e_2(ImageLoaderConfiguration.createDefault(context)); }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder b;

        public a_2(Context context) { b = new ImageLoaderConfiguration.Builder(context); }

        public a_2 a(int threadPoolSize) { b.threadPoolSize(threadPoolSize); return this; }
        public a_2 a(int maxWidth, int maxHeight, BitmapProcessor processor) {
            b.diskCacheExtraOptions(maxWidth, maxHeight, processor);
            return this;
        }
        public e_2 b() { return new e_2(b.build()); }
    }
}
