/*
 * Builds signed request URLs. addCommonParams adds a client id derived from the device id, the
 * access token, a fixed client_from, a timestamp and the language. computeSignature sorts the
 * keys, writes the non-null pairs as a JSON-like string, wraps it with the app key and secret, and
 * returns the lowercase MD5 hex. The builders then remove any requested keys, add the signature as
 * vc and the key, and append a URL-encoded query to prefix plus path. The static context must be
 * set before any builder runs, because addCommonParams reads it.
 */
package app.net;

import android.content.Context;

import app.account.api.AccountManager2;
import app.util.DeviceUtils;
import common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 参数签名器
 *
 */
public final class ParamSigner {

    /**
     * The key is sent as the "key" parameter and also prefixes the signed string. The secret only
     * enters the signed string and never goes into a URL.
     */
    private static final String key = "YOUR_APP_KEY";
    private static final String secret = "YOUR_APP_SECRET";

    /**
     * 当前上下文
     */
    public static Context context;

    /**
     * 计算签名
     *
     * @param key    {@code String}
     * @param secret {@code String}
     * @param map    {@code Map<String, String>}
     * @return {@code String}
     */
    private static String computeSignature(String key, String secret, Map<String, String> map) {
        // Sort params
        List<String> list = new ArrayList<>();
        // Keys are sorted so the signature does not depend on HashMap iteration order.
        list.addAll(map.keySet());
        Collections.sort(list);

        // Build params
        StringBuffer paramsBuffer = new StringBuffer();
        paramsBuffer.append("{");

        for (String str : list) {
            // Null values are left out completely, key included.
            if (map.get(str) != null) {
                paramsBuffer.append(quote(str));
                paramsBuffer.append(":");
                String data1 = URLDecoder.decode(DeviceUtils.urlEncode(map.get(str)));
                paramsBuffer.append(quote(data1));
                paramsBuffer.append(",");
            }
        }

        // Drops the trailing comma, giving for example {"a":"1","b":"2"}. If no non-null value was
        // written, lastIndexOf returns -1 and deleteCharAt throws; the builders avoid this because
        // they always add several values.
        paramsBuffer.deleteCharAt(paramsBuffer.lastIndexOf(","));
        paramsBuffer.append("}");

        // Sign
        String signFile = String.format("%s%s%s", key, paramsBuffer.toString(), secret);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If MD5 is unavailable, an empty signature is returned instead of throwing.
        if (digest == null) {
            return "";
        }

        byte[] bytes = digest.digest(signFile.getBytes(StandardCharsets.UTF_8));
        // MD5 yields 16 bytes, so this gives 32 lowercase hex characters.
        return ApiClient.bytesToHex(bytes).toLowerCase();
    }

    /**
     * 对参数签名
     *
     * @param map {@code Map<String, String>}
     * @return {@code String}
     */
    public static String signParams(Map<String, String> map) {
        // Signs with the class key and secret; the map itself is not modified.
        return computeSignature(key, secret, map);
    }

    /**
     * 添加公共参数
     *
     * @param params {@code Map<String, String>}
     * @return {@code Map<String, String>}
     */
    private static Map<String, String> addCommonParams(Map<String, String> params){
        // Milliseconds since the epoch, as a decimal string.
        String timestamp = "" + System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();

        // Requires the static context to be set; the device id and access token come from this
        // account object.
        AccountManager2 mAccount = AccountManager2.getInstance(context);
        sb.append(mAccount.getDeviceId());

        // A null map is replaced by a new one. Otherwise the caller's map is filled in place and
        // returned.
        if (params == null) {
            params = new HashMap<>();
        }

        // Strips hyphens from the device id, so "ab-cd" becomes "abcd".
        String clientId = sb.toString().replaceAll("-", "");

        // Caller-supplied access_token and client_id are kept. client_from, timestamp and lang are
        // always overwritten.
        if (!params.containsKey("access_token")) {
            params.put("access_token", mAccount.getAccessToken());
        }
        if (!params.containsKey("client_id")) {
            params.put("client_id", clientId);
        }
        params.put("client_from", "1");
        params.put("timestamp", timestamp);
        params.put("lang", DeviceUtils.getLanguage2(context));
        Logger.logWithTag("POSTDEBUG","getBaseParamsMap: lang--"+DeviceUtils.getLanguage2(context));

        return params;
    }

