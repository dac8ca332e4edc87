/*
 * Changes only the height that RelativeLayout measures. When both ratios are positive, height
 * becomes width * heightRatio / widthRatio. For example, with a width of 1080 and ratios 16:9,
 * 1080*9/16 = 607 after integer division. Only the two-argument constructor reads the ratios, so
 * the other constructors leave them 0 and keep normal measurement.
 */
package com.cydalin.transmore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydalin.drfoneapp.R;

/**
 *
 * PercentRelativeLayout (percentage relative layout)
 */

public class PercentRelativeLayout extends RelativeLayout {
    private int widthRatio;
    private int heightRatio;

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PercentView);
        // Reads by position, 1 as width and 0 as height; a missing attribute defaults to 0, which
        // turns the resize off.
        widthRatio = attributes.getInteger(1, 0);
        heightRatio = attributes.getInteger(0, 0);
        attributes.recycle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthRatio > 0 && heightRatio > 0) {
            // Children were already measured against the original height; only this view's own
            // height is replaced.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * heightRatio / widthRatio);
        }
    }
}
