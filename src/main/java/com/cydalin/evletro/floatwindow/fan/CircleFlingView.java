/*
 * Shows its children as pages that rotate about a bottom corner of the view, bottom-right or
 * bottom-left in left mode. Dragging around that corner turns the current page, and the
 * neighbouring page is drawn 90 degrees behind it. On release, handleFling chooses a dismiss, a
 * page turn or a return to rest. animateToAngle and startScrollTo then run a Scroller whose
 * position is the angle times ten, computeScroll feeds it back into currentAngle, and
 * commitPendingScreen swaps in the neighbour at ±90. The partner set through setViewChangeCallback
 * hears the target page when a turn starts and can request turns back through onItemRemoved.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class CircleFlingView extends FrameLayout implements ItemRemoveListener {
    private int initialScreen = 0;
    /**
     * TOUCH_STATE_REST or TOUCH_STATE_SCROLLING; while it is not at rest, onInterceptTouchEvent
     * claims move events.
     */
    private int touchState = 0;

    /**
     * Last accepted touch position; isDraggedFarEnough also reads it to decide whether a tap lies
     * outside the disc.
     */
    private TouchPoint lastTouch = new TouchPoint();
    /**
     * Where the gesture started, set in onInterceptTouchEvent; drag angles are measured from this
     * point.
     */
    private TouchPoint downTouch = new TouchPoint();
    private VelocityTracker velocityTracker;
    /**
     * Pivot corner, recomputed on every dispatchDraw from the current size and mode.
     */
    private TouchPoint center = new TouchPoint();
    private TouchPoint edgePoint = new TouchPoint();
    private boolean dragging = false;

    private final float dragScale = 1.0f;
    private final float snapAngle = 90;
    /**
     * Rotation of the current page in degrees; the sign selects which neighbour comes in, and ±90
     * completes a turn.
     */
    private float currentAngle;

    private boolean leftMode = false;
    private final float radiusRatio = 0.8f;
    private final float marginRatio = 0.05529954f;
    final float scrollRatio = 10.0f;

    /**
     * Set by startScrollTo when a scroll heads for ±90 and consumed by commitPendingScreen.
     */
    private boolean snapPending; // next screen defer commit
    /**
     * True while dragging, so FanShapeView pages draw from their cache; cleared once the angle
     * settles at 0 or ±90.
     */
    private boolean useViewCache;

    private Scroller scroller;
    private int currentScreen;


    public CircleFlingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFlingView(Context context) {
        this(context, null, 0);
    }

    public CircleFlingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        currentScreen = initialScreen;

        mMatrix = new Matrix();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Links the page and the adapter both ways, but only when the child at index is a
     * FanShapeView; otherwise nothing is bound.
     */
    public void bindAdapter(int index, FanShapeController adapter) {
        View view = getChildAt(index);
        if (view instanceof  FanShapeView) {
            FanShapeView shapeView = (FanShapeView) view;
            shapeView.setAdapter(adapter);
            adapter.setShapeView(shapeView);
        }
    }

    public void setLeftMode(boolean leftMode) {
        this.leftMode = leftMode;
        // Besides the children, the mode changes the pivot corner, the layout side and the turn
        // direction in nextScreenIndex.
        for (int i=0; i<getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof FanStateListener) {
                ((FanStateListener) view).setLeftMode(leftMode);
            }
        }
    }

    /**
     * Returns the current page's isAnimating, which FanLayout's back-key handling treats as open;
     * the cast fails if the page does not implement FanStateListener.
     */
    public boolean isCurrentOpen() {
        return ((FanStateListener) getChildAt(currentScreen)).isAnimating();
    }
    public void collapseCurrent() {
        ((FanStateListener) getChildAt(currentScreen)).onFanToggled(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pivot is the bottom corner itself: x is 0 or the full width, and y is the full
        // height.
        float radius = radiusRatio * getWidth();
        float margin = radius * marginRatio;
        radius -= margin;

        if (leftMode) {
            center.x = 0;
            edgePoint.x = center.x + margin;
        } else {
            center.x = getWidth();
            edgePoint.x = center.x - margin;
        }
        center.y = getHeight();
        edgePoint.y = center.y - margin;

        final long drawingTime = getDrawingTime();
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            drawChildRotated(canvas, i, drawingTime);
        }
    }

    /**
     * The current page is drawn at currentAngle, and the neighbour that nextScreenIndex picks for
     * the angle's sign is drawn 90 degrees behind it. At currentAngle 30 the neighbour sits at -60
     * and reaches 0 exactly when the turn completes. Every other child, and the neighbour while
     * the angle is 0, is set GONE, which onLayout then skips.
     */
    private void drawChildRotated(Canvas canvas, int index, long drawingTime) {
        float angle = currentAngle;
        View child = getChildAt(index);
        if (index != currentScreen) {
            if (currentAngle > 0 && index == nextScreenIndex(currentScreen, currentAngle)) {
                angle = currentAngle - 90f;
            } else if (currentAngle < 0 && index == nextScreenIndex(currentScreen, currentAngle)) {
                angle = currentAngle + 90f;
            } else {
                child.setVisibility(GONE);
                return;
            }
        }

        child.setVisibility(VISIBLE);
        Matrix matrix = mMatrix;

        // save and restore keep this child's rotation from carrying over to the next child.
        canvas.save();
        matrix.reset();
        matrix.postRotate(angle, center.x, center.y);
        canvas.concat(matrix);
        if (useViewCache && (child instanceof FanShapeView) && ((FanShapeView) child).getViewCache() != null) {
            ((FanShapeView)child).getViewCache().draw(canvas);
        } else {
            drawChild(canvas, child, drawingTime);
        }
        canvas.restore();
    }

    public interface FanDismissListener {
        void onDismiss();
    }

    static class TouchPoint {
        public float x;
        public float y;
    }

    public int getCurScreen() {
        return currentScreen;
    }

    public void setCurScreen(int WhichScreen) {
        currentScreen = WhichScreen;
    }

    public void snapToScreen(int whichScreen) {
        if (scroller.isFinished() && currentScreen != whichScreen) {
            // Ignored while a turn is running or when already on that screen. Any difference gives
            // 0.2 or -0.2, past the 0.1 threshold, so this always turns a full 90 degrees. From 0
            // that is a scroll of 0 to 900 over 450 ms. The page reached comes from
            // nextScreenIndex of that sign, so the sign is flipped when that turn would reach the
            // other neighbour: one turn reaches a neighbouring whichScreen (as every caller asks).
            currentAngle = 0.2f * (whichScreen - currentScreen);
            if (nextScreenIndex(currentScreen, currentAngle) != whichScreen) {
                currentAngle = -currentAngle;
            }
            animateToAngle( currentAngle, 0.1f );
            Log.i("CircleFlingView", "snapToScreen" + whichScreen);
        }
    }

    /**
     * Velocities are in pixels per second. Above 600 on either axis, a roughly diagonal fling
     * (larger component under twice the smaller) moving down and toward the pivot corner
     * dismisses: vx 800 and vy 900 in right mode give a ratio of 1.125. Any other fast fling turns
     * the page once it is past 1 degree. If one component is 0 the ratio is infinite, so a
     * straight fling never dismisses. A slow release turns the page only past half of snapAngle,
     * which is 45 degrees.
     */
    private void handleFling(float velocityX, float velocityY) {
        float minFlingVelocityX = Math.abs(velocityX);
        float minFlingVelocityY = Math.abs(velocityY);

        if ( minFlingVelocityX > 600 || minFlingVelocityY > 600) {
            float maxFlingV  = Math.max(minFlingVelocityX, minFlingVelocityY);
            float minFlingV = Math.min( minFlingVelocityX, minFlingVelocityY);

            if ((float)maxFlingV/minFlingV < 2 && velocityY > 0 && (leftMode? -velocityX : velocityX) > 0) {
                fireDismiss();
            } else {
                animateToAngle( currentAngle, 1);
            }
        } else {
            animateToAngle( currentAngle, snapAngle/2);
        }
    }

    private void fireDismiss() {
        Log.i( "CircleFlingView", "willDismiss" );
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * An angle of exactly 0 means the page never turned, as on a tap. In that case an animating
     * page is toggled with true, the same call collapseCurrent makes, and otherwise a touch that
     * ended outside the disc dismisses. Any other angle toggles the page with false and scrolls
     * back to 0 when inside the threshold, or on to the neighbour at ±90 beyond it.
     */
    private void animateToAngle(float toDegree, float thresholdDegree) {
        View v = getChildAt(currentScreen);
        FanStateListener shapeView = null;
        if (v instanceof FanStateListener) {
            shapeView = (FanStateListener) v;
        }

        if (toDegree == 0) {
            if (shapeView != null) {
                if (shapeView.isAnimating()) {
                    shapeView.onFanToggled(true);
                } else if (isDraggedFarEnough()) {
                    fireDismiss();
                }
            }
            useViewCache = false;
        } else {
            if (shapeView != null) {
                shapeView.onFanToggled(false);
            }
            int cmdTo;
            if (toDegree <= thresholdDegree && toDegree >= -thresholdDegree ) {
                cmdTo = 0;
            } else if( toDegree > thresholdDegree ) {
                cmdTo = 90;
            } else if( toDegree < -thresholdDegree ) {
                cmdTo = -90;
            } else {
                cmdTo = 0;
            }
            startScrollTo(toDegree, cmdTo);
        }

        // The invalidation leads to computeScroll, which steps the scroller started above.
        postInvalidate();
    }

    /**
     * Compares the distance from the pivot corner to the last touch with radiusRatio times the
     * width; for a 500-pixel-wide view that limit is 400 pixels.
     */
    private boolean isDraggedFarEnough() {
        int dx = (int)(lastTouch.x - center.x);
        int dy = (int)(lastTouch.y - center.y);

        float d = (float)Math.sqrt(dx*dx + dy*dy);
        return d > getWidth() * radiusRatio;
    }

    /**
     * The destination page comes from the currentAngle field rather than the parameter, though
     * callers pass that same value. The partner is told of the turn before its scroll starts.
     */
    private void startScrollTo(float currentAngle, int toAngle) {
        int dstScreen;
        if (toAngle == 0) {
            snapPending = false;
        } else {
            snapPending = true;
            dstScreen = nextScreenIndex(currentScreen, this.currentAngle);
            if (viewChangeCallback != null) {
                viewChangeCallback.onItemRemoved(dstScreen);
            }
        }


        // Positions are the angle times 10, giving 0.1-degree steps, and the duration is 5 ms per
        // degree. From 30.7 degrees to 90, fxTo is 30, so the scroll runs from 300 to 900 over 300
        // ms.
        final int delay = 5;
        final int ratio = 10;
        int fxTo = (int)currentAngle;
        int dxTo = toAngle - fxTo;

        scroller.startScroll( fxTo*ratio, 0, dxTo*ratio, 0, Math.abs(dxTo) * delay );
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int ratio = 10;
            currentAngle = (float)scroller.getCurrX() / ratio;

            // Scroller positions are integers, so 0 and ±90 are hit exactly at the end of a
            // scroll; at that point the pending page is committed and the scroll is stopped.
            if (Math.abs(currentAngle) == 90 || Math.abs(currentAngle) == 0) {
                useViewCache = false;
                commitPendingScreen();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }

            postInvalidate();
        }
    }

    private void commitPendingScreen() {
        if (snapPending) {
            snapPending = false;
            // The neighbour was drawn at currentAngle ∓ 90, which is 0 at ±90, so making it
            // current at angle 0 leaves the picture unchanged.
            currentScreen = nextScreenIndex(currentScreen, currentAngle);
            currentAngle = 0f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Local aliases of the fields; updates to lastTouch still reach the shared point.
        TouchPoint center = this.center;
        TouchPoint lastTouch = this.lastTouch;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch ends any running turn: a pending page change is applied at once, and
                // the scroll stops where it is.
                commitPendingScreen();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float deltaX = x - lastTouch.x;
                final float deltaY = y - lastTouch.y;
                // Moves of 2 pixels or less on both axes are ignored; downTouch and lastTouch were
                // seeded by onInterceptTouchEvent on the down event.
                if (Math.abs(deltaX) > 2.0f || Math.abs(deltaY) > 2.0f) {

                    lastTouch.x = x;
                    lastTouch.y = y;
                    float angle = rotationDelta(center, downTouch, lastTouch);
                    // Dragging starts once the turn exceeds 1 degree, and from then on the angle
                    // follows the finger even when it drops back below that.
                    if (dragging || Math.abs(angle) > 1.0f) {
                        Log.i("CircleFlingView", "ACTION_MOVE");

                        dragging = true;
                        currentAngle = angle;
                        touchState = TOUCH_STATE_SCROLLING;

                        useViewCache = true;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityX = velocityTracker.getXVelocity();
                final float velocityY = velocityTracker.getYVelocity();

                // Stored so that animateToAngle can test where a tap ended against the disc.
                lastTouch.x = x;
                lastTouch.y = y;
                handleFling(velocityX, velocityY);

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture scrolls back to 0 with no page change.
                startScrollTo(currentAngle, 0);
                invalidate();
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        return true;
    }

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private Matrix mMatrix;
    private int touchSlop;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a turn is scrolling or being dragged, every move goes straight to onTouchEvent.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.x = x;
                lastTouch.y = y;

                downTouch.x = x;
                downTouch.y = y;

                dragging = false;
                // A touch that lands during a running scroll is taken by this view at once,
                // through the return at the end of this method.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_MOVE:
                lastTouch.x = x;
                lastTouch.y = y;
                int yDiff = (int)(lastTouch.y - downTouch.y);
                int xDiff = (int)(lastTouch.x - downTouch.x);

                // Past the touch slop the gesture is claimed, unless the current page reports its
                // fan shown, in which case the page keeps the touch; claiming also toggles the
                // page with false.
                if (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop) {
                    View v = getChildAt(currentScreen);
                    FanStateListener shapeView = null;
                    if (v instanceof FanStateListener) {
                        shapeView = (FanStateListener) v;
                        if (shapeView.isFanShown()) {
                            Log.w("CircleFlingView", "onInterceptTouchEvent shapeView.needTouchEvent()");
                            return false;
                        }
                    }

                    if (shapeView != null) {
                        shapeView.onFanToggled(false);
                    }

                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }

        return touchState != TOUCH_STATE_REST;
    }

    /**
     * A positive rotation steps to the previous index, and a zero or negative one to the next;
     * left mode reverses this, and the index wraps at both ends. With three pages, 0 and a
     * positive delta give (0 - 1) % 3 = -1, which is raised to 2. At least one child is needed,
     * because the child count is the divisor.
     */
    private int nextScreenIndex(int baseScreenIndex, float rotationDelta) {
        int direction = rotationDelta > 0 ? -1 : 1;

        if (leftMode) {
            direction = -direction;
        }

        int newScreen = (baseScreenIndex + direction) % getChildCount();
        if (newScreen < 0) {
            newScreen += getChildCount();
        }
        return newScreen;
    }

    /**
     * Turn in degrees from the start point to the end point around the pivot: going from 45 to 60
     * gives 15.
     */
    private float rotationDelta(TouchPoint center, TouchPoint from, TouchPoint to) {
        final float fa = angleOf(center, to);
        final float ia = angleOf(center, from);
        return fa - ia;
    }

    /**
     * atan covers only -90 to 90 degrees. That is enough because every point in the view lies in
     * one quadrant from the pivot: above-left in right mode, giving 0 to 90, and above-right in
     * left mode, giving 0 to -90. For pivot (500, 700) and point (300, 500) the result is 45. A
     * point straight above or below the pivot gives ±90 by the sign of vh.
     */
    private float angleOf(TouchPoint center, TouchPoint point) {
        float vh = point.y - center.y; // opposite
        float vw = point.x - center.x; // adjacent

        if (vw != 0) {
            final double rad = Math.atan( vh / vw );
            return (float)Math.toDegrees( rad );
        }

        if (vh > 0) return 90; else return -90;
    }

    /**
     * In portrait, each visible child is pushed against the bottom edge and spans the width; in
     * landscape it goes against the right edge, or the left in left mode. Either way it touches
     * the pivot corner.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = 0;
        int childTop =0;
        int childWidth = 0;
        int childHeight = 0;

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();

                if (this.getMeasuredWidth() < this.getMeasuredHeight()) {
                    childTop = getMeasuredHeight() - childHeight;
                } else {
                    childLeft = getMeasuredWidth() - childWidth;
                    if (leftMode) {
                        childLeft = 0;
                    }
                }
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }

    /**
     * Takes the full size the parent offers, then measures every child with the shorter side's
     * spec for both width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize( Integer.MAX_VALUE, widthMeasureSpec );
        int height = resolveSize( Integer.MAX_VALUE, heightMeasureSpec );
        setMeasuredDimension(width, height);

        int count = getChildCount();

        for (int i=0; i<count; ++i) {
            if (width < height){
                getChildAt(i).measure(widthMeasureSpec, widthMeasureSpec);
            } else {
                getChildAt(i).measure(heightMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private ItemRemoveListener viewChangeCallback;
    public void setViewChangeCallback(ItemRemoveListener viewChangeCallback) {
        this.viewChangeCallback = viewChangeCallback;
    }

    /**
     * The partner requests a page here, and it goes through snapToScreen, which ignores the
     * request while a turn is running or when that page is already current.
     */
    @Override
    public void onItemRemoved(int itemIndex) {
        snapToScreen( itemIndex );
    }


    private FanDismissListener dismissListener;
    /**
     * Kept for fireDismiss and also handed to every FanShapeView page.
     */
    public void setFanViewDismissListener(FanDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        for (int i=0; i < getChildCount(); ++i) {
            View view = getChildAt( i );
            if (view instanceof FanShapeView) {
                ((FanShapeView) view).setFanViewDismissListener( dismissListener );
            }
        }
    }
}
