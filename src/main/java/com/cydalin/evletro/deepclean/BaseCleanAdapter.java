/*
 * Base for expandable-list adapters whose selection icons share one click listener. A click reads
 * the CleanItem stored as the clicked view's tag and decides whether to ask for confirmation. It
 * then toggles the item's selection, lets the subclass redraw through refresh(), and notifies the
 * registered CleanListener. A leaf asks only when it is a PrivacyChildFile whose browser type is
 * persistent; a non-leaf asks when its type is sensitive.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.PrivacyChildFile;
import com.cydalin.evletro.deepclean.model.SelectState;

public abstract class BaseCleanAdapter extends BaseExpandableListAdapter {
	/**
	 * Built once in the constructor and reused for every confirmation; each button dismisses it
	 * only if it is still showing.
	 */
	CustomDialog dialog = null;
	public static interface CleanListener{
		void onCleanFinished();
	}
	protected CleanListener cleanListener;
	private Context context;
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final CleanItem item = (CleanItem) v.getTag();
			if (null!=item) {
				boolean needTips = false;
				if(item.isLeaf()){
					if(item instanceof PrivacyChildFile){
						needTips = ((PrivacyChildFile)item).getBrowserType().getPersistent();
					}
				}else{
					needTips = item.getType().getSensitive();
				}
				Log.i("test", "showTip = " + needTips + "  " + item.getSelected());
				// The confirmation is skipped when the item is already fully selected (YES), so
				// clicking such an item toggles it straight away; a sensitive item in any other
				// state asks first.
				if(needTips && item.getSelected()!=SelectState.YES){
					Log.i("test", "show tip");
					showConfirmDialog(item);
				}else{
					performClean(item);
				}
			}
		}
	};

	public BaseCleanAdapter(Context context) {
		this.context     = context;
		dialog           = new CustomDialog(this.context,null, 6);
	}

	private void showConfirmDialog(final  CleanItem item) {
		
		// The confirm button toggles the item exactly as a direct click would, then closes the
		// dialog; the other button only closes it and leaves the selection unchanged.
		View.OnClickListener linsA = new View.OnClickListener() {
			public void onClick(View v) {
				performClean(item);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		View.OnClickListener linsB = new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};

		String text1     = context.getString(R.string.clean_detail_clean_now);	
		String appName   = context.getString(R.string.app_name);
		dialog.showDaemonDialog(appName, text1, null, null, false, linsA, linsB, null,false);

	}
     /**
      * The listener is called after refresh(), so it sees the already toggled state.
      */
     private void performClean(CleanItem item){
    	 item.toggleSelected();
		 refresh();
		 if(cleanListener!=null){
			 Log.i("test", "click callback");
			 cleanListener.onCleanFinished();
		 }
     }
	/**
	 * Empty hook that subclasses override to redraw after a selection change.
	 */
	protected void refresh() {
	}

	public void setCleanListener(CleanListener cleanListener) {
		this.cleanListener = cleanListener;
	}
}
