/*
 * Draws an on/off switch from two background bitmaps and a knob bitmap, and moves the knob with
 * the finger. onTouch stores the finger position in touchX and the dragging flag onSlip, then
 * invalidates. onDraw reads that state, with nowChoose and the one-shot checked flag, to pick the
 * background and the knob offset. On release, the side of the background midpoint decides the new
 * state, and the listener is called only when that state changes.
 */
package com.cydalin.evletro.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.evletro.R;

public class SwitchView extends View implements View.OnTouchListener{

	/** Told the new state after the knob was released. */
	public interface SwitchListener {
		void onSwitchChanged(boolean checked, View view);
	}

	private boolean nowChoose=false;
	private Bitmap onBg,offBg,slipper;
	private boolean onSlip = false;
	private float touchX;
	private float downX;
	private Rect leftRect;
	private Rect rightRect;
	private SwitchListener listener;
	private boolean hasListener=false;
	private boolean checked;
	
	public SwitchView(Context context) {
		super(context);
		initBitmap();
	}
	
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
	}
	
	private void initBitmap(){
		onBg = BitmapFactory.decodeResource(getResources(),R.drawable.switch_on);
		offBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off);
		slipper = BitmapFactory.decodeResource(getResources(), R.drawable.slipper);
		// These are the knob's two rest positions. rightRect.left is the background width minus
		// the knob width, so widths 100 and 40 give 60.
		leftRect=new Rect(0,0,slipper.getWidth(), slipper.getHeight());
		rightRect=new Rect(offBg.getWidth()-slipper.getWidth(),0, offBg.getWidth(),slipper.getHeight());
		this.setOnTouchListener(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix=new Matrix();
		Paint paint=new Paint();
		float x=0;
		// The background follows the knob centre. A touchX below half the width (integer division)
		// draws the off image; any other value draws the on image.
		if(touchX<onBg.getWidth()/2){ 
			x=touchX-slipper.getWidth()/2;
			canvas.drawBitmap(offBg, matrix, paint);
		}else{ 
			x=onBg.getWidth()-slipper.getWidth()/2;
			canvas.drawBitmap(onBg, matrix, paint);
		}
		if(onSlip){
			if(touchX>=onBg.getWidth()){
				x=onBg.getWidth()-slipper.getWidth()/2;
			}
			else if(touchX<0){
				x=0;
			}else {
				x=touchX-slipper.getWidth()/2;
			}
		}
		else{
			// When not dragging, the knob snaps to the rest position of the stored state, and the
			// on background is drawn again over the first one.
			if(nowChoose){
				x=rightRect.left;
				canvas.drawBitmap(onBg, matrix, paint);
			}
			else{
				x=leftRect.left;	
			}
		}
		
		if(checked){
			canvas.drawBitmap(onBg, matrix, paint);
			x = rightRect.left;
			// checked is consumed here. It forces one on-frame and is then flipped back, so later
			// draws depend only on nowChoose and touchX.
			checked =!checked;
		}
		// Keeps the knob inside the background. With widths 100 and 40, any x is clamped to 0..60.
		if(x<0) x=0;
		else if(x>onBg.getWidth()-slipper.getWidth()) x=onBg.getWidth()-slipper.getWidth();
		canvas.drawBitmap(slipper, x, 0, paint);
	}

	public void setNowChoose(boolean checked){
		nowChoose=checked;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// A press past the background's right or bottom edge returns false and changes no
			// state.
			if(event.getX()>onBg.getWidth()||event.getY()>onBg.getHeight())
				return false;
			onSlip=true;
			downX=event.getX();
			touchX=downX;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX=event.getX();
			touchX=moveX;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onSlip=false;
			boolean lastChoose=nowChoose;
			// a cancelled gesture has no release point, so the last tracked position decides
			if((event.getAction()==MotionEvent.ACTION_UP ? event.getX() : touchX)>=(onBg.getWidth()/2))
			{
				touchX=onBg.getWidth()-slipper.getWidth()/2;
				nowChoose=true;
			}
			else
			{
				// On a left release, touchX becomes the release position minus half a knob, which
				// keeps the off background drawn.
				touchX-=slipper.getWidth()/2;
				nowChoose=false;
			}
			if(hasListener){
				if(lastChoose!=nowChoose){
					listener.onSwitchChanged(nowChoose, this);
				}
			}
			break;
		default:
		}
		this.invalidate();
		return true;
	}
	
	public void setOnChangeListener(SwitchListener l){
		hasListener=true;
		listener=l;
	}

	/**
	 * Sets the state without calling the listener, and puts touchX where onDraw picks the matching
	 * background.
	 */
	public void setCheck(boolean b) {
		checked=b;
		nowChoose = b;
		touchX = b ? onBg.getWidth()-slipper.getWidth()/2 : 0;
		invalidate();
	}
	

}
