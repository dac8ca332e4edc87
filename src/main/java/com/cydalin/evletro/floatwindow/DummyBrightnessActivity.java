/*
 * Applies a brightness level passed in the intent both to the system setting and to this
 * activity's window, then finishes itself through a Handler message.
 */
package com.cydalin.evletro.floatwindow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;

public class DummyBrightnessActivity extends BaseActivity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					DummyBrightnessActivity.this.finish();
				}
				super.handleMessage(msg);
			}

		};

		// A missing extra gives 0.
		int brightness = getIntent().getIntExtra("brightness value", 0);

		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		// The window takes a fraction from 0 to 1, so the 0–255 setting value is divided by 255;
		// 128 gives about 0.502.
		float temp = brightness / 255.0f;
		layoutParams.screenBrightness = temp;
		getWindow().setAttributes(layoutParams);

		Message msg = handler.obtainMessage(1);
		// Even with zero delay the message is queued on the main looper, so finish runs after
		// onCreate returns rather than inside it.
		handler.sendMessageDelayed(msg, 0);

	}

}
