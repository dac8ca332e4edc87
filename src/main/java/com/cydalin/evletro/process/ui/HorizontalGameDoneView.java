/*
 * Draws a horizontal rounded progress bar: a grey track across the whole measured area and a blue
 * fill covering the currentCount/maxCount fraction of its width. onMeasure stores the width and
 * height that onDraw later reads. The setters store the counts, capping current at max, and a
 * current-count change triggers a redraw.
 */
package com.cydalin.evletro.process.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalGameDoneView extends View {

	private static final int[] progressColors = { 0xff00ff00, 0xffffff00,
			0xffff0000 };
	private float maxCount;
	private float currentCount;
	private Paint paint;
	private int viewWidth;
	private int viewHeight;

	
	public HorizontalGameDoneView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HorizontalGameDoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HorizontalGameDoneView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint = new Paint();
		paint.setAntiAlias(true); // 消除锯齿

		// 绘制背景
		RectF bgOval;

		// Corner radius is a twentieth of the height in integer pixels; for example, the 15 dp
		// default at density 2 is 30 px, which gives a radius of 1.
		int progressHeight = viewHeight / 20 ;
		paint.setColor(0x00000000);
		bgOval = new RectF(0, 0 , viewWidth , viewHeight);
		canvas.drawRoundRect(bgOval, progressHeight, progressHeight, paint);
		
		paint.setColor(Color.parseColor("#cccccc"));
		canvas.drawRoundRect(bgOval, progressHeight, progressHeight, paint);
		
		// For example, a current count of 30 and a max of 120 give 0.25, so the fill spans a
		// quarter of viewWidth.
		float processPercent = currentCount / maxCount ;
		
		
		RectF ovalRectSport = new RectF(0, 0 ,viewWidth*processPercent , viewHeight);
		// 设置画笔颜色
		paint.setColor(Color.parseColor("#2793e6"));
		canvas.drawRoundRect(ovalRectSport, progressHeight, progressHeight, paint);
		
		
	}
	
	
	/**
	 * Rounds half away from zero; for example, 15 dp at density 1.5 is 22.5, plus 0.5 is 23 px.
	 */
	private int dpToPx(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f
				: -0.5f));
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
	}

	public void setCurrentCount(float currentCount) {
		// The cap uses the max stored at call time, so setMaxCount must come first; lowering the
		// max later does not shrink a stored current count.
		this.currentCount = (currentCount > maxCount) ? maxCount : currentCount;
		invalidate();
	}

	public float getMaxCount() {
		return maxCount;
	}

	public float getCurrentCount() {
		return currentCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// A given width is used for both exact and at-most specs; an unspecified width measures as
		// 0.
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			viewWidth = widthSize;
		} else {
			viewWidth = 0;
		}
		// Only an exact height is used as given; at-most (wrap_content) and unspecified fall back
		// to 15 dp.
		if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
			viewHeight = heightSize;
		} else {
			viewHeight = dpToPx(15);
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

}
