/*
 * Base for the fan's item sources, holding a context and an optional FanShapeView. Subclasses keep
 * the item names and bind, move, remove and select items; updateViewAfterAdd replaces the data and
 * refreshes the attached view.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class FanShapeController {

	protected Context context;
	protected FanShapeView shapeView;

	public FanShapeController(Context context) {
		this.context = context;
	}

	public void setShapeView(FanShapeView shapeView) {
		this.shapeView = shapeView;
	}
	
	/**
	 * Called by the add popup after saving: stores the new names through setData, then redraws the
	 * view only if one is attached.
	 */
	public void updateViewAfterAdd(List<String> appNames) {
		Log.i("test", "updateViewAfterAdd  = " + appNames.toString());
		setData(appNames);
		if(null != shapeView) shapeView.updateItems();
	}

	abstract int getItemCount();
	
	abstract void removeItemAt(int index);
	
	abstract void moveItem(int from, int to);

	abstract void bindItemView(FanShapeItemView view,int index);
	
	abstract void setData(List<String> appNames);
	
	abstract List<String> getData();
	
	abstract void selectItem(int index);
	
	abstract void onShapeOpened();
	
	abstract void onShapeClosed();
	
	abstract void refreshShape();

}
