/*
 * Listens for the system's close-system-dialogs broadcast and tells a listener whether the home
 * button or the recent-apps button caused it. setListener must be called before register, because
 * it creates the receiver. Without a receiver, register and unregister do nothing. Both also
 * swallow IllegalArgumentException, for example from unregistering a receiver that is not
 * registered.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

    private final Context context;
    private final IntentFilter filter;
    private SystemDialogReceiver receiver;
    private HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void unregister() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates a fresh receiver, so call it before register, and not between register and
     * unregister.
     */
    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        receiver = new SystemDialogReceiver();
    }

    public void register() {
        if (receiver != null) {
            try {
                context.registerReceiver(receiver, filter);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public interface HomeKeyListener {
        /**
         * Callback for home button
         */
        void onHomeKey();

        /**
         * Callback for recent apps button
         */
        void onRecentApps();
    }


    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system sets a "reason" extra on this broadcast. Only "homekey" and "recentapps"
            // reach the listener; a missing reason, any other reason, or a null listener is
            // ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && listener != null) {
                    if (reason.equals("homekey")) {
                        listener.onHomeKey();
                    } else if (reason.equals("recentapps")) {
                        listener.onRecentApps();
                    }
                }
            }
        }
    }
}
