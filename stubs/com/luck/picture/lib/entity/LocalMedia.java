// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): a picked file; getCompressPath()
// (no compression is done, so it is the file's own path).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) { this.path = path; }

    public String getCompressPath() { return path; }
}
