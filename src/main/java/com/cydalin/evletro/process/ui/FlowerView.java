/*
 * Draws up to 40 drifting petals that all share one bitmap. On each onDraw call every petal's
 * delay counts down, and once it has run out the petal moves by speedX and speedY and is drawn
 * with its own scale and alpha. Any petal that passes the bottom edge, the right edge or 20 pixels
 * left of zero is reset, and this check runs whether or not the petal has started. onDraw needs
 * the bitmap and all 40 slots to be non-null.
 */
package com.cydalin.evletro.process.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**帧动画*/
public class FlowerView extends View {

	Bitmap bitmap = null;// 粒子对应bitmap
	FlowerPetal[] petals = new FlowerPetal[40];// 粒子集合
	Random random = new Random();// 随机位置生成器
	Matrix matrix = new Matrix();// 矩阵信息用来坐标变化，缩放等
	Paint paint = new Paint();// 画笔信息用来画图
	int viewWidth = 1280;
	int viewHeight = 720;
	float angle = 0;
	Integer[] flowerIds, flowerTones;

	public FlowerView(Context context) {
		super(context);
	}

	public FlowerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/** 绘制粒子 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < petals.length; i++) {
			FlowerPetal p = petals[i];
			p.delay--;
			// 若粒子对应events事件还未到出现的时间，不绘制
			if (p.delay <= 0) {
				// 更新位置信息
				p.y += p.speedY;
				p.x += p.speedX;

				// 画粒子
				canvas.save();// 保持当前坐标系
				matrix.reset();// 坐标系还原为原始状态
				// The scale is set on the canvas matrix, so it applies to the draw position as
				// well as the bitmap. A petal at (400, 200) with scale 0.5 appears at (200, 100)
				// at half size.
				matrix.setScale(p.scale, p.scale);
				canvas.setMatrix(matrix);// 将变换后的坐标系传递给Canvas
				// The shared paint takes each petal's alpha just before that petal is drawn.
				paint.setAlpha(p.alpha);
				if(!bitmap.isRecycled()){
					canvas.drawBitmap(bitmap, p.x, p.y, paint);
					canvas.restore();// 还原坐标系
				}
			}
			// The bounds are compared against unscaled x and y, before the scale is applied.
			if (p.y >= viewHeight) {
				p.reset();
			}
			if (p.x >= viewWidth || p.x < -20) {
				p.reset();
			}
			petals[i] = p;
		}
	}
}
