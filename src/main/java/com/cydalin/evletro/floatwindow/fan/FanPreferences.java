/*
 * Keeps the fan's favorite apps, toolbox and tip flag in a private SharedPreferences file. Lists
 * are stored as one string with each entry followed by '@', and split back apart when read. All
 * writes share one lazily created Editor and commit at once.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.List;

public class FanPreferences {
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;
	
	public FanPreferences(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("com.cydalin.evletro.fan", Context.MODE_PRIVATE);
	}
	
	/**
	 * Created on first use and reused by every write method.
	 */
	SharedPreferences.Editor getEditor(){
		if(null == editor) editor = preferences.edit();
		return editor;
	}
	
	public List<String> getFavorites(){
		String appMark = preferences.getString("FAVOR_APP", "");
		// Splitting "a@b@" gives "a" and "b"; the default empty string yields one empty piece,
		// which the length check drops, giving an empty list.
		String[] array = appMark.split("@");
		List<String> favorites = new LinkedList<String>();
		for(String mark : array){
			if(null != mark && mark.length() > 0)
				favorites.add(mark);
		}
		return favorites;
	}
	
	public void saveFavorites(List<String> favorites){
		StringBuffer buffer = new StringBuffer("");
		for(String favor : favorites){
			// [a, b] is stored as "a@b@"; a name that itself contains '@' comes back as two
			// entries.
			buffer.append(favor).append("@");
		}
		SharedPreferences.Editor editor = getEditor();
		editor.putString("FAVOR_APP", buffer.toString());
		editor.commit();
	}
	
	public List<String> getToolBox(){
		// Runs before the read so the one-time reset wipes any stored toolbox on the first call.
		resetToolBoxIfNeeded();
		String toolBox = preferences.getString("TOOL_BOX", "");
		String[] array = toolBox.split("@");
		List<String> tools = new LinkedList<String>();
		for(String tool : array){
			if(null != tool && tool.length() > 0)
				tools.add(tool);
		}
		return tools;
	}
	
	public void saveToolBox(List<String> tools){
		StringBuffer buffer = new StringBuffer("");
		for(String tool : tools){
			buffer.append(tool).append("@");
		}
		SharedPreferences.Editor editor = getEditor();
		editor.putString("TOOL_BOX", buffer.toString());
		editor.commit();
	}
	
	// clears the saved tool box once, the first time it is read
	private void resetToolBoxIfNeeded() {
		boolean resetToolBox = preferences.getBoolean("RESET_TOOL_BOX", true);
			if(resetToolBox) {
				SharedPreferences.Editor editor = getEditor();
				editor.remove("TOOL_BOX");
				editor.putBoolean("RESET_TOOL_BOX", false);
				editor.commit();
		}
		
	}
	
	public boolean isOperationTipNeeded(){
		// Stays true until setOperationTipNeeded stores false.
		return preferences.getBoolean("NEED_OPERATION_TIP", true);
	}
	
	public void setOperationTipNeeded(Boolean isNeeded){
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean("NEED_OPERATION_TIP", isNeeded);
		editor.commit();
	}
	

}
