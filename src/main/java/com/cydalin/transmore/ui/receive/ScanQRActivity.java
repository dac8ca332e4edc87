/*
 * Screen that scans a QR code using the ZXing embedded CaptureManager on the dbv_custom barcode
 * view. onCreate builds the manager from the launching intent and saved state and starts a decode;
 * the lifecycle callbacks then forward pause, resume, destroy, permission results and state saving
 * to it, and the cancel icon finishes the activity.
 */
package com.cydalin.transmore.ui.receive;

import android.os.Bundle;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;

public class ScanQRActivity extends BaseActivity {

    CaptureManager captureManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr;
    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initFragments() {
    }

    @Override
    public void loadData() {
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the layout from getLayoutId must already be set for this
        // lookup; every later callback uses captureManager and relies on this having run.
        DecoratedBarcodeView dbv_custom = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        captureManager = new CaptureManager(this,dbv_custom);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // decode() asks for a single scan result rather than continuous decoding.
        captureManager.decode();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
    @Override
    protected void onStop() {
        super.onStop();


    }

}
