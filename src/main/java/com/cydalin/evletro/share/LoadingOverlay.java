/*
 * show builds a new overlay on every call, binding it to the given activity and looking up the
 * loading_view and loading_image views in that activity's current layout.
 */
package com.cydalin.evletro.share;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.cydalin.evletro.R;

public class LoadingOverlay {

	private static LoadingOverlay instance;
	private Activity activity;
	public LoadingOverlay(Context context ,Activity act){
		activity = act;
		act.findViewById(R.id.loading_view);
		ImageView image = (ImageView)activity.findViewById(R.id.loading_image);
		
	}
	
	public void hide(){
		
	}
	
	public static LoadingOverlay show(Context context,Activity act){
		return new LoadingOverlay(context,act);
	}
}
