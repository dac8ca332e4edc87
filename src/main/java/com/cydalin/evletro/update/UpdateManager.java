/*
 * Static coordinator for automatic updates. It fetches a remote XML config and stores it in the
 * "com.cydalin.update.manager" preferences as MAIN_CONFIG and WS_CONFIG strings along with the
 * fetch time, then builds an Updater subclass from the stored config. checkForUpdate() refetches
 * at most weekly while online and asks the chosen updater to prompt only on Wi-Fi. createUpdater()
 * hands out placeholder updaters while a check or a background update is running, tracked by two
 * volatile flags. shouldShowUpdate() limits prompts to once per configured interval.
 */
package com.cydalin.evletro.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 包含跟自动更新相关的方法。
 * <p>
 * 调用{@code checkForUpdate(Activity activity)}方法用来检查更新信息，
 * 该方法有一些限制：
 * <ul>
 * <li>需要有网络连接
 * <li>检查间隔。分两种间隔：配置更新重新获取间隔（7天），提示用户升级间隔（由配置决定，单位为天）
 * <li>国家
 * <li>SDK版本
 * <li>升级渠道
 * </ul>
 * <p>
 * 调用{@code createUpdater(Context context)}方法用来创建Updater。
 */

public class UpdateManager {
    /**
     * 86,400,000 ms.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String KEY_MAIN_CONFIG = "MAIN_CONFIG";
    private static final String KEY_WS_CONFIG = "WS_CONFIG";

    /**
     * Read by createUpdater(), possibly from other threads; set and cleared around
     * checkForUpdate() and runUpdateInBackground().
     */
    private static volatile boolean checkingForUpdate = false;
    private static volatile boolean updateInProgress = false;

