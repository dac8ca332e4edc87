// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served; obfuscated names): PictureMimeType; c() = ofImage().
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {}

    public static int c() { return 1; }
}
