// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageLoaderConfiguration.Builder in AppManagerActivity's
// letter map.
package com.a.a.b;

import android.content.Context;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class j {
    private final ImageLoaderConfiguration.Builder b;

    public j(Context context) { b = new ImageLoaderConfiguration.Builder(context); }

    public j a(d_2 options) { b.defaultDisplayImageOptions(options.options); return this; }
    public j a(com.a.a.b.d.a_2 downloader) { b.imageDownloader(downloader); return this; }
    public j b(int threadPriority) { b.threadPriority(threadPriority); return this; }
    public j a() { b.denyCacheImageMultipleSizesInMemory(); return this; }
    public j a(com.a.a.a.a.b.c generator) { b.diskCacheFileNameGenerator(generator); return this; }
    public j a(com.a.a.b.a.h order) { b.tasksProcessingOrder(order.real()); return this; }
    public h b() { return new h(b.build()); }
}
