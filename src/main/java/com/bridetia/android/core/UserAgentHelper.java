package com.bridetia.android.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class UserAgentHelper {
    private static String cachedUserAgent = null;

    /*
     * Not all of the language codes returned by getLanguage() are ISO 639-1 compliant.
     * This function converts the old "iw" code to "he", "in" to "id", and "ji" to "yi".
     */
    private static String normalizeLanguage(final String sourceLanguageCode) {
        if (sourceLanguageCode == null) {
            return null;
        }

        String normalizedLanguageCode;

        if ("iw".equals(sourceLanguageCode)) {
            normalizedLanguageCode = "he";
        } else if ("in".equals(sourceLanguageCode)) {
            normalizedLanguageCode = "id";
        } else if ("ji".equals(sourceLanguageCode)) {
            normalizedLanguageCode = "yi";
        } else {
            normalizedLanguageCode = sourceLanguageCode;
        }

        return normalizedLanguageCode;
    }

    /*
     * Builds a user agent string for the context specified.
     */
    public static String buildUserAgent(final Context context) {
        // A null context gives null. The result is the system web_user_agent format filled with
        // the details built in sb and the target content. Example: release 9, locale en_US, model
        // X and id Y give "9; en-us; X Build/Y".
        if (context == null) {
            return null;
        }

        final StringBuffer sb = new StringBuffer();

        String version = android.os.Build.VERSION.RELEASE;
        // An empty release string falls back to "1.0".
        if (version.length() > 0) {
            sb.append(version);
        } else {
            // default to "1.0"
            sb.append("1.0");
        }
        sb.append("; ");

        // Get the Language of this User Agent stored in the System
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language != null) {
            sb.append(normalizeLanguage(language));

            String country = locale.getCountry();
            if (country != null) {
                sb.append("-");
                sb.append(country.toLowerCase());
            }
        } else {
            sb.append("en");
        }

        // If the phone is a release version add in the build model info.
        sb.append(";");
        // The model is added only on release builds; preview codenames omit it.
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String model = android.os.Build.MODEL;
            if (model.length() > 0) {
                sb.append(" ");
                sb.append(model);
            }
        }

        // Lastly the build id is included.
        String id = android.os.Build.ID;
        if (id.length() > 0) {
            sb.append(" Build/");
            sb.append(id);
        }

        // The base user agent format and its target content come from the system string resources.
        int webUserAgentTargetSafariId = Resources.getSystem()
                .getIdentifier("web_user_agent_target_content", "string", "android");
        // Stays empty when the system lacks this resource, which getIdentifier signals with id 0.
        String webUserAgentTargetSafariContent = "";
        if (webUserAgentTargetSafariId > 0) {
            webUserAgentTargetSafariContent = context.getResources().getText(webUserAgentTargetSafariId).toString();
        }

        // If this resource is missing, the id is 0 and getText throws Resources.NotFoundException.
        int webUserAgentId = Resources.getSystem().getIdentifier("web_user_agent", "string", "android");
        String userAgent = String.format(context.getResources()
                .getText(webUserAgentId).toString(), sb, webUserAgentTargetSafariContent);

        return userAgent;
    }
}
