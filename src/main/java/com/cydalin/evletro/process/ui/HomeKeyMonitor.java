/*
 * Watches the system broadcast sent when system dialogs close and turns its reason extra into
 * home-key or recent-apps callbacks on one listener. setListener must be called before register,
 * because it creates the receiver; until then register and unregister do nothing. The owner pairs
 * register with unregister against the same context, and registration errors are logged rather
 * than thrown.
 */
package com.cydalin.evletro.process.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cydalin.evletro.logging.Logger;

public class HomeKeyMonitor {

    public interface HomeKeyListener {
        void onRecentApps();

        void onHomeKey();
    }

    private final Context context;
    private HomeKeyListener listener;
    private final IntentFilter filter;
    private HomeKeyReceiver receiver;

    public HomeKeyMonitor(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void unregister() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.debug("HOME unregisterReceiver");
            }
        }
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // Each call replaces the receiver object, so set the listener before register; unregister
        // only reaches the current receiver.
        receiver = new HomeKeyReceiver();
    }

    public void register() {
        if (receiver != null) {
            try {
                context.registerReceiver(receiver, filter);
            } catch (IllegalArgumentException e) {
                Logger.debug("HOME registerReceiver");
            }
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or that arrive before a listener exists, are
                // ignored; reasons other than the two below fall through silently.
                if (reason == null || listener == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    listener.onHomeKey();
                } else if (reason.equals("recentapps")) {
                    listener.onRecentApps();
                }
            }
        }
    }
}
