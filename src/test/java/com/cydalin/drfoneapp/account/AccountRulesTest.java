package com.cydalin.drfoneapp.account;

import android.util.Base64;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cydalin.common.bean.LoginBean;
import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.PDFMainActivity;
import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.ui.activity.DFLoginActivity;
import com.cydalin.drfoneapp.ui.activity.DFSignUpActivity;
import com.cydalin.standin.server.StandInServers;
import com.cydalin.transmore.ui.user.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.api.AccountManager2;
import app.billing.BillingManager;
import app.billing.SignatureVerifier;
import app.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on: input checks, token refresh, subscription state, purchase signatures. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    @Test
    public void signUpAndLoginInputChecks() throws Exception {
        String taken = Device.newEmail("taken");
        Device.accounts().addUser(taken, "secret12");
        Host host = Device.home();
        host.click("iv_header");
        host.click("tv_register");
        String[][] cases = {
                // email, password, terms ticked, expected message
                {"new@mail.example", "secret12", "no", "check_tips"},
                {"", "secret12", "yes", "lbEmailError"},
                {"new@mail.example", "", "yes", "lbWrongPassword"},
                {"not-an-email", "secret12", "yes", "lbEmailError"},
                {"new@mail.example", "abc", "yes", "psd_length_error"},
                {taken, "secret12", "yes", "user_exist"},
        };
        for (String[] c : cases) {
            Device.type(host, "edt_email", c[0]);
            Device.type(host, "edt_password", c[1]);
            Device.type(host, "edt_confirm_password", c[1]);
            ((android.widget.CheckBox) host.find("checkbox")).setChecked("yes".equals(c[2]));
            host.click("tv_sign_up");
            if (c[3].equals("user_exist")) {
                Device.pause(1500);
                host.settle();
            }
            int id = Device.app().getResources().getIdentifier(c[3], "string", Device.app().getPackageName());
            assertEquals(c[0] + "/" + c[1], Device.string(id), Device.toast());
            assertTrue(host.top() instanceof DFSignUpActivity);
        }
        // a mistyped confirmation registers nothing
        Device.type(host, "edt_email", "new@mail.example");
        Device.type(host, "edt_password", "secret12");
        Device.type(host, "edt_confirm_password", "secret13");
        host.click("tv_sign_up");
        Device.pause(1500);
        host.settle();
        assertEquals(Device.string(R.string.account_passwords_different), Device.toast());
        assertTrue(host.top() instanceof DFSignUpActivity);
        assertNull(Device.accounts().user("new@mail.example"));

        host.click("iv_close");
        assertTrue(host.top() instanceof DFLoginActivity);
        Device.type(host, "user_login_edt_account", taken);
        host.click("btn_email_next");
        Device.type(host, "user_login_edt_password", "12345");
        host.click("btn_login");
        assertEquals(Device.string(R.string.alert_password_length_error), Device.toast());
        Device.type(host, "user_login_edt_account", "nobody@mail.example");
        Device.type(host, "user_login_edt_password", "secret12");
        host.click("btn_login");
        Device.pause(1500);
        host.settle();
        assertEquals(Device.string(R.string.cydalin_account_mvc_multiple_email_pr_error), Device.toast());
        assertEquals("", AccountManager2.getInstance(Device.app()).getUserName());
    }

    @Test
    public void expiredTokenIsRefreshedOnReturnAndALostSessionLogsOut() throws Exception {
        String email = Device.newEmail("tok");
        Host host = AccountJobsTest.signedIn(email);
        String before = AccountManager2.getInstance(Device.app()).getAccessToken();
        backdateLogin();
        StandInServers.accounts().expireAccessTokens();
        host.click("btnBackup"); // leave the home screen and come back to it
        host.back();
        Device.until(host, "token refreshed", () -> !before.equals(AccountManager2.getInstance(Device.app()).getAccessToken()));
        String after = AccountManager2.getInstance(Device.app()).getAccessToken();
        assertTrue(StandInServers.accounts().isValidToken(after));
        assertFalse(StandInServers.accounts().isValidToken(before));
        assertEquals(email, AccountManager2.getInstance(Device.app()).getUserName());

        // the server no longer knows the session (its refresh token): the app logs out
        backdateLogin();
        StandInServers.reset();
        host.click("btnBackup");
        host.back();
        Device.until(host, "logged out", () -> "".equals(AccountManager2.getInstance(Device.app()).getUserName()));
        assertTrue(host.top() instanceof PDFMainActivity);
        assertEquals("", Device.text(host, "tv_user_name"));
    }

    /** The stored login as it stands two hours later: its token's lifetime has passed. */
    private static void backdateLogin() {
        PreferenceHelper.getInstance(Device.app());
        LoginBean login = (LoginBean) PreferenceHelper.getObject("login_info");
        login.setLogin_time(login.getLogin_time() - login.getExpires_in() - 60);
        PreferenceHelper.putObject("login_info", login);
    }

    @Test
    public void subscriberSkipsTheOfferAndSeesTheVipLook() throws Exception {
        String email = Device.newEmail("paid");
        Device.accounts().addUser(email, "secret12");
        Device.makeSubscriber(email);
        Host host = Device.home();
        AccountJobsTest.logIn(host, email, "secret12");
        Device.until(host, "logged in", () -> host.top() instanceof PDFMainActivity
                && AccountManager2.getInstance(Device.app()).getCurrentUserInfo() != null);
        assertFalse(host.top() instanceof VipActivity);
        assertEquals(View.GONE, host.find("tv_upgrade").getVisibility());
        assertEquals(Device.string(R.string.df_vip_tip), Device.text(host, "tv_vip_tip"));
    }

    @Test
    public void purchasesWithoutTheStoreSignatureAreDropped() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"drfonekit_subscribe_monthly\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(SignatureVerifier.verifyPurchase(key, json, signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, json.replace("t1", "t2"), signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, json, ""));

        // a purchase reported with a signature that is not the store's (the app's key) never reaches the screen
        Host host = Device.home();
        host.click("tv_storage_tips");
        List<List<Purchase>> delivered = new ArrayList<>();
        BillingManager billing = new BillingManager(host.top(), new BillingManager.BillingListener() {
            @Override
            public void onPurchasesLoaded(List<Purchase> purchases) {
                delivered.add(new ArrayList<>(purchases));
            }

            @Override
            public void onBillingReady() {
            }
        });
        assertNotEquals(key, billing.publicKey);
        java.lang.reflect.Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        ok.setAccessible(true); // the store's answer
        billing.onPurchasesUpdated(ok.newInstance(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(new Purchase(json, signature)));
        assertEquals(Collections.singletonList(Collections.<Purchase>emptyList()), delivered);
    }
}
