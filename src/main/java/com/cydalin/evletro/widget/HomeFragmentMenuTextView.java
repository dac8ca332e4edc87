package com.cydalin.evletro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that, when a left compound drawable is set, draws its content shifted right by a fixed
 * share of its own width.
 */
public class HomeFragmentMenuTextView extends TextView {
    public HomeFragmentMenuTextView(Context context) {
        super(context);
    }


    public HomeFragmentMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The shift is one twelfth of the view width using integer division, so a
                // 250px-wide view moves 20px. Without a left drawable the text draws unshifted.
                canvas.translate(getWidth() / 12, 0);
            }
        }
        super.onDraw(canvas);
    }
}
