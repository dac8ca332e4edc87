/*
 * A toast-style message view for a float window, with a random background and a shake animation.
 * When the animation ends, its listener dismisses the small window, sends message 1 to the handler
 * if one was given, and re-enables touches on the small window, so the length of the shake sets
 * how long the message shows. The window params can be stored on the view for the code that places
 * it.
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

import java.util.Random;

/**
 * 自定义Toast
 */
public class ProcessToastView extends LinearLayout {

    private LinearLayout container;
    private TextView textView;
    private int[] bgIds = {
            R.drawable.toast_bg_1,
            R.drawable.toast_bg_2,
            R.drawable.toast_bg_3,
            R.drawable.toast_bg_4
    };
    private Random random = new Random();
    private Handler handler;
    private WindowManager.LayoutParams layoutParams;

    /**
     * init view
     */
    public ProcessToastView(Context context, String msg, Handler handler){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.process_toast, this);
        container = (LinearLayout) findViewById(R.id.ll_process_toast);
        container.setBackgroundResource(getBgId());
        textView = (TextView) findViewById(R.id.process_toast_text);
        textView.setText(msg);
        //添加动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.toast_shake_y);
        animation.setAnimationListener(new ToastAnimationListener());
        container.startAnimation(animation);
        // handler is assigned after startAnimation, but the end callback that reads it only runs
        // once the animation has played.
        this.handler = handler;
    }

    /**
     * random to get bgId
     */
    private int getBgId(){
        // Same scheme as GameTipToast: the abs of a remainder in -3..3 gives an index from 0 to 3.
        int ran = Math.abs(random.nextInt() % bgIds.length);
        return bgIds[ran];
    }

    public void setParams(WindowManager.LayoutParams mWindowParams) {
        this.layoutParams = mWindowParams;
    }

    public WindowManager.LayoutParams getmParams(){
        return layoutParams;
    }

    class ToastAnimationListener extends com.cydalin.evletro.animation.AnimationEndListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            //关闭当前的toast
            FloatWindowManager.dismissSmallWindow(getContext());
            // A null handler is allowed; only the message is skipped.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            // Touches are re-enabled only after the window has been dismissed.
            FloatWindowManager.setSmallWindowTouchEnable(true);
        }

    }

}
