/*
 * Focus-change handler attached to the email field and shared as one INSTANCE; its empty body
 * ignores every focus change.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.view.View;

final class EmailFocusListener implements View.OnFocusChangeListener {
    public static final EmailFocusListener INSTANCE = new EmailFocusListener();

    EmailFocusListener() {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
    }
}
