package com.cydalin.drfoneapp.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.PDFMainActivity;
import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.ui.activity.DFLoginActivity;
import com.cydalin.drfoneapp.ui.activity.DFSignUpActivity;
import com.cydalin.standin.server.AccountServer;
import com.cydalin.standin.server.StandInServers;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.user.FeedBackActivity;
import com.cydalin.transmore.ui.user.PersonalActivity;
import com.cydalin.transmore.ui.user.UserAvatarActivity;
import com.cydalin.transmore.ui.user.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.account.api.AccountManager2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the home screen: sign up, log in, profile, feedback, log out. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    private static final String PASSWORD = "secret12";

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    /** From the home screen's avatar to the login screen, e-mail step then password step. */
    static void logIn(Host host, String email, String password) throws Exception {
        if (!(host.top() instanceof DFLoginActivity)) {
            host.click("iv_header");
        }
        assertTrue(host.top() instanceof DFLoginActivity);
        Device.type(host, "user_login_edt_account", email);
        host.click("btn_email_next");
        Device.type(host, "user_login_edt_password", password);
        host.click("btn_login");
    }

    /** Signed in from the home screen (the account made at the server); the VIP offer that follows is closed. */
    public static Host signedIn(String email) throws Exception {
        return signedIn(email, false);
    }

    /** The same for a paying subscriber (made so at the server by test code: billing stays unpaid); no offer follows. */
    public static Host signedIn(String email, boolean subscriber) throws Exception {
        Device.accounts().addUser(email, PASSWORD);
        if (subscriber) {
            Device.makeSubscriber(email);
        }
        Host host = Device.home();
        logIn(host, email, PASSWORD);
        Device.until(host, "signed in", () -> subscriber ? host.top() instanceof PDFMainActivity
                && AccountManager2.getInstance(Device.app()).getCurrentUserInfo() != null : host.top() instanceof VipActivity);
        if (!subscriber) {
            host.click("iv_close");
        }
        assertTrue(host.top() instanceof PDFMainActivity);
        return host;
    }

    @Test
    public void signUpThenLogInWithEmail() throws Exception {
        Host host = Device.home();
        host.click("iv_header");
        host.click("tv_register");
        assertTrue(host.top() instanceof DFSignUpActivity);
        String email = Device.newEmail("ann");
        Device.type(host, "edt_email", email);
        Device.type(host, "edt_password", PASSWORD);
        Device.type(host, "edt_confirm_password", PASSWORD);
        host.click("checkbox");
        host.click("tv_sign_up");
        Device.until(host, "account created", () -> host.top() instanceof DFLoginActivity);
        assertEquals(PASSWORD, Device.accounts().user(email).getPassword());

        // an empty e-mail is flagged and the password step stays hidden
        host.click("btn_email_next");
        assertEquals(Device.string(R.string.toast_account_format_error), Device.toast());
        assertEquals(View.GONE, host.find("rl_psd").getVisibility());
        // an empty password is flagged, a wrong one refused by the server
        Device.type(host, "user_login_edt_account", email);
        host.click("btn_email_next");
        assertEquals(View.VISIBLE, host.find("rl_psd").getVisibility());
        host.click("btn_login");
        assertEquals(Device.string(R.string.psw_hint), Device.toast());
        Device.type(host, "user_login_edt_password", "wrong-pass");
        host.click("btn_login");
        Device.pause(1500);
        host.settle();
        assertTrue(host.top() instanceof DFLoginActivity);
        assertEquals("", AccountManager2.getInstance(Device.app()).getUserName());

        Device.type(host, "user_login_edt_password", PASSWORD);
        host.click("btn_login");
        Device.until(host, "logged in", () -> AccountManager2.getInstance(Device.app()).getCurrentUserInfo() != null
                && !(host.top() instanceof DFLoginActivity && ((DFLoginActivity) host.top()).isFinishing()));
        // the login screen that sign-up opened has closed; back on the first one, then the VIP offer for a free account
        host.back();
        assertTrue(host.top() instanceof VipActivity);
        host.click("iv_close");
        assertTrue(host.top() instanceof PDFMainActivity);
        assertEquals(email, Device.text(host, "tv_user_name"));
        assertEquals(View.VISIBLE, host.find("tv_upgrade").getVisibility());
    }

    @Test
    public void profileNicknameAvatarFeedbackAndLogout() throws Exception {
        String email = Device.newEmail("bob");
        Host host = signedIn(email);
        host.click("btnTransfer");
        Device.until(host, "transfer hub", () -> host.top() instanceof VipActivity);
        host.click("iv_close");
        assertTrue(host.top() instanceof TransferHomeActivity);
        host.click("iv_avatar");
        assertTrue(host.top() instanceof PersonalActivity);
        Device.until(host, "profile shown", () -> email.equals(Device.text(host, "tv_email")));
        assertEquals(Device.accounts().user(email).getNickname(), Device.text(host, "tv_nick_name"));

        // nickname
        host.click("rl_avatar");
        assertTrue(host.top() instanceof UserAvatarActivity);
        host.click("iv_edit");
        Device.type(host, "et_nick", "Bobby");
        host.click("iv_done");
        Device.until(host, "nickname saved", () -> host.top() instanceof PersonalActivity);
        assertEquals("Bobby", Device.accounts().user(email).getNickname());
        Device.until(host, "profile refreshed", () -> "Bobby".equals(Device.text(host, "tv_nick_name")));

        // avatar: the picture chosen in the system picker goes to storage and into the profile
        host.click("rl_avatar");
        UserAvatarActivity avatar = (UserAvatarActivity) host.top();
        org.robolectric.shadows.ShadowToast.reset();
        host.find("iv_head_img").performClick(); // the system's picture picker answers, not another screen here
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        shadowOf(avatar).getNextStartedActivity();
        assertNotNull("picture picker asked for", pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        byte[] picture = new byte[2048];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 7);
        }
        File file = new File(Device.app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        shadowOf(avatar).callOnActivityResult(pick.requestCode, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String key = AccountManager2.getInstance(Device.app()).getAvatarPath();
        Device.until(host, "avatar saved", () -> Device.string(R.string.tip_editinfo_success).equals(Device.toast()));
        assertEquals(key, Device.accounts().user(email).getAvatar());
        assertArrayEquals(picture, StandInServers.storage().get(key));
        host.click("iv_close");

        // feedback
        host.click("rl_feedback");
        assertTrue(host.top() instanceof FeedBackActivity);
        host.click("tv_feedback");
        assertEquals(Device.string(R.string.app_feedback_describeptoblem_error), Device.toast());
        Device.type(host, "edt_problem_desc", "The transfer is slow");
        host.click("tv_feedback");
        Device.until(host, "feedback sent", () -> host.top() instanceof PersonalActivity);
        AccountServer.Feedback sent = Device.accounts().feedback().get(Device.accounts().feedback().size() - 1);
        assertEquals("The transfer is slow", sent.content);
        assertEquals(email, sent.email);

        // log out
        host.click("rl_settings");
        host.click("tv_logout");
        assertFalse(host.top() instanceof PersonalActivity);
        assertNull(AccountManager2.getInstance(Device.app()).getCurrentUserInfo());
    }

    /** Feedback that cannot reach the server: the page stays, with the text, and says it was not sent. */
    @Test
    public void feedbackThatCannotBeSentSaysSo() throws Exception {
        Host host = signedIn(Device.newEmail("dan"));
        host.click("btnTransfer");
        Device.until(host, "transfer hub", () -> host.top() instanceof VipActivity);
        host.click("iv_close");
        host.click("iv_avatar");
        host.click("rl_feedback");
        Device.type(host, "edt_problem_desc", "The transfer is slow");
        // the account server is down: its host answers 404
        java.util.Map<String, Object> handlers = standInHandlers();
        Object server = handlers.remove(StandInServers.ACCOUNT_HOST);
        try {
            host.click("tv_feedback");
            Device.until(host, "failure told", () -> Device.string(R.string.send_failure_info).equals(Device.toast()));
        } finally {
            handlers.put(StandInServers.ACCOUNT_HOST, server);
        }
        assertTrue(host.top() instanceof FeedBackActivity);
        assertEquals("The transfer is slow", Device.text(host, "edt_problem_desc"));
    }

    /** The stand-in servers' handlers by host: a host taken out of it answers 404. */
    @SuppressWarnings("unchecked")
    static java.util.Map<String, Object> standInHandlers() throws Exception {
        java.lang.reflect.Field field = StandInServers.class.getDeclaredField("handlers");
        field.setAccessible(true);
        return (java.util.Map<String, Object>) field.get(null);
    }

    /** An avatar that cannot reach the storage on mobile data: the spinner goes and the failure is told. */
    @Test
    public void avatarThatCannotBeUploadedSaysSo() throws Exception {
        String email = Device.newEmail("eve");
        Host host = signedIn(email);
        host.click("btnTransfer");
        Device.until(host, "transfer hub", () -> host.top() instanceof VipActivity);
        host.click("iv_close");
        host.click("iv_avatar");
        host.click("rl_avatar");
        UserAvatarActivity avatar = (UserAvatarActivity) host.top();
        host.find("iv_head_img").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        File file = new File(Device.app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        Device.network(android.net.ConnectivityManager.TYPE_MOBILE);
        java.util.Map<String, Object> handlers = standInHandlers();
        Object storage = handlers.remove(StandInServers.STORAGE_ENDPOINT);
        handlers.remove(StandInServers.STORAGE_BUCKET + "." + StandInServers.STORAGE_ENDPOINT);
        try {
            shadowOf(avatar).callOnActivityResult(pick.requestCode, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            Device.until(host, "failure told", () -> Device.string(R.string.tip_edit_avatar_fail).equals(Device.toast()));
        } finally {
            handlers.put(StandInServers.STORAGE_ENDPOINT, storage);
            handlers.put(StandInServers.STORAGE_BUCKET + "." + StandInServers.STORAGE_ENDPOINT, storage);
        }
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", Device.accounts().user(email).getAvatar());
    }

    @Test
    public void logoutFromTheDrawer() throws Exception {
        Host host = signedIn(Device.newEmail("cat"));
        host.click("tv_logout");
        host.click("tv_exit");
        assertEquals("", AccountManager2.getInstance(Device.app()).getUserName());
        assertEquals("", Device.text(host, "tv_user_name"));
        assertEquals(View.INVISIBLE, host.find("tv_logout").getVisibility());
    }

    /**
     * Facebook sign-in: the SDK's own screen comes up; the Facebook sign-in page can't be reached (no stand-in of
     * Facebook), so the SDK hands back an error, which its LoginManager turns into the login callback's onError.
     */
    @Test
    public void facebookSignInEndsInTheSdksError() throws Exception {
        Host host = Device.home();
        host.click("iv_header");
        host.click("tv_login_facebook");
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.facebook.FacebookActivity);
        android.app.Activity sdk = host.top();
        // the code starts the login twice (its own listener and the button's), so two SDK screens wait for their page
        for (int i = 0; i < 2 && host.top() instanceof com.facebook.FacebookActivity; i++) {
            host.loadPage();
        }
        assertTrue(host.top() instanceof DFLoginActivity);
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
        com.facebook.FacebookException[] error = new com.facebook.FacebookException[1];
        com.facebook.CallbackManager callbacks = com.facebook.CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(callbacks, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            public void onSuccess(com.facebook.login.LoginResult result) {
            }

            public void onCancel() {
            }

            public void onError(com.facebook.FacebookException e) {
                error[0] = e;
            }
        });
        callbacks.onActivityResult(com.facebook.internal.CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertNotNull("the SDK's answer is an error", error[0]);
    }
}
