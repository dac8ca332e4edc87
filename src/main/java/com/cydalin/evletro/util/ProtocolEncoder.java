/*
 * Builds signed GET URLs for a versioned web API, with one static builder per remote method. Each
 * builder gathers its request parameters into a map and passes them with a key and secret pair to
 * DeviceUtils.signParams to get a signature. It then writes a URL whose query repeats those same
 * values and adds the key and that signature as vc. Most builders target ServerUrls.webUrl with a
 * method query parameter and read the device UUID, the request token, the access token and the
 * member id from ProtocolPreferences at call time. The two activity builders instead target
 * DeviceUtils.getProtocolHeadUrl with their own key pair and a path per endpoint. encode
 * percent-encodes user text, and buildApiUrl assembles a URL straight from a map.
 */
package com.cydalin.evletro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cydalin.evletro.config.ServerUrls;
import com.cydalin.evletro.protocol.ProtocolPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Has no fields and only static methods, so every call depends only on its arguments and the
 * preferences it reads.
 */
public class ProtocolEncoder {

    /**
     * Builds the common.request.get URL, the only webUrl builder here that sends no request token,
     * access token or member id.
     */
    public static String buildRequestTokenUrl(Context context) {

        // One timestamp string is reused for both the map and the URL, so the value that is signed
        // is the value that is sent. For example, 12345 milliseconds becomes "12345".
        String timestamp = System.currentTimeMillis() + "";
        // Wraps the stored protocol UUID in braces, so a UUID "abc" becomes "{abc}". It goes into
        // both the map and the URL without encode().
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        // getCountry gives the region code of the default locale, such as "US", or an empty string
        // when the locale has no region.
        String countryInfo = Locale.getDefault().getCountry();

        // Holds exactly the parameters given to the signer; key and vc are added only to the URL,
        // so they are not covered by the signature.
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "common.request.get");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");

