package com.cydalin.evletro.appslock;

import android.content.Context;
import android.content.Intent;
import com.cydalin.drfoneapp.start.HostInstrumentation;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.ManagedDialogShadow;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** App lock: a PIN is set, then asked for; a locked app brings up the lock screen. */
@RunWith(AppTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class AppLockJobsTest {

    private Context app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the person let the lock draw over other apps
        host = new Host();
    }

    private void type(String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            host.click(String.valueOf(c));
        }
    }

    /** Taps the nearest view holding the shown text that handles clicks. */
    private void tap(String text) throws Exception {
        android.view.View v = host.find(text);
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        host.settle();
    }

    @Test
    public void lockedAppBringsUpLockScreen() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        JobDevice.launcher();
        LockPrefs prefs = new LockPrefs(app);
        prefs.putValue(R.string.pref_key_password, "1357");
        prefs.putValue(R.string.pref_key_lock_type, app.getString(R.string.pref_val_lock_type_password));
        prefs.commit();

        // the watcher runs (started as the PIN was set); Chat is locked, and the running watcher told
        host.startService(new Intent(app, AppsLockService.class));
        host.launch(new Intent(app, AppsLockAddActivity.class));
        JobDevice.waitFor(() -> host.find("Chat") != null, 10000);
        tap("Chat");
        assertTrue(LockPrefs.getLockedPackages(app).contains("com.example.chat"));

        // the user opens Chat from the launcher: the lock screen covers it; Back there goes home, and Chat stays locked
        host.open("Chat");
        host.idle(1000);
        LockerViewService lock = (LockerViewService) HostInstrumentation.get().services().get(LockerViewService.class.getName()).get();
        assertTrue(lock.isLockShown());
        host.back();
        host.idle(1000);
        assertEquals("com.android.launcher3", host.opened().getPackageName());
        assertFalse(lock.isLockShown());
        host.open("Chat");
        host.idle(1000);
        assertTrue(lock.isLockShown());
        // a wrong PIN is refused, the right one opens it
        type("2468");
        assertEquals(app.getString(R.string.appslock_tips_inputerror), ((TextView) host.find("tv_lock_tips")).getText().toString());
        assertTrue(lock.isLockShown());
        type("1357");
        assertFalse(lock.isLockShown());
        assertEquals("com.example.chat", host.opened().getPackageName());
    }

    @Test
    public void setPinThenEnterWrongThenRight() throws Exception {
        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_CREATE));
        type("2468");
        host.click("lock_footer_b_right");
        type("2468");
        host.click("lock_footer_b_right");
        assertEquals("2468", new LockSettings(app).password);
        assertEquals(1, new LockSettings(app).lockType);
        // the offer to set a security question: taken, answered
        host.click("yes_btn");
        assertTrue(host.top() instanceof LockerPasswordHintActivity);
        ((android.widget.EditText) host.find("et_appslock_answer")).setText("Rex");
        host.click("btn_appslock_hint");
        assertEquals("Rex", new LockPrefs(app).getHint());
        assertTrue(String.valueOf(host.top()), host.top() instanceof AppsLockAddActivity);

        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_COMPARE));
        type("2461");
        TextView tips = (TextView) host.find("tv_lock_tips");
        assertEquals(app.getString(R.string.appslock_unlock_inputerrorcount_2, 1), tips.getText().toString());
        assertTrue(host.top() instanceof LockerViewActivity);
        type("2468");
        assertTrue(String.valueOf(host.top()), host.top() instanceof AppsLockMainActivity);
    }

    /** The security question: a wrong answer is refused, the right one leads to setting a new lock. */
    @Test
    public void hintAnswerChecked() throws Exception {
        host.launch(new Intent(app, LockerPasswordHintActivity.class).setAction(LockerPasswordHintActivity.ACTION_COMPARE));
        String question = String.valueOf(((android.widget.Spinner) host.find("sp_appslock_question")).getSelectedItem());
        LockPrefs prefs = new LockPrefs(app);
        prefs.putValue(R.string.pref_key_pswhint_question, question);
        prefs.putValue(R.string.pref_key_pswhint, "Rex");
        prefs.commit();

        ((android.widget.EditText) host.find("et_appslock_answer")).setText("Max");
        host.click("btn_appslock_hint");
        assertEquals(android.view.View.VISIBLE, host.find("tv_appslock_pswhint").getVisibility());
        assertTrue(host.top() instanceof LockerPasswordHintActivity);

        ((android.widget.EditText) host.find("et_appslock_answer")).setText("Rex");
        host.click("btn_appslock_hint");
        assertTrue(String.valueOf(host.top()), host.top() instanceof LockerViewActivity);
        assertEquals(LockerViewActivity.ACTION_CREATE, host.top().getIntent().getAction());
    }

    /** A PIN check waits for the full length: a shorter wrong entry is no error yet. */
    @Test
    public void pinCheckedAtFullLength() throws Exception {
        LockPrefs prefs = new LockPrefs(app);
        prefs.putValue(R.string.pref_key_password, "13579");
        prefs.putValue(R.string.pref_key_lock_type, app.getString(R.string.pref_val_lock_type_password));
        prefs.commit();
        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_COMPARE));
        TextView tips = (TextView) host.find("tv_lock_tips");
        String before = tips.getText().toString();
        type("1357");
        assertEquals(before, tips.getText().toString());
        type("0");
        assertEquals(app.getString(R.string.appslock_unlock_inputerrorcount_2, 1), tips.getText().toString());
        type("13579");
        assertTrue(String.valueOf(host.top()), host.top() instanceof AppsLockMainActivity);
    }

    /** Draws a pattern with a finger on the lock screen's grid, cell by cell (index = row * 3 + column). */
    private void draw(int... cells) throws Exception {
        PatternView grid = (PatternView) host.find("patternView");
        int[] at = Host.onScreen(grid);
        int[][] points = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            points[i] = new int[]{at[0] + (cells[i] % 3 * 2 + 1) * grid.getWidth() / 6, at[1] + (cells[i] / 3 * 2 + 1) * grid.getHeight() / 6};
        }
        host.drag(points);
    }

    /** A pattern lock: drawn twice to set it, then a wrong pattern is refused and the right one opens the lock. */
    @Test
    public void setPatternThenDrawWrongThenRight() throws Exception {
        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_CREATE));
        host.click("tv_lock_typeswitch");
        draw(0, 1, 2, 5, 8);
        host.click("lock_footer_b_right");
        // a different second drawing is not saved
        draw(0, 3, 6, 7, 8);
        host.click("lock_footer_b_right");
        assertEquals(null, new LockSettings(app).pattern);
        host.click("lock_footer_b_left");
        draw(0, 1, 2, 5, 8);
        host.click("lock_footer_b_right");
        draw(0, 1, 2, 5, 8);
        host.click("lock_footer_b_right");
        assertEquals(2, new LockSettings(app).lockType);
        assertEquals(new String(new byte[]{0, 1, 2, 5, 8}, "UTF-8"), new LockSettings(app).pattern);
        host.click("no_btn"); // no security question

        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_COMPARE));
        draw(0, 1, 2, 5);
        TextView tips = (TextView) host.find("tv_lock_tips");
        assertEquals(app.getString(R.string.appslock_unlock_inputerrorcount_2, 1), tips.getText().toString());
        assertTrue(host.top() instanceof LockerViewActivity);
        draw(0, 1, 2, 5, 8);
        assertTrue(String.valueOf(host.top()), host.top() instanceof AppsLockMainActivity);
    }

    /** Unlocking the last locked app on the main screen shows the empty state in place of the grid. */
    @Test
    public void unlockingLastAppShowsEmptyState() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        LockPrefs.getLockedAppsPrefs(app).edit().putBoolean("com.example.chat", true).commit();
        host.launch(new Intent(app, AppsLockMainActivity.class));
        JobDevice.waitFor(() -> host.find("Chat") != null, 10000);
        host.find("Chat>iv_item_applock_icon").performLongClick();
        host.click("Chat>iv_item_applock_recommend");
        assertFalse(LockPrefs.getLockedPackages(app).contains("com.example.chat"));
        assertEquals("00", ((TextView) host.find("tv_appslock_locknum")).getText().toString());
        assertEquals(android.view.View.GONE, host.find("gv_appslock_content").getVisibility());
        assertEquals(android.view.View.VISIBLE, host.find("iv_appslock_nolocked").getVisibility());
    }

    /** The app-list store's locked-app list keeps an app added to it. */
    @Test
    public void lockedListKeepsAddedApp() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        AppListDao dao = AppListDao.getInstance(app);
        assertTrue(dao.add(InstalledAppManager.getInstance(app).getAppInfo("com.example.chat"), AppListDao.TYPE_LOCKED));
        assertTrue(dao.contains("com.example.chat", AppListDao.TYPE_LOCKED));
    }

    /** The app list offers the apps worth locking first (app_lock.txt), marked as recommended. */
    @Test
    public void recommendedAppsListedFirst() throws Exception {
        JobDevice.install("com.example.chat", "Chat", false, true);
        JobDevice.install("com.android.mms", "Messages", true, true);
        host.launch(new Intent(app, AppsLockAddActivity.class));
        JobDevice.waitFor(() -> host.find("Chat") != null, 10000);
        android.widget.Adapter apps = ((android.widget.GridView) host.find("gv_appslock_content")).getAdapter();
        com.cydalin.evletro.process.info.ProcessInfo first = (com.cydalin.evletro.process.info.ProcessInfo) apps.getItem(0);
        assertEquals("com.android.mms", first.getPackageName());
        assertTrue(first.recommended);
        com.cydalin.evletro.process.info.ProcessInfo last = (com.cydalin.evletro.process.info.ProcessInfo) apps.getItem(apps.getCount() - 1);
        assertEquals("com.example.chat", last.getPackageName());
        assertTrue(!last.recommended);
    }
}
