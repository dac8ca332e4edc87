// Stand-in servers (the outside hosts the code names): one HTTP request as a stand-in host sees it, and the answer
// it builds. Query and form fields are read leniently, because some clients put raw text ("{uuid}", "a@b.c")
// straight into their URLs.
package com.cydalin.standin.server;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Exchange {
    public final String method;
    /** The request target as sent (path and query, not decoded). */
    public final String target;
    /** Host header without port, lower case. */
    public final String host;
    /** Decoded path, e.g. "/api/v1/oauth/token". */
    public final String path;
    /** Query string as sent, "" when none. */
    public final String rawQuery;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final byte[] body;
    public final boolean https;

    private Map<String, String> params;

    int status = 200;
    final Map<String, String> responseHeaders = new LinkedHashMap<>();
    byte[] responseBody = new byte[0];

    Exchange(String method, String target, Map<String, String> headers, byte[] body, boolean https) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.target = target;
        this.headers = headers;
        this.body = body;
        this.https = https;
        String hostHeader = headers.getOrDefault("host", "");
        int colon = hostHeader.lastIndexOf(':');
        if (colon > 0 && hostHeader.indexOf(']') < colon) {
            hostHeader = hostHeader.substring(0, colon);
        }
        this.host = hostHeader.trim().toLowerCase(Locale.ROOT);
        String t = target;
        if (t.startsWith("http://") || t.startsWith("https://")) {
            int slash = t.indexOf('/', t.indexOf("//") + 2);
            t = slash < 0 ? "/" : t.substring(slash);
        }
        int q = t.indexOf('?');
        this.path = percentDecode(q < 0 ? t : t.substring(0, q), false);
        this.rawQuery = q < 0 ? "" : t.substring(q + 1);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** Query fields, then (for a form body) the body's fields over them. */
    public synchronized Map<String, String> params() {
        if (params == null) {
            params = new LinkedHashMap<>();
            parseFields(rawQuery, false, params);
            String type = headers.getOrDefault("content-type", "");
            if (body.length > 0 && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded"))) {
                parseFields(new String(body, StandardCharsets.UTF_8), true, params);
            }
        }
        return params;
    }

    /** A field of the query or form; "" when absent. */
    public String param(String name) {
        String value = params().get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return params().containsKey(name);
    }

    // ---- answer ----

    public void respond(int status, String contentType, byte[] body) {
        this.status = status;
        if (contentType != null) {
            responseHeaders.put("Content-Type", contentType);
        }
        this.responseBody = body == null ? new byte[0] : body;
    }

    public void respondText(int status, String contentType, String text) {
        respond(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public void respondJson(JsonElement json) {
        respondText(200, "application/json; charset=utf-8", json.toString());
    }

    public void setHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    public void notFound() {
        respondText(404, "text/plain; charset=utf-8", "Not found: " + host + path + "\n");
    }

    // ---- fields ----

    static void parseFields(String text, boolean form, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(percentDecode(name, form), percentDecode(value, form));
        }
    }

    /**
     * %XX sequences become bytes (UTF-8); a '%' not followed by two hex digits stays as it is. '+' is a space only
     * in form bodies (URLEncoder's output); in a raw query it is kept.
     */
    static String percentDecode(String text, boolean plusIsSpace) {
        if (text.indexOf('%') < 0 && !(plusIsSpace && text.indexOf('+') >= 0)) {
            return text;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else if (b == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
