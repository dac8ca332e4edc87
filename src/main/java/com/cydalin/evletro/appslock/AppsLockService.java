/*
 * Decides when to show the lock screen for locked apps. MonitorService reports foreground app
 * switches and screen on/off events. lockedState maps each locked package to true (it needs
 * unlocking when opened) or false (it is unlocked for now). Opening a package whose flag is true
 * starts LockerViewService. Leaving a locked package schedules its relock on a Handler after the
 * configured delay, tracked in pendingRelocks so that coming back sooner cancels it. initService
 * loads the state and preferences on create and again for each restart action; on first start with
 * no stored secret it leaves lockedState null, so switch events are ignored.
 */
package com.cydalin.evletro.appslock;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppsLockService extends MonitorService {

    /**
     * Read on every switch into a locked app, so toggling the enable preference takes effect
     * without a restart.
     */
    private LockPrefs settings;

    private long delayMs;
    private boolean relockAfterScreenOff;
    private boolean lockAll;

    private Map<String, Boolean> lockedState;
    private Map<String, Runnable> pendingRelocks;

    private Handler handler;

    public static boolean isRunning(Context context) {
        return isServiceRunning(context, AppsLockService.class);
    }

    /**
     * Does nothing when the service is not running, unlike startOrRestart, which launches it in
     * that case.
     */
    public static void restartService(Context c) {
        if (isRunning(c)) {
            Intent i = new Intent(GlobalApp.getAppContext(), AppsLockService.class);
            i.setAction("com.twinone.locker.intent.action.restart_lock_service");
            c.startService(i);
        }

    }

    public static void startOrRestart(Context context) {
        if (isRunning(context)) {
            Intent intent = new Intent(context, AppsLockService.class);
            intent.setAction("com.twinone.locker.intent.action.restart_lock_service");
            context.startService(intent);
        } else {
            launchService(context, AppsLockService.class);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new LockPrefs(this);
        initService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startVal = super.onStartCommand(intent, flags, startId);
        Log.d("Lock", "service started");

        // Only the restart action re-runs initService, rebuilding both maps and rereading the
        // preferences; plain start commands leave the state as it is.
        if(intent != null && "com.twinone.locker.intent.action.restart_lock_service".equals(intent.getAction())) {
            initService();
        }

        return startVal;
    }

    public class LocalBinder extends Binder {
        public AppsLockService getService() {
            return AppsLockService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Lock", "service stopped");
        if (handler != null) {
            // Drops queued relocks and lockAll runnables so none of them runs after the service is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        Intent intent = new Intent("com.twinone.locker.intent.action.service_stopped");
        intent.addCategory("com.twinone.locker.intent.category.service_start_stop_event");
        sendBroadcast(intent);

    }

    private boolean initService() {
        Log.d("AppsLockService", "init");

        LockPrefs lockPrefs = new LockPrefs(this);
        // Without a stored secret, returns before the handler, maps and preferences are set up.
        if (lockPrefs.hasNoSecret()) {
            Log.w("AppsLockService", "Not starting service, current password empty");
            return false;
        } else {
            // Good to go

            this.handler = new Handler();
            pendingRelocks = new HashMap<String, Runnable>();

            // Lock previously locked apps
            lockedState = new HashMap<String, Boolean>();
            Set<String> lockedPackages = LockPrefs.getLockedPackages(this);
            for (String i : lockedPackages) {
                lockedState.put(i, true);
            }
            LockPrefs mLockPref = new LockPrefs(this);

            // The preference is in seconds: a stored 5 gives 5000 ms. Zero makes scheduleLock
            // relock at once instead of posting a task.
            delayMs = mLockPref.getIntOrDefault(R.string.pref_key_delay_time,
                    R.string.pref_def_delay_time) * 1000;

            relockAfterScreenOff = mLockPref.getBooleanOrDefault(R.string.pref_key_relock_after_screenoff,
                    R.bool.pref_def_relock_after_screenoff);

            lockAll = mLockPref.getBooleanOrDefault(R.string.pref_key_appslock_lockall,
                    R.bool.pref_def_appslock_lockall);

            Intent intent = new Intent("com.twinone.locker.intent.action.service_started");
            intent.addCategory("com.twinone.locker.intent.category.service_start_stop_event");
            sendBroadcast(intent);
            return true;
        }
    }

    @Override
    protected void onAppSwitched(String oldPkg, final String newPkg) {
        // lockedState is null until initService gets past the secret check, so switches seen
        // before then are ignored.
        if(lockedState != null){
            // The app being left is handled before the one being entered, so moving between two
            // locked apps schedules the old one's relock and checks the new one.
            if (lockedState.containsKey(oldPkg)) {
                onAppOpened(oldPkg, newPkg);
            }
            if (lockedState.containsKey(newPkg)) {
                checkAppLock(oldPkg, newPkg);
            }
        }
    }

    private void checkAppLock(String oldApp, final String newApp) {
        // Unboxing cannot meet a missing key here, since onAppSwitched calls this only after
        // containsKey(newApp).
        boolean destLocked = lockedState.get(newApp);

        boolean appLockEnabled = settings.getBooleanOrDefault(
                R.string.pref_key_appslock_enable, R.bool.pref_def_appslock_enable);
        if (appLockEnabled) {
            // Records the enable switch in the inherited lockDisabled field; when locking is
            // enabled, only a true flag shows the lock screen.
            lockDisabled = false;
            if (destLocked) {
                startLockView(newApp);
            }
        }else {
            lockDisabled = true;
        }

        // Cancel any pending relock tasks which would lock this app
        cancelRelock(newApp);

    }

    private void startLockView(String newApp) {
        Intent intent = LockerViewService.getLockIntent(this,newApp);
        intent.setAction(LockerViewService.ACTION_LOCK);
        intent.putExtra(LockerViewService.EXTRA_PACKAGE_NAME, newApp);
        startService(intent);
    }

    private void onAppOpened(final String oldApp, String newApp) {
        // Schedule relocking of the app that was left
        scheduleLock(oldApp);

        // The lock view is hidden only when neither package is this app and the new one is not
        // locked, for example when moving from a locked app to an unlocked one.
        if(!getPackageName().equals(oldApp)
           &&!getPackageName().equals(newApp)
           &&!lockedState.containsKey(newApp)){
            LockerViewService.hideLockView(this);
        }

    }

    /**
     * Schedules a lock on the specified app, obeying the current settings
     */
    private void scheduleLock(final String oldApp) {
        // A package still flagged true has not been unlocked, so there is nothing to relock.
        if (lockedState.get(oldApp)) {
            return;
        }


        // With a 10000 ms delay, RelockTask sets the flag back to true 10 s later. put replaces
        // any earlier entry for the package, so only the latest task can be cancelled.
        if (delayMs != 0) {
            final RelockTask r = new RelockTask(oldApp);

            handler.postDelayed(r, delayMs);
            pendingRelocks.put(oldApp, r);
        } else {
            lockApp(oldApp);
        }

        // The lockAll runnable uses the same delay but is not stored in pendingRelocks, so
        // cancelRelock never removes it.
        if (lockAll) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockAll();
                }
            }, delayMs);
        }

    }

    private void cancelRelock(String newApp) {
        if (pendingRelocks.containsKey(newApp)) {
            handler.removeCallbacks(pendingRelocks.get(newApp));
            pendingRelocks.remove(newApp);
        }
    }

    private class RelockTask implements Runnable {

        private final String mPkg;

        public RelockTask(String pkg) {
            this.mPkg = pkg;
        }

        @Override
        public void run() {
            lockApp(mPkg);
        }

    }

    /**
     * In lock-all mode, leaving any locked app clears every flag; otherwise only that app is
     * marked unlocked.
     */
    public void onAppExited(String oldApp) {
        if (lockedState.containsKey(oldApp)) {
            if (lockAll) {
                unlockAll();
            } else {
                lockedState.put(oldApp, false);
            }
        }
    }

    private void unlockAll() {
        for (Map.Entry<String, Boolean> i : lockedState.entrySet()) {
            i.setValue(false);
        }
    }

    private void lockAll() {
        for (Map.Entry<String, Boolean> i : lockedState.entrySet()) {
            i.setValue(true);
        }
    }

    private void lockApp(String resId) {
        // Only packages already in lockedState are updated, so a package that is not locked never
        // gains an entry.
        if (lockedState.containsKey(resId)) {
            lockedState.put(resId, true);
        }
    }

    @Override
    protected void onScreenOff() {
        // The subclass handling runs before the inherited screen-off handling.
        handleScreenOff();
        super.onScreenOff();
    }

    @Override
    protected void onScreenOn() {
        super.onScreenOn();
        // With relock-after-screen-off enabled, turning the screen on marks every locked app as
        // needing unlocking again.
        if (relockAfterScreenOff) {
            lockAll();
        }
    }
}
