// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy b.c.a): ImageLoaderConfiguration and its Builder (b_2).
package b.c.a.b;

import android.content.Context;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    public final ImageLoaderConfiguration real;

    e_2(ImageLoaderConfiguration real) { this.real = real; }

    public static class b_2 {
        private final ImageLoaderConfiguration.Builder b;

        public b_2(Context context) { b = new ImageLoaderConfiguration.Builder(context); }

        public b_2 a(c_2 options) { b.defaultDisplayImageOptions(options.real); return this; }
        public b_2 b(int threadPriority) { b.threadPriority(threadPriority); return this; }
        public b_2 b() { b.denyCacheImageMultipleSizesInMemory(); return this; }
        public b_2 a(b.c.a.a.a.c.c_2 generator) { b.diskCacheFileNameGenerator(generator); return this; }
        public b_2 a(b.c.a.b.j.g_2 order) { b.tasksProcessingOrder(order.real()); return this; }
        public e_2 a() { return new e_2(b.build()); }
    }
}
