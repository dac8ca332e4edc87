/*
 * Plays a short animated notice in a float window. A bubble frame animation runs first; after 320
 * ms a bobbing doctor figure with a pulsing base appears and the notice text fades in. When the
 * fade ends, the view waits 2000 ms, sends message 2 to the caller's handler and hides the
 * notification window, so the whole sequence lasts about 320 + 1400 + 2000 = 3720 ms from
 * construction. All timing uses Handlers created on the constructing thread, so the view must be
 * built on a thread with a Looper, such as the main thread.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;

/**
 * 医生Toast
 */
public class DoctorToastView extends LinearLayout {

    private ImageView bubble;
    private LinearLayout doctorLayout;
    private ImageView doctor, doctorBottom;
    private TextView text;
    /**
     * The caller's handler; it is only used to send message 2 once the notice is done.
     */
    private Handler handler;

    public DoctorToastView(Context context, Handler handler, String noticetxt) {
        super(context);
        this.handler = handler;
        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_toast, this);
        //init view
        text = (TextView) findViewById(R.id.tv_floatwindow_toast);
        bubble = (ImageView) findViewById(R.id.iv_floatwindow_bubble);
        doctor = (ImageView) findViewById(R.id.iv_floatwindow_doctor);
        doctorBottom = (ImageView) findViewById(R.id.iv_floatwindow_doctor_bottom);
        doctorLayout = (LinearLayout) findViewById(R.id.ll_floatwindow_doctor);

        //init noticetext
        text.setText(noticetxt);
        //播放气泡的动画
        ((AnimationDrawable) bubble.getBackground()).start();
        // This Handler binds to the constructing thread's Looper, so the runnable runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Post delayed in main thread
                // 动画开始，停止气泡的帧动画
                bubble.clearAnimation();
                bubble.setVisibility(View.GONE);
                // doctor layout 可见，并且播放医生动画
                doctorLayout.setVisibility(View.VISIBLE);
                // Animation 上下跳动动画
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -0.1f);
                // The move goes from 0 up to a tenth of the doctor's own height; the 200 ms offset
                // delays the first cycle.
                translateAnimation.setDuration(400);
                translateAnimation.setStartOffset(200);
                // CycleInterpolator(0.2f) maps progress t to sin(2π·0.2·t), so each 400 ms pass
                // reaches sin(72°), about 0.95 of the full offset, and eases out rather than
                // moving linearly.
                translateAnimation.setInterpolator(new CycleInterpolator(0.2f));
                translateAnimation.setRepeatMode(Animation.REVERSE);
                // Infinite repeat with REVERSE makes it go up and back down for as long as the
                // animation runs.
                translateAnimation.setRepeatCount(Animation.INFINITE);
                doctor.setAnimation(translateAnimation);
                translateAnimation.start();
                // ScaleAnimation 放大缩小动画
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(400);
                scaleAnimation.setStartOffset(200);
                scaleAnimation.setInterpolator(new CycleInterpolator(0.2f));
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                doctorBottom.setAnimation(scaleAnimation);
                scaleAnimation.start();
                // 打开TextView，并且让文字渐渐出现
                text.setVisibility(View.VISIBLE);
                // The fade-in drives the end of the notice; see startFadeIn.
                startFadeIn();
            }

        }, 320);

    }

    /**
     * 提示框渐现动画
     */
    protected void startFadeIn() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1400);
        // fillAfter keeps the text fully visible after the fade instead of snapping back to its
        // earlier alpha.
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new com.cydalin.evletro.animation.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Leaves the faded-in text on screen for 2000 ms before tearing down.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Message 2 is sent before the window is hidden, so the handler is told
                        // even as the view goes away.
                        handler.sendEmptyMessage(2);
                        FloatWindowManager.hideNotification(getContext());
                    }
                }, 2000);
            }
        });
        text.startAnimation(fadeIn);
    }

}
