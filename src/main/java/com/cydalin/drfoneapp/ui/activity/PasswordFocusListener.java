/*
 * Focus-change handler attached to the password field and shared as one INSTANCE; its empty body
 * ignores every focus change.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    public static final PasswordFocusListener INSTANCE = new PasswordFocusListener();

    PasswordFocusListener() {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
    }
}
