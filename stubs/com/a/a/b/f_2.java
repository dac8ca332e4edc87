// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): DisplayImageOptions.Builder in AppManagerActivity's
// letter map; b() builds a d_2 carrying the options.
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class f_2 {
    private final DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

    public f_2 c(int imageRes) { b.showImageOnFail(imageRes); return this; }
    public f_2 a(boolean cacheInMemory) { b.cacheInMemory(cacheInMemory); return this; }
    public f_2 b(boolean cacheOnDisk) { b.cacheOnDisk(cacheOnDisk); return this; }
    public d_2 b() { return new d_2(b.build()); }
}
