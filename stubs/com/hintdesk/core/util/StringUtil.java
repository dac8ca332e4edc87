// Stand-in for com.hintdesk.core.util.StringUtil (a small utility, not served).
package com.hintdesk.core.util;

public final class StringUtil {
    private StringUtil() {}

    /** True for null, empty or whitespace-only text. */
    public static boolean isNullOrWhitespace(String s) { return s == null || s.trim().isEmpty(); }
}
