// Stand-in for the Twitter API (a sign-in and posting service, not rebuilt) at https://twitter-api.example, where
// twitter4j is pointed by its own configuration (src/test/resources/twitter4j.properties). Plain: one user, who is
// signed in on the sign-in page and allows every app; OAuth 1.0a tokens are handed out and checked by value (the
// signatures are not checked). The statuses posted are kept. A test can take the service down (every request 503).
//   POST /oauth/request_token                   a request token for the oauth_callback of the Authorization header
//   GET  /oauth/authenticate?oauth_token=T      the sign-in page: sends the browser on to the callback with the
//                                               token and a verifier (the user signs in and allows the app)
//   POST /oauth/access_token                    the access token ("<user id>-...") for a request token and its verifier
//   GET  /1.1/users/show.json                   the user
//   POST /1.1/statuses/update_with_media.json   a status with a picture (multipart: status, media[])
package com.cydalin.standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer implements HostHandler {
    public static final String HOST = "twitter-api.example";
    public static final long USER_ID = 4242;
    public static final String SCREEN_NAME = "standin_user";

    /** A status posted by the user. */
    public static class Post {
        public final String text;
        public final byte[] media;

        Post(String text, byte[] media) {
            this.text = text;
            this.media = media;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** request token -> its callback, then (once the user allowed the app) its verifier */
    private final Map<String, String> callbacks = new HashMap<>();
    private final Map<String, String> verifiers = new HashMap<>();
    /** access tokens handed out */
    private final List<String> accessTokens = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private boolean down;

    TwitterServer() {
    }

    /** Down: every request is answered 503, as a service that can't be reached. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    @Override
    public synchronized void handle(Exchange ex) {
        if (down) {
            ex.respondText(503, "text/plain; charset=utf-8", "Service unavailable\n");
            return;
        }
        Map<String, String> oauth = oauth(ex);
        switch (ex.path) {
            case "/oauth/request_token":
                if (oauth.getOrDefault("oauth_consumer_key", "").isEmpty() || !oauth.containsKey("oauth_callback")) {
                    refuse(ex, "no consumer key or callback");
                    return;
                }
                String request = token();
                callbacks.put(request, oauth.get("oauth_callback"));
                form(ex, "oauth_token=" + request + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true");
                return;
            case "/oauth/authenticate":
            case "/oauth/authorize": {
                String token = ex.param("oauth_token");
                String callback = callbacks.get(token);
                if (callback == null) {
                    ex.respondText(404, "text/html; charset=utf-8", "<html><body>This request token is not known.</body></html>");
                    return;
                }
                String verifier = token();
                verifiers.put(token, verifier);
                ex.setHeader("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
                        + "&oauth_verifier=" + verifier);
                ex.respondText(302, "text/html; charset=utf-8", "<html><body>Signed in as @" + SCREEN_NAME + "</body></html>");
                return;
            }
            case "/oauth/access_token": {
                String token = oauth.getOrDefault("oauth_token", "");
                String verifier = verifiers.remove(token);
                if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
                    refuse(ex, "invalid request token or verifier");
                    return;
                }
                callbacks.remove(token);
                String access = USER_ID + "-" + token();
                accessTokens.add(access);
                form(ex, "oauth_token=" + access + "&oauth_token_secret=" + token() + "&user_id=" + USER_ID
                        + "&screen_name=" + SCREEN_NAME);
                return;
            }
            default:
                break;
        }
        if (!accessTokens.contains(oauth.get("oauth_token"))) {
            refuse(ex, "Invalid or expired token.");
        } else if (ex.path.equals("/1.1/users/show.json")) {
            ex.respondJson(user());
        } else if (ex.path.equals("/1.1/statuses/update_with_media.json") && ex.method.equals("POST")) {
            Map<String, byte[]> parts = multipart(ex);
            String text = new String(parts.getOrDefault("status", new byte[0]), StandardCharsets.UTF_8);
            byte[] media = parts.get("media[]");
            if (text.isEmpty() || media == null) {
                ex.respondText(400, "application/json; charset=utf-8", error(44, "status and media[] are required"));
                return;
            }
            posts.add(new Post(text, media));
            StandInServers.log("twitter: @" + SCREEN_NAME + " posted \"" + text + "\" with a picture of " + media.length + " bytes");
            ex.respondJson(Json.obj("id", 1000L + posts.size(), "id_str", String.valueOf(1000L + posts.size()), "text", text,
                    "created_at", date(), "source", "stand-in", "user", user()));
        } else {
            ex.notFound();
        }
    }

    private JsonObject user() {
        return Json.obj("id", USER_ID, "id_str", String.valueOf(USER_ID), "name", "Stand-in User", "screen_name", SCREEN_NAME,
                "created_at", date(), "statuses_count", posts.size());
    }

    private static String date() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void form(Exchange ex, String body) {
        ex.respondText(200, "application/x-www-form-urlencoded", body);
    }

    private static void refuse(Exchange ex, String message) {
        ex.respondText(401, "application/json; charset=utf-8", error(89, message));
    }

    private static String error(int code, String message) {
        return "{\"errors\":[" + Json.obj("code", code, "message", message) + "]}";
    }

    /** The OAuth fields: of the Authorization header (OAuth name="value", ...), and the oauth_ fields of the form. */
    private static Map<String, String> oauth(Exchange ex) {
        Map<String, String> fields = new HashMap<>();
        ex.params().forEach((name, value) -> {
            if (name.startsWith("oauth_")) {
                fields.put(name, value);
            }
        });
        String header = ex.header("authorization");
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
        while (m.find()) {
            fields.put(m.group(1), Exchange.percentDecode(m.group(2), false));
        }
        return fields;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(Exchange ex) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = ex.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headers = start + boundary.length + 2;
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            int end = indexOf(body, boundary, headers);
            if (content < 0 || end < 0) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"")
                    .matcher(new String(body, headers, content - headers, StandardCharsets.ISO_8859_1));
            if (name.find()) {
                byte[] value = new byte[Math.max(0, end - 2 - (content + 4))];
                System.arraycopy(body, content + 4, value, 0, value.length);
                parts.put(name.group(1), value);
            }
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
