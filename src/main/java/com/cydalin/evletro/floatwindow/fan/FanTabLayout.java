/*
 * Draws a fan-shaped tab selector anchored in a bottom corner, left or right. onMeasure sizes
 * everything from the shorter side and fixes the corner center; onLayout puts the two text tabs on
 * an arc around it and the button at the corner; drawChild rotates children and paints discs
 * behind them. Switching tabs animates currentAngle with a Scroller between the two tab angles,
 * negated in left mode. A tab click reports its index to the external callback, and a button click
 * reports dismissal.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class FanTabLayout extends RelativeLayout implements ItemRemoveListener{

	private Point centerPoint = new Point();
	private float radiusPx;

	private float currentAngle;
	private boolean leftMode;
	private CircleFlingView.FanDismissListener fanViewDismissListener;
	private ItemRemoveListener viewChangeCallback;

	private TextView favoritesView;
	private TextView toolboxView;
	private ImageButton iconButton;
	private ImageView tabIcon;
	/**
	 * Favorites maps to 0 and any other clicked view to 1; the index goes to viewChangeCallback,
	 * not to this layout's own onItemRemoved.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = 0;
			if(v == favoritesView) {
				index = 0;
			} else {
				index = 1;
			}
			if (viewChangeCallback != null) {
				viewChangeCallback.onItemRemoved(index);
			}
		}
	};

	private View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (fanViewDismissListener != null) {
				fanViewDismissListener.onDismiss();
			}
		}
	};

	/**
	 * Counts text children within one layout or draw pass and is reset by each child that is
	 * neither text nor button; angles has two entries, so at most two text tabs may follow such a
	 * reset.
	 */
	private int textIndex = 0;
	/**
	 * Degrees for the first and second text tab; getAngle negates them in left mode.
	 */
	private float[] angles = new float[]  { 68, 22 };
	private int angleIndex = 0;
	/**
	 * Tab the indicator currently points at, and the start angle of the next animation.
	 */
	private int lastIndex = 0;

	public FanTabLayout(Context context) {
		this(context, null);
	}

	public FanTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FanTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		scroller = new Scroller(context);
	}

	public void setViewChangeCallback(ItemRemoveListener viewChangeCallback) {
		this.viewChangeCallback = viewChangeCallback;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		tabIcon = (ImageView) findViewById(R.id.tab_icon);
		favoritesView = (TextView) findViewById(R.id.favorites);
		toolboxView = (TextView) findViewById(R.id.toolbox);
		iconButton = (ImageButton) findViewById(R.id.icon);

		toolboxView.setClickable(true);
		favoritesView.setClickable(true);
		favoritesView.setOnClickListener(tabClickListener);
		toolboxView.setOnClickListener(tabClickListener);
		iconButton.setOnClickListener(dismissClickListener);

		// Starts on the first tab's angle, before any scroll has run.
		currentAngle = getAngle(angleIndex);

		updateIconBackground();
	}

	public void setFanViewDismissListener(CircleFlingView.FanDismissListener fanViewDismissListener) {
		this.fanViewDismissListener = fanViewDismissListener;
	}

	public void setLeftMode(boolean leftMode) {
		this.leftMode = leftMode;

		// Re-derives the current tab's angle so its sign matches the new side.
		currentAngle = getAngle(lastIndex);

		updateIconBackground();
	}

	private void updateIconBackground() {
		if (tabIcon != null) {
			if (leftMode) {
				tabIcon.setBackgroundResource(R.drawable.fan_tab_left);
			} else {
				tabIcon.setBackgroundResource(R.drawable.fan_tab_right);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		paint.setARGB(255, 255, 188, 66);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		paint.setARGB(144, 29, 29, 29);
		// A translucent dark disc of radius radiusPx * TAB_SIZE_RATIO is painted around the corner
		// center before any child, so it lies behind them.
		canvas.drawCircle(centerPoint.x, centerPoint.y, radiusPx * TAB_SIZE_RATIO, paint);
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.save();

		if(child instanceof TextView) {
			// Each text tab is turned about its own center by its tab angle, so the labels lean
			// along the arc.
			int centerX = child.getLeft() + ((child.getRight() - child.getLeft()) / 2);
			int centerY = child.getTop() + ((child.getBottom() - child.getTop()) / 2);

			canvas.rotate(getAngle(textIndex), centerX, centerY);
			textIndex ++;

		} else if(child instanceof ImageButton) {
			paint.setARGB(255, 0, 180, 255);
			// The button gets a blue disc behind it, centered on the corner center rather than on
			// the button.
			canvas.drawCircle(centerPoint.x, centerPoint.y, radiusPx * BUTTON_SIZE_RATIO, paint);
		} else {
			// Any other child turns about the corner center by the animated currentAngle and
			// resets the text counter for the tabs after it.
			canvas.rotate(currentAngle, centerPoint.x, centerPoint.y);
			textIndex = 0;
		}

		boolean ret = super.drawChild(canvas, child, drawingTime);

		canvas.restore();
		return ret;
	}

	private float getAngle(int index) {
		float angle = angles[index];
		if(leftMode) {
			angle = -angle;
		}
		return angle;
	}

	@Override
	public void onItemRemoved(int index) {
		// Right mode from tab 0 to tab 1: start 68, end 22, dx -46, so the scroller runs from 680
		// to 220 over 460 ms; left mode runs -68 to -22 instead.
		int start = (int) getAngle(lastIndex);
		int end = (int) getAngle(index);
		int dx = end - start;
		scroller.startScroll(start * (int) scrollScale, 0, dx * (int) scrollScale, 0, Math.abs(dx) * (int) scrollScale);
		postInvalidate();
		lastIndex = index;
	}

	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()) {
			// Dividing by scrollScale turns the scroller position back into degrees; invalidation
			// repeats until the scroll ends.
			currentAngle = scroller.getCurrX() / scrollScale;
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int numberOfChildren = getChildCount();

		for (int i = 0; i < numberOfChildren; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			if(child instanceof  ImageButton) {
				// For a 500x500 view: margin 1 and offset 4, a 53 px button, so in right mode it
				// sits at left 443, top 446.
				int margin = (int) (MARGIN_RATION * radiusPx);
				int offset = (int) (OFFSET_RATION * radiusPx);
				int buttonLeft;
				if (leftMode) {
					buttonLeft = offset;
				} else {
					buttonLeft = getMeasuredWidth() - offset - childWidth;
				}

				int buttonTop = getMeasuredHeight() - margin - childHeight;

				child.layout(buttonLeft, buttonTop, buttonLeft + childWidth, buttonTop + childHeight);
			} else {
				float angle = 0f;
				if(child instanceof TextView) {
					// Layout uses the raw angle; left mode is handled by mirroring x in
					// getPointOnArc rather than by negating the angle.
					angle = angles[textIndex];
					textIndex ++;
				} else {
					textIndex = 0;
				}

				// Non-text children get angle 0, a point level with the corner center.
				Point location = getPointOnArc(angle);

				int x1 = location.x - childWidth / 2;
				int y1 = location.y - childHeight / 2;

				child.layout(x1, y1, x1 + childWidth, y1 + childHeight);
			}
		}
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		// With an AT_MOST or EXACTLY spec this returns the spec size, so the view takes all the
		// space offered.
		int w = resolveSize(Integer.MAX_VALUE, wMeasureSpec);
		int h = resolveSize(Integer.MAX_VALUE, hMeasureSpec);
		setMeasuredDimension(w, h);

		// For 500x500: 400, minus an edge offset of about 22.12, gives a radius near 377.88, and
		// in right mode the center is (477, 477).
		radiusPx = Math.min(w, h) * SHAPE_RATIO;

		float offset = radiusPx * EDGE_RATIO;
		radiusPx = radiusPx - offset;
		if (leftMode) {
			centerPoint.x = (int) offset;
		} else {
			centerPoint.x = (int) (w - offset);
		}
		centerPoint.y = (int) (h - offset);

		// With that radius, text tabs are 76 px square, fixed by an EXACTLY spec on both axes.
		int textW = (int) (radiusPx * 0.22619048f * FAN_TEXT_RATIO);
		int mSpec = MeasureSpec.makeMeasureSpec(textW, MeasureSpec.EXACTLY);

		int numberOfChildren = getChildCount();
		for (int i = 0; i < numberOfChildren; i++) {
			View child = getChildAt(i);
			if(child instanceof  ImageButton) {
				int childW = (int) (radiusPx * BUTTON_RATIO);
				int buttonSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY);
				getChildAt(i).measure(buttonSpec, buttonSpec);
			} else {
				getChildAt(i).measure(mSpec, mSpec);
			}
		}
	}

	private Scroller scroller;
	// scroll positions are angles multiplied by this factor
	final float scrollScale = 10f;

	private final float SHAPE_RATIO = 0.8f;
	private final float EDGE_RATIO = 0.05529954f;
	private final float TAB_SIZE_RATIO = 0.35714287f;
	private final float FAN_TEXT_RATIO = 0.9f;
	private final float BUTTON_SIZE_RATIO = 0.13095239f;

	private final float MARGIN_RATION = 0.0035714286f;
	private final float OFFSET_RATION = 0.011904762f;
	private final float BUTTON_RATIO = 0.14285715f;
	private final float FAN_TEXT_OFFSET_RATIO = 0.010714286f;

	private Paint paint;

	private Point getPointOnArc(float angle) {
		Point point = new Point();
		// For radius 377.88 the arc radius is about 92; at 68 degrees x is 34 and y 85, so in
		// right mode the tab centers on (443, 392).
		float radius = radiusPx * 0.24404763f;
		float radian = (float) Math.toRadians(angle);
		int y = (int) (Math.sin(radian) * radius);

		int x = (int) (Math.cos(radian) * radius);
		if(leftMode) {
			point.x = x + centerPoint.x;
		} else {
			point.x = centerPoint.x - x;
		}
		point.y = centerPoint.y - y;
		return point;
	}

}
