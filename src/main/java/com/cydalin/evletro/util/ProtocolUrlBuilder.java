/*
 * Builds signed GET URLs for the member API and for the email-activation and activity endpoints.
 * Each public builder takes a millisecond timestamp, locale and device values and, for member
 * calls, the braced client_sign and tokens read from ProtocolPreferences. It puts them in a
 * HashMap, signs that map with RequestUtils.signParams, and appends the same values plus vc to a
 * base URL. Member calls sign with KEY and SECRET against ServerUrls.memberApiBaseUrl, while the
 * two activity builders sign with the APPKEY_RELEASE pair against the stored protocol head URL.
 * Every member is static and only constants are held, so each call computes a fresh timestamp and
 * signature.
 */
package com.cydalin.evletro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cydalin.evletro.config.ServerUrls;
import com.cydalin.evletro.protocol.ProtocolPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 协议拼包
 */
public class ProtocolUrlBuilder {
    // SDKKEY
    private static final String KEY = "YOUR_SDK_KEY";
    // SDKSECRET
    private static final String SECRET = "YOUR_SDK_SECRET";
    // SDKSKU
    private static final String SKU = "sku-ween";

    // APPKEY
    private static final String APPKEY_RELEASE = "YOUR_APP_KEY";
    // APPSECRET
    private static final String APPSECRET_RELEASE = "YOUR_APP_SECRET";

    /**
     * 发送激活邮件接口
     *
     * @param activity
     * @return
     */
    public static String buildEmailActivitySendUrl(Context context, String email, String activity) {
        // Brand is Build.BRAND via RequestUtils, and lang here is the language of the resource
        // configuration, unlike the member builders below, which send the default locale's country
        // code.
        String brand = RequestUtils.getBrand();
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        // On Android M and later this is the wlan0 hardware address or an empty string if no such
        // interface is found; older versions ask WifiManager.
        String mac = RequestUtils.getMacAddress2(context);
        // The timestamp is read once and the same string is both signed and appended, so the two
        // can never differ by a tick.
        String timestamp = "" + System.currentTimeMillis();
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pinfo.versionName;

        HashMap<String, String> params = new HashMap<String, String>();
        // The email enters the map already passed through ProtocolEncoder; signParams runs
        // URLDecoder.decode on every value, so the digest is computed over the decoded form of
        // this string while the URL carries it as encoded.
        params.put("email", ProtocolEncoder.encode(email));
        params.put("timestamp", timestamp);
        params.put("brand", brand);
        params.put("activity", activity);
        params.put("lang", lang);
        params.put("mac", mac);
        params.put("version", version);

        // Signed with the APPKEY_RELEASE pair, not KEY and SECRET; signParams sorts the seven keys
        // itself, so the put order above has no effect on vc.
        String vc = RequestUtils.signParams(APPKEY_RELEASE, APPSECRET_RELEASE, params);
        StringBuilder builder = new StringBuilder();
        // Query order is independent of signing; what matters is that each appended value is the
        // same string put into the map, e.g. activity is appended unencoded because it was signed
        // unencoded.
        builder.append(RequestUtils.getProtocolHeadUrl()).append("/v1").append("/emailActivitySend").append("?email=")
                .append(ProtocolEncoder.encode(email)).append("&activity=").append(activity).append("&brand=").append(brand).append("&lang=")
                .append(lang).append("&mac=").append(mac).append("&version=").append(version);
        // vc is appended after the signed parameters and is never itself in the map.
        builder.append("&timestamp=").append(timestamp).append("&vc=").append(vc);

        String url = builder.toString();
        Log.i("ProtocolEncode", "request email = " + url);
        return url;
    }

    /**
     * 激活统计接口
     *
     * @param site
     * @param size
     * @return
     */
    public static String buildActivityShowUrl(Context context, String site, String size) {
        String timestamp = "" + System.currentTimeMillis();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("site", site);
        params.put("timestamp", timestamp);
        params.put("size", size);

        // Sorted, the three keys give the string {"site":…,"size":…,"timestamp":…}, because "site"
        // sorts before "size" ('t' precedes 'z'); signParams wraps it in the app key and secret
        // before hashing.
        String vc = RequestUtils.signParams(APPKEY_RELEASE, APPSECRET_RELEASE, params);
        StringBuilder builder = new StringBuilder();
        builder.append(RequestUtils.getProtocolHeadUrl());
        // site and size are appended raw, exactly as they were put into the signed map.
        builder.append("/v1").append("/activityShow").append("?site=").append(site).append("&timestamp=")
                .append(timestamp).append("&size=")
                .append(size).append("&vc=").append(vc);

        Log.i("ProtocolEncode", "encode ActivityShow = " + builder.toString());
        return builder.toString();
    }

