/*
 * Root layout of the fan popup. After inflation it looks up the page view, the tab strip and the
 * background disc by id, gives pages 0 and 1 their adapters, and makes the page view and tab strip
 * each other's ItemRemoveListener so a page change on one side reaches the other. Attaching fades
 * the content in, starts an idle timer and may open a guide. The back key, the timer and dismiss
 * requests from the pages and tabs all end in onDismiss, which fades out, shrinks the disc and
 * closes the window when the fade ends.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.FloatWindowManager;

public class FanLayout extends RelativeLayout implements CircleFlingView.FanDismissListener {
    private FanTabLayout tabLayout;
    private CircleFlingView flingView;

    private ViewGroup baseLayout;
    private Context context;
    private FanPreferences settings;

    /**
     * Created in onAttachedToWindow and stopped in onDetachedFromWindow.
     */
    private IdleTimer dismissTimer;
    private final int mode = 1;

    /**
     * Implemented by CircleBackground; fadeOutAndClose also calls it on the current page when that
     * page implements it.
     */
    interface BackgroundDismissListener {
        public void onDismiss();
    }

    public FanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanLayout(Context context) {
        this(context, null, 0);
    }

    public FanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        settings = new FanPreferences(context);
    }

    private CircleBackground circleBackground;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        baseLayout = (ViewGroup)findViewById( R.id.base_layout );
        flingView = (CircleFlingView)findViewById(R.id.circle_layout);
        tabLayout = (FanTabLayout)findViewById(R.id.tab_layout);
        circleBackground = (CircleBackground) findViewById(R.id.circle_bg);

        FavorAppAdapter appAdapter = new FavorAppAdapter(context);
        // The index is the child order inside the page view; bindAdapter does nothing for a child
        // that is not a FanShapeView.
        flingView.bindAdapter(0, appAdapter);

        ToolBoxAdapter toolBoxAdapter = new ToolBoxAdapter(context);
        flingView.bindAdapter(1, toolBoxAdapter);

        tabLayout.setViewChangeCallback(flingView);
        flingView.setViewChangeCallback(tabLayout);

        flingView.setFanViewDismissListener(this);
        tabLayout.setFanViewDismissListener(this);
    }

    public void setLeftMode(boolean leftMode) {
        flingView.setLeftMode(leftMode);
        tabLayout.setLeftMode(leftMode);
        circleBackground.setLeftMode(leftMode);
        // Asks for page 1 after the switch; snapToScreen ignores the request when page 1 is
        // already current or a turn is running.
        flingView.snapToScreen(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the fade-in runs only once, on the first frame.
                observer.removeOnPreDrawListener(this);
                fadeInContent();
                return true;
            }
        });

        startIdleTimer();
        maybeShowGuide();
    }

    private void maybeShowGuide() {
        if (settings.isOperationTipNeeded()) {
            FloatWindowManager.showFanSetting(context);
        }
    }

    private void fadeInContent() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                baseLayout, "alpha", 0f, 1f
        );
        animator.setDuration( 600 );
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissTimer.stop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    // On key down, back collapses an open page, or else closes the whole layout;
                    // either way the event still goes on to super.
                    if (flingView.isCurrentOpen()) {
                        flingView.collapseCurrent();
                    } else {
                        onDismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent( event );
    }

    @Override
    public void onDismiss() {
        fadeOutAndClose();
    }

    /**
     * Fades the content over 300 ms and hides the window only when the fade ends, which leaves
     * that time for the disc and the current page to play the exit animations started right after.
     * Each call starts its own fade and its own hide.
     */
    private void fadeOutAndClose() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                baseLayout, "alpha", 1f, 0f
        );
        animator.setDuration( 300 );
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                FloatWindowManager.hideFanLayout( getContext() );
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();

        circleBackground.onDismiss();

        View view = flingView.getChildAt(flingView.getCurScreen());
        if (view instanceof BackgroundDismissListener) {
            ((BackgroundDismissListener) view).onDismiss();
        }
    }

    /**
     * A timeout and any user interaction reported by the timer both close the layout.
     */
    private void startIdleTimer() {
        dismissTimer = new IdleTimer(context);

        dismissTimer.setListener(new IdleTimer.Listener() {
            @Override
            public void onTimeout() {
                onDismiss();
            }

            @Override
            public void onUserInteraction() {
                onDismiss();
            }
        });
        dismissTimer.start();
    }
}
