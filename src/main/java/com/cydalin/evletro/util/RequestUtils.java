/*
 * Provides the helpers the URL builders rely on: device MAC and brand lookup, the routine that
 * turns a parameter map into the vc digest, the stored protocol head URLs, and an email format
 * check. Signing sorts the keys, writes a JSON-like string of the non-null entries, wraps it
 * between the app key and secret, and hashes it with MD5 into lowercase hex. Head URLs live in the
 * app_config SharedPreferences, reached through the application context from GlobalApp.
 */
package com.cydalin.evletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.config.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestUtils {

    /**
     * 获取手机mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress2(Context context) {
        String address = "";
        // From Android M the address is read from network interfaces; earlier versions take it
        // from the Wi-Fi connection info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                for (Enumeration<NetworkInterface> interfaces = NetworkInterface
                        .getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                    NetworkInterface nif = interfaces.nextElement();
                    byte[] macBytes = nif.getHardwareAddress();

                    if (macBytes == null || macBytes.length == 0)
                        continue;
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints each byte as two uppercase hex digits, negative bytes
                        // included, so bytes 0x02 and 0xAB give 02:AB: before the trailing colon
                        // is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    // Only the wlan0 interface is kept; if none exists the result stays an empty
                    // string.
                    if (nif.getName().equals("wlan0")) {
                        address = res1.toString();
                    }
                }
            } catch (SocketException e) {
                // handle exception
                e.printStackTrace();
            }
        } else {
            WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            address = wifiinfo.getMacAddress();

        }
        return address;

    }

    /**
     * 手机品牌
     *
     * @return
     */
    public static String getBrand() {
        String str = Build.BRAND;
        return str;
    }

    /**
     * 获取签名参数的方法
     *
     * @param appKey
     * @param appSecret
     * @param params
     * @return
     */
    public static String signParams(String appKey, String appSecret, Map<String, String> params) {

        String vc = "";

        List<String> keys = new ArrayList<String>();// 获取key并且排序
        keys.addAll(params.keySet());

        // Keys are sorted in natural String order, which is case-sensitive, so the digest is
        // independent of map iteration order.
        Collections.sort(keys);

        StringBuffer rst = new StringBuffer();
        // JSON串
        rst.append("{");
        for (String key : keys) {
            // Entries with a null value are left out entirely, key included.
            if (params.get(key) != null) {
                rst.append(RequestUtils.quote(key))
                        .append(":")
                        .append(RequestUtils.quote(URLDecoder.decode(params.get(key))))
                        .append(",");
            }

        }
        // Removes the trailing comma; when no entry was written there is no comma and the body is
        // just {}.
        int typeLastCommaIndex = rst.lastIndexOf(",");
        if (typeLastCommaIndex >= 0) {
            rst.deleteCharAt(typeLastCommaIndex);
        }
        // 拼凑签名字符串 JSON串
        rst.append("}");
        // For appKey K, secret S and one entry a=1 the signed text is K{"a":"1"}S.
        String signString = String.format("%s%s%s", appKey, rst.toString(), appSecret);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // vc stays an empty string if MD5 is unavailable or UTF-8 encoding fails.
            if (md != null)
                vc = toHexString(md.digest(signString.getBytes("UTF-8"))).toLowerCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return vc;
    }

    private static String toHexString(byte[] b) {
        // 字节转十六进制
        StringBuilder sb = new StringBuilder();
        BigInteger bigInt = new BigInteger(1, b);
        // Width is twice the byte count, so a 16-byte MD5 digest always yields 32 hex digits with
        // leading zeros kept.
        sb.append(String.format("%0" + (b.length << 1) + "X", bigInt));
        return sb.toString();
    }

    // 参数拼凑 JSON需要引号
    private static String quote(String str) {
        return "\"" + str + "\"";
    }

    public static String getProtocolHeadUrl() {
        // Falls back to ServerUrls.apiBaseUrl until setProtocolHeadUrl has stored a value.
        String head_url = GlobalApp.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getString("protocol_head_url",
                        ServerUrls.apiBaseUrl);
        return head_url;
    }

    public static void setProtocolHeadUrl(String url) {
        SharedPreferences sp = GlobalApp.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("protocol_head_url", url);
        // commit writes synchronously, so the next getProtocolHeadUrl call sees the new value; its
        // boolean result is not checked.
        editor.commit();
    }

    public static void setProtocolLoginHeadUrl(String url) {
        SharedPreferences sp = GlobalApp.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This stores a separate key that getProtocolHeadUrl does not read.
        editor.putString("protocol_login_head_url", url);
        editor.commit();
    }


    public static boolean isValidEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            return true;
        }
        return false;
    }
}
