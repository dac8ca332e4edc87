// Stand-in for the ZXing Barcode Scanner 2.x CaptureActivity (not in the served zxing-android-embedded 3.6.0):
// scans one QR code with the served DecoratedBarcodeView and returns RESULT_OK with its text in the "QR_code"
// extra, or RESULT_CANCELED on back. Needs an <activity> entry in the manifest.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import java.util.List;

public class CaptureActivity extends Activity {
    private DecoratedBarcodeView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanner = new DecoratedBarcodeView(this);
        setContentView(scanner);
        setResult(RESULT_CANCELED);
        scanner.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (result.getText() == null) return;
                setResult(RESULT_OK, new Intent().putExtra("QR_code", result.getText()));
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> points) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.pause();
    }
}