        //生成VC
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        // The query is written by hand, and each value must match its map entry character for
        // character, or vc would cover different values than the URL carries.
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("common.request.get");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        // The API key is sent in clear beside the signature; only the secret stays out of the URL.
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);

        // Logs the full URL, including client_sign and vc.
        Log.i("ProtocolEncode", "request token = " + builder.toString());
        return builder.toString();
    }

    /**
     * Builds the member.auth.logout URL; the member id and access token are signed with the rest
     * but appended after vc in the query.
     */
    public static String buildAuthLogoutUrl(Context context) {
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String country = Locale.getDefault().getCountry();
        // Both values come from preferences as stored and are sent without encode().
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String uid = ProtocolPreferences.getMemberId(context);

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "member.auth.logout");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", country);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("member_id", uid);
        paramsMap.put("access_token", accessToken);

        //生成VC
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("member.auth.logout");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(country);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("member_id=").append(uid);
        builder.append("&").append("access_token=").append(accessToken);

        Log.i("ProtocolEncode", "encode AuthLogout");
        return builder.toString();
    }

    /**
     * Builds the member.common.login URL. username and password go through encode() in both the
     * map and the URL, so the signature covers the percent-encoded form; "my pass" is signed and
     * sent as "my%20pass".
     */
    public static String buildCommonLoginUrl(Context context, String username, String password) {
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String countryInfo = Locale.getDefault().getCountry();
        // Login sends the stored request token rather than an access token.
        String reqToken = ProtocolPreferences.getTokenRequest(context);

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "member.common.login");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("username", encode(username));
        paramsMap.put("password", encode(password));
        paramsMap.put("request_token", reqToken);

        //生成VC
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("member.common.login");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("username=").append(encode(username));
        builder.append("&").append("password=").append(encode(password));
        builder.append("&").append("request_token=").append(reqToken);

        Log.i("ProtocolEncode", "encode CommonLogin");
        return builder.toString();
    }

    /**
     * Builds the member.info.get URL from the stored access token and member id; only the URL
     * order of those two differs from the logout builder.
     */
    public static String buildInfoGetUrl(Context context) {
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String countryInfo = Locale.getDefault().getCountry();
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String uid = ProtocolPreferences.getMemberId(context);

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "member.info.get");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("access_token", accessToken);
        paramsMap.put("member_id", uid);

        //生成VC
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("member.info.get");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("access_token=").append(accessToken);
        builder.append("&").append("member_id=").append(uid);

        Log.i("ProtocolEncode", "encode InfoGet");
        return builder.toString();
    }

    /**
     * Builds an OAuth login URL whose method depends on thirdPlatform 0, 1 or 2. Any other value
     * leaves method empty, so the map holds "method" with an empty value and the URL carries
     * "method=".
     */
    public static String buildOauthLoginUrl(Context context, int thirdPlatform) {
        String method = "";
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String country = Locale.getDefault().getCountry();

        // Like plain login, OAuth login signs the stored request token and not an access token.
        String reqToken = ProtocolPreferences.getTokenRequest(context);

        // 0: Facebook, 1: Twitter, 2: Google
        switch (thirdPlatform) {
            case 0:
                method = "oauth.fb.login";
                break;
            case 1:
                method = "oauth.twitter.login";
                break;
            case 2:
                method = "oauth.google.login";
                break;
            default:
                break;
        }

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", method);
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", country);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("request_token", reqToken);

        //生成VC
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append(method);
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(country);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("request_token=").append(reqToken);

        Log.i("ProtocolEncode", "encode OauthLogin");
        return builder.toString();
    }

    /**
     * Builds the member.auth.register URL. The username argument is sent under the email key, and
     * all four text arguments pass through encode() in both the map and the URL. The URL lists
     * firstname and lastname before key; its order need not follow the map, since a HashMap keeps
     * no insertion order anyway.
     */
    public static String buildAuthRegisterUrl(Context context, String username, String password, String firstName, String lastName) {
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String countryInfo = Locale.getDefault().getCountry();
        String reqToken = ProtocolPreferences.getTokenRequest(context);

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "member.auth.register");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("email", encode(username));
        paramsMap.put("password", encode(password));
        paramsMap.put("request_token", reqToken);
        paramsMap.put("firstname", encode(firstName));
        paramsMap.put("lastname", encode(lastName));

        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("member.auth.register");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("firstname=").append(encode(firstName));
        builder.append("&").append("lastname=").append(encode(lastName));
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("email=").append(encode(username));
        builder.append("&").append("password=").append(encode(password));
        builder.append("&").append("request_token=").append(reqToken);

        Log.i("ProtocolEncode", "encode AuthRegister");
        return builder.toString();
    }

    /**
     * Builds the member.password.update URL. It is the only builder here that signs and sends both
     * the request token and the access token, together with the encoded old and new passwords.
     */
    public static String buildPwdUpdateUrl(Context context, String oldPwd, String newPwd) {
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String countryInfo = Locale.getDefault().getCountry();
        String reqToken = ProtocolPreferences.getTokenRequest(context);
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        // A null member id would be signed as a null map value and appended as the text "null" by
        // StringBuilder.
        String uid = ProtocolPreferences.getMemberId(context);

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "member.password.update");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("member_id", uid);
        paramsMap.put("request_token", reqToken);
        paramsMap.put("access_token", accessToken);
        paramsMap.put("old_password", encode(oldPwd));
        paramsMap.put("new_password", encode(newPwd));

        //生成VC
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("member.password.update");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("member_id=").append(uid);
        builder.append("&").append("request_token=").append(reqToken);
        builder.append("&").append("access_token=").append(accessToken);
        builder.append("&").append("old_password=").append(encode(oldPwd));
        builder.append("&").append("new_password=").append(encode(newPwd));

        Log.i("ProtocolEncode", "encode PwdUpdate");
        return builder.toString();
    }

    /**
     * Builds the member.info.fixemail URL. The email, firstname and lastname values go into the
     * map and the URL exactly as passed, without encode(), so both hold the same raw strings.
     */
    public static String buildInfoFixEmailUrl(Context context, String username, String firstName, String lastName) {
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String countryInfo = Locale.getDefault().getCountry();

        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String reqToken = ProtocolPreferences.getTokenRequest(context);
        String uid = ProtocolPreferences.getMemberId(context);
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", "member.info.fixemail");
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("request_token", reqToken);
        paramsMap.put("access_token", accessToken);
        paramsMap.put("member_id", uid);
        paramsMap.put("email", username);
        paramsMap.put("firstname", firstName);
        paramsMap.put("lastname", lastName);

        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append("member.info.fixemail");
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("request_token=").append(reqToken);
        builder.append("&").append("access_token=").append(accessToken);
        builder.append("&").append("member_id=").append(uid);
        builder.append("&").append("email=").append(username);
        builder.append("&").append("firstname=").append(firstName);
        builder.append("&").append("lastname=").append(lastName);

        Log.i("ProtocolEncode", "encode InfoFixemail");
        return builder.toString();
    }

    /**
     * Builds the member.sso.mgactivity URL through buildApiUrl instead of by hand. It signs the
     * map first, then puts vc and key into the same map so buildApiUrl emits them with everything
     * else.
     */
    public static final String buildSsoActivityUrl(Context context, String anchorPoint, String targetUrl) {
        String timestamp = System.currentTimeMillis() + "";
        // The UUID is braced inline here, giving the same "{uuid}" form the other builders make
        // with a StringBuilder.
        String protocolUUID = ProtocolPreferences.getProtocolUUID(context);
        String country = Locale.getDefault().getCountry();
        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String uid = ProtocolPreferences.getMemberId(context);

        // A raw HashMap is used, so put takes any Object; every value stored here is a String or
        // null.
        HashMap paramsMap = new HashMap();
        paramsMap.put("method", "member.sso.mgactivity");
        paramsMap.put("client_sign", "{" + protocolUUID + "}");
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", country);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("access_token", accessToken);
        paramsMap.put("member_id", uid);
        // Reads Build.BRAND directly, while buildSsoLoginUrlWithAnchor gets brand from
        // DeviceUtils.getBrand.
        paramsMap.put("brand", Build.BRAND);
        paramsMap.put("anchor_point", anchorPoint);
        paramsMap.put("target_url", targetUrl);
        // The argument is evaluated before this put runs, so the signer sees the map without vc
        // and without key.
        paramsMap.put("vc", DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap));
        paramsMap.put("key", "YOUR_API_KEY");
        // The query order follows HashMap iteration and not the order of the puts. Every value
        // except method is percent-encoded on the way out, including anchor_point and target_url.
        return buildApiUrl("member.sso.mgactivity", paramsMap);
    }


    /**
     * Builds the activityShow URL on the protocol head host with the activity key pair. Only site,
     * timestamp and size are signed, and no client_sign, lang, sku or key is sent.
     */
    public static String buildActivityShowUrl(Context context, String site, String templateSize) {
        String timestamp = System.currentTimeMillis() + "";
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("site", site);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("size", templateSize);
        String vc = DeviceUtils.signParams("YOUR_ACTIVITY_KEY", "YOUR_ACTIVITY_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        // The endpoint is chosen by path here and not by a method query parameter.
        builder.append(DeviceUtils.getProtocolHeadUrl()).append("/v1");
        builder.append("/activityShow");
        // site and templateSize are appended without encode() and match their map values as given.
        builder.append("?site=").append(site);
        builder.append("&timestamp=").append(timestamp);
        builder.append("&size=").append(templateSize);
        builder.append("&vc=").append(vc);
        Log.i("ProtocolEncode", "encode ActivityShow = " + builder.toString());
        return builder.toString();
    }

    /**
     * Emits method first, then one key=value pair for every other entry. It skips the "method" key
     * so it does not appear twice. Values pass through encode() but keys do not; a null value
     * makes encode return null, which StringBuilder appends as "null".
     */
    private static String buildApiUrl(String method, Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        sb.append(ServerUrls.webUrl).append("/v1");
        sb.append("/?method=").append(method);
        for (String key : params.keySet()) {
            if ("method".equals(key)) {
                continue;
            }
            sb.append("&").append(key).append("=").append(encode(params.get(key)));
        }
        return sb.toString();
    }

    /**
     * Percent-encodes text as UTF-8 for a query value. For "a b+c", URLEncoder gives "a+b%2Bc" and
     * the replace turns it into "a%20b%2Bc". Null input returns null.
     */
    static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Only spaces become "+" in URLEncoder output, because a literal plus is already
            // "%2B", so this replace changes spaces alone.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this branch is not reached;
            // it would return the text unencoded.
            return value;
        }
    }

    /**
     * Returns the app's versionName, or an empty string when the name is null or empty or the
     * lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Flag 0 asks the package manager for no optional package details.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if ((versionName == null) || (versionName.length() <= 0)) {
                return "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * Calls the anchor variant with anchor set to false, so an activity-page request gets an empty
     * anchor_point.
     */
    public static String buildSsoLoginUrl(Context context, int thirdPlatform) {
        return buildSsoLoginUrlWithAnchor(context, thirdPlatform, false);
    }


    /**
     * thirdPlatform 0 maps to member.sso.my, 1 to member.sso.answer and 2 to
     * member.sso.mgactivity. Any other value leaves method empty and isActivity false, so no
     * app_version or anchor_point is added.
     */
    public static String buildSsoLoginUrlWithAnchor(Context context, int thirdPlatform, boolean anchor) {
        // only the activity page (2) also sends app version and anchor point
        boolean isActivity = false;
        String anchorPoint = "";
        String method = "";
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder clientSignBuilder = new StringBuilder().append("{").append(ProtocolPreferences.getProtocolUUID(context)).append("}");
        String countryInfo = Locale.getDefault().getCountry();

        String accessToken = ProtocolPreferences.getTokenAccess(context);
        String uid = ProtocolPreferences.getMemberId(context);

        switch (thirdPlatform) {
            case 0:
                method = "member.sso.my";
                isActivity = false;
                break;

            case 1:
                isActivity = false;
                method = "member.sso.answer";
                break;

            case 2:
                isActivity = true;
                method = "member.sso.mgactivity";
                break;

            default:
                break;
        }

        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("method", method);
        paramsMap.put("client_sign", clientSignBuilder.toString());
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("lang", countryInfo);
        paramsMap.put("sku", "sku-ween");
        paramsMap.put("access_token", accessToken);
        paramsMap.put("member_id", uid);
        // The brand is read once and reused for both the map and the URL, so the signed and sent
        // values match.
        String brand = DeviceUtils.getBrand();
        paramsMap.put("brand", brand);
        // The version is declared outside the branch so the URL block below can reuse the same
        // string that was signed.
        String appVersion = "";
        if (isActivity) {
            appVersion = getAppVersionName(context);
            paramsMap.put("app_version", appVersion);
            // The anchor text for the map is chosen here, and again for the URL below through
            // anchorPoint under the same anchor test. Both places must change together.
            String anchorPointStr = "";
            if (anchor) {
                anchorPointStr = "lucky_whee";
            }
            paramsMap.put("anchor_point", anchorPointStr);
        }

        // Signing happens after the optional app_version and anchor_point entries, so they are
        // covered only when isActivity is true.
        String vc = DeviceUtils.signParams("YOUR_API_KEY", "YOUR_API_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(ServerUrls.webUrl).append("/v1");
        builder.append("/?").append("method=").append(method);
        builder.append("&").append("client_sign=").append(clientSignBuilder.toString());
        builder.append("&").append("timestamp=").append(timestamp);
        builder.append("&").append("lang=").append(countryInfo);
        builder.append("&").append("sku=").append("sku-ween");
        builder.append("&").append("key=").append("YOUR_API_KEY");
        builder.append("&").append("vc=").append(vc);
        builder.append("&").append("access_token=").append(accessToken);
        builder.append("&").append("member_id=").append(uid);
        builder.append("&").append("brand=").append(brand);
        // Repeats the map branch's condition so the URL carries exactly the extra parameters that
        // were signed.
        if (isActivity) {
            builder.append("&").append("app_version=").append(appVersion);
            if (anchor) {
                anchorPoint = "lucky_whee";
            }
            builder.append("&").append("anchor_point=").append(anchorPoint);
        }

        Log.i("ProtocolEncode", "encode SsoLogin");
        return builder.toString();
    }

    /**
     * Builds the emailActivitySend URL on the protocol head host with the activity key pair. Here
     * lang is the resources' language code, such as "en", and not the country code the webUrl
     * builders send.
     */
    public static String buildEmailActivitySendUrl(Context context, String emailAddr, String activityName) {
        String model = DeviceUtils.getBrand();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // The MAC address comes from DeviceUtils.getMacAddress2 and is signed and sent as
        // returned.
        String macAdd = DeviceUtils.getMacAddress2(context);
        String sysTime = System.currentTimeMillis() + "";

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks only for the basic package details this method reads.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = info.versionName;
        HashMap<String, String> paramsMap = new HashMap();

        // Only the email goes through encode(), in both the map and the URL; activity, brand,
        // lang, mac and version are signed and sent raw.
        paramsMap.put("email", encode(emailAddr));
        paramsMap.put("timestamp", sysTime);
        paramsMap.put("brand", model);
        paramsMap.put("activity", activityName);
        paramsMap.put("lang", language);
        paramsMap.put("mac", macAdd);
        paramsMap.put("version", appVersion);

        String vc = DeviceUtils.signParams("YOUR_ACTIVITY_KEY", "YOUR_ACTIVITY_SECRET", paramsMap);
        StringBuilder builder = new StringBuilder();
        builder.append(DeviceUtils.getProtocolHeadUrl()).append("/v1");
        builder.append("/emailActivitySend");
        // The URL order differs from the map's insertion order; only the values need to match the
        // signed map.
        builder.append("?").append("email=").append(encode(emailAddr));
        builder.append("&").append("activity=").append(activityName);
        builder.append("&").append("brand=").append(model);
        builder.append("&").append("lang=").append(language);
        builder.append("&").append("mac=").append(macAdd);
        builder.append("&").append("version=").append(appVersion);
        builder.append("&").append("timestamp=").append(sysTime);
        builder.append("&").append("vc=").append(vc);
        // Logs the full URL, including the encoded email address and the MAC address.
        Log.i("ProtocolEncode", "request email = " + builder.toString());
        return builder.toString();
    }
}
