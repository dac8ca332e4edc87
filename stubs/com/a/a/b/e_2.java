// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageLoaderConfiguration and its Builder (a_2).
package com.a.a.b;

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

        public a_2 a(c_2 options) { b.defaultDisplayImageOptions(options.real); return this; }
        public a_2 a(int threadPoolSize) { b.threadPoolSize(threadPoolSize); return this; }
        public a_2 b(int threadPriority) { b.threadPriority(threadPriority); return this; }
        public a_2 a() { b.denyCacheImageMultipleSizesInMemory(); return this; }
        public a_2 a(com.a.a.a.a.b.c generator) { b.diskCacheFileNameGenerator(generator); return this; }
        public a_2 a(com.a.a.b.a.g order) { b.tasksProcessingOrder(order.real()); return this; }
        public a_2 a(int maxWidth, int maxHeight, BitmapProcessor processor) {
            b.diskCacheExtraOptions(maxWidth, maxHeight, processor);
            return this;
        }
        public e_2 b() { return new e_2(b.build()); }
    }
}
