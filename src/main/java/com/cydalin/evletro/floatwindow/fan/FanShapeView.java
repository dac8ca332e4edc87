/*
 * Places item views on one or two circular arcs around a bottom corner of this container and lets
 * the user press, delete, long-press-drag and reorder them. onMeasure sets the corner origin and
 * the radius from the measured width, and onLayout asks computePoint for each child's centre.
 * Touch input goes from onTouchEvent through hitTest to the long-press runnable, drag swaps and
 * removals. The adapter holds the item data and order, while displayedLabels keeps a snapshot of
 * the labels as last shown; diffing the two decides which views move, appear or fade out.
 * setAdapter must run before the view is attached, because refreshItems and the touch paths read
 * the adapter without a null check.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.cydalin.evletro.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A fan-shaped view group that lays out its items on two arcs around a corner
 */
public class FanShapeView extends FrameLayout implements
        FanLayout.BackgroundDismissListener, FanStateListener {

    /**
     * Supplies the item count, labels and binding, and must be set before attach or any touch,
     * since refreshItems dereferences it without a guard.
     */
    private FanShapeController adapter;
    // edit state, entered on long press
    private boolean expanded;

    /**
     * Set in onMeasure to 80% of the measured width; every arc radius and child square size is a
     * fraction of it.
     */
    private int fanRadius;
    private final float radiusRatio = 0.8f;

    // ---------------------- offset parameter ----------------------
    private int touchSlop;
    // origin of the fan
    private Point center;
    // whether the fan opens from the left edge
    private boolean leftMode = false;

    // whether is currently dirty and needs refresh
    private boolean cacheDirty = true;

    // text size of the add item, fitted only once
    private float itemTextSize;
    /**
     * Makes fitTextSize run only on the first measure pass; later passes reuse itemTextSize.
     */
    private boolean firstMeasure = true;

    /**
     * Labels as they were on screen before the latest data change; buildMoveAnimators looks up
     * each current label's old index here to find the slot its view should animate from.
     */
    private List<String> displayedLabels = new LinkedList<String>();

    /**
     * Set only for a ToolBoxAdapter in setAdapter; once set, child 0 is the add item, which gets a
     * larger square, is never a swap target and never enters delete state.
     */
    private boolean addButtonEnabled = false;

    // ---------------------- touch parameter ----------------------
    // collect the current pointer down and move location
    private int pointerId;
    /**
     * Both are in this view's coordinates, truncated to int; downPoint also feeds the long-press
     * hit test.
     */
    private Point downPoint = new Point();
    private Point movePoint = new Point();

    // ---------------------- dragged item parameter ----------------------
    // whether it is dragging the item
    private boolean dragging;
    // dragging view
    private BitmapDrawable dragDrawable;
    // index of the item being dragged
    private int dragTargetIndex = -1;
    // if is pressing some view on a down event
    private int pressedIndex;

    // swipe rect
    private Rect originRect;
    /**
     * originRect is the dragged child's layout bounds at capture; dragRect is shifted by the
     * finger's offset from downPoint and serves as dragDrawable's bounds.
     */
    private Rect dragRect;
    // flag of touching item
    private boolean touchingItem = false;
    /**
     * True when ACTION_DOWN landed on a shown delete icon; ACTION_UP then deletes the item if the
     * finger is released on that icon as well.
     */
    private boolean pressedOnCheck;

    // trigger long press state
    private Runnable longPressRunnable;

    // ---------------------- cache parameter ----------------------
    // view cache bitmap
    private Bitmap cacheBitmap;
    // cache drawable can be accessible from the parent view
    private BitmapDrawable viewCache;

    // non-editable mode pressed feedback
    private boolean cellPressed = false;
    /**
     * Used by dismiss(); while null, dismiss does nothing.
     */
    private CircleFlingView.FanDismissListener dismissListener;

    public FanShapeView(Context context) {
        this(context, null, 0);
    }

    public FanShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        center = new Point();
        // Runs after the long-press timeout unless ACTION_MOVE cancelled it; it enters edit mode
        // and, for a real item, starts a drag by hiding the child and drawing a bitmap copy of it
        // in dispatchDraw instead.
        longPressRunnable = new Runnable() {
            public void run() {
                // press the item
                int index = hitTest(downPoint.x, downPoint.y);

                // A down off every item gives -1, and then nothing changes.
                if (index != -1) {
                    // finally transform to non-pressed state
                    // after long press
                    clearCellPressed(pressedIndex);

                    // get the dragged view
                    dragTargetIndex = index;
                    // Edit mode is set before refreshItems so that the rebind puts every non-add
                    // item into delete state.
                    setExpanded();
                    refreshItems();
                    // The add item only switches the fan into edit mode; it is never captured for
                    // dragging.
                    if (!isAddItem(index)) {
                        View child = getChildAt(dragTargetIndex);
                        child.setVisibility(INVISIBLE);

                        // capture the dragged view
                        dragDrawable = captureDragDrawable(child);
                        dragging = true;
                    }

                    // change to edit mode
                    invalidate();
                }
            }
        };
        // Distance in pixels the finger may travel before ACTION_MOVE cancels a pending long
        // press.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setLeftMode(boolean leftMode) {
        this.leftMode = leftMode;
        // switch to reverse drawing
        invalidate();
    }

    private void enableAddMode() {
        addButtonEnabled = true;
    }

    /**
     * With add mode off this is always false, so index 0 is an ordinary item.
     */
    private boolean isAddItem(int index) {
        return addButtonEnabled && index == 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshItems();
        // The listener removes itself on its first call, so the expand animation runs once per
        // attach, after layout has given each child its final position.
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                animateExpand();
                return true;
            }
        });
        // The adapter gets onShapeClosed when this view attaches and onShapeOpened when it
        // detaches.
        if (adapter != null) {
            adapter.onShapeClosed();
        }
    }

    /**
     * For each child, passes its centre's offset to the fan origin as the first x and y values and
     * zero as the second, running all of them together for 600 ms with an overshoot. Example:
     * right mode, width 620, a child centred at (541, h-312) gets the offset (79, 312).
     */
    private void animateExpand() {
        final int total = getChildCount();
        List<Animator> anims = new LinkedList<Animator>();
        for (int i = 0; i < total; i++) {
            View child = getChildAt(i);
            anims.add(FanAnimations.createTranslationAnimator(child, center.x - child.getLeft()
                    - child.getWidth() / 2, 0, center.y - child.getTop()
                    - child.getHeight() / 2, 0));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anims);
        set.setDuration(600);
        set.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.onShapeOpened();
        }
    }

    /**
     * Mirrors animateExpand with zero first and the offset to the origin second, over 300 ms, so
     * the items draw back toward the corner; no view is removed here.
     */
    @Override
    public void onDismiss() {
        final int total = getChildCount();
        List<Animator> anims = new LinkedList<Animator>();
        for (int i = 0; i < total; i++) {
            View child = getChildAt(i);
            anims.add(FanAnimations.createTranslationAnimator(child, 0, center.x - child.getLeft()
                    - child.getWidth() / 2, 0, center.y - child.getTop()
                    - child.getHeight() / 2));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anims);
        set.setDuration(300);
        set.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        set.start();
    }

    /**
     * Rebinds existing children in place without inflating. Indexes below the item count get idle
     * or delete state plus adapter data, and a child past the data is either removed or shown as
     * the add slot. Call it after any change to edit mode, add mode or the adapter's order.
     */
    public void refreshItems() {
        // use the present view and do not create the new view
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof FanShapeItemView) {
                FanShapeItemView fanShapeItemView = (FanShapeItemView) view;
                // adapter only applied for the real data(label and icon)
                if (i < adapter.getItemCount()) {
                    // In edit mode every real item except the add item shows delete state; the add
                    // item stays idle and shows its progressText and speedUpBlue views.
                    if (isAnimating() && !isAddItem(i)) {
                        fanShapeItemView.showDeleteState();
                    } else {
                        fanShapeItemView.showIdleState();
                        if (isAddItem(i)) {
                            fanShapeItemView.progressText.setVisibility(VISIBLE);
                            fanShapeItemView.speedUpBlue.setVisibility(VISIBLE);
                        }
                    }
                    adapter.bindItemView(fanShapeItemView, i);

                } else {
                    // configure what is need to be shown as required
                    if (!expanded && adapter.getItemCount() >= 9) {
                        // not shown the last extra item
                        if (adapter.getItemCount() != 0) {
                            removeView(fanShapeItemView);
                        }
                    } else {
                        fanShapeItemView.showAddState();
                    }
                }
            }
        }
    }

    private void moveItem(int pos1, int pos2) {
        adapter.moveItem(pos1, pos2);
        cacheDirty = true;
    }

    /**
     * Passes the index to adapter.selectItem and marks the cache dirty, so the next dispatchDraw
     * drops viewCache.
     */
    private void removeItemAt(int index) {
        adapter.selectItem(index);
        cacheDirty = true;
    }

    /**
     * resolveSize with Integer.MAX_VALUE takes the spec size under EXACTLY and AT_MOST, so the
     * view fills what the parent offers, and the origin becomes its bottom-left or bottom-right
     * corner. Example: width 620 gives fanRadius 496, a normal square of about 80 px and an extra
     * square of 94 px (496 × 0.19009216 ≈ 94.3, truncated).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;
        int widthSize = resolveSize(maxWidth, widthMeasureSpec);
        int heightSize = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        // calculate the offset point
        if (leftMode) {
            center.x = 0;
        } else {
            center.x = widthSize;
        }
        center.y = heightSize;

        fanRadius = (int) (widthSize * radiusRatio);
        int sizeSpecForSquareNormal = MeasureSpec
                .makeMeasureSpec((int) (fanRadius * 0.16129032f), MeasureSpec.EXACTLY);
        int extraSize = (int) (fanRadius * 0.19009216f);
        int sizeSpecForSquareExtra = MeasureSpec.makeMeasureSpec(extraSize,
                MeasureSpec.EXACTLY);

        // the add item gets a larger square and a fitted percentage text
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (isAddItem(i)) {
                if (child instanceof FanShapeItemView) {
                    FanShapeItemView view = (FanShapeItemView) child;
                    // The fit loop runs once and its result is stored, because measuring can
                    // happen many times and each fit resizes the text repeatedly.
                    if (firstMeasure) {
                        firstMeasure = false;

                        // relation with FanShapeItemView.progressText textSize
                        float progressSize = dpToPx(4.8f);
                        // The starting size comes from dpToPx; for example, 4.8 dp at density 3.0
                        // gives 14, since 14.4 is truncated.
                        view.progressText.setTextSize(progressSize);
                        itemTextSize = fitTextSize(extraSize, view, progressSize);
                    } else {
                        view.progressText.setTextSize(itemTextSize);
                    }
                }
                // The add item is measured as an exact square at the extra size, every other child
                // at the normal size.
                child.measure(sizeSpecForSquareExtra, sizeSpecForSquareExtra);
            } else {
                child.measure(sizeSpecForSquareNormal, sizeSpecForSquareNormal);
            }
        }
    }

    /**
     * Multiplies the text size by 0.9 or 1.1 per step until the measured width of "75%" crosses
     * 55% of the add square's side, so it ends just under the target when shrinking and just over
     * it when growing. Example: extraSize 94 gives a target of 51.7 px; if "75%" first measures 60
     * px, the size drops 10% per step until the width is at most 51.7. The view keeps the returned
     * size.
     */
    private float fitTextSize(int extraSize, FanShapeItemView view, float textSize) {
        Paint paint = view.progressText.getPaint();
        String maxWidthString = "75%";
        float maxWidth = paint.measureText(maxWidthString);
        float targetWidth = 0.55f * extraSize;

        if (maxWidth > targetWidth) {
            while (maxWidth > targetWidth) {
                textSize *= 0.9f;
                view.progressText.setTextSize(textSize);
                maxWidth = paint.measureText(maxWidthString);
            }
        } else {
            while (maxWidth < targetWidth) {
                textSize *= 1.1f;
                view.progressText.setTextSize(textSize);
                maxWidth = paint.measureText(maxWidthString);
            }
        }
        return textSize;
    }

    /**
     * Multiplies by the display density and truncates toward zero.
     */
    private int dpToPx(float dp) {
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;
        return (int) px;
    }

    /**
     * Centres each child on its arc point using its measured size, so the larger add square and
     * the normal squares share centres along the arc.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layout the children contained in this container
        final int total = getChildCount();
        for (int i = 0; i < total; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            Point point = pointFor(total, i);
            int tl = point.x - w / 2;
            int tt = point.y - h / 2;
            child.layout(tl, tt, tl + w, tt + h);
        }
    }

    /**
     * Inner arc at 65% of fanRadius, outer arc at 92%.
     */
    private Point pointFor(int total, int index) {
        return computePoint(total, index, 0.65f, 0.92f);
    }

    /**
     * Angles are in degrees from the vertical through the origin. Indexes 0 to 3 share 82° of the
     * inner arc, and indexes 4 and up share 86° of the outer arc, each item at the middle of an
     * equal slice. dx is the horizontal and dy the vertical distance from the origin, so the point
     * lies above the origin, to its right in left mode and to its left otherwise.
     */
    private Point computePoint(int total, int index, float rNormal, float rExtra) {
        float theta;
        float radius;
        Point point = new Point();
        if (index < 4) {
            // first four items on the inner arc
            int temp = total;
            // At most four items share the inner arc, and fewer spread over the same span: total 2
            // gives 20.5° half-slices, placing the items at 24.5° and 65.5°.
            if (total > 4) {
                temp = 4;
            }
            // Example with total 9 and width 620: index 0 gives 82 / 4 / 2 × 1 + 4 = 14.25° at
            // radius 322.4, so dx is 79 and dy is 312, and in right mode the centre is at (541,
            // height − 312).
            theta = (float) (90 - 8) / temp / 2 * (2 * index + 1) + 4;
            radius = fanRadius * rNormal;
        } else {
            // remaining items on the outer arc
            int halfAlpha = 90 - 2 - 2;
            // Example with total 9: the half-slice is 86 / 5 / 2 = 8.6°, so index 4 sits at 10.6°
            // and index 8 at 2 + 9 × 8.6 = 79.4°.
            theta = 2 + (2 * (index - 4) + 1) * ((float) halfAlpha / (total - 4) / 2);
            radius = fanRadius * rExtra;
        }

        float thetaMath = (float) Math.toRadians(theta);
        // Math.sin receive radians as parameter
        int dx = (int) (Math.sin(thetaMath) * radius);
        int dy = (int) (Math.cos(thetaMath) * radius);
        if (leftMode) {
            point.x = center.x + dx;
        } else {
            point.x = center.x - dx;
        }
        point.y = center.y - dy;
        return point;
    }

    /**
     * Children are drawn first so the floating drag bitmap lands on top of them. After a data
     * change marked the cache dirty, the first redraw also drops viewCache so getViewCache
     * rebuilds it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // draw the drag view if exists
        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }

        // after all the children has been redrawn
        if (cacheDirty) {
            cacheDirty = false;
            viewCache = null;
            if (cacheBitmap != null)
                cacheBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean isFanShown() {
        // True when the last ACTION_DOWN hit an item and the fan is in edit mode.
        return touchingItem && isAnimating();
    }

    @Override
    public void onFanToggled(boolean expand) {
        // Leaves edit mode, rebinds every child, ends any drag or pending long press and releases
        // the pressed item's feedback.
        setCollapsed();
        if (expand && adapter.getItemCount() != 9
                && adapter.getItemCount() < getChildCount() && getChildCount() != 1) {
            refreshItems();
        } else {
            refreshItems();
        }
        resetDrag();
        clearCellPressed(pressedIndex);
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only gestures that start on an item are taken. A down elsewhere returns false, so the
        // rest of that gesture is not delivered here; every other path returns true.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downPoint.x = (int) event.getX();
                downPoint.y = (int) event.getY();
                pointerId = event.getPointerId(0);
                pressedOnCheck = false;

                // Gives -1 when the down is outside every child's layout bounds.
                pressedIndex = findChildAt(downPoint);
                touchingItem = pressedIndex != -1;
                if (touchingItem) {
                    cellPressed = true;
                    setCellPressed(pressedIndex);
                    // A down on a visible delete icon arms a deletion for ACTION_UP instead of a
                    // long press. The trailing extra item, whose index equals the item count,
                    // never starts a long press, so it cannot be dragged.
                    if (isItemContentHit(pressedIndex, downPoint)) {
                        pressedOnCheck = true;
                    } else {
                        if (!isLastPosition(pressedIndex)) {
                            startLongPress();
                        }
                    }
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The pointer is looked up by the id taken at down, so a second finger does not
                // steer the drag; if that id is missing from the event, the move is ignored.
                if (pointerId != -1) {
                    try {
                        int idx = event.findPointerIndex(pointerId);
                        movePoint.x = (int) event.getX(idx);
                        movePoint.y = (int) event.getY(idx);
                    } catch (IllegalArgumentException e) {
                        return true;
                    }
                    int moveY = movePoint.y - downPoint.y;
                    int moveX = movePoint.x - downPoint.x;
                    // Moving past touchSlop on either axis before the long press fires cancels it;
                    // once dragging has begun, the runnable has already run.
                    if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                        if (!dragging) {
                            removeCallbacks(longPressRunnable);
                        }
                    }

                    int currentIndex = findChildAt(movePoint);

                    // Leaving the pressed item releases its press feedback; clearCellPressed
                    // animates only once per press.
                    if (currentIndex != pressedIndex) {
                        clearCellPressed(pressedIndex);
                    }

                    if (dragging) {
                        // dragging mode
                        dragRect.offsetTo(originRect.left + moveX, originRect.top + moveY);
                        dragDrawable.setBounds(dragRect);

                        // switch to the same position when dragging
                        if (currentIndex != -1 && currentIndex != dragTargetIndex
                                && !isLastPosition(currentIndex) && !isAddItem(currentIndex)) {
                            View dragChild = getChildAt(dragTargetIndex);
                            dragChild.setVisibility(VISIBLE);

                            View hitChildView = getChildAt(currentIndex);

                            // perform the switch items process
                            hitChildView.clearAnimation();
                            hitChildView.setVisibility(INVISIBLE);

                            swapItems(dragTargetIndex, currentIndex);
                            dragTargetIndex = currentIndex;
                        }

                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                movePoint.x = (int) event.getX();
                movePoint.y = (int) event.getY();

                // Ending the drag first cancels a pending long press and restores the dragged
                // child before any removal or refresh runs.
                resetDrag();
                clearCellPressed(pressedIndex);

                // Deletion needs both the down and the up on the same visible delete icon.
                if (pressedOnCheck && isItemContentHit(pressedIndex, movePoint)) {
                    // pressing the delete icon removes the item
                    removeItemAnimated(pressedIndex);
                    break;
                }
                // pressedIndex is a valid child here, because a down off every item returned false
                // and this gesture never reaches ACTION_UP.
                if (containsPoint(getChildAt(pressedIndex), movePoint.x, movePoint.y)) {
                    // Releasing on the trailing extra item snapshots the labels and asks the
                    // adapter to refresh the shape. Outside edit mode, releasing on any other item
                    // calls adapter.removeItemAt with that index.
                    if (isLastPosition(pressedIndex)) {
                        displayedLabels.clear();
                        displayedLabels.addAll(adapter.getData());
                        adapter.refreshShape();
                        break;
                    }
                    if (!isAnimating()) {
                        adapter.removeItemAt(pressedIndex);
                        break;
                    }
                }
                // Any other release, including the end of a drag, snapshots the current labels and
                // animates the views toward the slots for that snapshot.
                displayedLabels.clear();
                displayedLabels.addAll(adapter.getData());
                animateRefresh();
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // the gesture was taken away: no long press may start later, and the press ends
                resetDrag();
                clearCellPressed(pressedIndex);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fades out the item dropped from displayedLabels. When the fade ends, it removes that view,
     * passes its index to removeItemAt and animates the rest into their new slots. The fade is
     * built only while the adapter still holds more labels than the snapshot, which
     * removeItemAnimated arranges by dropping one entry.
     */
    private void animateDataChange(boolean refresh, boolean autoDismiss) {
        final List<String> data = adapter.getData();
        List<Animator> animatorList = new LinkedList<Animator>();
        if (refresh) {
            if (data.size() > displayedLabels.size()) {
                final int removedIndex = findRemovedIndex(data, displayedLabels);
                AnimatorSet animator = FanAnimations.createHideAnimator(getChildAt(removedIndex));
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The snapshot is updated before the view is removed, so the following
                        // refresh computes slots for the shortened list.
                        displayedLabels.clear();
                        displayedLabels.addAll(data);
                        removeViewAt(removedIndex);
                        removeItemAt(removedIndex);
                        animateRefresh();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                });
                if (animator != null) {
                    animatorList.add(animator);
                }
            }
            AnimatorSet animatorSet = FanAnimations.createDefaultAnimatorSet();
            animatorSet.playTogether(animatorList);
            animatorSet.start();
        } else {
            animateRefresh();
        }
    }

    // move animation
    private void animateRefresh() {
        refreshWithAnimation(false, false);
    }

    /**
     * Defers the move animations to the next pre-draw, when layout has already placed the children
     * in their new slots, so each offset runs from the new position toward the old slot. In edit
     * mode with no trailing view and fewer than nine children, it first appends a new add-state
     * view and animates it in.
     */
    private void refreshWithAnimation(final boolean finalRefresh, final boolean isAnimatingDrag) {
        // show animation with the last addition item
        AnimatorSet additionShowAnimator = null;
        if (isAnimating() && !isAnimatingDrag && getChildCount() < 9
                && getChildCount() == adapter.getItemCount()) {
            additionShowAnimator = FanAnimations.createShowAnimator(createAddItem());
        }

        final AnimatorSet showAnim = additionShowAnimator;
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);

                // use PreDraw to build animate move
                boolean additionHide = (showAnim == null && (displayedLabels.size() < 9))
                        && !isAnimatingDrag;
                List<Animator> moveAnimators = buildMoveAnimators(additionHide || finalRefresh);
                // grouping all the movement animation
                if (showAnim != null) {
                    moveAnimators.add(showAnim);
                }
                if (moveAnimators != null && !moveAnimators.isEmpty()) {
                    AnimatorSet animatorSet = FanAnimations.createDefaultAnimatorSet();
                    animatorSet.playTogether(moveAnimators);
                    animatorSet.start();
                }
                return true;
            }
        });
    }

    /**
     * For each adapter label, finds where it sat in displayedLabels and moves the view now at its
     * new index from that old slot; labels missing from the snapshot get no move. With
     * addExpandedNumExtra, every total counts one more slot for the trailing extra view, which
     * gets its own move.
     */
    private List<Animator> buildMoveAnimators(boolean addExpandedNumExtra) {
        List<String> data = adapter.getData();
        List<String> displayedData = displayedLabels;
        List<Animator> animateList = new LinkedList<Animator>();
        // In edit mode every label moves. Outside edit mode, moves are built only when the extra
        // slot is counted, and labels new to the snapshot get a show animation instead.
        if (isAnimating()) {
            // show move animation for all the items
            for (int i = 0; i < data.size(); i++) {
                int currentTotal = displayedData.size();
                if (addExpandedNumExtra) {
                    currentTotal = displayedData.size() + 1;
                }
                int endIndex = displayedData.indexOf(data.get(i));
                addMoveAnimator(animateList, i, currentTotal, endIndex);
            }
            if (addExpandedNumExtra) {
                // animate the last child, which is the extra item
                View listItemView = getChildAt(getChildCount() - 1);
                // compute the move distance to the next position
                Point targetPoint = pointFor(displayedData.size() + 1, displayedData.size());
                final int dx = targetPoint.x - listItemView.getLeft()
                        - listItemView.getWidth() / 2;
                final int dy = targetPoint.y - listItemView.getTop()
                        - listItemView.getHeight() / 2;
                // A translation is added only when both dx and dy are non-zero, so a move along
                // one axis alone is skipped.
                if (!(dx == 0 || dy == 0)) {
                    animateList.add(FanAnimations.createTranslationAnimator(listItemView, dx, 0,
                            dy, 0));
                }
            }
        } else {
            if (addExpandedNumExtra) {
                for (int i = 0; i < data.size(); i++) {
                    String currentLabel = data.get(i);
                    if (displayedLabels.contains(currentLabel)) {
                        addMoveAnimator(animateList, i, displayedLabels.size() + 1,
                                displayedLabels.indexOf(currentLabel));
                    } else {
                        // newly added item
                        animateList.add(FanAnimations.createShowAnimator(getChildAt(i)));
                    }
                }
                // With nine labels there is no trailing view to move.
                if (data.size() != 9) {
                    // move the extra item after the data items
                    addMoveAnimator(animateList, data.size(), displayedLabels.size() + 1,
                            displayedLabels.size());
                }
            }
        }
        return animateList;
    }

    /**
     * Skipped when the label had no old slot (endIndex -1), when the view is not shown, or when
     * either offset is zero. total must match the count the old layout used, or the old slot is
     * computed with different spacing.
     */
    private void addMoveAnimator(List<Animator> animateList, int i, int total, int endIndex) {
        View listItemView = getChildAt(i);
        if (endIndex != -1) {
            int index = endIndex;
            Point targetPoint = pointFor(total, index);
            final int dx = targetPoint.x - listItemView.getLeft() - listItemView.getWidth() / 2;
            final int dy = targetPoint.y - listItemView.getTop() - listItemView.getHeight() / 2;
            if (!(dx == 0 || dy == 0) && listItemView.isShown()) {
                animateList.add(FanAnimations.createTranslationAnimator(listItemView, dx, 0, dy, 0));
            }
        }
    }

    // index of the last item in data that is missing from displayedData
    private int findRemovedIndex(List<String> data, List<String> displayedData) {
        // Example: data [a, b, c, d] with the snapshot [a, c] gives 3. When data is not longer, or
        // no label is missing, the result stays 0. Labels are compared with equals, so a duplicate
        // label counts as present.
        int removedIndex = 0;
        if (data.size() > displayedData.size()) {
            for (int i = 0; i < data.size(); i++) {
                if (!displayedData.contains(data.get(i))) {
                    removedIndex = i;
                }
            }
        }
        return removedIndex;
    }

    /**
     * The trailing extra view sits right after the data views, so its index equals the item count.
     */
    private boolean isLastPosition(int index) {
        return index == adapter.getItemCount();
    }

    // press view animator
    private void setCellPressed(int position) {
        FanAnimations.createPressAnimator(getChildAt(position), true).start();
    }

    /**
     * The cellPressed flag turns later calls into no-ops until setCellPressed runs on the next
     * down. The end listener clears any leftover animation on the child, so index must name an
     * existing child.
     */
    private void clearCellPressed(final int index) {
        if (cellPressed) {
            cellPressed = false;
            AnimatorSet animatorSet = FanAnimations.createPressAnimator(getChildAt(index), false);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getChildAt(index).clearAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    /**
     * Returns to the idle touch state by dropping any pending long press and the drag bitmap and
     * showing the dragged child again; it runs on up, on cancel and when the fan is toggled.
     */
    private void resetDrag() {
        removeCallbacks(longPressRunnable);
        dragging = false;
        dragDrawable = null;
        if (dragTargetIndex != -1) {
            getChildAt(dragTargetIndex).setVisibility(VISIBLE);
            dragTargetIndex = -1;
        }
    }

    // new the extra item view in java code
    private FanShapeItemView createAddItem() {
        // Inflated without a parent and then added, so it becomes the last child.
        FanShapeItemView view = (FanShapeItemView) LayoutInflater.from(getContext()).inflate(
                R.layout.fanshape_item_view, null, false);
        view.showAddState();
        addView(view);
        return view;
    }

    // remove an item and render
    private void removeItemAnimated(int index) {
        // The snapshot is the adapter's labels minus the one at index, so the adapter list is
        // longer and animateDataChange can find which index to fade.
        displayedLabels.clear();
        displayedLabels.addAll(adapter.getData());
        displayedLabels.remove(index);
        animateDataChange(true, false);
    }

    private void swapItems(int fromIndex, int toIndex) {
        // Only indexes of real data are swapped. The snapshot is taken before moveItem, so after
        // refreshItems rebinds the new order, each view animates from the slot its label had
        // before.
        if (fromIndex < adapter.getItemCount() && toIndex < adapter.getItemCount()) {
            displayedLabels.clear();
            displayedLabels.addAll(adapter.getData());
            moveItem(fromIndex, toIndex);
            refreshItems();
            refreshWithAnimation(displayedLabels.size() < getChildCount(), true);
        }
    }

    private void startLongPress() {
        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    private int findChildAt(Point point) {
        return hitTest(point.x, point.y);
    }

    /**
     * Returns the first child whose layout bounds (getLeft, getTop, width, height) contain the
     * point, or -1 when none does.
     */
    private int hitTest(int x, int y) {
        int index = -1;

        Rect bRect = new Rect();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childW = child.getWidth();
            int childH = child.getHeight();
            int childT = child.getTop();
            int childL = child.getLeft();
            int childRight = childL + childW;
            int childBottom = childT + childH;
            bRect.set(childL, childT, childRight, childBottom);
            if (bRect.contains(x, y)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Shifts the point into the item's own coordinates, because the delete icon's bounds are
     * relative to the item; a hidden icon never counts. The child must be a FanShapeItemView, or
     * the cast throws ClassCastException.
     */
    private boolean isItemContentHit(int pos, Point point) {
        FanShapeItemView child = (FanShapeItemView) getChildAt(pos);
        // point relative to the item
        int relativeX = point.x - child.getLeft();
        int relativeY = point.y - child.getTop();

        return child.deleteIcon.isShown() && containsPoint(child.deleteIcon, relativeX, relativeY);
    }

    /**
     * Tests against the child's bounds inside its parent, so the point must be in that parent's
     * coordinates.
     */
    private boolean containsPoint(View child, int relativeX, int relativeY) {
        int childW = child.getWidth();
        int childH = child.getHeight();
        int childT = child.getTop();
        int childL = child.getLeft();
        int childRight = childL + childW;
        int childBottom = childT + childH;

        Rect bRect = new Rect();
        bRect.set(childL, childT, childRight, childBottom);

        return bRect.contains(relativeX, relativeY);
    }

    public void setExpanded() {
        if (!expanded) {
            expanded = true;
        }
    }

    public void setCollapsed() {
        if (expanded) {
            expanded = false;
        }
    }

    @Override
    public boolean isAnimating() {
        return expanded;
    }

    /**
     * Records the child's bounds as originRect and a copy as dragRect, then wraps a bitmap of the
     * child placed at those bounds.
     */
    private BitmapDrawable captureDragDrawable(View child) {

        int w = child.getWidth();
        int h = child.getHeight();
        int top = child.getTop();
        int left = child.getLeft();
        // capture the specified view and use it as a dragged view
        Bitmap b = captureView(child);
        BitmapDrawable bitmap = new BitmapDrawable(getResources(), b);
        originRect = new Rect(left, top, left + w, top + h);
        dragRect = new Rect(originRect);
        bitmap.setBounds(dragRect);
        return bitmap;
    }

    /**
     * Draws the child's current appearance into a new bitmap of its size; a child with zero width
     * or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap captureView(View child) {
        int w = child.getWidth();
        int h = child.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        child.draw(canvas);
        return bitmap;
    }

    public BitmapDrawable getViewCache() {
        // Built lazily from cacheBitmap and placed at this view's bounds in its parent; stays null
        // while there is no bitmap, and dispatchDraw clears it after a data change.
        if (viewCache == null && cacheBitmap != null) {
            viewCache = new BitmapDrawable(getResources(), cacheBitmap);
            viewCache.setBounds(getLeft(), getTop(), getRight(), getBottom());
        }
        return viewCache;
    }

    /**
     * Adapter administrating the fan view
     */
    public void setAdapter(FanShapeController adapter) {
        // Inflates one item view per data item, plus one trailing extra view when there are fewer
        // than nine, so 5 items give 6 children and 9 items give 9. Calling it again appends
        // another full set.
        this.adapter = adapter;
        // init state
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LayoutInflater.from(getContext()).inflate(R.layout.fanshape_item_view, this, true);
        }
        // when the item number is less than 9
        // an extra item will be shown
        if (adapter.getItemCount() < 9) {
            LayoutInflater.from(getContext()).inflate(R.layout.fanshape_item_view, this, true);
        }

        if (adapter instanceof ToolBoxAdapter) {
            enableAddMode();
        }
    }

    /**
     * Call when the adapter data be refreshed
     */
    public void updateItems() {
        // Brings the child count in line with the new data by comparing it with displayedLabels,
        // then leaves edit mode, rebinds and animates. Example: a snapshot of 7 (8 children) and 9
        // labels gives 2 new minus 1, so one view is added for 9 children and the old trailing
        // view becomes a data view. On shrinking, views are taken from the end: a snapshot of 5
        // and 3 labels removes the last two children.
        List<String> data = adapter.getData();
        if (data.size() > displayedLabels.size()) {
            // add views for the newly added items
            int newItemNum = data.size() - displayedLabels.size();
            if (data.size() == 9)
                newItemNum -= 1;
            addPlaceholders(newItemNum);
        } else {
            // remove views of the removed items
            int delItemNum = displayedLabels.size() - data.size();
            int pos = getChildCount() - 1;
            for (int i = 0; i < delItemNum; i++) {
                removeViewAt(pos);
                pos--;
            }
        }
        setCollapsed();
        refreshItems();
        // diff data then update the visible layout
        refreshWithAnimation(true, false);
    }

    private void addPlaceholders(int newItemNum) {
        // New views go to the end, after the existing children.
        for (int i = 0; i < newItemNum; i++) {
            addView(LayoutInflater.from(getContext()).inflate(R.layout.fanshape_item_view, null,
                    false));
        }

    }

    public void setFanViewDismissListener(CircleFlingView.FanDismissListener listener) {
        dismissListener = listener;
    }

    public void dismiss() {
        // Only forwards to the listener; the collapse animation in onDismiss is not started here.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
