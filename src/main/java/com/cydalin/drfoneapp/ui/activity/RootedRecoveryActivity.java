/*
 * Shows a root guide screen whose menu items all open DeepRecoveryScanInfoActivity. onCreate runs
 * setupLayout, setupToolbar and onPostSetup in that order. The layout has to be set first, because
 * setupToolbar looks up views by id and would get null otherwise. One onClick handles every menu
 * item by view id. Only the start-scan item adds a "type" extra of "recovery"; the others launch
 * with no extras.
 */
package com.cydalin.drfoneapp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydalin.drfoneapp.R;

public class RootedRecoveryActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This helper and the two below build identical intents, so the screens they open differ only
     * in the call site.
     */
    private void openDeepScanInfo() {
        Intent intent = new Intent();
        intent.setClass(this, DeepRecoveryScanInfoActivity.class);
        startActivity(intent);
    }

    private void openDeepScanInfoFromRecovery() {
        Intent intent = new Intent();
        intent.setClass(this, DeepRecoveryScanInfoActivity.class);
        startActivity(intent);
    }

    private void openDeepScanInfoFromBackup() {
        Intent intent = new Intent();
        intent.setClass(this, DeepRecoveryScanInfoActivity.class);
        startActivity(intent);
    }

    protected void setupToolbar() {
        // This activity title is copied into the toolbar by setSupportActionBar and then replaced
        // by str_title_root_guide, so the toolbar shows the guide title.
        setTitle(R.string.main_select_recovery);

        // Every menu item routes to this activity's onClick, so a new item needs its own case
        // there.
        findViewById(R.id.menu_go_recovery).setOnClickListener(this);
        findViewById(R.id.menu_go_backup).setOnClickListener(this);
        findViewById(R.id.menu_go_backup_restore).setOnClickListener(this);
        findViewById(R.id.menu_how_to_do).setOnClickListener(this);
        findViewById(R.id.menu_start_scan).setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.str_title_root_guide);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setupLayout() {
        setContentView(R.layout.activity_rooted_recovery);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the start-scan case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.menu_how_to_do:
                openDeepScanInfo();
                break;

            // Backup-restore and go-recovery share one helper.
            case R.id.menu_go_backup_restore:
                openDeepScanInfoFromRecovery();
                break;

            case R.id.menu_go_backup:
                openDeepScanInfoFromBackup();
                break;

            case R.id.menu_start_scan:
                intent.putExtra("type", "recovery");
                intent.setClass(this, DeepRecoveryScanInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_go_recovery:
                openDeepScanInfoFromRecovery();
                break;

            // Any other id is ignored.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        setupToolbar();
        onPostSetup();
    }

    /**
     * Results from launched activities are not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Empty hook that runs last in onCreate, after the layout and toolbar exist.
     */
    protected void onPostSetup() {

    }
}
