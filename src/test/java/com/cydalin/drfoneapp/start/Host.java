package com.cydalin.drfoneapp.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydalin.standin.server.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the app under Robolectric, for the start program and the tests: launches
 * the activities and services the app starts, finishes what the app finishes, and finds views by id name or
 * shown text. No more than a device would do.
 */
public class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The activities of the stack that are stopped (covered by another). */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** For an activity started for a result: the activity that asked, its request code and the request intent. */
    private final Map<ActivityController<? extends Activity>, Object[]> resultTo = new HashMap<>();
    private Object[] nextCaller;
    private final Deque<Object[]> pendingStarts = new ArrayDeque<>();

    /**
     * Registers the system providers, starts the stand-in servers (unless -Dstandin.shared=true: another process
     * runs them for two phones) and launches the launcher activity.
     */
    public Host start() throws Exception {
        SystemProviders.register();
        if (!Boolean.getBoolean("standin.shared")) {
            StandInServers.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // installed, the app holds the normal permission it asks for to reach the network, as on a device
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        createManifestProviders(app);
        // the phone's storage: 8 GB of 16 GB free (Robolectric reports none)
        for (File volume : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(volume, 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        }
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return this;
    }

    /** Starts an activity as another app or the launcher would. */
    public void launch(Intent intent) throws Exception {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            for (ActivityController<? extends Activity> c : stack) {
                allowPermissions(c.get());
            }
            nextCaller = null;
            return;
        }
        if (intent.getComponent() == null) {
            ResolveInfo in = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (in == null || in.activityInfo == null
                    || !RuntimeEnvironment.getApplication().getPackageName().equals(in.activityInfo.packageName)) {
                // for another app (store, share, system screens): not started here
                System.out.println("(to another app) " + intent);
                nextCaller = null;
                return;
            }
            intent = new Intent(intent).setClassName(in.activityInfo.packageName, in.activityInfo.name);
        } else if (!RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
            // another app's own screen (a game the app opens by its launch intent): not started here
            System.out.println("(to another app) " + intent);
            nextCaller = null;
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Object[] caller = nextCaller;
        nextCaller = null;
        if (reuse(cls, intent)) {
            return;
        }
        // the activity below pauses, the new one comes up, then the one below stops
        ActivityController<? extends Activity> below = stack.peek();
        boolean hide = below != null && !below.get().isFinishing() && !stopped.contains(below);
        if (hide) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (caller != null) {
            // started for a result: it knows which activity asked (getCallingActivity), as on a device
            shadowOf(c.get()).setCallingActivity(((Activity) caller[0]).getComponentName());
        }
        c.setup();
        if (hide) {
            below.stop();
            stopped.add(below);
        }
        stack.push(c);
        if (caller != null) {
            resultTo.put(c, caller);
        }
    }

    /** The system's permission dialog, where the person taps Allow: granted, and the app told so. */
    private static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        boolean asked = false;
        for (String permission : request.requestedPermissions) {
            asked |= activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
        }
        if (!asked) {
            return;
        }
        System.out.println("(permission dialog: Allow) " + java.util.Arrays.toString(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /**
     * launchMode singleTask (or singleTop with the activity on top): the running instance gets the intent
     * (onNewIntent), and for singleTask the activities above it close.
     */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        if (!singleTask && !(info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && cls.isInstance(top()))) {
            return false;
        }
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (cls.isInstance(c.get()) && !c.get().isFinishing()) {
                running = c;
                break;
            }
        }
        if (running == null) {
            return false;
        }
        while (stack.peek() != running) {
            ActivityController<? extends Activity> above = stack.pop();
            resultTo.remove(above);
            above.get().finish();
            end(above);
        }
        running.newIntent(intent);
        if (stopped.remove(running)) {
            running.restart().resume();
        }
        return true;
    }

    /** The app's content providers, created at process start as a device does (Robolectric leaves them out). */
    private static void createManifestProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            } catch (Exception | LinkageError e) {
                System.out.println("provider " + provider.name + " not created: " + e);
            }
        }
    }

    /** Starts one of the app's services as the system would: created once, then onStartCommand. */
    public Service startService(Intent intent) {
        ServiceController<? extends Service> c = HostInstrumentation.get().service(intent);
        if (c == null) {
            return null;
        }
        c.withIntent(intent).startCommand(0, 1);
        return c.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The activity just under the top one (null when there is none). */
    public Activity below() {
        return stack.size() < 2 ? null : new ArrayList<>(stack).get(1).get();
    }

    /** Runs the main looper, then does what the app asked of the system: new activities, services, finishes. */
    public void settle() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = nextStartedActivity(shadowApp)) != null) {
                launch(next);
                changed = true;
            }
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                startService(service);
            }
            while ((service = shadowApp.getNextStoppedService()) != null) {
                ComponentName cn = HostInstrumentation.component(service);
                if (cn != null) {
                    HostInstrumentation.get().forget(cn.getClassName());
                }
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                end(done);
                Object[] caller = resultTo.remove(done);
                if (caller != null) {
                    shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                if (!stack.isEmpty()) {
                    if (stopped.remove(stack.peek())) {
                        stack.peek().restart().resume();
                    }
                }
                changed = true;
            }
            // an activity below the top that finished itself goes too, without coming back to the front
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    stack.remove(c);
                    resultTo.remove(c);
                    end(c);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Takes the activity through the rest of its life: pause and stop unless already stopped, then destroy. */
    private void end(ActivityController<? extends Activity> c) {
        if (!stopped.remove(c)) {
            c.pause().stop();
        }
        c.destroy();
    }

    /** Taps the view, then lets the app and the host act on it. */
    public void click(String key) throws Exception {
        View v = find(key);
        if (v == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        // a touch lands on the innermost view that takes it: text inside a tab or a button-like row
        View taker = v;
        while (taker != null && !taker.hasOnClickListeners() && !taker.isClickable() && !(taker.getParent() instanceof AdapterView)) {
            taker = taker.getParent() instanceof View ? (View) taker.getParent() : null;
        }
        if (taker != null && taker != v && rowOf(v) == null) {
            v = taker;
        }
        // a row of a list is tapped through its list, as a touch would be
        if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (!v.hasOnClickListeners() && rowOf(v) != null) {
            View row = rowOf(v);
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    /** "TEXT>ID": the view with that id name in the list row (or group) that shows TEXT, e.g. a row's check box. */
    private View inRow(String text, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View v = find(text); v != null && id != 0; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View target = v.findViewById(id);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /** The row of a list that holds v, when nothing between them handles clicks. */
    private static View rowOf(View v) {
        View child = v;
        while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
            if (child.hasOnClickListeners()) {
                return null;
            }
        }
        return child.getParent() instanceof AdapterView ? child : null;
    }

    /** Lets ms of app time pass on the main looper, then settles. */
    public void idle(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Presses Back on the top dialog or activity. */
    public void back() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else if (top() != null) {
            // the back key as a device sends it, down then up, through the activity's own key handling
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /**
     * The next activity the app asked for, oldest first (Robolectric hands the recorded starts back newest
     * first; a device starts them in the order asked). For a start for a result, nextCaller is set.
     */
    private Intent nextStartedActivity(ShadowApplication shadowApp) {
        nextCaller = null;
        if (pendingStarts.isEmpty()) {
            List<Object[]> drained = new ArrayList<>();
            for (ActivityController<? extends Activity> c : stack) {
                Intent i;
                while ((i = shadowOf(c.get()).getNextStartedActivity()) != null) {
                    Object[] caller = null;
                    ShadowActivity.IntentForResult r = shadowOf(c.get()).peekNextStartedActivityForResult();
                    if (r != null && r.intent.filterEquals(i)) {
                        shadowOf(c.get()).getNextStartedActivityForResult();
                        caller = r.requestCode >= 0 ? new Object[]{c.get(), r.requestCode, r.intent} : null;
                    }
                    drained.add(new Object[]{i, caller});
                }
            }
            Intent i;
            while ((i = shadowApp.getNextStartedActivity()) != null) {
                drained.add(new Object[]{i, null});
            }
            Collections.reverse(drained);
            pendingStarts.addAll(drained);
        }
        Object[] next = pendingStarts.poll();
        if (next == null) {
            return null;
        }
        nextCaller = (Object[]) next[1];
        return (Intent) next[0];
    }

    public View window() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /**
     * The view with that id name (or, failing that, that shown text) in the top window, dialogs first;
     * "HOLDER>ID" is the view with id name ID inside the one that HOLDER names; "ID#N" the N-th view that takes a
     * tap inside the one that ID names (an icon tab, an unlabelled button).
     */
    public View find(String key) {
        if (key.contains(">")) {
            return inRow(key.substring(0, key.indexOf('>')), key.substring(key.indexOf('>') + 1));
        }
        if (key.matches(".+#\\d+")) {
            View holder = find(key.substring(0, key.lastIndexOf('#')));
            Deque<View> todo = new ArrayDeque<>(holder == null ? Collections.emptySet() : Collections.singleton(holder));
            for (int n = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1)); !todo.isEmpty(); ) {
                View v = todo.poll();
                if (v.hasOnClickListeners() && --n == 0) {
                    return v;
                }
                for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
                    todo.push(((ViewGroup) v).getChildAt(i));
                }
            }
            return null;
        }
        View root = window();
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(key, "id", "android");
        }
        View v = id != 0 ? byId(root, id) : null;
        // a name both the app and the platform define (checkbox, icon2 ...): the platform's, where the layout uses it
        int platform = app.getResources().getIdentifier(key, "id", "android");
        v = v == null && platform != 0 ? byId(root, platform) : v;
        return v != null ? v : byText(root, key);
    }

    /** The first shown view with that id, else the first one at all. */
    private static View byId(View root, int id) {
        View any = null;
        Deque<View> todo = new ArrayDeque<>();
        if (root != null) {
            todo.add(root);
        }
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v.getId() == id) {
                if (v.isShown()) {
                    return v;
                }
                any = any == null ? v : any;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return any;
    }

    private static View byText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void print(View v, String indent) {
        if (v == null) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String hidden = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + hidden);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    public void shot(String path) throws Exception {
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }

    /**
     * The web view on screen (dialogs first) loads its page, as a phone's web view does: this machine fetches
     * the address; a redirect goes to the app's WebViewClient (shouldOverrideUrlLoading: a sign-in page's
     * callback), an address that can't be reached is reported to it as an error (onReceivedError), a page that
     * loads as finished (onPageFinished). Returns what came back.
     */
    public String loadPage() throws Exception {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        android.webkit.WebView web = null;
        for (View root : roots) {
            web = web != null ? web : webView(root);
        }
        if (web == null) {
            return "no web view on screen";
        }
        String url = shadowOf(web).getLastLoadedUrl();
        android.webkit.WebViewClient client = web.getWebViewClient();
        String answer;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            int code = c.getResponseCode();
            String next = c.getHeaderField("Location");
            answer = code + (next == null ? "" : " -> " + next);
            if (code / 100 == 3 && next != null) {
                if (!client.shouldOverrideUrlLoading(web, next)) {
                    web.loadUrl(next);
                }
            } else {
                client.onPageFinished(web, url);
            }
        } catch (java.io.IOException e) {
            answer = e.toString();
            boolean unknown = e instanceof java.net.UnknownHostException;
            client.onReceivedError(web, unknown ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP : android.webkit.WebViewClient.ERROR_CONNECT,
                    unknown ? "net::ERR_NAME_NOT_RESOLVED" : "net::ERR_CONNECTION_REFUSED", url);
        }
        settle();
        return url + ": " + answer;
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
