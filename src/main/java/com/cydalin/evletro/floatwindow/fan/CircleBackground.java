/*
 * Draws a translucent dark disc under its children, anchored at the bottom corner of the view:
 * bottom-right, or bottom-left in left mode. onMeasure fixes the size, radius and centre, and
 * dispatchDraw paints the disc before the children. Attaching to a window plays a grow-in
 * animation on the first frame, and onDismiss plays a faster shrink-out when the fan layout
 * closes.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class CircleBackground extends FrameLayout implements FanLayout.BackgroundDismissListener {
    private float radius;
    private Point center = new Point();
    private boolean leftMode;

    /**
     * The radius is this share of the shorter side; the margin is marginRatio of that radius, and
     * it is both taken off the radius and used as the centre's inset from the corner.
     */
    private final float radiusRatio = 0.8f;
    private final float marginRatio = 0.05529954f;

    private Paint paint = new Paint();

    public CircleBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBackground(Context context) {
        this(context, null, 0);
    }

    /**
     * Only read in onMeasure, so a change shows after the next measure pass.
     */
    public void setLeftMode(boolean leftMode) {
        this.leftMode = leftMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize with Integer.MAX_VALUE yields the offered size for EXACTLY and AT_MOST
        // specs, so the view fills whatever space the parent gives it.
        int width = resolveSize( Integer.MAX_VALUE, widthMeasureSpec );
        int height = resolveSize( Integer.MAX_VALUE,  heightMeasureSpec );
        setMeasuredDimension(width, height);

        // Example for a 500x700 view: radius about 377.9 and margin about 22.1. The centre is (477, 677)
        // in right mode, or (22, 677) in left mode.
        radius = radiusRatio * Math.min( width, height );
        float margin = radius * marginRatio;
        radius -= margin;

        if (leftMode) {
            center.x = (int)margin;
        } else {
            center.x = (int)(width - margin);
        }
        center.y = (int)(height - margin);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Alpha 170 of 255 keeps the disc see-through; drawing it before super.dispatchDraw puts
        // the children on top.
        paint.setARGB(170, 29, 29, 29);
        paint.setStyle( Paint.Style.FILL );
        paint.setAntiAlias( true );
        canvas.drawCircle(center.x, center.y, radius, paint);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // run animation
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the animation plays only once; by the pre-draw stage the view
                // has been measured, so center and the size are valid.
                observer.removeOnPreDrawListener(this);

                playEnterAnimation();
                return true;
            }
        });
    }

    /**
     * The translation arguments run from the offset between the circle centre and the view's
     * middle back to zero while the scale grows from 0, so the view appears to grow out of the
     * corner. Both playTogether calls start at the beginning of the set, and the set's 600 ms
     * duration and interpolator apply to every animator in it.
     */
    private void playEnterAnimation() {
        AnimatorSet translationSet = FanAnimations.createTranslationAnimator(this,
                center.x - getWidth()/2, 0f,
                center.y - getHeight()/2, 0f
        );
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.playTogether(translationSet);
        animatorSet.setDuration( 600 );
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1f));
        animatorSet.start();
    }

    /**
     * Mirror of playEnterAnimation: it moves back toward the corner while scaling to 0, in half
     * the time.
     */
    @Override
    public void onDismiss() {
        AnimatorSet translationSet = FanAnimations.createTranslationAnimator(this,
                0f, center.x - getWidth()/2,
                0f, center.y - getHeight()/2
        );
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.playTogether(translationSet);
        animatorSet.setDuration( 300 );
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1f));
        animatorSet.start();
    }
}
