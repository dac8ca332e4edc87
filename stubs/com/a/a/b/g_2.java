// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageLoader in AppManagerActivity's letter map.
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() { return INSTANCE; }

    public void a(h config) { ImageLoader.getInstance().init(config.real); }
}
