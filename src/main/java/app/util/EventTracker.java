/*
 * Singleton wrapper over the Sensors Data SDK. initAnalytics configures and starts the SDK, then
 * sendAppStart writes device fields once and tracks "AppStart", and setUserProfile overwrites the
 * profile with similar fields. Events without properties go through trackEvent, whose name depends
 * on productName, while every event with properties goes through trackInternal. productName is the
 * only mutable state; it starts empty, so trackEvent sends names unchanged until setProductName is
 * called.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance once without explicit locking.
     */
    private static class InstanceHolder {
        private static final EventTracker instance = new EventTracker();
    }

    public static EventTracker getInstance() {
        return EventTracker.InstanceHolder.instance;
    }

    /**
     * trackEvent calls toLowerCase on this, so a null passed to setProductName makes later
     * trackEvent calls throw NullPointerException.
     */
    private String productName = "";

    public void trackEvent(String eventName) {
        // Case-insensitive substring match, so a product name of "MyTransMore" turns "Open" into
        // "TransMore" + "Open". This path never adds the "EvleTro" prefix.
        if (productName.toLowerCase().contains("transmore")) {
            SensorsDataAPI.sharedInstance().track("TransMore" + eventName);
        } else {
            SensorsDataAPI.sharedInstance().track(eventName);
        }
    }

    private EventTracker() {
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Examples: ("Click", "", "Save") and ("Click", "Save", null) both send {"Action": "Save"} as
     * "EvleTroClick"; when key and value are both set they are sent as given.
     */
    public void trackAction(String eventName, String key, String value) {
        // A lone value or a lone key is reported under the "Action" property
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            key = "Action";
        } else if (!TextUtils.isEmpty(key) && TextUtils.isEmpty(value)) {
            value = key;
            key = "Action";
        }

        try {
            JSONObject properties = new JSONObject();
            properties.put(key, value);
            trackInternal(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every event that carries properties gets the "EvleTro" prefix whatever productName is, e.g.
     * "Share" is sent as "EvleTroShare".
     */
    private void trackInternal(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track("EvleTro" + eventName, properties);
    }

    /**
     * Each map entry becomes one JSON property; if building the object throws JSONException the
     * trace is printed and no event is sent.
     */
    public void trackWithProperties(String eventName, Map<String, ?> params) {
        try {
            JSONObject properties = new JSONObject();
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                properties.put(entry.getKey(), entry.getValue());
            }

            this.trackInternal(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same map-to-JSON copy as trackWithProperties, but written through the SDK's profileSetOnce
     * instead of profileSet, which setUserProfile uses.
     */
    public void setProfileOnce(Map<String, String> params) {
        try {
            JSONObject properties = new JSONObject();
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                properties.put(entry.getKey(), entry.getValue());
            }

            SensorsDataAPI.sharedInstance().profileSetOnce(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the profile with profileSet.
     */
    public void setUserProfile(Context context, String uid, boolean isVip) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("uid", uid);

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                properties.put("pver", pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // getRawOffset is in milliseconds and integer division truncates to whole hours
            // without daylight saving, e.g. UTC+5:30 (19,800,000 ms) gives "5".
            properties.put("oszone", String.valueOf(TimeZone.getDefault().getRawOffset() / 3600 / 1000));
            properties.put("pbrand", Build.BRAND);
            properties.put("psource", ChannelUtils.getChannelInfo(context, "channelName"));
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            properties.put("oslang", language);
            properties.put("ip", "");
            properties.put("osbit", Build.CPU_ABI);
            properties.put("os_version", Build.VERSION.RELEASE);
            properties.put("ostype", "Android");
            properties.put("oslang", Locale.getDefault().getLanguage());
            // isVip true gives "Free" and false gives "Paid_User"; initAnalytics passes isFree
            // here, so a free user is labelled "Free".
            properties.put("user_type", isVip ? "Free" : "Paid_User");
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same device fields as setUserProfile plus is_vip and vip_type, writes them
     * through setProfileOnce, then tracks "AppStart" through trackEvent, so that name follows
     * productName and gets no "EvleTro" prefix.
     */
    public void sendAppStart(Context context, String uid, boolean isVip, String vipType) {
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("uid", uid);

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            userParams.put("pver", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        userParams.put("oszone", String.valueOf(TimeZone.getDefault().getRawOffset() / 3600 / 1000));
        userParams.put("pbrand", Build.BRAND);
        userParams.put("psource", ChannelUtils.getChannelInfo(context, "channelName"));
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        userParams.put("oslang", language);
        userParams.put("ip", "");
        userParams.put("osbit", Build.CPU_ABI);
        userParams.put("os_version", Build.VERSION.RELEASE);
        userParams.put("ostype", "Android");
        userParams.put("oslang", Locale.getDefault().getLanguage());
        userParams.put("is_vip", isVip ? "true" : "false");
        userParams.put("vip_type", vipType);
        getInstance().setProfileOnce(userParams);
        getInstance().trackEvent("AppStart");
    }

    /**
     * Options must be configured before startWithConfigOptions. The SDK is started before the
     * profile calls that depend on it; sendAppStart gets !isFree and setUserProfile gets isFree
     * as their isVip arguments.
     */
    public void initAnalytics(Context context, String server, String uid, boolean isFree, String vipType) {
        SAConfigOptions saConfigOptions = new SAConfigOptions(server);
        saConfigOptions.enableVisualizedAutoTrack(true);

        saConfigOptions.setAutoTrackEventType(15).enableLog(false);
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(14);
        saConfigOptions.setFlushBulkSize(5);
        saConfigOptions.setFlushInterval(3000);
        saConfigOptions.enableTrackAppCrash();
        // All options above must be set before this call; the two profile calls after it rely on
        // the SDK already being started.
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        this.sendAppStart(context, uid, !isFree, vipType);
        this.setUserProfile(context, uid, isFree);
    }
}
