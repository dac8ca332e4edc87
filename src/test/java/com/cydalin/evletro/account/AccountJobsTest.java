package com.cydalin.evletro.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.R;
import com.cydalin.evletro.account.login.LoginMainAct;
import com.cydalin.evletro.account.signup.SignUpMainAct;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.standin.server.MemberServer;
import com.cydalin.standin.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.cydalin.evletro.account.AccountSteps.text;
import static com.cydalin.evletro.account.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone-manager account, from the hub's account header against the member server: sign up, log in,
 * see the profile, change the password, log out, a wrong password refused.
 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /** The member server of this run (the host starts the stand-ins, so it is looked up after). */
    private static MemberServer members() {
        return StandInServers.members();
    }

    @Test
    public void signUpOpensTheNewProfile() throws Exception {
        Host host = AccountSteps.hub();
        host.click("account_layout");
        host.click("register_tip");
        assertTrue(host.top() instanceof SignUpMainAct);
        String email = AccountSteps.newEmail("lee");
        type(host, R.id.email, R.id.field_edit, email);
        type(host, R.id.passwd, R.id.field_edit, "pass1234");
        type(host, R.id.confirm, R.id.field_edit, "pass1234");
        type(host, R.id.first_name, R.id.field_edit, "Ann");
        type(host, R.id.last_name, R.id.field_edit, "Lee");
        host.click("submit");
        Device.until(host, "the new profile", () -> host.top() instanceof AccountInfoAct && !text(host, "nick_name").isEmpty());

        assertEquals("Ann Lee", text(host, "nick_name"));
        assertEquals("pass1234", members().member(email).getPassword());
        assertTrue(members().isLoggedIn(email));
        // the password went in the request body, not in the URL
        assertFalse(members().lastQuery("member.auth.register").contains("pass1234"));
    }

    @Test
    public void signUpWithATakenAddressIsRefused() throws Exception {
        Host host = Device.home();
        String email = AccountSteps.newEmail("kim");
        members().addMember(email, "first1");
        host.launch(new Intent(app, SignUpMainAct.class));
        type(host, R.id.email, R.id.field_edit, email);
        type(host, R.id.passwd, R.id.field_edit, "other2");
        type(host, R.id.confirm, R.id.field_edit, "other2");
        type(host, R.id.first_name, R.id.field_edit, "Kim");
        type(host, R.id.last_name, R.id.field_edit, "Park");
        host.click("submit");
        String refused = app.getString(R.string.account_reg_email_registered);
        Device.until(host, "the refusal", () -> refused.equals(text(host, "tips")));

        assertTrue(host.top() instanceof SignUpMainAct);
        assertEquals("first1", members().member(email).getPassword());
        assertEquals("", ProtocolPreferences.getRegInfo(app));
    }

    @Test
    public void submitCanBeTappedAgainAfterANetworkError() throws Exception {
        Host host = Device.home();
        host.launch(new Intent(app, LoginMainAct.class));
        type(host, R.id.user_name, R.id.edit, AccountSteps.newEmail("joe"));
        type(host, R.id.passwd, R.id.edit, "secret1");
        StandInServers.stop();
        try {
            // connections that earlier requests left open lapse (the client keeps an idle one 5 s)
            Device.pause(6000);
            host.click("submit");
            Device.until(host, "log in back on", () -> host.find("submit").isEnabled());
            host.launch(new Intent(app, SignUpMainAct.class));
            type(host, R.id.email, R.id.field_edit, AccountSteps.newEmail("joe"));
            type(host, R.id.passwd, R.id.field_edit, "pass1234");
            type(host, R.id.confirm, R.id.field_edit, "pass1234");
            type(host, R.id.first_name, R.id.field_edit, "Joe");
            type(host, R.id.last_name, R.id.field_edit, "Ray");
            host.click("submit");
            Device.until(host, "sign up back on", () -> host.find("submit").isEnabled());
        } finally {
            StandInServers.start();
        }
    }

    @Test
    public void logInShowsTheProfile() throws Exception {
        Host host = AccountSteps.hub();
        String email = AccountSteps.loggedIn(host, "secret1");

        int at = email.indexOf('@');
        assertEquals(email.substring(0, at), text(host, "nick_name"));
        assertTrue(members().isLoggedIn(email));
        assertEquals(members().member(email).id, ProtocolPreferences.getMemberId(app));
    }

    @Test
    public void profileOpensFromTheHeaderOnceLoggedIn() throws Exception {
        Host host = AccountSteps.hub();
        String email = AccountSteps.loggedIn(host, "secret1");
        Device.until(host, "the avatar", () -> new File(app.getFilesDir(), "account_profile_icon").length() > 0);
        host.back();

        host.click("account_layout");
        assertTrue(host.top() instanceof AccountInfoAct);
        assertEquals(email.substring(0, email.indexOf('@')), text(host, "nick_name"));
        assertTrue(((ImageView) host.find("avatar")).getDrawable() instanceof BitmapDrawable);
        String page = shadowOf((WebView) host.find("web_container")).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://web.vendor.example/v1/?method=member.sso.mgactivity&")
                && page.contains("target_url=%2Fuser_profile") && page.contains("member_id=" + members().member(email).id));
    }

    @Test
    public void changePasswordStoresTheNewOne() throws Exception {
        Host host = AccountSteps.hub();
        String email = AccountSteps.loggedIn(host, "secret1");
        host.click("change_password");
        type(host, R.id.old_passwd, R.id.field_edit, "secret1");
        type(host, R.id.new_passwd, R.id.field_edit, "secret2");
        type(host, R.id.confirm_new_passwd, R.id.field_edit, "secret2");
        host.click("submit");
        Device.until(host, "back on the profile", () -> host.top() instanceof AccountInfoAct);

        assertEquals("secret2", members().member(email).getPassword());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        Host host = AccountSteps.hub();
        String email = AccountSteps.loggedIn(host, "secret1");
        host.click("sign_out");
        Device.until(host, "back on the hub", () -> host.top() instanceof MainActivity2);

        assertFalse(members().isLoggedIn(email));
        assertEquals("", ProtocolPreferences.getAccountInof(app));
        host.click("account_layout");
        assertTrue(host.top() instanceof LoginMainAct);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Host host = AccountSteps.hub();
        String email = AccountSteps.newEmail("bob");
        members().addMember(email, "right1");
        host.click("account_layout");
        type(host, R.id.user_name, R.id.edit, email);
        type(host, R.id.passwd, R.id.edit, "wrong1");
        host.click("submit");
        String refused = app.getString(R.string.account_name_or_password_wrong);
        Device.until(host, "the refusal", () -> refused.equals(text(host, "tip")));

        assertTrue(host.top() instanceof LoginMainAct);
        assertTrue(host.find("submit").isEnabled());
        assertFalse(members().isLoggedIn(email));
        assertEquals("", ProtocolPreferences.getAccountInof(app));
    }
}
