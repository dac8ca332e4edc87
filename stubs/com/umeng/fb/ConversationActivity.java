// Stand-in for the discontinued Umeng feedback SDK (not served): its feedback screen, which closes at once.
// Needs an <activity> entry in the manifest.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;

public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
