/*
 * Holds one update description as four strings, read from and written to the text form
 * versionCode@versionName@url@md5.
 */
package com.cydalin.evletro.update;

import android.text.TextUtils;

public class UpdateInfo {

    String versionCode;

    String versionName;

    String downloadUrl;

    String md5;

    public void parse(String text) {
        // formatted: versionCode@versionName@url@md5
        if (text == null || !text.contains("@")) {
            return;
        }
        // Text with fewer than four parts leaves every field unchanged, and parts past the fourth
        // are ignored; split drops trailing empty parts, so 1@a@b@ is rejected.
        String[] splitText = text.split("@");
        if (splitText.length < 4) {
            return;
        }
        this.versionCode = splitText[0];
        this.versionName = splitText[1];
        this.downloadUrl = splitText[2];
        this.md5 = splitText[3];
    }

    @Override
    public String toString() {
        return versionCode + "@" + versionName + "@" + downloadUrl + "@" + md5;
    }

    public UpdateInfo() {
    }

    public UpdateInfo(String versionCode, String versionName, String downloadUrl, String md5) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }

    private boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * All four fields must be non-null and non-empty.
     */
    public boolean isValid() {
        return isNotEmpty(versionCode) &&
                isNotEmpty(versionName) &&
                isNotEmpty(downloadUrl) &&
                isNotEmpty(md5);
    }
}
