/*
 * Adds swipe-to-dismiss to a list: a horizontal drag slides a row's inner layout sideways and
 * fades it, and the drag direction decides which of two layouts behind it shows. The down handler
 * records the start point, the touched row and its child layouts and starts a velocity tracker.
 * Move events decide whether the gesture is a horizontal swipe and then move the row. The up
 * handler either springs the row back or slides it off and collapses its height, then reports the
 * position and action to the registered callback. The handlers share these fields, so they depend
 * on the down, move, up order.
 */
package com.cydalin.evletro.process.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.cydalin.evletro.R;

public class ProcessDetailListView extends ListView {

    public enum SwipeAction {
        ADDTOLIST,
        CLOSEAPP,
    }

    /**
     * Non-null only from a down on a row until the matching up; the move and up handlers treat
     * null as "no swipe in progress".
     */
    private VelocityTracker velocityTracker;
    private View downView;
    private int downPosition;
    private float downX;
    private float downY;
    private RelativeLayout itemLayout;
    private int itemWidth;
    /**
     * Duration in milliseconds, used for both the slide-off or spring-back and the height
     * collapse.
     */
    protected long animationTime = 150;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private RelativeLayout addToListLayout;
    private RelativeLayout closeAppLayout;
    /**
     * Set from the sign of the latest move's deltaX, so the reported action matches the side the
     * row was last dragged toward.
     */
    private SwipeAction swipeAction;
    private boolean swiping;

    public ProcessDetailListView(Context context) {
        this(context, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleSwipeStart(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleSwipeEnd(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return handleSwipeMove(ev);

        }


        // Down and up still reach the ListView so its normal press, click and scroll handling
        // keeps working; move returns early with the swipe handler's own result.
        return super.onTouchEvent(ev);
    }

    private OnDismissCallback dismissCallback;

    public interface OnDismissCallback {
        void onDismiss(int deletePosition, SwipeAction swipeAction);
    }

    public void setOnDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setmAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public ProcessDetailListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    private boolean handleSwipeMove(MotionEvent ev) {


        if (velocityTracker == null || itemLayout == null) {
            return super.onTouchEvent(ev);
        }
        velocityTracker.addMovement(ev);


        float deltaX = ev.getX() - downX;
        float deltaY = ev.getY() - downY;


        // The swipe starts only when horizontal travel passes the slop while vertical travel stays
        // under it; once set, swiping stays true until the up event.
        if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < touchSlop) {
            swiping = true;

            // The copied event is sent as a cancel, which falls through to the ListView's own
            // handling so it drops any pending press or scroll for this gesture.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            onTouchEvent(cancelEvent);
            cancelEvent.recycle();

        }

        if (swiping) {
            Log.i("llc", "deltaX===" + deltaX);

            // A rightward drag means closing the app and a leftward drag means adding to the list;
            // only the matching backing layout is left visible.
            if (deltaX > 0) {

                swipeAction = SwipeAction.CLOSEAPP;
                addToListLayout.setVisibility(View.GONE);
                closeAppLayout.setVisibility(View.VISIBLE);

            } else {
                swipeAction = SwipeAction.ADDTOLIST;
                addToListLayout.setVisibility(View.VISIBLE);
                closeAppLayout.setVisibility(View.GONE);

            }


            translationXBy(deltaX);
            // Opacity falls twice as fast as the drag: with itemWidth 400, deltaX 100 gives 1 -
            // 200/400 = 0.5, and deltaX 250 gives a negative value that alphaBy clamps to 0.
            float alphaDistance = deltaX * 2;
            float alpha = 1 - (Math.abs(alphaDistance) / itemWidth);
            alphaBy(alpha);


            return true;
        }


        return super.onTouchEvent(ev);


    }

    private void handleSwipeEnd(MotionEvent ev) {

        if (velocityTracker == null || itemLayout == null) {
            return;
        }

        if (!swiping) {
            velocityTracker.recycle();
            velocityTracker = null;
            return;
        }
        float deltaX = ev.getX() - downX;
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = Math.abs(velocityTracker.getXVelocity());
        float velocityY = Math.abs(velocityTracker.getYVelocity());

        boolean dismiss = false;
        boolean dismissRight = false;

        // Passing half the width dismisses regardless of speed; itemWidth / 2 is integer division,
        // so width 400 needs more than 200 pixels.
        if (Math.abs(deltaX) > itemWidth / 2) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity && velocityY < velocityX) {
            dismiss = true;
            dismissRight = velocityTracker.getXVelocity() > 0;
        }
        if (dismiss) {
            ViewPropertyAnimator.animate(itemLayout)
                    .translationX(dismissRight ? itemWidth : -itemWidth)
                    .alpha(0)
                    .setDuration(animationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            animateDismiss(itemLayout, downPosition);

                        }

                    });
        } else {
            // Not dismissed: the row animates back to its rest position at full opacity, and the
            // null listener clears any end listener left from an earlier dismiss.
            ViewPropertyAnimator.animate(itemLayout)
                    .translationX(0)
                    .alpha(1)
                    .setDuration(animationTime)
                    .setListener(null);
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;


    }

    public ProcessDetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Eight times the system minimum, so only fast flicks count as a fling dismiss.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();


    }

    private void handleSwipeStart(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();


        // Looks up which adapter position lies under the touch; the view for it is found among the
        // visible children by subtracting the first visible position.
        downPosition = pointToPosition((int) downX, (int) downY);

        // A down event outside any row releases the tracker, so no swipe starts.
        if (downPosition == AdapterView.INVALID_POSITION) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return;
        }

        downView = getChildAt(downPosition - getFirstVisiblePosition());
        addToListLayout = (RelativeLayout) downView.findViewById(R.id.list_frame_add_list);
        closeAppLayout = (RelativeLayout) downView.findViewById(R.id.list_frame_close_app);

        itemLayout = (RelativeLayout) downView.findViewById(R.id.process_list_item);


        if (itemLayout != null) {
            // Read at each down, so the width used for the thresholds matches the row actually
            // being dragged.
            itemWidth = itemLayout.getWidth();
        }

        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

    }

    private void translationXBy(float value) {

        ViewHelper.setTranslationX(this.itemLayout, value);

    }

    private void alphaBy(float value) {

        if (value < 0) {
            value = 0;
        }
        if (value > 1) {
            value = 1;
        }
        ViewHelper.setAlpha(this.itemLayout, value);

    }


    /**
     * Collapses the row's height from its current value to 0 over animationTime, updating layout
     * params on each frame so the rows below slide up.
     */
    private void animateDismiss(final View dismissView, final int deletePosition) {


        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(animationTime);

        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The callback runs after the collapse, with the position recorded at the down
                // event.
                if (dismissCallback != null && deletePosition >= 0) {
                    dismissCallback.onDismiss(deletePosition, swipeAction);
                }


                // The row view is put back to full opacity, no offset and its original height, so
                // it shows normally when the list reuses it for another item.
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;

                dismissView.setLayoutParams(lp);

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();

                dismissView.setLayoutParams(lp);
            }
        });

    }
}
