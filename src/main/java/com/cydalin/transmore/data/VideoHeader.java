/*
 * Groups videos under one day string and orders groups with later days first.
 */
package com.cydalin.transmore.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoHeader implements Comparable<VideoHeader> {
    public String day = "";
    public List<VideoInfo> subVideos = new ArrayList<>();
    public boolean isSelected = false;

    /**
     * Parses day as yyyy-MM-dd for compareTo; each header owns its own formatter.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public VideoHeader(String day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash use only day, so two headers for the same day collapse in sets and
        // maps whatever videos they hold.
        if (obj instanceof VideoHeader) {
            VideoHeader other = (VideoHeader) obj;
            return day.equals(other.day);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return day.hashCode();
    }

    @Override
    public int compareTo(VideoHeader o) {
        // A day that fails to parse keeps the Date made here at call time, so it sorts as the
        // current moment; the exception is only printed.
        Date otherDate = new Date();
        Date date = new Date();
        try {
            date = formatter.parse(day);
            otherDate = formatter.parse(o.day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Compares other against this, reversing natural order so a later day sorts before an
        // earlier one.
        int i = otherDate.compareTo(date);
        return i;
    }
}
