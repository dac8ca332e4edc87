// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): PictureMimeType; ofImage().
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {}

    public static int ofImage() { return 1; }
}
