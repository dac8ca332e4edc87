// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageLoaderConfiguration in AppManagerActivity's letter map.
package com.a.a.b;

import android.content.Context;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
    public final ImageLoaderConfiguration real;

    h(ImageLoaderConfiguration real) { this.real = real; }

    public static h a(Context context) { return new h(ImageLoaderConfiguration.createDefault(context)); }
}
