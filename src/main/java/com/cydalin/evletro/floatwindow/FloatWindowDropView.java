/*
 * Plays a one-shot animation of six icons falling down the full-screen parent. All six start
 * together with different durations, so they land one after another. Everything starts from the
 * constructor. When the longest animation ends, the view removes its own window through
 * FloatWindowManager and sends message 1 to the handler passed in by the caller.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.common.AnimationEndListener;

public class FloatWindowDropView extends LinearLayout {
    /**
     * Context and handler are kept for the end listener, which runs after the constructor has
     * returned.
     */
    private Context context;

    private Handler handler;

    /**
     * The six animations differ only in duration: 800, 1000, 1200, 1300, 1600 and 1700 ms.
     */
    private TranslateAnimation dropAnimation1;
    private TranslateAnimation dropAnimation2;
    private TranslateAnimation dropAnimation3;
    private TranslateAnimation dropAnimation4;
    private TranslateAnimation dropAnimation5;
    private TranslateAnimation dropAnimation6;

    private ImageView dropIcon1;
    private ImageView dropIcon2;
    private ImageView dropIcon3;
    private ImageView dropIcon4;
    private ImageView dropIcon5;
    private ImageView dropIcon6;

    public FloatWindowDropView(Context context, Handler handler) {
        super(context);

        this.context = context;
        this.handler = handler;

        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_drop, this);

        dropIcon1 = (ImageView) findViewById(R.id.iv_floatwindow_drop_1);
        dropIcon2 = (ImageView) findViewById(R.id.iv_floatwindow_drop_2);
        dropIcon3 = (ImageView) findViewById(R.id.iv_floatwindow_drop_3);
        dropIcon4 = (ImageView) findViewById(R.id.iv_floatwindow_drop_4);
        dropIcon5 = (ImageView) findViewById(R.id.iv_floatwindow_drop_5);
        dropIcon6 = (ImageView) findViewById(R.id.iv_floatwindow_drop_6);

        // Each icon starts one of its own heights above its layout position (fromY -1 relative to
        // self). It ends one full parent height below that position (toY 1 relative to parent), so
        // it leaves through the bottom edge. AccelerateInterpolator speeds it up as it falls, and
        // fillAfter keeps it at the end point instead of snapping back.
        dropAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 1);
        dropAnimation1.setDuration(800);
        dropAnimation1.setFillAfter(true);
        dropAnimation1.setInterpolator(new AccelerateInterpolator());

        dropAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 1);
        dropAnimation2.setDuration(1000);
        dropAnimation2.setFillAfter(true);
        dropAnimation2.setInterpolator(new AccelerateInterpolator());

        dropAnimation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 1);
        dropAnimation3.setDuration(1200);
        dropAnimation3.setFillAfter(true);
        dropAnimation3.setInterpolator(new AccelerateInterpolator());

        dropAnimation4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 1);
        dropAnimation4.setDuration(1300);
        dropAnimation4.setFillAfter(true);
        dropAnimation4.setInterpolator(new AccelerateInterpolator());

        dropAnimation5 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 1);
        dropAnimation5.setDuration(1600);
        dropAnimation5.setFillAfter(true);
        dropAnimation5.setInterpolator(new AccelerateInterpolator());

        dropAnimation6 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 1);
        dropAnimation6.setDuration(1700);
        dropAnimation6.setFillAfter(true);
        dropAnimation6.setInterpolator(new AccelerateInterpolator());
        // Only this 1700 ms animation has a listener. All six start together, so the longest one
        // ends last. If the durations change, the listener must stay on the longest one, or the
        // window is removed while icons are still falling.
        dropAnimation6.setAnimationListener(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                super.onAnimationEnd(animation);

                // Removing through the manager also resets its dropView to null, so a later
                // createDropWindow can build a fresh drop window.
                FloatWindowManager.removeDropWindow(FloatWindowDropView.this.context);

                // Message 1 is also what showDropOrNotify sends directly when no drop is played,
                // so the handler gets the same signal on either path.
                FloatWindowDropView.this.handler.sendEmptyMessage(1);
            }
        });

        // All six start in the same pass, so the landing order depends only on duration.
        dropIcon1.startAnimation(dropAnimation1);
        dropIcon2.startAnimation(dropAnimation2);
        dropIcon3.startAnimation(dropAnimation3);
        dropIcon4.startAnimation(dropAnimation4);
        dropIcon5.startAnimation(dropAnimation5);
        dropIcon6.startAnimation(dropAnimation6);
    }

}
