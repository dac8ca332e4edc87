/*
 * Focus-change handler attached to the confirm-password field and shared as one INSTANCE; its
 * empty body means focus changes have no effect.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.view.View;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    public static final ConfirmPasswordFocusListener INSTANCE = new ConfirmPasswordFocusListener();

    ConfirmPasswordFocusListener() {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
    }
}
