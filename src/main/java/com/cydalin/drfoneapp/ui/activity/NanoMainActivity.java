/*
 * Shows the nano_activity_main layout on top of DFBaseActivity. KeepService's notification opens
 * this activity.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.os.Bundle;

import com.cydalin.drfoneapp.DFBaseActivity;
import com.cydalin.drfoneapp.R;

public final class NanoMainActivity extends DFBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nano_activity_main);
    }
}
