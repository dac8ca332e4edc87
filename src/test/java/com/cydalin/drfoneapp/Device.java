package com.cydalin.drfoneapp;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.standin.server.AccountServer;
import com.cydalin.standin.server.StandInServers;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of the account and transfer job tests: the app's process state made fresh for each
 * test (Robolectric keeps the classes, and so their statics, from one test to the next; a device
 * process would not), waiting for the app's worker threads, and the person's usual steps.
 */
public final class Device {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private Device() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the app's singletons at this test's application, as a new process would start. */
    public static void fresh() throws Exception {
        String[] nulled = {
                "app.account.api.AccountManager2#instance",
                "app.util.PreferenceHelper#instance",
                "app.util.PreferenceHelper#preferences",
                "app.util.PreferenceHelper#editor",
                "com.cydalin.transmore.PrefsStore#instance",
                "com.cydalin.transmore.App#instance",
                "com.cydalin.transmore.App#daoSession",
                "com.cydalin.transmore.util2.DataRepository#instance",
                "com.cydalin.transmore.util2.DialogHelper#currentDialog",
                "com.cydalin.transmore.util2.NetworkUtils#connectivityManager",
                "com.cydalin.transmore.util.OssUploader#stsCredentials",
                "com.cydalin.transmore.ui.send.SendFragment#instance",
                "app.net.ParamSigner#context",
        };
        for (String name : nulled) {
            String[] p = name.split("#");
            Field f = Class.forName(p[0]).getDeclaredField(p[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Class<?> send = Class.forName("com.cydalin.transmore.ui.send.SendFragment");
        send.getField("selectedTask").set(null, Class.forName("com.cydalin.transmore.data.SendFileTaskInfo").newInstance());
        ((Map<?, ?>) Class.forName("com.cydalin.transmore.server.WebServer").getField("transferStatuses").get(null)).clear();
        Field dialogs = Class.forName("com.cydalin.transmore.util2.DialogHelper").getDeclaredField("instances");
        dialogs.setAccessible(true);
        ((ThreadLocal<?>) dialogs.get(null)).remove();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        Field subscriptions = EventBus.class.getDeclaredField("subscriptionsByEventType");
        subscriptions.setAccessible(true);
        synchronized (EventBus.getDefault()) {
            ((Map<?, ?>) subscribers.get(EventBus.getDefault())).clear();
            ((Map<?, ?>) subscriptions.get(EventBus.getDefault())).clear();
        }
        // the person allows what the screens ask for (storage, camera, contacts)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_CONTACTS);
        network(android.net.ConnectivityManager.TYPE_WIFI);
        // 8 GB of 16 GB free on the phone's storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (java.io.File volume : new java.io.File[]{android.os.Environment.getExternalStorageDirectory(), android.os.Environment.getDataDirectory()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(volume, 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        }
        com.cydalin.transmore.App.pendingLink = "";
        com.cydalin.transmore.App.getInstance().init(app());
    }

    /** The phone on Wi-Fi (type 1 wifi), mobile data (0) or without a network (-1). */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (type < 0) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Taps the row or tab that shows this text: the nearest view around it that handles taps. */
    public static void tap(Host host, String text) throws Exception {
        View v = host.find(text);
        while (v != null && !v.hasOnClickListeners() && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        v.performClick();
        host.settle();
    }

    /** Taps the view with id name `id` in the list row that shows this text (a row's check box, its menu). */
    public static void tapInRow(Host host, String text, String id) throws Exception {
        int viewId = app().getResources().getIdentifier(id, "id", app().getPackageName());
        // the list may still be loading in the background: a person waits for the row to show
        until(host, "a row that shows " + text, () -> scrollTo(host, host.window(), text));
        View v = host.find(text);
        View target = null;
        while (v != null && target == null) {
            target = v.findViewById(viewId);
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (target == null) {
            throw new AssertionError("no " + id + " in the row of " + text);
        }
        target.performClick();
        host.settle();
    }

    /** Scrolls the lists on screen, as a person does, until a row shows this text. */
    public static boolean scrollTo(Host host, View v, String text) throws Exception {
        if (host.find(text) != null) {
            return true;
        }
        if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
            int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < n; i++) {
                list.scrollToPosition(i);
                host.idle(50);
                if (host.find(text) != null) {
                    return true;
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (scrollTo(host, ((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper and gives the worker threads real time until done answers true. */
    public static void waitFor(String what, Callable<Boolean> done, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    /** Gives the worker threads ms of real time, running the main looper meanwhile. */
    public static void pause(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        waitFor("pause", () -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /** waitFor, then the host launches what the app started. */
    public static void until(Host host, String what, Callable<Boolean> done) throws Exception {
        try {
            waitFor(what, () -> {
                host.settle();
                return done.call();
            }, 30000);
        } catch (AssertionError e) {
            System.out.println("top: " + host.top() + ", toast: " + toast());
            host.print(host.window(), "  ");
            throw e;
        }
        host.settle();
    }

    /** The launcher, the consent agreed: the home screen. */
    public static Host home() throws Exception {
        Host host = new Host().start();
        if (host.top() instanceof DrFoneMainActivity) {
            host.click("AGREE");
            host.idle(2000);
        }
        if (!(host.top() instanceof PDFMainActivity)) {
            throw new AssertionError("home screen not shown: " + host.top());
        }
        return host;
    }

    public static void type(Host host, String id, String text) {
        View v = host.find(id);
        if (!(v instanceof EditText)) {
            throw new AssertionError("no field " + id);
        }
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    public static String text(Host host, String id) {
        View v = host.find(id);
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return app().getString(id);
    }

    public static Activity top(Host host) {
        return host.top();
    }

    /** An e-mail address no earlier test used (the stand-in servers live as long as the JVM). */
    public static String newEmail(String who) {
        return who + SEQ.incrementAndGet() + "." + System.nanoTime() % 100000 + "@mail.example";
    }

    public static AccountServer accounts() {
        StandInServers.start();
        return StandInServers.accounts();
    }

    /** Marks the account as a paying subscriber at the account server: test code only (billing stays unpaid). */
    public static void makeSubscriber(String email) throws Exception {
        AccountServer.User user = accounts().user(email);
        Field f = AccountServer.User.class.getDeclaredField("subscriber");
        f.setAccessible(true);
        f.setInt(user, 1);
        Field expires = AccountServer.User.class.getDeclaredField("subExpires");
        expires.setAccessible(true);
        expires.setLong(user, System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
    }

    /** Static field of the app's own code, for checks that have no view (none is set by the tests). */
    static Object staticField(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        if (!Modifier.isStatic(f.getModifiers())) {
            throw new IllegalArgumentException(name);
        }
        return f.get(null);
    }
}
