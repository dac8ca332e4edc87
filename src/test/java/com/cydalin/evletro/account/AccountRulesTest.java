package com.cydalin.evletro.account;

import android.content.Context;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.DeviceUtils;
import com.cydalin.evletro.util.ProtocolEncoder;
import com.cydalin.evletro.util.ProtocolUrlBuilder;
import com.cydalin.evletro.util.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the account screens rest on: signed member requests and the stored login state. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** vc = lower-case MD5 of key + {"name":"value",...} (names sorted, values URL-decoded) + secret. */
    private static String expectedVc(String key, String secret, Map<String, String> params) throws Exception {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(java.net.URLDecoder.decode(e.getValue(), "UTF-8")).append('"');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((key + json + "}" + secret).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** The query of a member request, less key and vc: what the signature covers. */
    private static Map<String, String> signedPart(String url, Map<String, String> sent) {
        Map<String, String> params = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            sent.put(pair.substring(0, eq), pair.substring(eq + 1));
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        params.remove("key");
        params.remove("vc");
        return params;
    }

    @Test
    public void memberRequestsAreSignedOverWhatTheySend() throws Exception {
        ProtocolPreferences.setTokenRequest(app, "req-token");
        Map<String, String> sent = new HashMap<>();
        String login = ProtocolUrlBuilder.buildCommonLoginUrl(app, "ann@example.com", "pass word");
        Map<String, String> signed = signedPart(login, sent);
        assertTrue(login.startsWith("http://web.vendor.example/v1/?method=member.common.login&"));
        assertEquals("ann@example.com", java.net.URLDecoder.decode(signed.get("username"), "UTF-8"));
        assertEquals("req-token", signed.get("request_token"));
        assertEquals(expectedVc(sent.get("key"), "YOUR_SDK_SECRET", signed), sent.get("vc"));

        ProtocolPreferences.setTokenAccess(app, "acc-token");
        ProtocolPreferences.setMemberId(app, "500001");
        String update = ProtocolEncoder.buildPwdUpdateUrl(app, "old1", "new2");
        signed = signedPart(update, sent);
        assertTrue(update.startsWith("http://web.vendor.example/v1/?method=member.password.update&"));
        assertEquals("acc-token", signed.get("access_token"));
        assertEquals(expectedVc(sent.get("key"), "YOUR_API_SECRET", signed), sent.get("vc"));

        // reserved characters in a value arrive whole, and are signed as sent
        signed = signedPart(ProtocolUrlBuilder.buildCommonLoginUrl(app, "a+b@example.com", "p&ss+w=rd 1"), sent);
        assertEquals("p&ss+w=rd 1", java.net.URLDecoder.decode(signed.get("password"), "UTF-8"));
        assertEquals(expectedVc(sent.get("key"), "YOUR_SDK_SECRET", signed), sent.get("vc"));
        signed = signedPart(ProtocolEncoder.buildPwdUpdateUrl(app, "old1", "n+w&2"), sent);
        assertEquals("n+w&2", java.net.URLDecoder.decode(signed.get("new_password"), "UTF-8"));
        assertEquals(expectedVc(sent.get("key"), "YOUR_API_SECRET", signed), sent.get("vc"));

        // values are signed decoded, and both signers (the two URL builders') agree
        Map<String, String> escaped = new HashMap<>();
        escaped.put("email", "ann%40example.com");
        escaped.put("b", "2");
        Map<String, String> plain = new HashMap<>(escaped);
        plain.put("email", "ann@example.com");
        assertEquals(RequestUtils.signParams("k", "s", plain), RequestUtils.signParams("k", "s", escaped));
        assertEquals(RequestUtils.signParams("k", "s", plain), DeviceUtils.signParams("k", "s", plain));
    }

    @Test
    public void loginHoldsUntilTheTokenExpires() {
        AccountManager2 session = AccountManager2.getInstance();
        session.loadInfo(app);
        assertFalse(session.checkLoginValid(app)); // nothing stored

        long now = System.currentTimeMillis() / 1000;
        ProtocolPreferences.setAccountInfo(app, "{\"member_id\":\"7\",\"access_token\":\"t\",\"access_token_expires\":\"3600\"}");
        ProtocolPreferences.setPotocolLoginTimestamp(app, String.valueOf(now - 3000));
        session.loadInfo(app);
        assertTrue(session.checkLoginValid(app));

        ProtocolPreferences.setPotocolLoginTimestamp(app, String.valueOf(now - 3700));
        assertFalse(session.checkLoginValid(app));
        assertEquals("", ProtocolPreferences.getAccountInof(app)); // an expired session is cleared

        // a sign-up alone is a login too
        ProtocolPreferences.setRegInfo(app, "{\"member_id\":\"8\",\"access_token\":\"u\",\"access_token_expires\":\"3600\"}");
        ProtocolPreferences.setPotocolLoginTimestamp(app, String.valueOf(now));
        session.loadInfo(app);
        assertTrue(session.checkLoginValid(app));
    }
}
