/*
 * Draws a staged countdown ring driven by a Handler that ticks every interval milliseconds.
 * start() sets three stage durations and enters StagePreAll, where the outer circle and title fade
 * in. StagePreProgress then fades in the inner ring, and StageProgress adds a remaining-seconds
 * label and an arc that fills as elapsed nears progressTotal. Each tick updates elapsed, stage and
 * progress and calls postInvalidate; onDraw reads those fields to choose what to draw and how
 * opaque. When the last stage runs out, onFinished is called and ticking stops; detaching cancels
 * pending ticks and reattaching resumes them.
 */
package com.cydalin.evletro.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydalin.evletro.R;

public class CustomRoundProgressBar extends View {
    /**
     * Multiplier on the title text size for the extra height onDraw reserves below the circle.
     */
    final int initialValue = 2;
    String text = "";
    /**
     * Tick length in milliseconds; with 100, a 3000 ms stage takes about 30 ticks.
     */
    int interval = 100;
    /**
     * Declaration order matters, because onDraw compares ordinals to decide how much to draw.
     */
    enum Stage {
        StageNone,
        StagePreAll,
        StagePreProgress,
        StageProgress
    }

    Stage stage = Stage.StageNone;
    /**
     * Alpha factors: strokeRatio applies to the thin outer circle, and textRatio to the wide inner
     * ring rather than to any text.
     */
    final float strokeRatio = 0.5f;
    final float textRatio = 0.3f;

    private Paint paint;
    private int circleColor; // 最外层圆的颜色
    private int progressColor; // 圆环颜色
    private int textColor; // 中间文字颜色
    private float textSize; // 中间文字大小
    private float titleTextSize;

    private float roundWidth; // 最外层圆环宽度
    private float ringGap;

    private int max;
    private int progress;
    private boolean showText;   // 是否显示中间的文字
    private int textMode;   // 显示模式
    int elapsed;
    int preAllTotal;
    int progressTotal;
    int preProgressTotal;
    private int strokeWidth;

    public CustomRoundProgressBar(Context context) {
        this(context, null);
    }

