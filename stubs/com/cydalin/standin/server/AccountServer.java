// Stand-in for the account server (sign-in service) at https://accounts.example/api/v1/ that
// app.account.api.AccountManager2 talks to: a plain server that keeps users, tokens and feedback in memory.
// Requests are signed form posts (ParamSigner: access_token, client_id, client_from, timestamp, lang, vc, key);
// the signature is not checked. Every answer is HTTP 200 with {"code": int, "msg": String, "data": ...}.
// Codes: 200 ok; 230015 no such account; 231000 wrong password; 231100 account exists; 400 bad or missing field;
// 401 access token unknown or expired (ApiClient refreshes and retries); 404 link not found; 204100 link expired;
// 205003 purchase not verified (billing stays unpaid here: no request makes a user a subscriber).
package com.cydalin.standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountServer implements HostHandler {
    public static final String API_PREFIX = "/api/v1/";

    public static final int OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_TOKEN_INVALID = 401;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_NO_SUCH_USER = 230015;
    public static final int CODE_WRONG_PASSWORD = 231000;
    public static final int CODE_ACCOUNT_EXISTS = 231100;
    public static final int CODE_LINK_EXPIRED = 204100;
    public static final int CODE_NOT_SUBSCRIBED = 205003;

    /** Lifetime of an access token (seconds), sent as expires_in. */
    public static final long TOKEN_LIFETIME_S = 7200;

    // Transfer limits given by config/get (the client's own defaults): counts, and sizes in bytes.
    public static final int SINGLE_TRANSFER_NUMBER = 1000;
    public static final long SINGLE_TRANSFER_SIZE = 100L * 1024 * 1024;
    public static final long VIP_SINGLE_TRANSFER_SIZE = 1024L * 1024 * 1024;
    public static final long LINK_STORAGE_SIZE = 10L * 1024 * 1024 * 1024;
    public static final long VIP_LINK_STORAGE_SIZE = 100L * 1024 * 1024 * 1024;
    public static final int LINK_DOWNLOAD_LIMIT = 100;

    /** A registered user. */
    public static class User {
        public final String id;
        public final String email;
        String password;
        String country = "";
        String firstname = "";
        String lastname = "";
        String nickname;
        String avatar = "";
        String platformId = "";
        String oauthId = "";
        int subscriber;
        long subExpires;
        boolean hasTried;

        User(String id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
            int at = email.indexOf('@');
            this.nickname = at > 0 ? email.substring(0, at) : email;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPassword() {
            return password;
        }

        public String getCountry() {
            return country;
        }

        public boolean isSubscriber() {
            return subscriber == 1;
        }
    }

    /** One feedback message as received. */
    public static class Feedback {
        public final String userId;
        public final String email;
        public final String content;
        public final long time;

        Feedback(String userId, String email, String content) {
            this.userId = userId;
            this.email = email;
            this.content = content;
            this.time = System.currentTimeMillis();
        }
    }

    private static class Token {
        final String userId; // null: the app's own token (client credentials)
        final long expiresAt; // ms

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private int nextUserId = 10001;
    private TransferServer transfers;

    void setTransfers(TransferServer transfers) {
        this.transfers = transfers;
    }

    // ---- state, for the other stand-ins and for tests ----

    /** Registers a user directly (as user/register would); null when the e-mail is taken. */
    public synchronized User addUser(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty() || usersByEmail.containsKey(key)) {
            return null;
        }
        User user = new User(String.valueOf(nextUserId++), email.trim(), password);
        usersByEmail.put(key, user);
        usersById.put(user.id, user);
        return user;
    }

    public synchronized User user(String email) {
        return email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    public synchronized User userById(String id) {
        return usersById.get(id);
    }

    /** The user an access token belongs to; null for an unknown or expired token or the app's own token. */
    public synchronized User userForToken(String token) {
        Token t = validToken(token);
        return t == null || t.userId == null ? null : usersById.get(t.userId);
    }

    /** Whether the token is a live access token (a user's or the app's own). */
    public synchronized boolean isValidToken(String token) {
        return validToken(token) != null;
    }

    /** Makes every access token expired (refresh tokens stay good), as after a long pause. */
    public synchronized void expireAccessTokens() {
        Map<String, Token> expired = new LinkedHashMap<>();
        for (Map.Entry<String, Token> e : accessTokens.entrySet()) {
            expired.put(e.getKey(), new Token(e.getValue().userId, 0));
        }
        accessTokens.putAll(expired);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** E-mails that asked for a password reset (user/forget-password). */
    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** Marks the user's one free trial as used (user/info's has_tried). */
    synchronized void markTried(User user) {
        user.hasTried = true;
    }

    private Token validToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Token t = accessTokens.get(token);
        return t != null && t.expiresAt > System.currentTimeMillis() ? t : null;
    }

    // ---- requests ----

    @Override
    public void handle(Exchange ex) {
        if (!ex.path.startsWith(API_PREFIX)) {
            ex.notFound();
            return;
        }
        String call = ex.path.substring(API_PREFIX.length());
        JsonObject answer;
        synchronized (this) {
            answer = answer(call, ex);
        }
        if (answer == null) {
            ex.notFound();
        } else {
            ex.respondJson(answer);
        }
    }

    private JsonObject answer(String call, Exchange ex) {
        switch (call) {
            case "oauth/token":
                return token(ex);
            case "user/register":
                return register(ex);
            case "user/oauth-register":
                return oauthRegister(ex);
            case "user/forget-password":
                return forgetPassword(ex);
            case "ip/country":
                return Json.answer(OK, "ok", Json.obj("country_code", "US", "country_name", "United States"));
            case "config/get":
                return Json.answer(OK, "ok", config());
            case "feedback/submit":
                return submitFeedback(ex);
            default:
                break;
        }
        // The rest are the signed-in user's own.
        User user = userForToken(ex.param("access_token"));
        if (!isKnownCall(call)) {
            return null;
        }
        if (user == null) {
            return Json.answer(CODE_TOKEN_INVALID, "invalid or expired access token", null);
        }
        switch (call) {
            case "user/info":
                return Json.answer(OK, "ok", userInfo(user));
            case "user/update":
                return updateUser(ex, user);
            case "link/list":
                return linkList(ex, user);
            case "link/rename":
                return linkRename(ex, user);
            case "link/delete":
                return linkDelete(ex, user);
            case "link/check":
                return linkCheck(ex, user);
            case "subscription/verify":
                return Json.answer(CODE_NOT_SUBSCRIBED, "the purchase could not be verified", null);
            default:
                return null;
        }
    }

    private static boolean isKnownCall(String call) {
        switch (call) {
            case "user/info":
            case "user/update":
            case "link/list":
            case "link/rename":
            case "link/delete":
            case "link/check":
            case "subscription/verify":
                return true;
            default:
                return false;
        }
    }

    private JsonObject token(Exchange ex) {
        String grant = ex.param("grant_type");
        switch (grant) {
            case "password": {
                String username = ex.param("username");
                if (username.isEmpty() || ex.param("password").isEmpty()) {
                    return Json.answer(CODE_BAD_REQUEST, "username and password are required", null);
                }
                User user = user(username);
                if (user == null) {
                    return Json.answer(CODE_NO_SUCH_USER, "no account with this e-mail", null);
                }
                if (!user.password.equals(ex.param("password"))) {
                    return Json.answer(CODE_WRONG_PASSWORD, "wrong password", null);
                }
                return Json.answer(OK, "ok", login(user));
            }
            case "client_credentials": {
                String accessToken = newToken();
                accessTokens.put(accessToken, new Token(null, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000));
                return Json.answer(OK, "ok", Json.obj("access_token", accessToken, "token_type", "Bearer",
                        "expires_in", TOKEN_LIFETIME_S, "uid", ""));
            }
            case "refresh_token": {
                String userId = refreshTokens.get(ex.param("refresh_token"));
                User user = userId == null ? null : usersById.get(userId);
                if (user == null) {
                    return Json.answer(CODE_TOKEN_INVALID, "invalid refresh token", null);
                }
                String accessToken = newToken();
                accessTokens.put(accessToken, new Token(user.id, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000));
                return Json.answer(OK, "ok", Json.obj("access_token", accessToken, "refresh_token", ex.param("refresh_token"),
                        "token_type", "Bearer", "expires_in", TOKEN_LIFETIME_S, "uid", user.id));
            }
            default:
                return Json.answer(CODE_BAD_REQUEST, "unsupported grant_type", null);
        }
    }

    /** New access and refresh tokens for the user: the LoginBean fields. */
    private JsonObject login(User user) {
        String accessToken = newToken();
        String refreshToken = newToken();
        accessTokens.put(accessToken, new Token(user.id, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000));
        refreshTokens.put(refreshToken, user.id);
        return Json.obj("access_token", accessToken, "refresh_token", refreshToken, "token_type", "Bearer",
                "expires_in", TOKEN_LIFETIME_S, "uid", user.id);
    }

    private JsonObject register(Exchange ex) {
        String email = ex.param("email").trim();
        String password = ex.param("password");
        if (!looksLikeEmail(email) || password.isEmpty()) {
            return Json.answer(CODE_BAD_REQUEST, "a valid e-mail and a password are required", null);
        }
        User user = addUser(email, password);
        if (user == null) {
            return Json.answer(CODE_ACCOUNT_EXISTS, "an account with this e-mail already exists", null);
        }
        user.country = ex.param("country");
        user.firstname = ex.param("firstname");
        user.lastname = ex.param("lastname");
        return Json.answer(OK, "ok", login(user));
    }

    /** Sign-up or sign-in with a Google / Facebook identity: the same identity (or e-mail) finds the same user. */
    private JsonObject oauthRegister(Exchange ex) {
        String platform = ex.param("platform_id");
        String oauthId = ex.param("oauth_id");
        String email = ex.param("email").trim();
        if (oauthId.isEmpty() && email.isEmpty()) {
            return Json.answer(CODE_BAD_REQUEST, "oauth_id or email is required", null);
        }
        User found = null;
        for (User u : usersById.values()) {
            if (!oauthId.isEmpty() && oauthId.equals(u.oauthId) && platform.equals(u.platformId)) {
                found = u;
                break;
            }
        }
        if (found == null && !email.isEmpty()) {
            found = user(email);
        }
        if (found == null) {
            String account = email.isEmpty() ? oauthId + "@" + (platform.isEmpty() ? "oauth" : "platform" + platform) + ".invalid" : email;
            found = addUser(account, ex.param("password"));
            found.country = ex.param("country");
            found.firstname = ex.param("firstname");
            found.lastname = ex.param("lastname");
            if (!ex.param("firstname").isEmpty()) {
                found.nickname = (ex.param("firstname") + " " + ex.param("lastname")).trim();
            }
        }
        found.platformId = platform;
        found.oauthId = oauthId;
        return Json.answer(OK, "ok", login(found));
    }

    private JsonObject forgetPassword(Exchange ex) {
        User user = user(ex.param("email"));
        if (user == null) {
            return Json.answer(CODE_NO_SUCH_USER, "no account with this e-mail", null);
        }
        passwordResets.add(user.email);
        return Json.answer(OK, "a password reset mail has been sent", null);
    }

    private JsonObject submitFeedback(Exchange ex) {
        String content = ex.param("content").trim();
        if (content.isEmpty()) {
            return Json.answer(CODE_BAD_REQUEST, "content is required", null);
        }
        User user = userForToken(ex.param("access_token"));
        feedback.add(new Feedback(user == null ? "" : user.id, ex.param("email"), content));
        return Json.answer(OK, "thank you for your feedback", null);
    }

    /** ConfigBean: the client reads these exact member names (no @SerializedName there). */
    static JsonObject config() {
        return Json.obj(
                "_$PBSINGLE_TRANSFER_NUMBER128", String.valueOf(SINGLE_TRANSFER_NUMBER),
                "_$PBSINGLE_TRANSFER_SIZE97", String.valueOf(SINGLE_TRANSFER_SIZE),
                "_$PBVIP_SINGLE_TRANSFER_SIZE173", String.valueOf(VIP_SINGLE_TRANSFER_SIZE),
                "_$PBLINK_STORAGE_SIZE205", String.valueOf(LINK_STORAGE_SIZE),
                "_$PBVIP_LINK_STORAGE_SIZE264", String.valueOf(VIP_LINK_STORAGE_SIZE),
                "_$PBLINK_DOWNLOAD_LIMIT146", String.valueOf(LINK_DOWNLOAD_LIMIT));
    }

    /** UserInfoBean. */
    private JsonObject userInfo(User user) {
        long used = transfers == null ? 0 : transfers.linkBytesUsed(user.id);
        long limit = user.subscriber == 1 ? VIP_LINK_STORAGE_SIZE : LINK_STORAGE_SIZE;
        return Json.obj("id", user.id, "username", user.email, "nickname", user.nickname, "avatar", user.avatar,
                "subscriber", user.subscriber, "sub_expires", user.subExpires, "has_tried", user.hasTried,
                "links", Json.obj("used", used, "available", Math.max(0, limit - used)));
    }

    private JsonObject updateUser(Exchange ex, User user) {
        if (!ex.has("nickname") && !ex.has("avatar")) {
            return Json.answer(CODE_BAD_REQUEST, "nothing to change", null);
        }
        if (ex.has("nickname")) {
            String nickname = ex.param("nickname").trim();
            if (nickname.isEmpty()) {
                return Json.answer(CODE_BAD_REQUEST, "the nickname may not be empty", null);
            }
            user.nickname = nickname;
        }
        if (ex.has("avatar")) {
            user.avatar = ex.param("avatar").trim();
        }
        return Json.answer(OK, "ok", userInfo(user));
    }

    // ---- the user's cloud links (transfers of type 2, kept by the transfer API stand-in) ----

    private JsonObject linkList(Exchange ex, User user) {
        int page = Math.max(1, parseInt(ex.param("page"), 1));
        int pageSize = Math.max(1, parseInt(ex.param("page_size"), 20));
        List<TransferServer.Transfer> links = transfers == null ? Collections.<TransferServer.Transfer>emptyList() : transfers.linksOf(user.id);
        List<JsonObject> items = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < links.size() && i < page * pageSize; i++) {
            items.add(transfers.linkInfo(links.get(i)));
        }
        return Json.answer(OK, "ok", Json.obj("list", items, "total", links.size(), "page", page, "page_size", pageSize));
    }

    private JsonObject linkRename(Exchange ex, User user) {
        TransferServer.Transfer link = ownLink(ex, user);
        if (link == null) {
            return Json.answer(CODE_NOT_FOUND, "link not found", null);
        }
        String name = ex.param("link_name").trim();
        if (name.isEmpty()) {
            return Json.answer(CODE_BAD_REQUEST, "link_name is required", null);
        }
        transfers.rename(link, name);
        return Json.answer(OK, "ok", transfers.linkInfo(link));
    }

    private JsonObject linkDelete(Exchange ex, User user) {
        TransferServer.Transfer link = ownLink(ex, user);
        if (link == null) {
            return Json.answer(CODE_NOT_FOUND, "link not found", null);
        }
        transfers.delete(link);
        return Json.answer(OK, "ok", null);
    }

    private JsonObject linkCheck(Exchange ex, User user) {
        TransferServer.Transfer link = ownLink(ex, user);
        if (link == null) {
            return Json.answer(CODE_NOT_FOUND, "link not found", null);
        }
        if (link.isExpired()) {
            return Json.answer(CODE_LINK_EXPIRED, "the link has expired", null);
        }
        return Json.answer(OK, "ok", transfers.linkInfo(link));
    }

    private TransferServer.Transfer ownLink(Exchange ex, User user) {
        TransferServer.Transfer link = transfers == null ? null : transfers.byId(ex.param("id"));
        return link != null && link.type == TransferServer.TYPE_LINK && user.id.equals(link.ownerId) ? link : null;
    }

    // ---- helpers ----

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static boolean looksLikeEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 && email.indexOf('.', at) > at + 1 && !email.endsWith(".") && email.indexOf(' ') < 0;
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
