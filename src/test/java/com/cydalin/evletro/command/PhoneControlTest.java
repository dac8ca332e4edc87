package com.cydalin.evletro.command;

import android.app.Notification;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.cydalin.evletro.MGNotificationListenerService;
import com.cydalin.evletro.ime.EvleTroImeKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notification mirroring (MGNotificationListenerService -> ns "notify" pushes), the screen
 * mirror's settings and recording start (ns "mirror") and the keyboard module (ns "mobilegoime").
 */
@RunWith(AppTestRunner.class)
public class PhoneControlTest {

    private PcLink pc;

    @Before
    public void setUp() {
        pc = new PcLink();
    }

    @After
    public void tearDown() {
        pc.close();
    }

    /** The job: the listener's state, a posted notification pushed to the desktop. */
    @Test
    public void notificationMirroring() {
        assertTrue(pc.send("get notify action=isrunning").get(0).contains("<isrunning>false</isrunning>"));
        Settings.Secure.putString(pc.app.getContentResolver(), "enabled_notification_listeners",
                pc.app.getPackageName() + "/com.cydalin.evletro.MGNotificationListenerService");
        assertTrue(pc.send("get notify action=isrunning").get(0).contains("<isrunning>true</isrunning>"));

        ServiceController<MGNotificationListenerService> service = Robolectric.buildService(MGNotificationListenerService.class).create();
        Notification n = new Notification.Builder(pc.app, "c").setContentTitle("Anna").setContentText("See you at 8")
                .setTicker("Anna: See you at 8").build();
        service.get().onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                1000, 0, n, Process.myUserHandle(), null, 1_700_000_000_000L));
        // the app's own notifications stay on the phone
        service.get().onNotificationPosted(new StatusBarNotification(pc.app.getPackageName(), pc.app.getPackageName(), 2,
                null, 1000, 0, n, Process.myUserHandle(), null, 1_700_000_000_000L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String all = pc.all().toString();
        assertTrue(all, all.contains("<body ns=\"deviceinfo\">"));
        assertTrue(all, all.contains("<title>Anna</title><text>See you at 8</text>")
                && all.contains("<packagename>com.example.chat</packagename>"));
        assertEquals(all, 1, PcLink.count(all, "<packagename>"));
    }

    /** Screen kept on and brightness lowered for mirroring; a recording the user confirms on the phone. */
    @Test
    public void mirror() throws Exception {
        Settings.System.putInt(pc.app.getContentResolver(), "screen_brightness", 120);
        List<String> r = pc.send("set mirror action=adjust_screen_brightness -- <mirror><adjust_screen_brightness>1"
                + "</adjust_screen_brightness></mirror>");
        assertEquals(2, Settings.System.getInt(pc.app.getContentResolver(), "screen_brightness"));
        pc.send("set mirror action=adjust_screen_brightness -- <mirror><adjust_screen_brightness>0</adjust_screen_brightness></mirror>");
        assertEquals(120, Settings.System.getInt(pc.app.getContentResolver(), "screen_brightness"));

        // the recording screen answers by leaving .flag or .flag_n at the storage root; none came
        // in time (the host's clock runs the 10 s wait at once), so the recording is called off
        r = pc.send("set mirror action=start_screen_record param=/sdcard/rec.mp4:1280:720");
        assertTrue(r.toString(), r.get(0).contains("param=\"overtime\""));
        Intent started = shadowOf(pc.app).getNextStartedActivity();
        assertEquals("com.cydalin.mirror.screenrecord.start", started.getAction());
        assertEquals("/sdcard/rec.mp4:1280:720", started.getStringExtra("params"));
        assertTrue(shadowOf(pc.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.cydalin.mirror.screenrecord.stop".equals(i.getAction())));
    }

    /** The keyboard module: the current input method; text sent while the app's keyboard is not in use. */
    @Test
    public void keyboard() throws Exception {
        Settings.Secure.putString(pc.app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.ime/.Keyboard");
        String r = pc.send("get mobilegoime action=getcurime").get(0);
        assertTrue(r, r.contains("<getcurime>com.example.ime/.Keyboard</getcurime>"));
        r = pc.send("set mobilegoime action=update -- <ime><id>7</id><content>hello</content></ime>").get(0);
        assertTrue(r, r.contains("<id>7</id>") && !r.contains("<result>success</result>"));

        // the app's keyboard in use on a text field (the system hands it the field's connection)
        EvleTroImeKeyboard ime = Robolectric.buildService(EvleTroImeKeyboard.class).create().get();
        EditText field = new EditText(pc.app);
        EditorInfo info = new EditorInfo();
        Method start = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class, EditorInfo.class, boolean.class);
        start.setAccessible(true);
        start.invoke(ime, field.onCreateInputConnection(info), info, false);
        r = pc.send("set mobilegoime action=update -- <ime><id>8</id><content>hello world</content></ime>").get(0);
        assertTrue(r, r.contains("<result>success</result>"));
        assertEquals("hello world", field.getText().toString());
        pc.send("set mobilegoime action=selectall");
        assertTrue(pc.send("get mobilegoime action=getselecttext").get(0).contains("<getselecttext>hello world</getselecttext>"));
    }
}
