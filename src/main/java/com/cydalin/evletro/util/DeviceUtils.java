/*
 * Device and request helpers: they read a MAC address, store and read server base URLs in the
 * shared "app_config" preferences, sign request parameters, and check email format. signParams
 * builds a canonical JSON text from a parameter map, wraps it between the app key and the app
 * secret, and hashes the result with MD5 through toHex. The URL methods share their file with
 * AppConfig but use string keys that AppConfig does not touch.
 */
package com.cydalin.evletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.config.ServerUrls;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    /**
     * Returns "" when no address is found.
     */
    public static String getMacAddress2(Context context) {
        String mac= "";
        // From API level M, the address is read from the network interfaces instead of
        // WifiManager.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A,
                        // 0x1B give "0A:1B:"; the trailing colon is removed just below.
                        res1.append(String.format("%02X:",b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    // Every interface is formatted, but only the one named "wlan0" is kept. If
                    // several carried that name, the last one would win; if none does, the result
                    // stays "".
                    if (nif.getName().equals("wlan0")) {
                        mac = res1.toString();
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Below API level M, the address comes from the current Wi-Fi connection info.
            mac = wifiInfo.getMacAddress();
        }
        return mac;
    }

    private static String quote(String s) {
        // Adds quotes only; quotes or backslashes inside s are not escaped.
        return "\"" + s + "\"";
    }

    public static void setProtocolHeadUrl(String url) {
        // commit writes synchronously on the calling thread and its result is ignored.
        SharedPreferences sharedPreferences = GlobalApp.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("protocol_head_url", url);
        edit.commit();

    }

    public static void setProtocolLoginHeadUrl(String url) {
        SharedPreferences sharedPreferences = GlobalApp.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("protocol_login_head_url", url);
        edit.commit();

    }

    public static String getProtocolHeadUrl() {
        SharedPreferences configInfo = GlobalApp.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Until setProtocolHeadUrl stores a value, ServerUrls.API_BASE_URL is returned.
        String protocolHeadUrl = configInfo.getString("protocol_head_url", ServerUrls.API_BASE_URL);
        return protocolHeadUrl;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 按 key 升序把 params 拼成 json，前后拼上 appKey 和 appSecret，再取小写的 MD5 作为签名
     */
    public static String signParams(String appKey, String appSecret, Map<String, String> params) {
        //1. 将paramter的key按照字母升序排列
        List<String> keys = new ArrayList<>();
        // The keys are copied and sorted, so the output does not depend on the map's iteration
        // order. For example, {b=2, a=1} gives {"a":"1","b":"2"}.
        keys.addAll(params.keySet());
        Collections.sort(keys);

        //6. 拼接json
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (String key : keys) {
            // Entries with a null value are left out. Each value is URL-decoded first, so "%20"
            // and "+" both become a space.
            if (params.get(key) != null) {
                sb.append(quote(key) + ":" + quote(URLDecoder.decode(params.get(key))) + ",");
            }
        }
        // Removes the trailing comma after the last entry. An empty map has no comma (-1), so it
        // gives "{}".
        int lastComma = sb.lastIndexOf(",");
        if (lastComma >= 0) {
            sb.deleteCharAt(lastComma);
        }
        sb.append("}");
        String paramsJson = sb.toString();
        System.out.println(paramsJson);

        //7. 拼接字符串
        String temp = String.format("%s%s%s",appKey, paramsJson, appSecret);
        //8. md5加密（需要小写）
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the signature is the empty string rather than an exception.
        if (null == messageDigest) {
            return "";
        }
        byte[] digest = messageDigest.digest(temp.getBytes(StandardCharsets.UTF_8));
        return toHex(digest).toLowerCase();
    }

    private static String toHex(byte[] src) {
        // Signum 1 reads the bytes as an unsigned number.
        BigInteger bigInt = new BigInteger(1, src);
        // The width is twice the byte count, and zero padding keeps leading zero bytes. A 16-byte
        // MD5 digest always gives 32 hex digits.
        String format = String.format("%0" + (src.length << 1) + "X", bigInt);
        return format;
    }
    /**
     * 使用java正则表达式校验邮箱格式
     */
    public static boolean isValidEmail(String email) {
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
