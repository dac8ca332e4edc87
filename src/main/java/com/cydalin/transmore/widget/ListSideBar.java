/*
 * Draws the letters of the word_list string array in a vertical strip, one equal-height row per
 * letter. Touches map the y coordinate to a row index. When the index changes, the listener gets
 * the letter and the optional dialog TextView shows it. Lifting the finger clears the selection
 * and hides the dialog. onSizeChanged must run before onDraw, because it sets letterHeight, which
 * places each row.
 */
package com.cydalin.transmore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydalin.drfoneapp.R;

/**
 * Sidebar - Simple indexing bar
 */
public class ListSideBar extends View {

    /**
     * Static, so all instances share it; each init reloads the same resource array.
     */
    private static String[] sideLetters;
    private Paint paint;
    private TextView tvDialog;
    private OnTouchLetterChangeListener onTouchLetterChangeListener;
    int viewHeight = 0;
    int viewWidth = 0;
    /**
     * Set in onSizeChanged by integer division; for example, 520 px over 26 letters gives 20 px
     * per row, and any remainder is left unused at the bottom.
     */
    int letterHeight;
    // selected letters content index
    private int selectedIndex = -1;

    public ListSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListSideBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        sideLetters = getResources().getStringArray(R.array.word_list);
        paint = new Paint();
        initPaint();
    }

    /**
     * Initialize the brush
     */
    private void initPaint() {
        paint.reset();
        paint.setColor(Color.argb(255, 0, 178, 248));
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(30);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();// y coordinate of the touch
        int oldSelectedIndex = selectedIndex;// previously selected index
        // Example: height 520, 26 letters, y=130 gives 130/520*26 = 6.5, truncated to 6. A y at or
        // past the bottom gives an index of 26 or more, which the range check below ignores.
        int index = (int) (y / getHeight() * sideLetters.length);// index of the letter under the touch

        if (action != MotionEvent.ACTION_UP) {
            // The listener fires only when the row changes, so dragging within one letter does not
            // repeat calls.
            if (oldSelectedIndex != index) {
                if (index >= 0 && index < sideLetters.length) {
                    if (onTouchLetterChangeListener != null) {
                        onTouchLetterChangeListener
                                .onLetterChanged(sideLetters[index]);
                    }
                    if (tvDialog != null) {
                        tvDialog.setText(sideLetters[index]);
                        tvDialog.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = index;
                }
            }
        } else {
            // Resetting to -1 lets the next touch on the same letter notify again.
            selectedIndex = -1;
            if (tvDialog != null) {
                tvDialog.setVisibility(View.INVISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < sideLetters.length; i++) {
            if (i == selectedIndex) {// selected state
                // initPaint at the end of each pass resets fake bold, so only the selected letter
                // is drawn bold.
                paint.setFakeBoldText(true);
            }
            float xPos = viewWidth / 2 - paint.measureText(sideLetters[i]) / 2;
            // Baseline at the bottom of row i; with letterHeight 20, row 0 sits at 20 and row 3 at
            // 80.
            float yPos = letterHeight * i + letterHeight;
            canvas.drawText(sideLetters[i], xPos, yPos, paint);
            initPaint();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getMeasuredHeight();// measured height of the view
        viewWidth = getMeasuredWidth();
        letterHeight = viewHeight / sideLetters.length;
    }

    // Sidebar touch letter change listener
    public void setOnTouchLetterChangeListener(
            OnTouchLetterChangeListener onTouchLetterChangeListener) {
        this.onTouchLetterChangeListener = onTouchLetterChangeListener;
    }

    /**
     * Set reference alphabet bubble prompt text
     */
    public void setTvDialog(TextView tvDialog) {
        this.tvDialog = tvDialog;
    }

    public interface OnTouchLetterChangeListener {
        /**
         * Sidebar - letter changes
         */
        public void onLetterChanged(String letter);
    }
}
