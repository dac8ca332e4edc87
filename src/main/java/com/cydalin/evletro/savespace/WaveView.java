/*
 * A custom view that draws a circle or square filled with two layered sine waves, and writes the
 * water level as a percentage across its middle. The wave picture is rendered into a bitmap only
 * on size changes and wrapped in a horizontally repeating BitmapShader. onDraw then just scales
 * and moves that shader with a matrix from the level, amplitude, length and shift ratios, so
 * animating them needs no new bitmap. Nothing is drawn until setShowWave(true). The text setters,
 * setWaveLengthRatio and setShowWave only store values, which take effect on the next redraw.
 */
package com.cydalin.evletro.savespace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public static final int DEFAULT_FRONT_COLOR = Color
	    .parseColor("#25c7ff");
    public static final int DEFAULT_BACK_COLOR = Color
	    .parseColor("#4ed2ff");
    public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.CIRCLE;

    /**
     * Defaults match the values baked into the shader bitmap (amplitude 5% of height, level at
     * half height), so the draw matrix leaves the picture unchanged at these values.
     */
    private float amplitudeRatio = 0.05f;
    private float waveLengthRatio = 1.0f;
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio = 0.0f;

    private int frontColor = DEFAULT_FRONT_COLOR;
    private int backColor = DEFAULT_BACK_COLOR;
    private ShapeType shapeType = DEFAULT_SHAPE_TYPE;
    private Matrix matrix;
    private Paint waveFillPaint;
    private BitmapShader waveShader;
    private Paint borderPaint;
    private Paint backgroundPaint;
    private boolean showWave;
    
    //绘制文本
    private Typeface typeface;
    private int textSize;
    private int textColor;
    private TextPaint textPaint;
    /**
     * Rebuilt on every draw from waterLevelRatio, so text set through setSpannableText is
     * replaced.
     */
    Spannable text;
    
    /**
     * Derived in updateWaveShader from the current size and reused as the matrix pivot in onDraw.
     */
    private double angularFrequency;
    private float waveAmplitude;
    private float waterLevelY;
    private float viewWidth;

    public static enum ShapeType {
	CIRCLE, SQUARE
    }

    public WaveView(Context context) {
	super(context);
	initPaints();
    }

    public WaveView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initPaints();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initPaints();
    }

    private void initPaints() {
	matrix = new Matrix();

	backgroundPaint = new Paint();
	backgroundPaint.setAntiAlias(true);

	waveFillPaint = new Paint();
	waveFillPaint.setAntiAlias(true);
	
	textPaint = new TextPaint();
	textPaint.setAntiAlias(true);
	
    }

    public float getWaveShiftRatio() {
	return this.waveShiftRatio;
    }

    /**
     * Redraws only when the value actually changes; the same holds for the level and amplitude
     * setters.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
	if (this.waveShiftRatio != waveShiftRatio) {
	    this.waveShiftRatio = waveShiftRatio;
	    invalidate();
	}

    }

    public float getWaterLevelRatio() {
	return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
	if (this.waterLevelRatio != waterLevelRatio) {
	    this.waterLevelRatio = waterLevelRatio;
	    invalidate();
	}

    }

    public float getAmplitudeRatio() {
	return this.amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
	if (this.amplitudeRatio != amplitudeRatio) {
	    this.amplitudeRatio = amplitudeRatio;
	    invalidate();
	}
    }

    public float getWaveLengthRatio() {
	return waveLengthRatio;
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
	this.waveLengthRatio = waveLengthRatio;
    }

    public void setShowWave(boolean showWave) {
	this.showWave = showWave;
    }

    /**
     * The border paint is created on first use; while it is null, onDraw treats the border width
     * as 0.
     */
    public void setBorder(int width, int color) {
	if (borderPaint == null) {
	    borderPaint = new Paint();
	    borderPaint.setAntiAlias(true);
	    borderPaint.setStyle(Paint.Style.STROKE);
	}

	borderPaint.setColor(color);
	borderPaint.setStrokeWidth(width);

	invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
	this.shapeType = shapeType;
	invalidate();
    }
    
	// 字体类型
	public void setTypeface(Typeface typeface){
		 this.typeface = typeface;
	}
	// 字体大小
	public void setTextSize(int textSize){
		this.textSize = textSize;
	}
	// 字体颜色
	public void setTextColor(int textColor){
		this.textColor = textColor;
	}
	
	public void setSpannableText(Spannable text) {
		this.text = text;
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);

	updateWaveShader();
    }

    private void updateWaveShader() {
	// One full sine period spans the view width. For example, a width of 200 gives about 0.0314
	// radians per pixel.
	angularFrequency = 2 * Math.PI / getWidth();
	// For example, a height of 200 gives an amplitude of 10 px and a level at y 100.
	waveAmplitude = getHeight() * 0.05f;
	waterLevelY = getHeight() * 0.5f;
	viewWidth = getWidth();

	Bitmap shaderBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	Canvas shaderCanvas = new Canvas(shaderBitmap);
	Paint shaderPaint = new Paint();
	shaderPaint.setStrokeWidth(2);
	shaderPaint.setAntiAlias(true);
	int startX = 0;
	// One extra column and row so the last pixel is covered; waveY is sized to match so the lookup
	// below stays in range.
	int endX = getWidth() + 1;
	int endY = getHeight() + 1;
	float[] waveY = new float[endX];
	
	// 前面的波
	shaderPaint.setColor(frontColor);
	// A vertical line from the curve down to the bottom in each column fills the area under the
	// first wave.
	for (int beginX = startX; beginX < endX; beginX++) {
	    double wx = beginX * angularFrequency;
	    float beginY = (float) (waterLevelY + waveAmplitude * Math
		    .sin(wx));
	    shaderCanvas.drawLine(beginX, beginY, beginX, endY, shaderPaint);
	    waveY[beginX] = beginY;
	}
	
	// 后面的波
	shaderPaint.setColor(backColor);
	// The second wave reuses the first wave's heights shifted by a quarter width, wrapping with
	// the modulo. For example, with width 200 the shift is 50, so column 0 uses waveY[50]. Because
	// it is drawn second, the first color stays visible only where the first wave sits above the
	// second.
	final int wave2Shift = (int) (viewWidth / 4);
	for (int beginX = startX; beginX < endX; beginX++) {
	    shaderCanvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX],
		    beginX, endY, shaderPaint);
	}

	// REPEAT horizontally lets a shift scroll the wave without gaps; CLAMP vertically stretches
	// the edge rows.
	waveShader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

	waveFillPaint.setShader(waveShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	if (showWave && waveShader != null) {
	    if (waveFillPaint.getShader() == null) {
		waveFillPaint.setShader(waveShader);
	    }

	    // Scales relative to the baked defaults around the pivot (0, waterLevelY). For example, an
	    // amplitudeRatio of 0.1 doubles the wave height.
	    matrix.setScale(waveLengthRatio / 1.0f, 
		    amplitudeRatio / 0.05f, 0,
		    waterLevelY);
	    // Moves the shader right by the shift fraction of the width and up by the level change.
	    // For example, a level of 0.7 on a height of 200 gives (0.5-0.7)*200 = -40, which raises
	    // the water 40 px.
	    matrix.postTranslate(waveShiftRatio * getWidth(),
		    (0.5f - waterLevelRatio) * getHeight());

	    waveShader.setLocalMatrix(matrix);

	    float borderWidth = borderPaint == null ? 0 : borderPaint.getStrokeWidth();
	    switch (shapeType) {
	    case CIRCLE:
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.parseColor("#00a6df"));
		
		if(borderWidth > 0){
		    // The border is inset by half its stroke plus 1 px so it stays inside the bounds.
		    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
			    (getWidth() - borderWidth) / 2f
			    - 1.0f, borderPaint);
		}

		// The fill sits inside the border, drawn first in solid color and then covered by the wave
		// shader.
		final float radius = getWidth() / 2f - borderWidth;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius,
			backgroundPaint);
		canvas.save();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius,
			waveFillPaint);
		canvas.restore();
		break;
	    case SQUARE:
		if(borderWidth > 0){
		    canvas.drawRect(borderWidth / 2f, borderWidth / 2f,
			    getWidth() - borderWidth / 2f - 0.5f,
			    getHeight() - borderWidth / 2f - 0.5f,
			    borderPaint);
		}
		canvas.drawRect(borderWidth, borderWidth,
			getWidth() - borderWidth, getHeight() - borderWidth, waveFillPaint);
		break;
	    default:
		break;
	    }
	    
	    // The percentage is truncated, so 0.456 shows as "45%".
	    String str = (int)(100 * waterLevelRatio) + "%";
	    text = new SpannableString(str);
	    // Only the '%' sign is drawn at half the text size.
	    text.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 
		    textSize/2, null, null), 
		    str.lastIndexOf('%'),  
		            str.length(),  
		            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    this.textPaint.setStrokeWidth(0);
	    this.textPaint.setTypeface(typeface);
	    this.textPaint.setTextSize(textSize);
	    this.textPaint.setColor(textColor);
	    StaticLayout layout = new StaticLayout(text,textPaint,getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
	    canvas.save();
	    // Moves the text down by about half the height less half the text size, so a single line
	    // sits near the vertical center. The division is integer division.
	    canvas.translate(0, getHeight()/2-textSize/2);
	    layout.draw(canvas);
	    canvas.restore();
	} else {
	    // When hidden the shader is cleared, and the check at the start of the visible branch
	    // restores it.
	    waveFillPaint.setShader(null);
	}
    }
	
	
}
