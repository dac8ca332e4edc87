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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydalin.standin.server.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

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
    /** The screen of another app the user opened, in front of the app's screens (null: the app's own screen is in front). */
    private ComponentName opened;

    /**
     * Screen frames as on a phone (on) or Robolectric's own (off): they come only as app time passes, so an endless
     * animation can't hold a touch forever, and each is drawn, so animations, scrolls and flings move on as drawn.
     * Needs the native graphics mode.
     */
    public static void frames(boolean on) {
        ShadowChoreographer.setPaused(on);
        ShadowView.setUseRealDrawTraversals(on);
    }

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
            if (in != null && in.activityInfo != null && intent.hasCategory(Intent.CATEGORY_HOME)) {
                // the home screen comes to the front, as the Home key brings it
                nextCaller = null;
                open(in.activityInfo.packageName);
                return;
            }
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
        if (opened != null) {
            // the app's screen comes to the front over the other app
            opened = null;
            foreground(RuntimeEnvironment.getApplication().getPackageName());
        }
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

    /**
     * The user goes home and taps an installed app's icon on the launcher (by its label or package; the home app
     * by its package: the home screen): that app comes to the front and the app's screen stops; for the app
     * itself, its screen comes back.
     */
    public void open(String app) throws Exception {
        Application self = RuntimeEnvironment.getApplication();
        ComponentName main = null;
        for (String category : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_HOME}) {
            for (ResolveInfo r : self.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category), 0)) {
                if (app.equals(r.activityInfo.packageName) || app.equalsIgnoreCase(String.valueOf(r.loadLabel(self.getPackageManager())))) {
                    main = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                }
            }
        }
        if (main == null) {
            throw new IllegalArgumentException("no app " + app + " on the launcher");
        }
        ActivityController<? extends Activity> c = stack.peek();
        if (!main.getPackageName().equals(self.getPackageName())) {
            if (c != null && !stopped.contains(c)) {
                c.pause().stop();
                stopped.add(c);
            }
            opened = main;
            foreground(main.getPackageName());
        } else if (c == null) {
            launch(new Intent(Intent.ACTION_MAIN).setComponent(main));
        } else {
            opened = null;
            foreground(main.getPackageName());
            if (stopped.remove(c)) {
                c.restart().resume();
            }
        }
        settle();
    }

    /** The screen of another app the user opened that is in front; null when the app's own screen is. */
    public ComponentName opened() {
        return opened;
    }

    /**
     * The system's task list as the app sees it: one task, the screen in front (the app's, another app's, else the
     * home screen). The list the app reads is changed in place in one step, so a thread of the app never finds it empty.
     */
    public void tasks() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = opened != null ? opened : top() != null ? top().getComponentName() : null;
        if (task.topActivity == null) {
            ActivityInfo home = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0).activityInfo;
            task.topActivity = new ComponentName(home.packageName, home.name);
        }
        task.baseActivity = task.topActivity;
        // Robolectric hands the app this very list
        List<android.app.ActivityManager.RunningTaskInfo> tasks = ((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks.isEmpty()) {
            tasks.add(task);
        } else {
            tasks.set(0, task);
        }
    }

    /** The phone reports the app in front to its usage events, as it does on each app switch. */
    private static void foreground(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.usage.UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis(), android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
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
        nextFrame();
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
        // a frame at a time, as a phone draws: view animations step once a frame
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long left = ms; left > 0; left -= frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, left)));
        }
        settle();
    }

    /** Presses Back on the top focusable window: the app's window over other apps or a popup, else the top dialog or activity. */
    public void back() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        View over = null;
        List<View> on = popups(window());
        on.addAll(overlays());
        for (View v : on) {
            over = (((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? v : over;
        }
        if (over != null) {
            // the phone gives the key to that window's view (the lock screen's own Back, a popup closes)
            over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            over.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else if (top() != null) {
            // the back key as a device sends it, down then up, through the activity's own key handling
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
        nextFrame();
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

    /** The app's screen in front, or the dialog over it; null while another app is in front. */
    public View window() {
        if (opened != null) {
            return null;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** The app's windows over other apps (float ball, trigger areas, fan panel, lock screen), bottom first. */
    public List<View> overlays() {
        View w = window();
        return windows(lp -> lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW, w);
    }

    /** The popups showing over that window (sub-windows: an overflow menu, a PopupMenu, a PopupWindow), bottom first. */
    public static List<View> popups(View window) {
        return window == null ? new ArrayList<>() : windows(lp -> lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && lp.token == window.getWindowToken(), window);
    }

    /** The shown windows of the window manager, bottom first, of the kind asked for, but for that one. */
    private static List<View> windows(java.util.function.Predicate<WindowManager.LayoutParams> kind, View but) {
        List<View> shown = new ArrayList<>();
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (kind.test((WindowManager.LayoutParams) v.getLayoutParams()) && v.getVisibility() == View.VISIBLE && v != but) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The windows on the screen, bottom first: the app's screen in front, its dialog, their popups, the windows over other apps. */
    private List<View> screen() {
        List<View> shown = new ArrayList<>();
        View w = window();
        if (w != null && top() != null && w != top().getWindow().getDecorView()) {
            shown.add(top().getWindow().getDecorView());
            shown.addAll(popups(top().getWindow().getDecorView()));
        }
        if (w != null) {
            shown.add(w);
        }
        shown.addAll(popups(w));
        shown.addAll(overlays());
        return shown;
    }

    /** Where the phone places the window: its laid-out size, put by its gravity and x, y on the screen. */
    public static Rect frame(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        DisplayMetrics m = root.getResources().getDisplayMetrics();
        Rect r = new Rect();
        Rect display = new Rect(0, 0, m.widthPixels, m.heightPixels);
        Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), display, lp.x, lp.y, r);
        if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            // kept on the screen, as the phone keeps windows
            Gravity.applyDisplay(lp.gravity, display, r);
        }
        return r;
    }

    /** A window just shown or changed is on the screen from the next frame, laid out: lets that frame come. */
    private void laidOut() throws Exception {
        for (View root : screen()) {
            if (root.isLayoutRequested()) {
                idle(ShadowChoreographer.getFrameDelay().toMillis());
                return;
            }
        }
    }

    /** With frames as on a phone, a touch's result shows from the next frame, before the next touch: lets it come. */
    private void nextFrame() throws Exception {
        if (ShadowChoreographer.isPaused()) {
            idle(ShadowChoreographer.getFrameDelay().toMillis());
        }
    }

    /** Where the view's top-left corner is on the screen, in the pixels shots and drags count. */
    public static int[] onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect f = frame(v.getRootView());
        return new int[]{at[0] + f.left, at[1] + f.top};
    }

    /**
     * A finger put down at the first point (screen pixels, as a shot shows them), moved through the others and
     * lifted, on the top window that takes it there; one point is a tap.
     */
    public void drag(int[]... points) throws Exception {
        laidOut();
        List<View> shown = screen();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View root = shown.get(i);
            Rect f = frame(root);
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            // a touchable window takes a touch inside it; a focusable one without FLAG_NOT_TOUCH_MODAL takes all
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (f.contains(points[0][0], points[0][1]) || modal)) {
                long down = SystemClock.uptimeMillis();
                for (int p = 0; p <= points.length; p++) {
                    int[] at = points[Math.min(p, points.length - 1)];
                    int action = p == 0 ? MotionEvent.ACTION_DOWN : p == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
                    e.offsetLocation(-f.left, -f.top);
                    root.dispatchTouchEvent(e);
                    e.recycle();
                    idle(20);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no window at " + points[0][0] + "," + points[0][1]);
    }

    /**
     * The view with that id name (or, failing that, that shown text) in the top window: the app's windows over
     * other apps first, then popups, then dialogs; "HOLDER>ID" is the view with id name ID inside the one that
     * HOLDER names; "ID#N" the N-th view that takes a tap inside the one that ID names (an icon tab, an unlabelled
     * button).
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
        // the windows over other apps first, top one first, as they lie over the app's screen
        List<View> overlays = overlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            View v = find(overlays.get(i), key);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        // then the popups over the screen, top one first
        List<View> popups = popups(window());
        for (int i = popups.size() - 1; i >= 0; i--) {
            View v = find(popups.get(i), key);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return find(window(), key);
    }

    private static View find(View root, String key) {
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

    /** The screen as the phone shows it: the windows laid out, each at its place (another app's screen is plain grey). */
    public void shot(String path) throws Exception {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        laidOut();
        for (View root : screen()) {
            Rect f = frame(root);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(f.left, f.top);
            root.draw(canvas);
            canvas.restore();
        }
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
