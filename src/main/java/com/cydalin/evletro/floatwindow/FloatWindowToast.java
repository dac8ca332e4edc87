/*
 * Shows a message in a floating view with one of four randomly chosen backgrounds and plays a
 * vertical shake animation on it. When the animation ends, the listener dismisses the small
 * floating window through FloatWindowManager, sends message 1 to the handler if one was given, and
 * re-enables small-window touch. The layout params are only stored here for the caller.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.listener.AnimationEndListener;

import java.util.Random;

public class FloatWindowToast extends LinearLayout {
    private final LinearLayout container;
    private final TextView messageText;
    private final Handler handler;
    private WindowManager.LayoutParams layoutParams;
    private final int[] bgResIds = { R.drawable.toast_bg_1, R.drawable.toast_bg_2, R.drawable.toast_bg_3,
            R.drawable.toast_bg_4 };

    private final Random random = new Random();

    public FloatWindowToast(Context context, String content, Handler handler) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.process_toast, this);
        container = (LinearLayout) findViewById(R.id.ll_process_toast);
        container.setBackgroundResource(getBgId());
        messageText = (TextView) findViewById(R.id.process_toast_text);
        messageText.setText(content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.toast_shake_y);
        animation.setAnimationListener(new ToastAnimationListener());
        container.startAnimation(animation);
        this.handler = handler;
    }

    private int getBgId() {
        int num = random.nextInt();
        // nextInt can be negative, so the remainder lies in -3..3 and abs maps it into 0..3, e.g.
        // -7 % 4 = -3 gives index 3; abs cannot overflow here.
        int aborNum = Math.abs(num % bgResIds.length);
        return bgResIds[aborNum];
    }

    public WindowManager.LayoutParams getmParams() {
        return layoutParams;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    class ToastAnimationListener extends AnimationEndListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            FloatWindowManager.dismissSmallWindow(getContext());
            // A null handler only skips the notification; the window is still dismissed and touch
            // re-enabled.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            FloatWindowManager.setSmallWindowTouchEnable(true);
        }
    }
}
