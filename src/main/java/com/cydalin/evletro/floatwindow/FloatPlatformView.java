/*
 * Inflates a layout of platform, hint-arrow, cloud and jet images, and animates them. The
 * constructor starts a looping platform animation from resources. It also starts a bouncing arrow
 * while a stored counter allows it. launchJet swaps the platform for the cloud and a scaling jet.
 * The two stay-point getters report a screen position tied to the platform image.
 * FloatWindowManager uses them to place the icon, and hideArrow stops the hint.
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
import com.cydalin.evletro.util.AppPreferences;

public class FloatPlatformView extends LinearLayout {
    /**
     * Arrow bob: it moves up by 20% of the arrow's own height over 1000 ms, reverses, and repeats
     * without end until hideArrow clears it.
     */
    private Animation arrowAnimation;

    /**
     * Holds whichever animation is current. It starts as the platform animation, and launchJet
     * replaces it with the jet scale animation.
     */
    private Animation platformAnimation;

    private Context context;

    private ImageView platformView;

    private ImageView platformArrowView;

    private ImageView cloudView;

    private ImageView jetView;

    public FloatPlatformView(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_floatwindow_platform, this);

        cloudView = (ImageView) findViewById(R.id.iv_floatwindow_cloud);
        jetView = (ImageView) findViewById(R.id.iv_floatwindow_jet);
        platformView = (ImageView) findViewById(R.id.iv_floatwindow_platform);
        platformArrowView = (ImageView) findViewById(R.id.iv_floatwindow_platform_arrow);

        // setAnimation attaches the animation to the view, and startNow sets its start time to the
        // current time, so it runs from the first frame the view draws.
        platformAnimation = AnimationUtils.loadAnimation(this.context, R.anim.floatwindow_platform);
        platformView.setAnimation(platformAnimation);
        platformAnimation.startNow();

        arrowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f);
        arrowAnimation.setDuration(1000);
        arrowAnimation.setRepeatCount(Animation.INFINITE);
        arrowAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        // The arrow shows only while the stored count is under 3. The count is bumped before each
        // showing, so counts 0, 1 and 2 show it and 3 onward do not, which gives three
        // constructions with the arrow.
        if (AppPreferences.getFwPlatformArrow() < 3) {
            AppPreferences.incrementFwPlatformArrow();
            platformArrowView.setVisibility(View.VISIBLE);
            platformArrowView.startAnimation(arrowAnimation);
        }
    }

    /**
     * The platform disappears at once. After 100 ms the cloud and jet appear and the jet scale
     * plays, and setFillAfter holds the jet at its final scale. new Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one, such as the main thread.
     */
    public void launchJet() {
        platformView.clearAnimation();
        platformView.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cloudView.setVisibility(View.VISIBLE);

                jetView.setVisibility(View.VISIBLE);
                platformAnimation =
                        AnimationUtils.loadAnimation(context, R.anim.floatwindow_jet_scale);
                platformAnimation.setFillAfter(true);
                jetView.setAnimation(platformAnimation);
                platformAnimation.startNow();
            }
        }, 100);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
    }

    /**
     * Left edge on screen plus half the width, using integer division: a platform 101 px wide at
     * x=200 gives 250. Before layout the width is 0, so the result is just the left edge.
     */
    public float getDefaultIconStayPointX() {
        int[] location = new int[2];
        platformView.getLocationOnScreen(location);
        return location[0] + platformView.getWidth() / 2;
    }

    /**
     * Half a platform height above its top edge: top 1700 and height 120 give 1640.
     */
    public float getDefaultIconStayPointY() {
        int[] location = new int[2];
        platformView.getLocationOnScreen(location);
        return location[1] - platformView.getHeight() / 2;
    }

    public void hideArrow() {
        // Clearing first stops the infinite repeat, so the hidden arrow is no longer animated.
        platformArrowView.clearAnimation();
        platformArrowView.setVisibility(View.GONE);
    }
}
