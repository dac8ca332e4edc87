/*
 * Custom view that draws a ring, a centred percentage label and a progress arc or wedge. Colours,
 * sizes, max, text visibility and style come from styled attributes read once in the constructor,
 * with defaults when absent. onDraw rebuilds the paints, text layout and arc bounds on every pass
 * from the current fields. progress and max go through synchronized accessors, and setProgress
 * triggers a redraw through postInvalidate; the other setters only change fields.
 */
package com.cydalin.evletro.process.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;

import com.cydalin.evletro.R;
import com.cydalin.evletro.util.BoostUtils;

public class RoundProgressBar extends View {

    private Paint circlePaint;
    private TextPaint textPaint;
    private int circleColor;
    private int circleProgressColor;
    private float roundWidth;
    private float textSize;
    private int textColor;
    private int style;
    private int progress;
    private int max;
    private boolean showText;
    private StaticLayout textLayout;
    private Typeface typeface = Typeface.DEFAULT;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 自定义view
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typeface from BoostUtils replaces the DEFAULT set in the field initialiser;
        // setTypeFace can override it later.
        typeface = BoostUtils.loadTypeface(context);

        circlePaint = new Paint();
        textPaint = new TextPaint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Attributes are read by raw index into the RoundProgressBar styleable array, so the order
        // of that declaration must match these indices.
        circleColor = mTypedArray.getColor(0, 0xFFFF0000);
        circleProgressColor = mTypedArray.getColor(1,
                0xFF00FF00);
        textColor = mTypedArray.getColor(3, 0xFF00FF00);
        // Default sizes are plain pixel values, 15 for the text and 5 for the ring width, used
        // when the attribute is absent.
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(5, 100);
        showText = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(7, 0);
        mTypedArray.recycle();
    }

    /**
     * set the typeface object for the text.
     * @param type the wrapper of typeface instance.
     */
    public void setTypeFace(Typeface type) {
        typeface = type;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // 绘制父类

        // Half the width serves as both the x and the y of the centre, so the drawing assumes a
        // view at least as tall as it is wide.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Subtracting half the stroke keeps the ring inside the view. Width 200 and roundWidth 10
        // give centre 100 and radius 95, so the stroke spans 90 to 100 from the centre.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径

        circlePaint.setColor(circleColor); // 设置圆环的颜色
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        circlePaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, circlePaint); // 画出圆环

        // use SpannableString to set the appropriate text size.
        String progreStr = (int) (((float) progress / (float) max) * 100) + "" + "%";
        // 此处把整型的进度转换成String类型
        SpannableString textSpan = new SpannableString(progreStr);
        // The int cast above truncates the percentage, so 2 of 3 shows "66%". This span renders
        // only the trailing '%' at half the text size.
        TextAppearanceSpan textSizeSpan = new TextAppearanceSpan(null, Typeface.NORMAL, 
                (int) textSize/2, null, null);
        textSpan.setSpan(textSizeSpan, progreStr.lastIndexOf('%'), progreStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textPaint.setStrokeWidth(0); // 设置字体厚度
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        // A fresh StaticLayout on each draw, as wide as the view and centre-aligned, places the
        // label horizontally.
        textLayout = new StaticLayout(textSpan, textPaint, getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // save and restore confine the translation to the label, so the arcs below are drawn in
        // untranslated coordinates.
        canvas.save();

        // to make the progress text an center alignment.
        canvas.translate(0, centre - textSize / 2);
        // The layout is built even when showText is false; only drawing it is skipped.
        if (showText) {
            // 画出进度百分比
            textLayout.draw(canvas);
        }
        canvas.restore();

        circlePaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        circlePaint.setColor(circleProgressColor); // 设置进度条的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre
                + radius); // 用于定义的圆弧的形状和大小的界限

        switch (style) {
        case 0: // 空心
            circlePaint.setStyle(Paint.Style.STROKE);
            // 270 degrees is the top; positive sweeps run clockwise. The sweep uses integer
            // division: 37 of 100 gives 37*360/100 = 133 degrees. The arc is skipped when max is
            // zero, since the sweep divides by it.
            if (max != 0) {
                canvas.drawArc(oval, 270, progress * 360 / max, false, circlePaint); // 根据进度画圆弧
                                                                      // 第四个参数为true的话就
                                                                      // 是实心圆
            }
            break;
        case 1: // 实心
            // Draws a filled wedge from the top, joined to the centre because useCenter is true;
            // with progress 0 nothing is drawn.
            circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0) {
                canvas.drawArc(oval, 270, progress * 360 / max, true, circlePaint); // 根据进度画圆弧
            }
            break;
        default:
            break;
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     * 
     * @param max max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted; the ring-style arc is then skipped in onDraw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     * 
     * @return progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     * 
     * @param progress progress
     */
    public synchronized void setProgress(int progress) {
        // Values above max are clamped, so 150 with max 100 stores 100. Negatives throw, so at the
        // time of the call the stored value lies within 0..max.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * The colour, size and width setters do not invalidate; their changes appear at the next
     * redraw, such as one caused by setProgress.
     */
    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
