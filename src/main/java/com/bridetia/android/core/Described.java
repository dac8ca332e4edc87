package com.bridetia.android.core;

/**
 * Minimal identity of an item: its app id and its app name.
 */
public interface Described {
    /**
     * @return The appId of the described
     */
    public String getAppId();

    /**
     * @return The app name of this described
     */
    public String getAppName();
}
