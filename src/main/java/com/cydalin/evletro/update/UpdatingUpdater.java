/*
 * An Updater that reports UPDATING with a null message to every check callback, never has a
 * pending update, and does nothing when asked to prompt or start.
 */
package com.cydalin.evletro.update;

import android.content.Context;

public class UpdatingUpdater extends Updater {
    @Override
    public void checkUpdate(Context context, UpdateCallback callback) {
        callback.onResult(UpdateStatus.UPDATING, null);
    }

    @Override
    protected void startUpdate(Context context) {
    }

    @Override
    public boolean hasPendingUpdate(Context context) {
        return false;
    }

    @Override
    public void promptUser(Context context) {
    }
}