    public CustomRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0); // 0: 表示不使用 style 属性
    }

    public CustomRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        // Values are read by index within the RoundProgressBar styleable array, so each index must
        // match its attribute's position in that declaration.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        circleColor = typedArray.getColor(0, Color.RED);
        progressColor = typedArray.getColor(1, Color.GREEN);
        textColor = typedArray.getColor(3, Color.GREEN);
        textSize = typedArray.getDimension(4, 50);
        titleTextSize = typedArray.getDimension(9, 50);
        roundWidth = typedArray.getDimension(2, 20);
        max = typedArray.getInteger(5, 100);
        showText = typedArray.getBoolean(6, true);
        textMode = typedArray.getInt(7, 0);
        ringGap = typedArray.getDimension(8, 5);   // 环之间的间隙
        // The outer circle always uses this fixed 2dp stroke; roundWidth applies only to the inner
        // ring and the arc.
        strokeWidth = dpToPx(2);  //描边


        text = getResources().getString(R.string.appslock_unlock_retrydelay);;

        typedArray.recycle();
    }

    /**
     * Durations are in milliseconds. preAllTotal and preProgressTotal must be nonzero because
     * onDraw divides by them during their stages, and the tick divides by progressTotal.
     */
    public void start(int preAllTotal, int preProgressTotal, int progressTotal) {
        this.preAllTotal = preAllTotal;
        this.preProgressTotal = preProgressTotal;
        this.progressTotal = progressTotal;
        elapsed = 0;
        progress = 0;
        stage = Stage.StagePreAll;

        handler.sendEmptyMessageDelayed(0, interval);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int centre = getWidth() / 2; // 获取圆心的x坐标=圆的半径
        float textSize = this.textSize;
        float textSizeTitle = this.titleTextSize;
        float roundWidth = this.roundWidth;

        int radius = centre;
        int centreY = centre; // 圆心的y坐标
        // The full drawing needs the width plus two title sizes of height. Example: width 400 and
        // titleTextSize 50 need 500; at a height of 400 the ratio is 0.8, so radius becomes 160,
        // every size scales by 0.8 and centreY moves to 160. The centre x stays at 200.
        int height = (int) (getWidth() + textSizeTitle * initialValue);
        if (height > getHeight()) {
            float ratio = (float)getHeight() / height;
            radius = (int) (centre * ratio);
            textSize = this.textSize * ratio;
            textSizeTitle = this.titleTextSize * ratio;
            roundWidth = this.roundWidth * ratio;

            centreY = radius;
        }
        int inner_radius = (int) (radius - roundWidth / 2); // 圆环的半径

        // 画最外层的大圆环
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        int a = 255;
        if(stage == Stage.StagePreAll) {
            // Integer math gives a linear fade: with preAllTotal 500 and elapsed 200, a is 102 and
            // the circle alpha is 51.
            a = 255 * elapsed / preAllTotal;
        }
        paint.setAlpha((int)(a * strokeRatio));
        canvas.drawCircle(centre, centreY, inner_radius, paint); // 画出圆环

        // 标题
        paint.setColor(Color.WHITE);
        // setColor also resets the alpha to the colour's own, so the alpha must be set after it.
        paint.setAlpha(a);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSizeTitle);
        paint.setTypeface(Typeface.DEFAULT);
        float textWidth = paint.measureText(text);
        if (showText && textMode == 0) {
            // The baseline sits at the bottom of the reserved height, two title sizes below the
            // circle's lowest point.
            canvas.drawText(text, centre - textWidth / 2, 2 * textSizeTitle + 2 * centreY, paint);
        }

        if(stage == Stage.StagePreAll) {
            return;
        }

        // 画圆弧 ，画圆环的进度
        if(stage == Stage.StagePreProgress) {
            a = 255 * elapsed / preProgressTotal;
        } else {
            a = 255;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        paint.setStrokeWidth(roundWidth);
        paint.setAlpha((int)(a * textRatio));
        // The inner ring's stroke is centred on radius2, so its outer edge lies ringGap inside the
        // outer circle.
        int radius2 = (int)(inner_radius - ringGap - (roundWidth/2));
        canvas.drawCircle(centre, centreY, radius2, paint);

        // Stops here in StageNone and StagePreProgress, since StagePreAll has already returned.
        // Before start() the view therefore shows both rings fully opaque, with no countdown.
        if(stage.ordinal() <= Stage.StagePreProgress.ordinal()) {
            return;
        }

        // 中间的倒计时文字
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体
        // Rounds up to whole seconds: progressTotal 30000 and elapsed 2100 give 27.9, shown as
        // 00:00:28. Only the seconds field changes, zero-padded below 10.
        int remain = (int)Math.ceil((progressTotal - elapsed)/1000.0f);
        String timeText = "00:00:" + (remain < 10 ? "0" + remain : remain);

        // 测量文字宽度，使其居中于圆环
        textWidth = paint.measureText(timeText);
        if (showText && textMode == 0) {
            canvas.drawText(timeText, centre - textWidth / 2, textSize / 2 + centreY, paint); // 画出倒计时
        }


        // 环的进度
        paint.setStrokeWidth(roundWidth);
        paint.setColor(progressColor); // 设置进度的颜色
        RectF oval = new RectF(centre - radius2, centreY - radius2, centre + radius2, centreY + radius2); // 用于定义的圆弧的形状和大小的界限

        paint.setStyle(Paint.Style.STROKE);
        if(progress == 0)
            return;
        // Starts one degree before 12 o'clock and sweeps clockwise; progress 25 of max 100 gives
        // 90 degrees.
        canvas.drawArc(oval, -90 - 1, 360 * progress / max, false, paint); // 根据进度画圆弧
    }

    // 获取最大进度
    public synchronized int getMax() {
        return max;
    }

    // 设置最大进度
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        // During StageProgress each tick overwrites progress, so a value set here lasts only until
        // the next tick.
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return progressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.progressColor = cricleProgressColor;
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

    private int dpToPx(float dp) {
        float fontScale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * fontScale);
    }

    public interface RoundProgressListener {
        void onFinished();
    }

    public void setRoundProgressListener(RoundProgressListener mRoundProgressListener) {
        listener = mRoundProgressListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This matches the tick's own end condition, so a finished countdown is not restarted. The
        // hasMessages check keeps a second chain of ticks from starting.
        boolean finished = stage == Stage.StageProgress && elapsed > progressTotal;
        if (stage != Stage.StageNone && !finished && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending tick but keeps elapsed and stage, so onAttachedToWindow can carry on
        // from where it stopped.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private RoundProgressListener listener;

    /**
     * Created without a Looper, the handler runs on the thread that constructs the view, the same
     * thread that calls onDraw on these fields.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            elapsed += interval;
            if(stage == Stage.StagePreAll) {
                // StagePreAll switches on >= but the later stages on >. With interval 100 and
                // preProgressTotal 500, the middle stage ends on its sixth tick, at elapsed 600.
                if(elapsed >= preAllTotal) {
                    stage = Stage.StagePreProgress;
                    elapsed = 0;
                }
            } else if(stage == Stage.StagePreProgress) {
                if(elapsed > preProgressTotal) {
                    stage = Stage.StageProgress;
                    elapsed = 0;
                }
            } else if(stage == Stage.StageProgress) {
                if(elapsed > progressTotal) {
                    // Returning before rescheduling ends the chain; postInvalidate is skipped too,
                    // so the last drawn frame stays on screen.
                    if(listener != null)listener.onFinished();
                    return;
                }
                // Linear fill: elapsed 15000 of 30000 with max 100 gives 50.
                progress = elapsed * max / progressTotal;
            }

            handler.sendEmptyMessageDelayed(0, interval);
            postInvalidate();
        }
    };
}
