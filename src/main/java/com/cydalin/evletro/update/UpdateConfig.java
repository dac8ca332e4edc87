/*
 * Holds four update settings as strings and converts them to and from one '@'-separated line, the
 * form UpdateManager stores in preferences. For example, "7@FIR@CN,US@16" yields interval "7",
 * channel "FIR", country "CN,US" and sdk "16".
 */
package com.cydalin.evletro.update;

import android.text.TextUtils;

public class UpdateConfig {
    String interval;        // 检查更新的时间间隔（天）
    String channel;         // 更新渠道
    String country;         // 更新国家
    String sdk;             // 最低支持SDK版本

    public UpdateConfig(String interval, String channel, String country, String sdk) {
        this.interval = interval;
        this.channel = channel;
        this.country = country;
        this.sdk = sdk;
    }

    private boolean isNonEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    public UpdateConfig() {
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a field that was never set makes the config
     * incomplete.
     */
    public boolean isComplete() {
        return isNonEmpty(interval) && isNonEmpty(channel) && isNonEmpty(country) && isNonEmpty(sdk);
    }

    /**
     * Leaves the fields untouched for null, for text without '@', or for fewer than four parts,
     * and ignores any parts past the fourth. String.split drops trailing empty parts, so
     * "7@FIR@CN@" gives three parts and is ignored.
     */
    public void parseFrom(String config) {
        if (config == null) return;
        if (!config.contains("@")) return;

        String split[] = config.split("@");
        if (split.length >= 4) {
            interval = split[0];
            channel = split[1];
            country = split[2];
            sdk = split[3];
        }
    }

    @Override
    public String toString() {
        // A null field is written as "null", which parseFrom() later reads back as a non-empty
        // value.
        return interval + "@" + channel + "@" + country + "@" + sdk;
    }
}
