/*
 * Draws falling particles that all share one bitmap. On each onDraw call every slot's delay counts
 * down, and once it reaches zero or below the particle moves down by speedY and is drawn at (x, y)
 * with an identity matrix. onDraw needs the bitmap and all 15 slots to be non-null before the view
 * is drawn.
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
public class EggsView extends View {

	Bitmap bitmap = null;// 粒子对应bitmap
	EggParticle[] particles = new EggParticle[15];// 粒子集合
	Random random = new Random();// 随机位置生成器
	Matrix matrix = new Matrix();// 矩阵信息用来坐标变化，缩放等
	Paint paint = new Paint();// 画笔信息用来画图
	int viewWidth = 800;// 界面宽度
	int viewHeight = 1024;// 界面高度
	float fallSpeed = 0;

	public EggsView(Context context) {
		super(context);
	}

	public EggsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EggsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 绘制粒子 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < particles.length; i++) {
			EggParticle p = particles[i];
			p.delay--;
			// 若粒子对应events事件还未到出现的时间，不做任何操作
			if (p.delay > 0) {
				continue;
			}
			// 更新位置信息
			p.y += p.speedY;
			// 画粒子
			canvas.save();// 保持当前坐标系
			// The identity matrix draws particles in plain view coordinates, with no scaling.
			matrix.reset();// 坐标系还原为原始状态
			canvas.setMatrix(matrix);// 将坐标系传递给Canvas
			// A recycled bitmap is not drawn.
			if(!bitmap.isRecycled()){
				canvas.drawBitmap(bitmap, p.x, p.y, paint);
				canvas.restore();// 还原坐标系
			}
		}
	}
}
