/*
 * Stacks an optional header view above a list item view; when there is no header, an optional
 * divider drawable is used instead. setItem swaps the children, onMeasure adds up the child
 * heights at the full given width, onLayout puts the header or divider band at the top with the
 * item below it and records that band's height, and dispatchDraw paints the divider over the
 * children.
 */
package com.cydalin.evletro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 添加头部视图容器
 * 
 */
public class HeaderListItemView extends ViewGroup{
	View headerView;
	View itemView;
	Drawable dividerDrawable;
	int dividerHeight;
	/**
	 * Top offset of the item after the last layout: the header height, the divider height, or 0.
	 */
	int headerHeight;
	
	HeaderListItemView(Context context) {
		super(context);
	}

	public boolean hasHeader() {
		return headerView!=null;
	}

	public View getItem(){
		return itemView;
	}
	
	public View getHeader(){
		return headerView;
	}
	
	/**
	 * The item is required and is taken from any other parent first. dividerHeight is only updated
	 * when a different drawable object is passed.
	 */
	void setItem(View item, View header, Drawable divider, int dividerHeight) {
		if (item == null) {
			throw new NullPointerException("List view item must not be null.");
		}
		if (this.itemView != item) {
			this.removeView(this.itemView);
			this.itemView = item;
			ViewParent parent = item.getParent();
			if(parent!=null && parent!=this && parent instanceof ViewGroup){
				((ViewGroup)parent).removeView(item);
			}
			this.addView(item);
		}
		if(this.headerView != header){
			if(this.headerView!=null){
				this.removeView(this.headerView);
			}
			this.headerView = header;
			if(header!=null){
				this.addView(header);
			}
		}
		if(this.dividerDrawable!=divider){
			this.dividerDrawable = divider;
			this.dividerHeight = dividerHeight;
			this.invalidate();
		}
	}
	
	/**
	 * A header uses its layout height when it is positive, otherwise it is measured without a
	 * limit. The divider adds height only when there is no header and the item is visible. An item
	 * that is GONE adds nothing; a layout height of 0 or more is exact, and a negative one is
	 * unlimited. Example: a 40 px header and a 60 px item give 100.
	 */
	@Override
	protected void onMeasure(int grandWidth, int grandHeight) {
		int width = MeasureSpec.getSize(grandWidth);
		int height = 0;
		int grandMeasureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if(headerView!=null){
			ViewGroup.LayoutParams layout = headerView.getLayoutParams();
			if(layout!=null && 0<layout.height){
				headerView.measure(grandMeasureSpecWidth, MeasureSpec.makeMeasureSpec(layout.height, MeasureSpec.EXACTLY));
			}else {
				headerView.measure(grandMeasureSpecWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			height += headerView.getMeasuredHeight();
		}else if(dividerDrawable!=null && itemView.getVisibility()!=GONE){
			height += dividerHeight;
		}
		ViewGroup.LayoutParams layout = itemView.getLayoutParams();
		if(itemView.getVisibility()==GONE){
			itemView.measure(grandMeasureSpecWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
		}else if(layout!=null && 0<=layout.height){
			itemView.measure(grandMeasureSpecWidth, MeasureSpec.makeMeasureSpec(layout.height, MeasureSpec.EXACTLY));
			height += itemView.getMeasuredHeight();
		}else {
			itemView.measure(grandMeasureSpecWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height += itemView.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int height = getHeight();
		if (headerView != null) {
			int dh = headerView.getMeasuredHeight();
			headerView.layout(0, 0, width, dh);
			headerHeight = dh;
			// The item fills everything below the header, down to the bottom.
			itemView.layout(0, dh, width, height);
		}else if (dividerDrawable != null) {
			dividerDrawable.setBounds(0, 0, width, dividerHeight);
			headerHeight = dividerHeight;
			itemView.layout(0, dividerHeight, width, height);
		}else {
			headerHeight = 0;
			itemView.layout(0, 0, width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn only in the no-header case; on older platforms the canvas is clipped to the
		// divider band.
		if(headerView==null && dividerDrawable!=null && itemView.getVisibility()!=GONE){
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
				canvas.clipRect(0, 0, getWidth(), dividerHeight);
			dividerDrawable.draw(canvas);
		}
	}

	
}