    /**
     * The interval is a day count parsed as a long, so "3" gives 259,200,000 ms. A true result
     * stores the current time, so the next true comes 3 days later at the earliest. When nothing
     * is pending, no time is stored and the next call checks again. A non-numeric interval throws
     * NumberFormatException.
     */
    public static boolean shouldShowUpdate(Context context) {
        UpdateConfig config = loadMainConfig(context);

        if (config != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.cydalin.update.manager", Context.MODE_PRIVATE);
            long intervalMillis = Long.valueOf(config.interval).longValue() * DAY_MILLIS;
            long showTime = prefs.getLong("SHOW_UPDATE_TIME", 0);
            long nowTime = System.currentTimeMillis();
            if (nowTime - showTime >= intervalMillis) {
                Updater updater = selectUpdater(context, config);
                if (updater.hasPendingUpdate(context)) {
                    prefs.edit().putLong("SHOW_UPDATE_TIME", nowTime).commit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 with no active network, 1 for Wi-Fi (ConnectivityManager.TYPE_WIFI is 1), and 2
     * for mobile (TYPE_MOBILE is 0) only when its extra info is non-empty. Any other network type
     * gives 0.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        }
        int type = networkInfo.getType();
        int i = 0;
        if (type == 0) {
            if (!TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                i = 2;
            }
        } else if (type == 1) {
            i = 1;
        }
        return i;
    }

    private static UpdateConfig loadMainConfig(Context context) {
        UpdateConfig config = new UpdateConfig();
        config.parseFrom(getPref(context, KEY_MAIN_CONFIG));
        // Null stands for "no usable config": the preference is missing, has no '@', or lacks a
        // field.
        return config.isComplete() ? config : null;
    }

    public static void installDownloadedApk(Context context) {
        String path = Updater.getApkPath(context);
        File apk = new File(path);
        if (apk.exists()) {
            // NEW_TASK is required because the context passed in need not be an Activity.
            Intent intent0 = new Intent("android.intent.action.VIEW");
            intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent0.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            context.startActivity(intent0);
        }
    }

    private static boolean fetchRemoteConfig(Context context){
        String updateServer = "https://resource.example/002/152/MGUpdate.xml";

        boolean successfull = false;
        InputStream xmlStream = null;

        try {
            URL url = new URL(updateServer);
            xmlStream = url.openStream();
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Forbids DOCTYPE declarations where the parser supports the feature, and the next
                // line keeps entity references unexpanded; a parser without the feature is used as
                // is.
                builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the parser does not support this feature
            }
            builderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document xml = builder.parse(xmlStream);

            Element root = xml.getDocumentElement();
            if (root != null) {
                // The tag name is spelled "UpateInterval" and must match the XML exactly; each
                // lookup takes the first matching descendant anywhere under the root.
                String interval = getElementText(root, "UpateInterval");
                String channel = getElementText(root, "Channel");
                String country = getElementText(root, "Country");
                String sdk = getElementText(root, "SDK");

                UpdateConfig config = new UpdateConfig(interval, channel, country, sdk);

                Log.i("test", config.toString());

                String version = getElementText(root, "Version");
                String whatsNew = getLocalizedText(context, root);
                String apkUrl = getElementText(root, "Url");
                String md5 = getElementText(root, "Md5");
                UpdateInfo wsUpdate = new UpdateInfo(version, whatsNew, apkUrl, md5);

                Log.i("test", wsUpdate.toString());

                // Preferences change only when both parts are usable; otherwise the stored config
                // stays as it was and the method returns false.
                if (config.isComplete() && wsUpdate.isValid()) {
                    saveConfigs(context, config, wsUpdate);
                    successfull = true;
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        } finally {
            if (xmlStream != null) {
                try {
                    xmlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return successfull;
    }

    public static Updater createUpdater(Context context) {
        // Placeholders are returned while work is running. The check flag is tested first, so
        // NoUpdater wins when both flags are set.
        if (checkingForUpdate) {
            return new NoUpdater();
        } else if (updateInProgress) {
            return new UpdatingUpdater();
        }

        UpdateConfig config = loadMainConfig(context);

        // A missing config or the "WS" channel forces a fetch so the WS info is fresh. If the
        // fetch fails, the stored config is used, and a null config becomes an ErrorUpdater.
        if (config == null
                || config.channel.equals("WS")) {
            if (fetchRemoteConfig(context)) {
                return selectUpdater(context, loadMainConfig(context));
            }
        }

        return selectUpdater(context, config);
    }

    public static void checkForUpdate(Activity activity) {
        // Stays true for the whole call, which does its network and parsing work synchronously on
        // the calling thread.
        checkingForUpdate = true;

        int networkType = getNetworkType(activity);

        if (isNetworkConnected(networkType)) {
            // Refetches only when no fetch has been recorded or the last one was at least 7 days
            // ago.
            if (isConfigStale(activity)) {
                fetchRemoteConfig(activity);
            }

            UpdateConfig config = loadMainConfig(activity);
            if (config != null) {
                Updater updater = selectUpdater(activity, config);
                // Prompts only on Wi-Fi (type 1); a mobile connection still allows the config
                // refresh above.
                if (updater != null && networkType == 1) {
                    updater.promptUser(activity);
                }
            }
        }

        checkingForUpdate = false;
    }

    /**
     * "WS" with valid stored info gives an UpdateChecker, and "FIR" gives a FirUpdater. Any other
     * channel, or invalid WS info, gives a NoUpdater; a null config gives an ErrorUpdater.
     */
    private static Updater selectUpdater(Context context, UpdateConfig config) {
        if (config == null) {
            return new ErrorUpdater();
        }

        if (isIncompatible(context, config)) {
            // 不适用于当前国家/地区或SDK版本
            return new NoUpdater();
        }

        Updater updater = new NoUpdater();
        if (config.channel.equals("WS")) {
            UpdateInfo info = new UpdateInfo();
            info.parse(getPref(context, KEY_WS_CONFIG));
            if (info.isValid()) {
                updater = new UpdateChecker(info);
            }
        } else if(config.channel.equals("FIR")) {
            updater = new FirUpdater();
        }

        return updater;
    }

    /**
     * Uses substring matching on the country list: with "CN,US" a US device is compatible, and
     * "ALL" matches every device. The sdk text must parse as an int.
     */
    private static boolean isIncompatible(Context context, UpdateConfig config) {
        String country = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        int minimumSdk = Integer.valueOf(config.sdk).intValue();
        return Build.VERSION.SDK_INT < minimumSdk || !(config.country.contains(country) || config.country.contains("ALL"));
    }

    public static void runUpdateInBackground(final Context context, final Updater updater) {
        // Set before the thread starts so that createUpdater() sees it at once; it is cleared once
        // startUpdate() returns.
        updateInProgress = true;

        Thread thread = new Thread() {
            @Override
            public void run() {
                updater.startUpdate(context);
                updateInProgress = false;
            }
        };
        thread.start();
    }

    /**
     * Looks for an element named by the upper-cased language code, such as "ZH", and falls back to
     * "EN". Returns the text of the first match, or null if there is none or it is empty.
     */
    private static String getLocalizedText(Context context, Element xml) {
        Locale currentLocale = context.getResources().getConfiguration().locale;
        String language = currentLocale.getLanguage().toUpperCase();
        NodeList nodes = xml.getElementsByTagName(language);
        if (nodes.getLength() == 0) {
            nodes = xml.getElementsByTagName("EN");
        }
        Element element = (Element) nodes.item(0);
        if (element != null && element.getFirstChild() != null) {
            return element.getFirstChild().getNodeValue();
        }
        return null;
    }

    /**
     * Takes the first descendant with the tag; returns null if that element is absent or has no
     * child node.
     */
    private static String getElementText(Element parent, String tag) {
        Element child = (Element) parent.getElementsByTagName(tag).item(0);
        if (child == null || child.getFirstChild() == null) {
            return null;
        }
        return child.getFirstChild().getNodeValue();
    }

    private static boolean isConfigStale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.cydalin.update.manager", Context.MODE_PRIVATE);
        long lastFetchTime = prefs.getLong("CONFIG_UPDATE_TIME", 0);
        long nowTime = System.currentTimeMillis();
        // 604,800,000 ms is 7 days.
        if (lastFetchTime == 0 || nowTime - lastFetchTime >= 604800000) {
            return true;
        }
        return false;
    }

    /**
     * All three values go in one commit, so the fetch time, the main config and the WS info stay
     * in step.
     */
    private static void saveConfigs(Context context, UpdateConfig config, UpdateInfo wsUpdate) {
        SharedPreferences prefs = context.getSharedPreferences("com.cydalin.update.manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor sb = prefs.edit();
        sb.putLong("CONFIG_UPDATE_TIME", System.currentTimeMillis());
        sb.putString("MAIN_CONFIG", config.toString());
        sb.putString("WS_CONFIG", wsUpdate.toString());
        sb.commit();
    }

    /**
     * A missing key yields "", which parseFrom() ignores because it has no '@'.
     */
    private static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.cydalin.update.manager", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Type 0, meaning no usable connection, is the only value that fails.
     */
    private static boolean isNetworkConnected(int networkType) {
        return networkType == 1 || networkType == 2;
    }

}
