/*
 * Shows a consent dialog until the user agrees, then waits 2000 ms on the splash layout before
 * opening PDFMainActivity and finishing. The activity is its own Runnable, so the delayed post in
 * onCreate and the removal in onDestroy refer to the same object. Finishing early through Back or
 * CANCEL therefore also drops the pending launch.
 */
package com.cydalin.drfoneapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Splash-style entry screen: once the user has agreed, it starts PDFMainActivity after a 2000 ms
 * delay via run() and finishes, so Back from the home screen leaves the app.
 */
public class DrFoneMainActivity extends DFBaseActivity implements Runnable {
    /**
     * Main-thread handler that holds the delayed run() until it fires or onDestroy removes it.
     */
    private final Handler mHandler = new Handler();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key release. Returning false without calling super means no key event
        // reaches the views or the default Back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
        }

        return false;
    }

    protected void setLayout() {
        setContentView(R.layout.activity_dr_fone_main);
    }

    protected void initData() {

    }

    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize status bar
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.b(true);
        immersionBar.d(R.color.color_translucence);
        immersionBar.a(R.color.black_a0000000);
        immersionBar.a(true, 0.2f);
        immersionBar.b(R.color.color_translucence);
        immersionBar.a(true);
        immersionBar.f(R.color.transparent);
        immersionBar.b();
        Intent intent = getIntent();
        // When the launcher reopens a task that already has activities, this flag is set and this
        // copy finishes at once, so the existing screen comes back without the splash.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setLayout();
        initData();
        initViews();

        // The "agree" flag defaults to false, so the dialog appears until AGREE has been tapped
        // once.
        final SharedPreferences pref = getSharedPreferences(getApplicationInfo().name, Context.MODE_PRIVATE);
        if (!pref.getBoolean("agree", false)) {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_df)
                    .setMessage(R.string.main_content_df)
                    .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("AGREE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pref.edit().putBoolean("agree", true).apply();
                            // Posting the activity itself rather than the listener makes the
                            // pending callback the same one onDestroy removes.
                            mHandler.postDelayed(DrFoneMainActivity.this, 2000);
                        }
                    }).create();
            dialog.show();
            // Make the textview clickable. Must be called after show()
            ((TextView) dialog.findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mHandler.postDelayed(this, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this removal, a splash closed by Back or CANCEL would still open PDFMainActivity
        // when the 2000 ms elapse.
        mHandler.removeCallbacks(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLoginInfo();
    }

    @Override
    public void run() {
        startActivity(new Intent(this, PDFMainActivity.class));
        finish();
    }
}
