// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): RoundedBitmapDisplayer.
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {
    public c(int cornerRadiusPixels) { super(cornerRadiusPixels); }
}