    /**
     * 构建签名地址（复制参数，签名后移除指定参数）
     *
     * @param params        {@code Map}
     * @param removes       {@code Set<String>}
     * @param urlTemplate   {@code String}
     * @param urlParamTemplate  {@code String}
     * @return {@code String}
     */
    public static String buildSignedUrlExcluding(Map params, Set<String> removes,
                                                 String urlTemplate,
                                                 String urlParamTemplate){
        // Copies the caller's params first, so unlike the other two signing builders this one
        // leaves the caller's map untouched.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        Map<String, String> newParams = addCommonParams(map);
        String sign = ParamSigner.signParams(newParams);

        // Removal happens after signing, so removed parameters are covered by vc but are not sent.
        if (removes != null) {
            for (String remove : removes) {
                newParams.remove(remove);
            }
        }

        // vc and key are added after signing, so neither is part of the signed string.
        newParams.put("vc", sign);
        newParams.put("key", key);
        // The prefix comes before the path, then "?": "base/" and "api/x" give "base/api/x?".
        String url = String.format(Locale.US, "%s%s?", urlParamTemplate, urlTemplate);
        url = appendQuery(url, newParams);

        return url;
    }

    /**
     * 给字符串加引号
     *
     * @param str {@code String}
     * @return {@code String}
     */
    private static String quote(String str){
        return "\"" + str + "\"";
    }

    /**
     * 查询字符串
     *
     * @param params {@code Map<String, String>}
     * @return {@code String}
     */
    private static String toQueryString(Map<String, String> params) {
        StringBuilder str = new StringBuilder();
        boolean isFirst = true;
        // Pairs appear in map iteration order, not in the sorted order used for signing.
        for(String k: params.keySet()) {
            if(isFirst){
                isFirst = false;
            }else{
                str.append("&");
            }
            try {
                str.append(URLEncoder.encode(k, "UTF-8"));
                str.append("=");
                // Unlike signing, a null value is not skipped here, and URLEncoder.encode throws
                // on null.
                str.append(URLEncoder.encode(params.get(k), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return str.toString();
    }

    /**
     * 追加查询
     *
     * @param url    {@code String}
     * @param params {@code Map<String, String>}
     * @return {@code String}
     */
    private static String appendQuery(String url, Map<String, String> params) {
        return url + toQueryString(params);
    }

    /**
     * 构建签名地址
     *
     * @param params        {@code Map}
     * @param urlTemplate   {@code String}
     * @param urlParamTemplate {@code String}
     * @return {@code String}
     */
    public static String buildSignedUrl(Map params, String urlTemplate, String urlParamTemplate){
        // The caller's map, when non-null, is used directly and ends up holding the common params
        // plus vc and key.
        Map<String, String> newParams = addCommonParams(params);
        String sign = ParamSigner.signParams(newParams);
        newParams.put("vc", sign);
        newParams.put("key", key);

        String url = String.format(Locale.US, "%s%s?", urlParamTemplate, urlTemplate);
        url = appendQuery(url, newParams);
        return url;
    }

    /**
     * 拼接地址
     *
     * @param urlTemplate    {@code String}
     * @param urlParamTemplate {@code String}
     * @return {@code String}
     */
    public static String formatUrl(String urlTemplate,
                                                 String urlParamTemplate){
        // Joins prefix and path only; no query string and no signing.
        return String.format(Locale.US, "%s%s", urlParamTemplate, urlTemplate);
    }

    /**
     * 构建签名地址与移除
     *
     * @param params        {@code Map}
     * @param removes       {@code Set<String>}
     * @param urlTemplate   {@code String}
     * @param urlParamTemplate {@code String}
     * @return {@code String}
     */
    public static String buildSignedUrlWithRemovals(Map params, Set<String> removes,
                                                    String urlTemplate,
                                                    String urlParamTemplate){
        // Same steps as buildSignedUrlExcluding, except that a non-null caller map is modified in
        // place and the parameters are logged.
        Map<String, String> newParams = addCommonParams(params);// 加入公共参数

        // 日志中不输出访问令牌
        Map<String, String> loggedParams = new HashMap<>(newParams);
        loggedParams.remove("access_token");
        Logger.log(loggedParams.toString());
        String sign = ParamSigner.signParams(newParams);

        if (removes != null) {
            for (String remove : removes) {
                newParams.remove(remove);
            }
        }

        newParams.put("vc", sign);
        newParams.put("key", key);

        String url = String.format(Locale.US, "%s%s?", urlParamTemplate, urlTemplate);
        url = appendQuery(url, newParams);
        return url;
    }
}
