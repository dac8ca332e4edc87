// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageScaleType.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED;

    public ImageScaleType real() { return ImageScaleType.valueOf(name()); }
}
