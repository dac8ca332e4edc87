package com.cydalin.evletro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.drfoneapp.PDFMainActivity;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.appslock.LockPrefs;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.evletro.main.MvpMobileExpertActivity;
import com.cydalin.evletro.main.PrivacyFragment;
import com.cydalin.evletro.process.ui.pagerindicator.TabPageIndicator;
import com.cydalin.evletro.setting.SettingActivity;
import com.cydalin.evletro.setting.SettingQucikCenterActivity;
import com.cydalin.evletro.setting.whitelist.WhiteAppAddListAct;
import com.cydalin.evletro.setting.whitelist.WhiteListAct;
import com.cydalin.evletro.share.TwitterActivity;
import com.cydalin.evletro.share.TwitterOauthActivity;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.SettingsXmlParser;
import com.cydalin.evletro.widget.CircularProgressBar;
import com.cydalin.standin.server.StandInServers;
import com.cydalin.standin.server.TwitterServer;
import com.cydalin.standin.server.UpdateServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone-manager shell: home screen tile -> welcome -> hub with its three tabs, the drawer and the
 * home tiles, settings switches that persist, the ignore list, About and its Twitter share, the update check.
 */
@RunWith(AppTestRunner.class)
public class ShellTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The phone manager's own consent was given on an earlier start.
        app.getSharedPreferences("policy", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private MainActivity2 openHub() {
        Activity welcomeScreen = Robolectric.buildActivity(welcome.class).setup().get();
        idle(2000);
        Intent next = shadowOf(welcomeScreen).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 hub = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        idle(100);
        return hub;
    }

    @Test
    public void homeTileOpensHubAndTabsSwitch() {
        Activity home = Robolectric.buildActivity(PDFMainActivity.class).setup().get();
        home.findViewById(R.id.btnFamisafe).performClick();
        assertEquals(welcome.class.getName(), nextStarted(home));

        MainActivity2 hub = openHub();
        ViewPager pager = (ViewPager) hub.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        TabPageIndicator indicator = (TabPageIndicator) hub.findViewById(R.id.indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("TRANSFER", ((TextView) tabs.getChildAt(1)).getText().toString());
        for (int i : new int[]{1, 2, 0}) {
            tabs.getChildAt(i).performClick();
            idle(100);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs.getChildAt(i).isSelected());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity2 hub = openHub();
        ShadowActivity shadow = shadowOf(hub);
        shadow.clearNextStartedActivities();
        Object[][] rows = {
                {R.id.ll_menu_filetransfer, "com.cydalin.evletro.filemanager.FileReceivedAct"},
                {R.id.ll_menu_recommand, "com.cydalin.evletro.promotion.recommand.AppsRecommend"},
                {R.id.ll_menu_nearbyshare, "com.cydalin.evletro.shareself.ShareTheApkActivity"},
                {R.id.ll_menu_quicktoggle, SettingQucikCenterActivity.class.getName()},
                {R.id.ll_menu_promotion, "com.cydalin.evletro.promotion.PromotionActivity"},
                {R.id.ll_menu_setting, SettingActivity.class.getName()},
                {R.id.ll_menu_feedback, "com.umeng.fb.ConversationActivity"},
                {R.id.ll_menu_proanswer, MvpMobileExpertActivity.class.getName()},
        };
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], nextStarted(hub));
        }
        hub.findViewById(R.id.ll_menu_rateus).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("id=" + app.getPackageName()));
    }

    /** The hub's memory ring shows the share of the phone's memory in use. */
    @Test
    public void memoryRingShowsMemoryInUse() {
        MainActivity2 hub = openHub();
        String percent = ((TextView) hub.findViewById(R.id.tv_main_rampercent)).getText().toString();
        int used = Integer.parseInt(percent.replace("%", ""));
        assertTrue(percent, used > 0 && used < 100);
        assertEquals(used, ((CircularProgressBar) hub.findViewById(R.id.cp_main_ram)).getProgress());
    }

    /** The privacy tab counts the locked apps, and shows 0 again once the last one is unlocked. */
    @Test
    public void privacyTabCountsLockedApps() {
        LockPrefs.getLockedAppsPrefs(app).edit().putBoolean("com.example.notes", true).commit();
        MainActivity2 hub = openHub();
        TextView apps = (TextView) hub.findViewById(R.id.tv_privacy_apps);
        assertEquals("1", apps.getText().toString());
        LockPrefs.getLockedAppsPrefs(app).edit().clear().commit();
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyFragment) {
                ((PrivacyFragment) f).refreshCounts(); // as on the next visit
            }
        }
        idle(100);
        assertEquals("0", apps.getText().toString());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity2 hub = openHub();
        shadowOf(hub).clearNextStartedActivities();
        Object[][] tiles = {
                {R.id.iv_main_optimize, "com.cydalin.evletro.process.ui.OptimizeActivity"},
                {R.id.tv_main_deepclean, "com.cydalin.evletro.deepclean.DeepCleanMainActivity"},
                {R.id.tv_main_appmanager, "com.cydalin.evletro.process.ui.ManageSoftwareActivity"},
                {R.id.tv_main_boost, "com.cydalin.evletro.appsboost.AppsBoostMainActivity"},
                {R.id.tv_main_more, "com.cydalin.evletro.advanced.AutoStartManagerActivity"},
                {R.id.rl_home_nonotification, "com.cydalin.evletro.notificationmanage.NotificationManageSettings"},
                {R.id.rl_home_photoclean, "com.cydalin.evletro.photomgr.SaveSpacePicturesActivity"},
                {R.id.rl_home_socialclean, "com.cydalin.evletro.savespace.SaveSpaceSocialAppActivity"},
        };
        for (Object[] tile : tiles) {
            View v = hub.findViewById((Integer) tile[0]);
            assertNotNull(v);
            v.performClick();
            assertEquals(tile[1], nextStarted(hub));
        }
    }

    @Test
    public void settingsSwitchesPersist() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton appBoost = (SwitchButton) settings.findViewById(R.id.app_boost_enable);
        SwitchButton unusedApk = (SwitchButton) settings.findViewById(R.id.unused_apk_enable);
        boolean appBoostBefore = appBoost.isChecked();
        boolean unusedApkBefore = unusedApk.isChecked();
        appBoost.performClick();
        unusedApk.performClick();
        assertEquals(!appBoostBefore, AppPreferences.isAppBoostEnable());
        assertEquals(!unusedApkBefore, AppPreferences.isUnusedApkEnable());

        // A new screen reads the stored values back.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!appBoostBefore, ((SwitchButton) again.findViewById(R.id.app_boost_enable)).isChecked());
        assertEquals(!unusedApkBefore, ((SwitchButton) again.findViewById(R.id.unused_apk_enable)).isChecked());

        again.findViewById(R.id.about).performClick();
        assertEquals(About.class.getName(), nextStarted(again));
        again.findViewById(R.id.ignore_list).performClick();
        assertEquals(WhiteListAct.class.getName(), nextStarted(again));
    }

    @Test
    public void ignoreListAddAndRemove() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.notes";
        pkg.versionName = "1.0";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.name = "Notes";
        shadowOf(app.getPackageManager()).installPackage(pkg);

        WhiteListAct list = Robolectric.buildActivity(WhiteListAct.class).setup().get();
        idle(100);
        assertFalse(WhiteListAct.toAddApps.isEmpty());
        int index = -1;
        for (int i = 0; i < WhiteListAct.toAddApps.size(); i++) {
            if (pkg.packageName.equals(WhiteListAct.toAddApps.get(i).getPackageName())) {
                index = i;
            }
        }
        assertTrue("the installed app can be added", index >= 0);

        list.findViewById(R.id.whitelist_operate).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WhiteAppAddListAct.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<Integer> picked = new ArrayList<Integer>();
        picked.add(index);
        shadowOf(list).receiveResult(request.intent, 10, new Intent().putIntegerArrayListExtra("postion", picked));
        idle(100);
        AppListDao dao = AppListDao.getInstance(app);
        assertTrue(dao.contains(pkg.packageName, AppListDao.TYPE_WHITE_LIST));

        // The row's delete button takes it off again.
        ListView listView = (ListView) list.findViewById(R.id.white_list);
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        int row = -1;
        for (int i = 0; i < WhiteListAct.whiteApps.size(); i++) {
            if (pkg.packageName.equals(WhiteListAct.whiteApps.get(i).getPackageName())) {
                row = i;
            }
        }
        View rowView = listView.getAdapter().getView(row, null, listView);
        rowView.findViewById(R.id.chk_runing_app).performClick();
        idle(100);
        assertFalse(dao.contains(pkg.packageName, AppListDao.TYPE_WHITE_LIST));
    }

    /** About shows the version; its Twitter button signs in at the Twitter API and posts with the share picture. */
    @Test
    public void aboutShowsVersionAndSharesOnTwitter() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(new Intent(app, About.class));
        TextView version = (TextView) host.find("mobileVersion");
        assertTrue(version.getText().toString().startsWith(app.getString(R.string.about_mobileVersion)));
        assertNotNull(host.find("facebook"));

        int posted = StandInServers.twitter().posts().size();
        host.click("twitter");
        assertTrue(String.valueOf(host.top()), host.top() instanceof TwitterOauthActivity);
        host.loadPage(); // the signed-in user allows the app: the page sends the web view on to the app's callback
        JobDevice.waitFor(() -> {
            host.settle();
            return host.top() instanceof TwitterActivity;
        }, 10000);
        host.click("buttonUpdateStatus"); // nothing typed: nothing posted
        assertEquals(posted, StandInServers.twitter().posts().size());
        ((EditText) host.find("editTextStatus")).setText("Boosted my phone");
        host.click("buttonUpdateStatus");
        List<TwitterServer.Post> posts = StandInServers.twitter().posts();
        assertEquals(posted + 1, posts.size());
        assertTrue(posts.get(posted).text.startsWith("Boosted my phone"));
        try (InputStream picture = app.getAssets().open("share_evletro.png")) {
            assertArrayEquals(picture.readAllBytes(), posts.get(posted).media);
        }
        assertTrue(String.valueOf(host.top()), host.top() instanceof About);
    }

    /** The Twitter API can't be reached: the spinner goes again and About stays. */
    @Test
    public void aboutTwitterWithoutTheServiceHidesTheSpinner() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(new Intent(app, About.class));
        com.twitterauth.TwitterManager.getInstance().logout();
        StandInServers.twitter().setDown(true);
        try {
            host.click("twitter");
            host.settle();
        } finally {
            StandInServers.twitter().setDown(false);
        }
        assertTrue(String.valueOf(host.top()), host.top() instanceof About);
        assertEquals(View.GONE, host.find("loading_view").getVisibility());
    }

    /** The share screen opened with a stored token that the Twitter API refuses: the failure shows and Send works again. */
    @Test
    public void twitterShareWithARefusedTokenShowsTheFailure() throws Exception {
        StandInServers.start();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(com.twitterauth.PrefKeys.ACCESS_TOKEN, TwitterServer.USER_ID + "-stale")
                .putString(com.twitterauth.PrefKeys.ACCESS_TOKEN_SECRET, "stale").commit();
        Host host = new Host();
        host.launch(new Intent(app, TwitterActivity.class));
        JobDevice.waitFor(() -> {
            host.settle();
            return host.find("loading_view").getVisibility() == View.GONE;
        }, 10000);
        assertTrue(host.find("twitter_seed").isClickable());
        assertEquals(app.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The update check: "no update" while the latest release is this version; a newer one is offered and its APK
     * downloaded, from Settings and, after a visit there, from the hub's drawer.
     */
    @Test
    public void updateCheckOffersANewerReleaseAndDownloadsIt() throws Exception {
        StandInServers.start();
        Host host = new Host();
        host.launch(new Intent(app, MainActivity2.class));
        host.click("ll_menu_setting");
        host.click("update");
        JobDevice.waitFor(() -> {
            host.settle();
            return app.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast());
        }, 10000);

        host.click("acceleration_reminder_over");
        host.click("acceleration_reminder_over"); // back on: the threshold dialog
        host.click("radio_dialog_85");
        UpdateServer updates = StandInServers.updates();
        updates.publish(2, "1.1", "Faster boost;Fixes", "Faster boost;Fixes");
        try {
            host.click("update");
            acceptUpdate(host, updates);
            host.click("acceleration_reminder_over");
            host.click("acceleration_reminder_over"); // the threshold dialog again, after the update dialog
            host.click("radio_dialog_80");
            assertEquals(80, AppPreferences.getIntCount("remind_memory_size"));
            host.back(); // Settings registered its own listener; the hub's check still answers to the hub
            assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity2);
            host.click("ll_menu_update");
            acceptUpdate(host, updates);
        } finally {
            updates.publish(1, "1.0", "", ""); // the next tests' server offers no update again
        }
    }

    @Test
    public void updateLogKeepsTextAroundAnEntity() {
        assertEquals("Boost & clean;Fixes", SettingsXmlParser.parseSettings(
                "<update><isupdate>1</isupdate><en>Boost &amp; clean;Fixes</en></update>").getDescriptionEn());
    }

    private void acceptUpdate(Host host, UpdateServer updates) throws Exception {
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "release-2.apk");
        apk.delete();
        JobDevice.waitFor(() -> {
            host.settle();
            return host.find("prompt_msg") != null;
        }, 10000);
        assertEquals("Faster boost\nFixes", ((TextView) host.find("prompt_msg")).getText().toString());
        host.click("yes_btn");
        if (host.find("universal_dialog_submit") != null) { // not on Wi-Fi: the app asks first
            host.click("universal_dialog_submit");
        }
        JobDevice.waitFor(() -> apk.length() == updates.apk().length, 10000);
        try (InputStream in = new FileInputStream(apk)) {
            assertArrayEquals(updates.apk(), in.readAllBytes());
        }
    }
}
