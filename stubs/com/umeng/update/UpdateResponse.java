// Stand-in for the discontinued Umeng update SDK (not served): an update the server offers (UmengUpdateAgent).
package com.umeng.update;

public class UpdateResponse {
    /** The change log the app parses. */
    public String updateLog;
    /** The release's version name. */
    public String version;
    /** The address of the release's APK. */
    public String path;
}
