package com.cydalin.evletro.appslock;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.ManagedDialogShadow;
import com.cydalin.evletro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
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
        host = new Host();
    }

    private void type(String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            host.click(String.valueOf(c));
        }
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
        host.print(host.window(), "");

        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_COMPARE));
        type("2461");
        TextView tips = (TextView) host.find("tv_lock_tips");
        assertEquals(app.getString(R.string.appslock_unlock_inputerrorcount_2, 1), tips.getText().toString());
        assertTrue(host.top() instanceof LockerViewActivity);
        type("2468");
        assertTrue(String.valueOf(host.top()), host.top() instanceof AppsLockMainActivity);
    }
}
