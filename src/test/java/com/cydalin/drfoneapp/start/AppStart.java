package com.cydalin.drfoneapp.start;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Process;
import android.provider.CallLog;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.android.internal.telephony.GsmAlphabet;
import com.cydalin.evletro.JobDevice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

/**
 * The start program: the app under Robolectric, with {@link Host} playing the device. It creates the
 * Application from the manifest, launches the launcher activity, then takes one touch a line from standard input:
 * <pre>
 * click ID_OR_TEXT         tap the view with that id name (or that shown text), windows over other apps, popups
 *                          and dialogs first
 * click TEXT>ID            tap the view with that id name inside the list row that shows TEXT
 * type ID TEXT             type TEXT into the field with that id name (HOLDER>ID: the one inside HOLDER,
 *                          a view shown by id name or text)
 * back                     press Back
 * wait MS                  let MS milliseconds of app time pass (screen frames come, drawn, as it passes)
 * shot FILE.png            write a screenshot of the screen: its windows laid out, the app's over other apps too
 * tree                     print the view tree (id names, texts), then each popup over it and each window over
 *                          other apps with its place
 * drag X,Y X,Y ...         a finger put down at the first point (screen pixels, as a shot shows them), moved through
 *                          the others and lifted (one point: a tap)
 * activity CLASS [k=v..]   start an activity as another app would
 * service CLASS [k=v..]    start a service as the system would
 * broadcast ACTION [k=v..] send a broadcast as the system would
 * install PKG LABEL [boot] install another app with a launcher activity (boot: it starts at boot)
 * open LABEL|PKG           the user taps that app's icon on the launcher: it comes to the front (the app itself:
 *                          back to its screen)
 * home                     the user presses Home: the launcher comes to the front
 * account NAME TYPE        add an account to the phone (as the user does in the system's settings)
 * file PATH BYTES|FILE     make a file of that size on the shared storage (or a copy of this machine's FILE)
 * sha256 PATH              print the size and SHA-256 of a file on the shared storage
 * under click ID | under type ID TEXT   the same on the screen under the top one (a second phone's screen)
 * uninstall PKG            remove another app (install and uninstall tell the apps, as the system does)
 * sms FROM TEXT            a text message arrives: the system stores it and tells the apps
 * call NUMBER              a call rings, is answered and ends; the system logs it
 * setting secure|system NAME VALUE   a setting changed by the user (e.g. notification access)
 * notification PKG TITLE|TEXT        another app posts a notification; the app's listeners enabled in
 *                          enabled_notification_listeners get it
 * keyboard CLASS           the user picks the app's keyboard CLASS and taps a text field of another app
 * keyboard                 print that text field's text and selection
 * notifications            the person pulls the status bar down: the app's notifications (title | text)
 * web                      the web view on screen loads its page (Host.loadPage): a redirect, such as a sign-in
 *                          page's callback, goes to the app; an address that can't be reached is an error
 * hotspot on|off           the user turns the phone's Wi-Fi hotspot on or off in the system's settings
 * wifi SSID                a Wi-Fi network SSID comes into range (a scan lists it) and the phone joins it: with
 *                          -Dphone.wifi=IFACE (two phones, src/test/scripts/two-phones.sh) it gets its address on
 *                          IFACE from the hotspot phone's DHCP server and is connected
 * traffic PKG RX TX        the app PKG receives RX and sends TX bytes over mobile data (the phone's Wi-Fi off)
 * </pre>
 * After each line it prints the toast shown meanwhile (the latest) and the current activity (or the other app in
 * front).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = com.cydalin.evletro.filetransfer.ShadowHotspot.class)
public class AppStart {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Host host = new Host();
    /** The other app's text field the keyboard types into (keyboard touch). */
    private EditText field;

    @Test
    public void run() throws Exception {
        // the phone's shared storage is mounted (at the root the file touch writes to) before it starts
        JobDevice.sdcard();
        // screen frames come as app time passes (wait), so an endless animation can't hold a touch forever
        Host.frames(true);
        // and it came with the system's own apps, as every phone does
        JobDevice.install("com.android.settings", "Settings", true, true);
        JobDevice.install("com.android.camera", "Camera", true, true);
        // which, as a phone's own apps do, start at boot
        JobDevice.receiver("com.android.settings", "BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        JobDevice.receiver("com.android.camera", "BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        // and its home screen, the launcher the user opens apps from
        JobDevice.launcher();
        // a phone always has a task in front: the home screen until the app's screen is up
        host.tasks();
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            try {
                host.tasks();
                command(line);
                host.settle();
                host.tasks();
            } catch (Exception | Error e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            System.out.println("= " + (host.opened() != null ? host.opened().getPackageName() + " (another app)"
                    : host.top() == null ? "(no activity)" : host.top().getClass().getName()));
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? line.substring(w[0].length()).trim() : "";
        android.app.Application app = RuntimeEnvironment.getApplication();
        switch (w[0]) {
            case "click":
                host.click(arg);
                break;
            case "type":
                ((EditText) host.find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                host.back();
                break;
            case "wait":
                // app time on the main looper, and the same real time for the app's own threads
                for (long left = Long.parseLong(arg); left > 0; left -= 100) {
                    host.idle(Math.min(100, left));
                    Thread.sleep(Math.min(100, left));
                }
                break;
            case "shot":
                host.shot(arg.isEmpty() ? "target/screenshots/shot.png" : arg);
                break;
            case "tree":
                if (host.opened() != null) {
                    System.out.println("(the screen of " + host.opened().flattenToShortString() + ")");
                }
                host.print(host.window(), "");
                for (android.view.View v : Host.popups(host.window())) {
                    System.out.println("(popup at " + Host.frame(v).toShortString() + ")");
                    host.print(v, "  ");
                }
                for (android.view.View v : host.overlays()) {
                    System.out.println("(window over other apps at " + Host.frame(v).toShortString() + ")");
                    host.print(v, "  ");
                }
                break;
            case "drag": {
                String[] xy = arg.split("\\s+");
                int[][] points = new int[xy.length][];
                for (int i = 0; i < xy.length; i++) {
                    String[] p = xy[i].split(",");
                    points[i] = new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1])};
                }
                host.drag(points);
                break;
            }
            case "open":
                host.open(arg);
                break;
            case "home":
                host.open(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
                        .activityInfo.packageName);
                break;
            case "activity":
                host.launch(extras(new Intent().setComponent(component(w[1])), w));
                break;
            case "service":
                host.startService(extras(new Intent().setComponent(component(w[1])), w));
                break;
            case "broadcast":
                RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(w[1]), w));
                break;
            case "install":
                // LABEL boot: the app has a receiver that starts it at boot (BOOT_COMPLETED)
                boolean boot = w.length > 2 && w[2].endsWith(" boot");
                JobDevice.install(w[1], w.length > 2 ? w[2].replaceFirst(" boot$", "") : w[1], false, true);
                if (boot) {
                    JobDevice.receiver(w[1], "BootReceiver", Intent.ACTION_BOOT_COMPLETED);
                }
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + w[1])));
                break;
            case "account":
                Shadows.shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account(w[1], w[2]));
                break;
            case "file":
                File file = new File(JobDevice.sdcard(), w[1]);
                file.getParentFile().mkdirs();
                if (!w[2].matches("\\d+")) {
                    java.nio.file.Files.copy(new File(w[2]).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    break;
                }
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(Long.parseLong(w[2]));
                }
                break;
            case "sha256": {
                File f = new File(JobDevice.sdcard(), arg);
                byte[] sum = java.security.MessageDigest.getInstance("SHA-256").digest(java.nio.file.Files.readAllBytes(f.toPath()));
                System.out.println("sha256 " + String.format("%064x", new java.math.BigInteger(1, sum)) + " " + f.length() + " " + arg);
                break;
            }
            case "under": {
                // click ID | type ID TEXT on the screen under the top one: the receiving phone of a
                // one-run send by key, while the sender's screen stays up (as SendByKeyTest does)
                String[] u = arg.split("\\s+", 3);
                android.view.View v = host.below().findViewById(app.getResources().getIdentifier(u[1], "id", app.getPackageName()));
                if (u[0].equals("type")) {
                    ((EditText) v).setText(u.length > 2 ? u[2] : "");
                } else {
                    v.performClick();
                }
                break;
            }
            case "uninstall":
                // the launcher activity `install` declared goes too (Robolectric keeps its filter otherwise)
                JobDevice.packages().removeActivity(new ComponentName(w[1], w[1] + ".MainActivity"));
                JobDevice.packages().removePackage(w[1]);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + w[1])));
                break;
            case "sms": {
                ContentValues v = new ContentValues();
                v.put("address", w[1]);
                v.put("body", w[2]);
                app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
                // a GSM deliver PDU: no SMSC, originating address, 7-bit text
                ByteArrayOutputStream pdu = new ByteArrayOutputStream();
                pdu.write(new byte[]{0, 4, (byte) w[1].replace("+", "").length()});
                pdu.write(PhoneNumberUtils.networkPortionToCalledPartyBCD(w[1]));
                pdu.write(new byte[]{0, 0, 0x52, 0x21, 0x61, 0x70, 0, 0, 0});
                pdu.write(GsmAlphabet.stringToGsm7BitPacked(w[2]));
                Shadows.shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
                app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                        .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
                break;
            }
            case "call": {
                app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
                host.idle(100);
                ShadowTelephonyManager tm = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
                for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
                        TelephonyManager.CALL_STATE_IDLE}) {
                    tm.setCallState(state, w[1]);
                    host.idle(100);
                }
                ContentValues v = new ContentValues();
                v.put(CallLog.Calls.NUMBER, w[1]);
                v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                v.put(CallLog.Calls.DATE, System.currentTimeMillis());
                v.put(CallLog.Calls.DURATION, 1);
                app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
                break;
            }
            case "setting": {
                String[] kv = w[2].split("\\s+", 2);
                if (w[1].equals("secure")) {
                    Settings.Secure.putString(app.getContentResolver(), kv[0], kv[1]);
                } else {
                    Settings.System.putString(app.getContentResolver(), kv[0], kv[1]);
                }
                break;
            }
            case "keyboard": {
                if (w.length == 1) {
                    System.out.println("field: \"" + field.getText() + "\" selection " + field.getSelectionStart() + "-" + field.getSelectionEnd());
                    break;
                }
                ComponentName cn = component(w[1]);
                Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, cn.flattenToShortString());
                InputMethodService ime = (InputMethodService) HostInstrumentation.get().service(new Intent().setComponent(cn)).get();
                field = new EditText(app);
                EditorInfo info = new EditorInfo();
                // what the system does when the field takes focus: the keyboard gets the field's connection
                Method start = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class, EditorInfo.class, boolean.class);
                start.setAccessible(true);
                start.invoke(ime, field.onCreateInputConnection(info), info, false);
                ime.onStartInputView(info, false);
                break;
            }
            case "notifications":
                for (Notification n : Shadows.shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                            + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                break;
            case "web":
                System.out.println("page " + host.loadPage());
                break;
            case "notification": {
                String[] tt = w[2].split("\\|", 2);
                Notification n = new Notification.Builder(app, "c").setContentTitle(tt[0]).setContentText(tt[1])
                        .setTicker(tt[0] + ": " + tt[1]).build();
                String enabled = Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners");
                for (String c : enabled == null ? new String[0] : enabled.split(":")) {
                    ComponentName cn = ComponentName.unflattenFromString(c);
                    if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                        ((NotificationListenerService) HostInstrumentation.get().service(new Intent().setComponent(cn)).get())
                                .onNotificationPosted(new StatusBarNotification(w[1], w[1], 1, null, 1000, 0, n,
                                        Process.myUserHandle(), null, System.currentTimeMillis()));
                    }
                }
                break;
            }
            case "hotspot":
                com.cydalin.evletro.filetransfer.ShadowHotspot.apState = arg.equals("on") ? 13 : 11;
                PhoneWifi.hotspot(arg.equals("on"));
                app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                        .putExtra("wifi_state", com.cydalin.evletro.filetransfer.ShadowHotspot.apState));
                break;
            case "wifi": {
                android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
                r.SSID = arg;
                r.BSSID = "02:00:00:00:00:01";
                r.capabilities = "[WPA2-PSK-CCMP][ESS]";
                r.level = -40;
                android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                Shadows.shadowOf(wm).setScanResults(java.util.Collections.singletonList(r));
                Shadows.shadowOf(wm).setDhcpInfo(PhoneWifi.join(app, arg));
                app.sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                break;
            }
            case "traffic": {
                // over mobile data: the phone's Wi-Fi is off (turning it off, the system tells the apps)
                android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                if (wm.isWifiEnabled()) {
                    wm.setWifiEnabled(false);
                    app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                }
                String[] t = w[2].split("\\s+");
                ShadowQtaguidStats.traffic(w[1], Long.parseLong(t[0]), Long.parseLong(t[1]));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private static ComponentName component(String cls) {
        return new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), cls);
    }

    private static Intent extras(Intent intent, String[] w) {
        if (w.length > 2) {
            for (String kv : w[2].split("\\s+")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        return intent;
    }
}
