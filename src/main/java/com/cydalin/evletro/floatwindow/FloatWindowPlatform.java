/*
 * A landing platform shown in the floating window. It plays a looping animation on the platform
 * image, and while a counter stored in AppConfig is below 3 it also shows a bobbing hint arrow.
 * Callers read the screen point just above the platform's centre where an icon should rest, can
 * hide the arrow, and call showJet to swap the platform for the cloud and jet images with a
 * one-shot scale animation.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.util.AppConfig;

public class FloatWindowPlatform extends LinearLayout {

    private final Context context;

    private final ImageView cloudView;
    private final ImageView jetView;
    private final ImageView platformView;
    private final ImageView arrowView;

    private Animation jetAnimation;
    private final Animation arrowAnimation;

    public FloatWindowPlatform(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_platform, this);

        this.cloudView = (ImageView) findViewById(R.id.iv_floatwindow_cloud);
        this.jetView = (ImageView) findViewById(R.id.iv_floatwindow_jet);
        this.platformView = (ImageView) findViewById(R.id.iv_floatwindow_platform);
        this.arrowView = (ImageView) findViewById(R.id.iv_floatwindow_platform_arrow);

        jetAnimation = AnimationUtils.loadAnimation(this.context, R.anim.floatwindow_platform);
        platformView.setAnimation(jetAnimation);
        jetAnimation.startNow();

        // The arrow moves up by 20% of its own height over one second, then reverses, forever,
        // which makes it bob.
        arrowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2F);
        arrowAnimation.setDuration(1000);
        arrowAnimation.setRepeatCount(Animation.INFINITE);
        arrowAnimation.setRepeatMode(Animation.REVERSE);

        // Each construction that finds the stored count below 3 raises it and shows the arrow, so
        // the hint stops once the count reaches 3.
        if (AppConfig.getFwPlatformArrow() < 3) {
            AppConfig.incrementFwPlatformArrow();
            arrowView.setVisibility(View.VISIBLE);
            arrowView.startAnimation(arrowAnimation);
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    public float getDefaultIconStayPointX() {
        int[] viewLocation = new int[2];
        platformView.getLocationOnScreen(viewLocation);
        // Screen x of the platform's horizontal centre; the integer division drops the half pixel
        // for odd widths.
        return viewLocation[0] + platformView.getWidth() / 2;
    }

    public float getDefaultIconStayPointY() {
        int[] viewLocation = new int[2];
        platformView.getLocationOnScreen(viewLocation);
        // Half the platform's height above its top edge, so an icon centred here sits on the
        // platform: a top at 800 with height 60 gives 770.
        return viewLocation[1] - platformView.getHeight() / 2;
    }

    public void hideArrow() {
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
    }

    public void showJet() {
        // The platform's animation is cleared before the view is hidden.
        platformView.clearAnimation();
        platformView.setVisibility(GONE);

        // new Handler() binds to the calling thread's looper, so showJet must run on a looper
        // thread, normally the main thread; the 100 ms delay lets the platform vanish before the
        // jet appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudView.setVisibility(VISIBLE);

                jetView.setVisibility(VISIBLE);
                // The field is reassigned here, so from now on it holds the jet scale animation
                // instead of the platform loop.
                jetAnimation = AnimationUtils.loadAnimation(context, R.anim.floatwindow_jet_scale);
                jetAnimation.setFillAfter(true);//让动画的停留在最后一帧
                jetView.setAnimation(jetAnimation);
                jetAnimation.startNow();
            }
        }, 100);

    }
}
