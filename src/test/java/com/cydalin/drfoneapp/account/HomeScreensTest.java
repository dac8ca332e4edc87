package com.cydalin.drfoneapp.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.PDFMainActivity;
import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.ui.activity.DeepRecoveryScanInfoActivity;
import com.cydalin.drfoneapp.ui.activity.RootedRecoveryActivity;
import com.cydalin.drfoneapp.ui.activity.WebViewActivity;
import com.cydalin.standin.providers.CallLogStandIn;
import com.cydalin.standin.providers.TelephonyStandIn;
import com.cydalin.transmore.ui.user.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowContentResolver;
import com.cydalin.drfoneapp.start.AppTestRunner;

import app.account.api.AccountManager2;
import app.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's own screens: the VIP offer, the recovery screens and the web page they lead to. */
@RunWith(AppTestRunner.class)
public class HomeScreensTest {

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    @Test
    public void vipOfferShownAndPurchaseEndsUnpaid() throws Exception {
        String email = Device.newEmail("vip");
        Host host = AccountJobsTest.signedIn(email);
        host.click("tv_upgrade");
        assertTrue(host.top() instanceof VipActivity);
        host.idle(200);
        assertNotNull(host.find(Device.string(R.string.multi_devices)));
        assertEquals(View.VISIBLE, host.find("tv_purchase").getVisibility());
        host.click("tv_purchase");
        Device.pause(1500);
        host.settle();
        // the store has nothing to sell here: no purchase, nothing verified, the offer stays
        assertTrue(host.top() instanceof VipActivity);
        assertFalse(Device.accounts().user(email).isSubscriber());
        assertEquals("", PreferenceHelper.getInstance(Device.app()).getString("purchase_sub", ""));
        host.click("iv_close");
        assertTrue(host.top() instanceof PDFMainActivity);
        assertEquals(0, AccountManager2.getInstance(Device.app()).getCurrentUserInfo().getSubscriber());
        assertEquals(View.VISIBLE, host.find("tv_upgrade").getVisibility());

        // Restore: the store has no purchase, the account stays free and the offer stays up
        host.click("tv_upgrade");
        host.click("tv_restore");
        Device.pause(1000);
        host.settle();
        assertTrue(host.top() instanceof VipActivity);
        assertFalse(Device.accounts().user(email).isSubscriber());
        // an account the server marks subscribed is restored: the offer closes, home shows the VIP look
        Device.makeSubscriber(email);
        host.click("tv_restore");
        Device.until(host, "restored", () -> host.top() instanceof PDFMainActivity);
        assertEquals(View.GONE, host.find("tv_upgrade").getVisibility());
    }

    @Test
    public void recoveryScreensAndWebPageOpen() throws Exception {
        Host host = Device.home();
        // two contacts on the phone, as a contacts app stores them
        for (int i = 0; i < 2; i++) {
            Device.app().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        }
        host.click("btnBackup");
        DeepRecoveryScanInfoActivity scan = (DeepRecoveryScanInfoActivity) host.top();
        assertEquals(Device.string(R.string.label_backup), scan.getTitle().toString());
        Device.until(host, "scan done", () -> host.find("adinfo").getVisibility() == View.VISIBLE);
        assertEquals("2", countOf(host, "Contacts"));
        host.click("adinfo");
        assertTrue(host.top() instanceof WebViewActivity);
        WebView web = (WebView) findWebView(host.window());
        assertEquals("https://app.vendor.example/backup.html", shadowOf(web).getLastLoadedUrl());
        host.back();
        host.back();

        host.click("btnBasicRecovery");
        assertTrue(host.top() instanceof RootedRecoveryActivity);
        host.click("menu_go_recovery");
        assertTrue(host.top() instanceof DeepRecoveryScanInfoActivity);
        host.back();
        host.click("menu_start_scan");
        assertTrue(host.top() instanceof DeepRecoveryScanInfoActivity);
        assertEquals(Device.string(R.string.label_tab_data_recovery), host.top().getTitle().toString());

        // Back from home leaves it
        host.back();
        host.back();
        PDFMainActivity home = (PDFMainActivity) host.top();
        host.back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void scanShowsNoneWhereThePhoneRefusesTheQuery() throws Exception {
        Host host = Device.home();
        // an app without READ_SMS or READ_CALL_LOG: the phone refuses its queries of messages and calls
        TelephonyStandIn refusing = new TelephonyStandIn() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                throw new SecurityException("Permission Denial: reading " + uri);
            }
        };
        ShadowContentResolver.registerProviderInternal(TelephonyStandIn.SMS, refusing);
        ShadowContentResolver.registerProviderInternal(CallLogStandIn.AUTHORITY, refusing);
        host.click("btnBackup");
        Device.until(host, "scan done", () -> host.find("adinfo").getVisibility() == View.VISIBLE);
        assertEquals("0", countOf(host, "Messages"));
        assertEquals("0", countOf(host, "Call log"));
    }

    /** The count shown in the scan list row with that title. */
    private static String countOf(Host host, String title) {
        View titleView = host.find(title);
        return String.valueOf(((android.widget.TextView) ((View) titleView.getParent()).findViewById(R.id.count)).getText());
    }

    private static View findWebView(View v) {
        if (v instanceof WebView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