    /**
     * 获取request_token
     *
     * @param context
     * @return
     */
    public static String buildTokenRequestUrl(Context context) {

        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        // The braced string built here is reused unchanged for both the signed map and the query,
        // e.g. a stored UUID abc becomes {abc} in both places.
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        // Locale.getCountry gives the region part, e.g. US for en_US, and an empty string when the
        // default locale has no country; the empty string is still signed and sent.
        String lang = Locale.getDefault().getCountry();

        HashMap<String, String> params = new HashMap<String, String>();
        // The method name is signed as an ordinary entry and also appended as the first query
        // parameter.
        params.put("method", "common.request.get");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp); // 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU

        // Member-API calls sign with KEY and SECRET; key is appended to the query but is not one
        // of the signed entries.
        String vc = RequestUtils.signParams(KEY, SECRET, params);
        StringBuilder builder = new StringBuilder();
        // None of these values goes through ProtocolEncoder, matching the raw values put in the
        // map.
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("common.request.get").append("&client_sign=").append(clientSignBuilder.toString())
                .append("&timestamp=")
                .append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU).append
                ("&key=").append(KEY)
                .append("&vc=").append(vc);
        String url = builder.toString();
        Log.i("ProtocolEncode", "request token = " + url);
        return url;
    }

    /**
     * 用户注册接口
     *
     * @param context
     * @param email
     * @param password
     * @param firstname
     * @param lastname
     * @return
     */

    public static String buildAuthRegisterUrl(Context context, String email, String password, String firstname,
                                              String lastname) {

        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        // The request token is whatever ProtocolPreferences holds at call time; that exact string
        // is both signed and appended.
        String requestToken = ProtocolPreferences.getTokenRequest(context);

        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", "member.auth.register");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：注册接口专有部分如下
        params.put("email", ProtocolEncoder.encode(email));
        // The encoded password becomes part of the signature even though the URL built below never
        // carries it.
        params.put("password", ProtocolEncoder.encode(password));
        params.put("request_token", requestToken);
        params.put("firstname", ProtocolEncoder.encode(firstname));
        params.put("lastname", ProtocolEncoder.encode(lastname));

        // Ten entries are signed; sorted they run client_sign, email, firstname, lang, lastname,
        // method, password, request_token, sku, timestamp ('lang' precedes 'lastname' since 'n'
        // sorts before 's').
        String vc = RequestUtils.signParams(KEY, SECRET, params);
        StringBuilder builder = new StringBuilder();
        // email, firstname and lastname are encoded again here, the same call used when they were
        // put into the map.
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("member.auth.register").append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&firstname=").append(ProtocolEncoder.encode(firstname)).append("&lastname=").append(ProtocolEncoder.encode(lastname)).append("&key=")
                .append(KEY).append("&vc=").append(vc)
                .append("&email=").append(ProtocolEncoder.encode(email)).append("&request_token=")
                .append(requestToken);
        // the password is signed above but left out of the URL: the caller sends it in the request body

        Log.i("ProtocolEncode", "encode AuthRegister");
        return builder.toString();
    }

    /**
     * 用户登录接口
     *
     * @param context
     * @param username
     * @param password
     * @return
     */
    public static String buildCommonLoginUrl(Context context, String username, String password) {

        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        // As with registration, the stored request token is signed and sent as-is.
        String requestToken = ProtocolPreferences.getTokenRequest(context);

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", "member.common.login");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("username", ProtocolEncoder.encode(username));
        // Unlike registration, the encoded password is both signed and appended to the query.
        params.put("password", ProtocolEncoder.encode(password));
        params.put("request_token", requestToken);

        // Sorted signing order: client_sign, lang, method, password, request_token, sku,
        // timestamp, username.
        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("member.common.login").append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang)
                .append("&sku=").append(SKU)
                .append("&key=").append(KEY).append("&vc=").append(vc).append("&username=").append(ProtocolEncoder.encode(username))
                .append("&password=").append(ProtocolEncoder.encode(password)).append("&request_token=").append(requestToken);

        Log.i("ProtocolEncode", "encode CommonLogin");
        return builder.toString();
    }

    /**
     * 第三方登录方式
     *
     * @param context
     * @param type    0-Facebook; 1-Twitter; 2-Google
     * @return
     */
    public static String buildOauthLoginUrl(Context context, int type) {
        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        String requestToken = ProtocolPreferences.getTokenRequest(context);
        // Any type other than 0, 1 or 2 falls to the default branch and leaves interfaceName
        // empty, so the request is signed and built with an empty method.
        String interfaceName = "";
        switch (type) {
            case 0:
                interfaceName = "oauth.fb.login";
                break;
            case 1:
                interfaceName = "oauth.twitter.login";
                break;
            case 2:
                interfaceName = "oauth.google.login";
                break;
            default:
                break;
        }

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", interfaceName);
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("request_token", requestToken);

        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append(interfaceName).append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&key=").append(KEY)
                .append("&vc=").append(vc).append("&request_token=").append(requestToken);

        Log.i("ProtocolEncode", "encode OauthLogin = " + builder.toString());
        return builder.toString();
    }

    /**
     * 用户登出接口
     *
     * @param context
     * @return
     */
    public static String buildAuthLogoutUrl(Context context) {

        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        // Logout identifies the session by the stored access token and member id, with no request
        // token.
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String member_id = ProtocolPreferences.getMemberId(context);

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", "member.auth.logout");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("member_id", member_id);
        params.put("access_token", accessToken);

        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("member.auth.logout").append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&key=").append(KEY)
                .append("&vc=").append(vc).append("&member_id=").append(member_id).append("&access_token=")
                .append(accessToken);

        Log.i("ProtocolEncode", "encode AuthLogout");
        return builder.toString();
    }

    /**
     * 用户密碼修改
     *
     * @param context
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public static String buildPasswordUpdateUrl(Context context, String oldPassword, String newPassword) {
        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        // Apart from buildInfoFixEmailUrl, this is the only builder that signs the request token,
        // access token and member id together.
        String requestToken = ProtocolPreferences.getTokenRequest(context);
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String member_id = ProtocolPreferences.getMemberId(context);

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", "member.password.update");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("member_id", member_id);
        params.put("request_token", requestToken);
        params.put("access_token", accessToken);
        // Both passwords are encoded, signed, and appended to the query.
        params.put("old_password", ProtocolEncoder.encode(oldPassword));
        params.put("new_password", ProtocolEncoder.encode(newPassword));

        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("member.password.update").append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&key=").append(KEY)
                .append("&vc=").append(vc).append("&member_id=").append(member_id).append("&request_token=")
                .append(requestToken).append("&access_token=").append(accessToken).append("&old_password=")
                .append(ProtocolEncoder.encode(oldPassword)).append("&new_password=")
                .append(ProtocolEncoder.encode(newPassword));

        Log.i("ProtocolEncode", "encode PwdUpdate");
        return builder.toString();
    }

    /**
     * 用户基本信息获取接口
     *
     * @param context
     * @return
     */
    public static String buildInfoGetUrl(Context context) {

        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String member_id = ProtocolPreferences.getMemberId(context);

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", "member.info.get");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("access_token", accessToken);
        params.put("member_id", member_id);

        // Sorted signing order: access_token, client_sign, lang, member_id, method, sku,
        // timestamp.
        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("member.info.get").append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&key=").append(KEY)
                .append("&vc=").append(vc).append("&access_token=").append(accessToken).append("&member_id=")
                .append(member_id);

        Log.i("ProtocolEncode", "encode InfoGet");
        return builder.toString();
    }

    /**
     * Builds the member.sso.mgactivity URL.
     *
     * @param context
     * @param anchor_point
     * @param target_url
     * @return
     */
    public static final String buildSsoMgActivityUrl(Context context, String anchor_point, String target_url) {
        final String timestamp = System.currentTimeMillis() + "";

        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        final String lang = Locale.getDefault().getCountry();
        final String accessToken = ProtocolPreferences.getTokenAccess(context);
        final String member_id = ProtocolPreferences.getMemberId(context);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "member.sso.mgactivity");
        params.put("client_sign", clientSignBuilder.toString());
        params.put("timestamp", timestamp);
        params.put("lang", lang);
        params.put("sku", SKU);
        params.put("access_token", accessToken);
        params.put("member_id", member_id);
        // Build.BRAND is the same value RequestUtils.getBrand returns in the other builders.
        params.put("brand", Build.BRAND);
        // anchor_point and target_url are signed as passed; if either is null, signParams leaves
        // it out of the digest.
        params.put("anchor_point", anchor_point);
        params.put("target_url", target_url);
        String vc = RequestUtils.signParams(KEY, SECRET, params);
        // vc and key are put in only after signing, so they reach the URL through buildMethodUrl
        // without being covered by the digest.
        params.put("vc", vc);
        params.put("key", KEY);
        // params still holds the method entry, so the query carries method twice: once from the
        // prefix and once from the loop.
        String url = buildMethodUrl("member.sso.mgactivity", params);
        Log.d("encodeSsoMgaActivity", "member.sso.mgactivity");

        return url;
    }

    /**
     * Appends every map entry after the method prefix, passing each value through ProtocolEncoder;
     * HashMap iteration order is unspecified, so the order of parameters in the URL can vary
     * between runs.
     */
    private static String buildMethodUrl(String method, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1")
                .append("/?method=").append(method);
        for (String key : params.keySet()) {
            builder.append("&").append(key).append("=").append(ProtocolEncoder.encode(params.get(key)));
        }
        return builder.toString();
    }

    /**
     * Passes fromLuckyWhee as false, so for type 2 anchor_point is signed and sent as an empty
     * string.
     */
    static public String buildSsoLoginUrlNoAnchor(Context context, int type) {
        return buildSsoLoginUrl(context, type, false);
    }

    /**
     * 单点登录接口。
     *
     * @param type 0-my;
     *             1-answer;
     *             2-mgactivity;
     * @return
     */
    static public String buildSsoLoginUrl(Context context, int type, boolean fromLuckyWhee) {

        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String member_id = ProtocolPreferences.getMemberId(context);
        String interfaceName = "";
        boolean anchorNeeded = false;
        // type picks the method name; only type 2 also sets anchorNeeded, and any other value
        // outside 0–2 leaves the method empty.
        switch (type) {
            case 0:
                interfaceName = "member.sso.my";
                break;
            case 1:
                interfaceName = "member.sso.answer";
                break;
            case 2:
                interfaceName = "member.sso.mgactivity";
                anchorNeeded = true;
                break;
            default:
                break;
        }

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", interfaceName);
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("access_token", accessToken);
        params.put("member_id", member_id);
        String app_version = "";
        // Brand is signed and sent for every type, not only the anchored one.
        String brand = RequestUtils.getBrand();
        params.put("brand", brand);
        // For type 2, app_version and anchor_point join the signed map; anchor_point is lucky_whee
        // when fromLuckyWhee is true and an empty string otherwise, which signParams still signs
        // because it is not null.
        if (anchorNeeded) {
            app_version = getAppVersionName(context);
            params.put("app_version", app_version);
            params.put("anchor_point", fromLuckyWhee ? "lucky_whee" : "");
        }

        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append(interfaceName).append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&key=").append(KEY)
                .append("&vc=").append(vc).append("&access_token=").append(accessToken).append("&member_id=")
                .append(member_id).append("&brand=").append(brand);

        // This repeats the test at the signing step so the query carries exactly the extra entries
        // that were signed, reusing the app_version read there.
        if (anchorNeeded) {
            builder.append("&app_version=").append(app_version).append("&anchor_point=")
                    .append(fromLuckyWhee ? "lucky_whee" : "");
        }

        Log.i("ProtocolEncode", "encode SsoLogin");
        return builder.toString();
    }

    /**
     * Returns the package versionName, or an empty string when it is null or empty or when the
     * lookup throws, in which case the exception is logged.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 用户资料修改接口
     *
     * @param context
     * @return
     */
    public static String buildInfoFixEmailUrl(Context context, String email, String firstname, String lastname) {
        String timestamp = "" + System.currentTimeMillis();

        // 注意：拼接client_sign。方法：给用户的UUID加大括弧{}。
        StringBuilder clientSignBuilder = new StringBuilder();
        clientSignBuilder.append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");

        String lang = Locale.getDefault().getCountry();
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String requestToken = ProtocolPreferences.getTokenRequest(context);
        // This builder signs the request token, access token and member id together.
        String member_id = ProtocolPreferences.getMemberId(context);

        // 各种签名参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 注意：公有部分参数如下
        params.put("method", "member.info.fixemail");
        params.put("client_sign", clientSignBuilder.toString());// 客户端标识
        params.put("timestamp", timestamp);// 时间戳，毫秒
        params.put("lang", lang);// 国家代码，ISO3166-1两位大写标准
        params.put("sku", SKU); // 产品SKU
        // 注意：接口专有部分如下
        params.put("request_token", requestToken);
        params.put("access_token", accessToken);
        params.put("member_id", member_id);
        // email, firstname and lastname are encoded both when signed and when appended below.
        params.put("email", ProtocolEncoder.encode(email));
        params.put("firstname", ProtocolEncoder.encode(firstname));
        params.put("lastname", ProtocolEncoder.encode(lastname));

        // Ten entries are signed: the five common ones, the three stored identifiers and the three
        // encoded profile fields minus none, since method is among the common five.
        String vc = RequestUtils.signParams(KEY, SECRET, params);

        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.memberApiBaseUrl).append("/v1").append("/?method=")
                .append("member.info.fixemail").append("&client_sign=")
                .append(clientSignBuilder.toString())
                .append("&timestamp=").append(timestamp).append("&lang=").append(lang).append("&sku=").append(SKU)
                .append("&key=").append(KEY)
                .append("&vc=").append(vc).append("&request_token=").append(requestToken).append("&access_token=")
                .append(accessToken).append("&member_id=")
                .append(member_id)
                .append("&email=").append(ProtocolEncoder.encode(email)).append("&firstname=").append(ProtocolEncoder.encode(firstname))
                .append("&lastname=").append(ProtocolEncoder.encode(lastname));

        Log.i("ProtocolEncode", "encode InfoFixemail");
        return builder.toString();
    }

}
