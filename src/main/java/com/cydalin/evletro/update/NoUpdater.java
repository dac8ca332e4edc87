/*
 * An Updater that always reports NO_UPDATE with a null message, never has a pending update, and
 * does nothing when asked to prompt or start.
 */
package com.cydalin.evletro.update;

import android.content.Context;

public class NoUpdater extends Updater {
    @Override
    public void checkUpdate(Context context, UpdateCallback callback) {
        callback.onResult(UpdateStatus.NO_UPDATE, null);
    }

    @Override
    public void startUpdate(Context context) {
    }

    @Override
    public boolean hasPendingUpdate(Context context) {
        return false;
    }

    @Override
    public void promptUser(Context context) {
    }
}
