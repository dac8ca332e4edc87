/*
 * Describes one video and its selection state, with identity taken from path alone.
 */
package com.cydalin.transmore.data;

public class VideoInfo {
    public long id;
    public String thumbPath;
    public String path;
    public String name;
    public long size;
    public long duration;
    public int width;
    public int height;

    public String day;

    public long dateTime;

    public boolean isSelected = false;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoInfo) {
            VideoInfo other = (VideoInfo) obj;
            // path must be non-null before equals or hashCode run, or they throw
            // NullPointerException; two entries with the same path are equal whatever their other
            // fields.
            return path.equals(other.path);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
