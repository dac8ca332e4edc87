/*
 * Holds the fields of one ad as a mutable bean: display text, several URLs, app identity, paging
 * counters and state flags. getAppId and getAppName satisfy Described, so code can read an ad's
 * identity through that interface, and LoadCallback.onAdsLoaded delivers lists of these objects.
 * It is Serializable for Java serialization, and clone gives a shallow field-by-field copy.
 */
package com.bridetia.android.core;

import java.io.Serializable;

/**
 * ad info data class
 */
public class AdData implements Described, Serializable, Cloneable {

    private String title;
    private String subtitle;
    private String description;
    private String imageUrl;
    private String clickUrl;
    private String trackUrl;
    private String landingUrl;
    private String shortUrl;
    private int retryCount;
    private String appId;
    private String appName;
    private int count;
    private int offset;
    private int pageCount;
    private int totalCount;
    private long time;
    private String category;
    /**
     * New ads start enabled; only setEnabled(false) turns this off.
     */
    private boolean enabled = true;
    private boolean closed = false;
    /**
     * Starts as an empty string rather than null, so readers get a non-null value until it is
     * assigned.
     */
    private String extra = "";

    /**
     * Independent of enabled and defaults to false, so an ad is enabled but not active until
     * setActive(true) is called.
     */
    private boolean active;

    /**
     * super.clone copies every field value, so the copy shares its String references with the
     * original; Strings are immutable, so this matters only for reference identity. The result is
     * typed as Described, so callers must cast it back to AdData to reach the setters.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        //Caution: Clone object is a shallow Copy, the references still point to the same objects.
        return (Described) super.clone();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    /**
     * Part of the Described contract; may return null until setAppId has been called.
     */
    @Override
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
