// Stand-in for the phone manager's member server (sign-in service) at http://web.vendor.example/v1/?method=...
// (ServerUrls.memberApiBaseUrl / webUrl), used by com.cydalin.evletro.account.* through ProtocolUrlBuilder and
// ProtocolEncoder (Volley GETs with the fields in the query, URL-encoded; the sign-up a POST with its password in
// the form body). A plain server that keeps registered members and their tokens in memory; the vc signature is not
// checked. Success answers are flat JSON objects
// (RequestTokenBean, CommonLoginBean, AuthRegisterBean, InfoGetBean); a refusal is {"error": {"code", "msg"}},
// which the clients tell apart by the word "error" (so no success answer holds it, and a refusal never holds
// "ok", which ChangePasswordAct looks for). Web methods (member.sso.*, oauth.*.login) answer a plain HTML page.
// Avatars: http://web.vendor.example/avatar/<member_id>.png (a small solid-colour PNG).
package com.cydalin.standin.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MemberServer implements HostHandler {
    /** Lifetime of an access token in seconds (access_token_expires). */
    public static final long TOKEN_LIFETIME_S = 7L * 24 * 3600;

    /** A registered member. */
    public static class Member {
        public final String id;
        public final String email;
        String password;
        String firstname;
        String lastname;
        String nickname;

        Member(String id, String email, String password, String firstname, String lastname) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.firstname = firstname == null ? "" : firstname;
            this.lastname = lastname == null ? "" : lastname;
            String name = (this.firstname + " " + this.lastname).trim();
            int at = email.indexOf('@');
            this.nickname = !name.isEmpty() ? name : (at > 0 ? email.substring(0, at) : email);
        }

        public String getPassword() {
            return password;
        }

        public String getNickname() {
            return nickname;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> byEmail = new LinkedHashMap<>();
    private final Map<String, Member> byId = new LinkedHashMap<>();
    /** access token -> member id */
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    private int nextId = 500001;
    /** method -> the query string of its last request */
    private final Map<String, String> queries = new LinkedHashMap<>();

    // ---- state, for tests ----

    public synchronized Member member(String email) {
        return email == null ? null : byEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    public synchronized Member addMember(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty() || byEmail.containsKey(key)) {
            return null;
        }
        Member m = new Member(String.valueOf(nextId++), email.trim(), password, "", "");
        byEmail.put(key, m);
        byId.put(m.id, m);
        return m;
    }

    /** Whether the member has a live session (logged in and not logged out). */
    public synchronized boolean isLoggedIn(String email) {
        Member m = member(email);
        return m != null && accessTokens.containsValue(m.id);
    }

    /** The query string (as sent) of the last request for the method; "" when none came. */
    public synchronized String lastQuery(String method) {
        return queries.getOrDefault(method, "");
    }

    // ---- requests ----

    @Override
    public void handle(Exchange ex) {
        String path = ex.path.replaceAll("/{2,}", "/");
        if (path.startsWith("/avatar/")) {
            ex.respond(200, "image/png", ResourceServer.PNG);
            return;
        }
        if (!path.equals("/v1/") && !path.equals("/v1")) {
            ex.notFound();
            return;
        }
        String method = ex.param("method");
        if (method.startsWith("member.sso.") || method.startsWith("oauth.")) {
            webPage(ex, method);
            return;
        }
        JsonObject answer;
        synchronized (this) {
            queries.put(method, ex.rawQuery);
            answer = answer(method, ex);
        }
        if (answer == null) {
            answer = refusal("unknown_method", "unknown method " + method);
        }
        ex.respondText(200, "application/json; charset=utf-8", answer.toString());
    }

    private JsonObject answer(String method, Exchange ex) {
        switch (method) {
            case "common.request.get": {
                String token = newToken();
                return Json.obj("request_token", token, "cc", ex.param("lang"), "client_sign", ex.param("client_sign"),
                        "expires_in", "3600", "protocal", "1.0", "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            }
            case "member.auth.register": {
                String email = ex.param("email").trim();
                String password = ex.param("password");
                if (!AccountServer.looksLikeEmail(email) || password.isEmpty()) {
                    return refusal("invalid_field", "an e-mail address and a password are required");
                }
                if (member(email) != null) {
                    return refusal("email_registered", "this e-mail address is already registered");
                }
                Member m = addMember(email, password);
                m.firstname = ex.param("firstname");
                m.lastname = ex.param("lastname");
                String name = (m.firstname + " " + m.lastname).trim();
                if (!name.isEmpty()) {
                    m.nickname = name;
                }
                return session(m, ex);
            }
            case "member.common.login": {
                Member m = member(ex.param("username"));
                if (m == null || !m.password.equals(ex.param("password"))) {
                    return refusal("login_failed", "wrong e-mail address or password");
                }
                return session(m, ex);
            }
            case "member.auth.logout": {
                Member m = signedIn(ex);
                if (m == null) {
                    return refusal("session_invalid", "not signed in");
                }
                accessTokens.remove(ex.param("access_token"));
                return Json.obj("member_id", m.id, "result", "ok");
            }
            case "member.password.update": {
                Member m = signedIn(ex);
                if (m == null) {
                    return refusal("session_invalid", "not signed in");
                }
                if (!m.password.equals(ex.param("old_password"))) {
                    return refusal("password_wrong", "the old password is wrong");
                }
                if (ex.param("new_password").isEmpty()) {
                    return refusal("invalid_field", "the new password is empty");
                }
                m.password = ex.param("new_password");
                return Json.obj("member_id", m.id, "result", "ok");
            }
            case "member.info.get": {
                Member m = signedIn(ex);
                return m == null ? refusal("session_invalid", "not signed in") : info(m, ex);
            }
            case "member.info.fixemail": {
                Member m = signedIn(ex);
                if (m == null) {
                    return refusal("session_invalid", "not signed in");
                }
                String email = ex.param("email").trim();
                if (!email.isEmpty() && !email.equalsIgnoreCase(m.email)) {
                    if (!AccountServer.looksLikeEmail(email) || member(email) != null) {
                        return refusal("email_registered", "this e-mail address cannot be used");
                    }
                    Member moved = new Member(m.id, email, m.password, ex.param("firstname"), ex.param("lastname"));
                    byEmail.remove(m.email.toLowerCase(Locale.ROOT));
                    byEmail.put(email.toLowerCase(Locale.ROOT), moved);
                    byId.put(m.id, moved);
                    m = moved;
                } else {
                    m.firstname = ex.param("firstname");
                    m.lastname = ex.param("lastname");
                }
                return info(m, ex);
            }
            default:
                return null;
        }
    }

    /** CommonLoginBean / AuthRegisterBean: a new session for the member. */
    private JsonObject session(Member m, Exchange ex) {
        String token = newToken();
        accessTokens.put(token, m.id);
        return Json.obj("member_id", m.id, "access_token", token, "access_token_expires", String.valueOf(TOKEN_LIFETIME_S),
                "vc", sign(m.id + token), "cc", ex.param("lang"));
    }

    /** InfoGetBean (with the social_network list the client strips). */
    private JsonObject info(Member m, Exchange ex) {
        return Json.obj("member_id", m.id, "email", m.email, "nickname", m.nickname, "first_name", m.firstname,
                "last_name", m.lastname, "social_network", new com.google.gson.JsonArray(),
                "avatar", "http://" + StandInServers.MEMBER_HOST + "/avatar/" + m.id + ".png",
                "vc", sign(m.id + m.email), "cc", ex.param("lang"));
    }

    private Member signedIn(Exchange ex) {
        String id = accessTokens.get(ex.param("access_token"));
        if (id == null || !ex.param("member_id").isEmpty() && !id.equals(ex.param("member_id"))) {
            return null;
        }
        return byId.get(id);
    }

    private static JsonObject refusal(String code, String msg) {
        return Json.obj("error", Json.obj("code", code, "msg", msg));
    }

    private void webPage(Exchange ex, String method) {
        String text = method.startsWith("oauth.")
                ? "Signing in with this service is not available here. Please sign in with your e-mail address."
                : "Member page (" + method + ").";
        ex.respondText(200, "text/html; charset=utf-8", "<html><body><p>" + text + "</p></body></html>");
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
