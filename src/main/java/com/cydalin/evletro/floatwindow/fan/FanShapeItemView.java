/*
 * Runs one tile of a fan-shaped menu: it switches between add, delete and idle looks and plays a
 * speed-up sequence. startSpin rotates the icon and a second image in opposite directions while a
 * Handler counts the shown percentage down to zero, then finishProgress fades the text out. The
 * flags stopRequested and readyToFinish link that countdown with requestStop, so the confirmation
 * image appears when the countdown has ended and a stop was asked for, whichever comes last. The
 * confirmation stops the rotation and, three seconds later, restores the percentage from
 * AppPreferences.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.cydalin.evletro.R;
import com.cydalin.evletro.util.AppPreferences;

public class FanShapeItemView extends RelativeLayout {

    public ImageView iconView;
    public ImageView deleteIcon;
    public ImageView addIcon;
    public TextView progressText;
    public ImageView speedUpBlue;
    public ImageView speedUpOk;
    /**
     * Starting percentage for the countdown; startProgress copies it, so changing it later does
     * not alter a countdown already running.
     */
    private int progress;

    /**
     * Built on the first startSpin and reused by every later one.
     */
    AnimatorSet rotateSet;
    int tickDelay = 100;
    float currentProgress = 0.0f;
    /**
     * Kept as floats so fractional steps add up instead of being lost to integer truncation on
     * each tick.
     */
    float progressStep = 0.0f;

    private boolean stopRequested = false;
    /**
     * Starts true, so a requestStop before any startSpin shows the confirmation at once.
     */
    private boolean readyToFinish = true;

    public FanShapeItemView(Context context) {
        this(context, null);
    }

    public FanShapeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanShapeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundResource(R.drawable.fanshanp_item_selector);

        // findViewById returns null for a missing id, so the layout must contain all six ids or
        // the state methods below will throw.
        iconView = (ImageView) findViewById(R.id.icon);
        progressText = (TextView) findViewById(R.id.text);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);
        addIcon = (ImageView) findViewById(R.id.add_icon);
        speedUpBlue = (ImageView) findViewById(R.id.speed_up_blue);
        speedUpOk = (ImageView) findViewById(R.id.speed_up_ok);

    }

    public void showAddState() {
        // Only this state clears the background; the other states leave it as they find it.
        setBackgroundColor(Color.TRANSPARENT);
        addIcon.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        deleteIcon.setVisibility(GONE);
        progressText.setVisibility(GONE);
    }

    public void showDeleteState() {
        addIcon.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        deleteIcon.setVisibility(VISIBLE);
        progressText.setVisibility(GONE);
    }

    public void showIdleState() {
        addIcon.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        // INVISIBLE, unlike GONE, keeps the delete icon's space, so the layout does not shift
        // between idle and delete states.
        deleteIcon.setVisibility(INVISIBLE);
        progressText.setVisibility(GONE);
    }

    public void startSpin() {
        // Clearing both flags keeps a stop from an earlier run from cutting this countdown short,
        // and makes requestStop wait for the countdown to end.
        stopRequested = false;
        readyToFinish = false;
        if (rotateSet == null) {
            AnimatorSet set1 = FanAnimations.createRotationAnimator(iconView,
                    0.0f, 15000.0f);
            AnimatorSet set2 = FanAnimations.createRotationAnimator(
                    speedUpBlue, 0.0f, -15000.0f);
            rotateSet = new AnimatorSet();
            rotateSet.playTogether(set1, set2);
            // The set's duration and linear interpolator apply to both child rotations, which run
            // from 0 to 15000 and from 0 to -15000 over 30 seconds.
            rotateSet.setDuration(30000);
            rotateSet.setInterpolator(new LinearInterpolator());
        }
        rotateSet.start();
        startProgress(2000);
    }

    public void requestStop() {
        stopRequested = true;

        // If the countdown has not ended yet, the hide animation's end callback shows the
        // confirmation instead.
        if (readyToFinish) {
            showSpeedUpOk();
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setProgressText(progress);
    }

    private void setProgressText(int progress) {
        progressText.setText(progress + "%");
    }

    // Counts the shown percentage down to zero over the given duration in milliseconds
    private void startProgress(int duration) {
        currentProgress = progress;
        // With a 2000 ms duration and a 100 ms tick, this is progress / 20 as a float.
        // For example, 60 gives a step of 3, so the count reaches zero in 20 ticks.
        progressStep = (float) progress / (duration / tickDelay);
        // Message code 1 is the only one the handler acts on.
        progressHandler.sendEmptyMessageDelayed(1, tickDelay);
    }

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                currentProgress = currentProgress - progressStep;
                if (currentProgress > 0) {
                    // Before a stop, ticks come every tickDelay ms; after a stop, each tick is
                    // queued with no delay, so the rest of the count runs almost at once.
                    if (!stopRequested) {
                        progressHandler
                                .sendEmptyMessageDelayed(1, tickDelay);
                    } else {
                        progressHandler.sendEmptyMessage(1);
                    }
                } else {
                    // Clamped because the last subtraction can go below zero; for example, 59 with
                    // a step of 3 ends at -1.
                    currentProgress = 0;
                    finishProgress();
                }
                // Runs after finishProgress has started the fade, so the text shows 0 while it
                // fades out.
                setProgressText((int) currentProgress);
            }
        }
    };

    public void finishProgress() {
        AnimatorSet resetShowText = new AnimatorSet();
        resetShowText.playTogether(FanAnimations.createHideAnimator(progressText));
        resetShowText.setDuration(200);
        resetShowText.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Whichever of this callback and requestStop comes second shows the confirmation.
                if (stopRequested) {
                    showSpeedUpOk();
                } else {
                    readyToFinish = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        resetShowText.start();
    }

    private void showSpeedUpOk() {
        speedUpOk.setVisibility(VISIBLE);
        final ViewTreeObserver observer = getViewTreeObserver();
        // Waiting for the next pre-draw lets the now-visible image be laid out before it animates;
        // the listener removes itself so it acts once, and returning true lets that frame draw.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver.OnPreDrawListener listener = this;
                observer.removeOnPreDrawListener(listener);
                AnimatorSet showPercentage = new AnimatorSet();
                showPercentage.playTogether(FanAnimations.createShowAnimator(speedUpOk));
                showPercentage.setDuration(800);
                showPercentage.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The spin stops only after the confirmation has fully appeared.
                        rotateSet.cancel();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSpeedUpOk();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                showPercentage.start();
                return true;
            }
        });
    }

    void hideSpeedUpOk() {
        speedUpOk.clearAnimation();
        speedUpOk.setVisibility(GONE);
        // Restores the faded percentage text, then shows the stored value rather than the zero the
        // countdown left.
        AnimatorSet toHide = FanAnimations.createResetAnimator(progressText);
        toHide.start();
        setProgressText(AppPreferences.getProcessPropo());
    }
}
