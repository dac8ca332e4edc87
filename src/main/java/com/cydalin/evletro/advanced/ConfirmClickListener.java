/*
 * Confirm-button handler for the app detail dialog: it starts the adapter's settings watch for the
 * stored group position and app, then cancels the dialog.
 */
package com.cydalin.evletro.advanced;

import android.app.AlertDialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final AppItemClickListener outer;
    final AlertDialog dialog;

    ConfirmClickListener(AppItemClickListener listener, AlertDialog dialog) {
        this.outer = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        outer.adapter.watchAppSettings(outer.position, outer.app);
        dialog.cancel();
    }
}
