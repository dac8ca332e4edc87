/*
 * Backs the app-lock picker list. It copies the given apps and sorts them by name, moves those
 * named in the app_lock.txt asset to the front as recommended, and binds each one to a row with
 * its icon, its name and a lock or note marker. Tapping a row, once usage-stats access is granted
 * on API 22 and up, flips the app's locked flag. The change is staged on one shared locked-apps
 * editor, then applied, and the lock service is restarted. A package counts as locked exactly when
 * its name is a key in those preferences.
 */
package com.cydalin.evletro.appslock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppManagerUtil;
import com.cydalin.evletro.util.EventLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppsLockListAdapter extends BaseAdapter {
	private Context context;
	private WeakReference<AppsLockAddActivity> activityRef;
	private List<ProcessInfo> items = new ArrayList<ProcessInfo>();
	private final SharedPreferences.Editor editor;
	
	/**
	 * Compares display names with String.compareTo, which is case-sensitive, so "Zoo" sorts before
	 * "app".
	 */
	Comparator<ProcessInfo> nameComparator = new Comparator<ProcessInfo>() {
		@Override
		public int compare(ProcessInfo lhs, ProcessInfo rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
	};

	public AppsLockListAdapter(Context context, List<ProcessInfo> items) {
		this.context = context;
		// The cast requires the context to be an AppsLockAddActivity; the weak reference lets the
		// click handler reach it for the permission dialog.
		activityRef = new WeakReference<AppsLockAddActivity>((AppsLockAddActivity)context);
		loadItems(items);
		editor = LockPrefs.getLockedAppsPrefs(context).edit();
	}
	
	/**
	 * Reads the stream as text in the platform default charset; on an IOException it returns
	 * whatever was read so far.
	 */
	private String readStream(InputStream is) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf  = new byte[1024];
		int i = 0;
		try {
			while ((i=is.read(buf)) != -1) {
				bo.write(buf, 0, i);
			}
			bo.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bo.toString();
	}
	
	/**
	 * Appends to items rather than replacing them, and updateItems clears first. The caller's list
	 * is copied, so removals leave it untouched, but its ProcessInfo objects still get their
	 * recommended flag set.
	 */
	public void loadItems(List<ProcessInfo> items) {	
		List<ProcessInfo> copiedList = new ArrayList<ProcessInfo>();
		copiedList.addAll(items);
		Collections.sort(copiedList, nameComparator);
		try {
			InputStream is = context.getResources().getAssets().open("app_lock.txt");
			String containString = readStream(is);
			Iterator<ProcessInfo> itor = copiedList.iterator();
			ProcessInfo info;
			// Apps listed in the asset file are marked as recommended and placed first
			while (itor.hasNext()) {
				info = itor.next();
				// A plain substring test on the whole asset text, so a package name that appears
				// inside a longer listed name also matches. Matches keep their name order ahead of
				// the rest.
				if (containString.contains(info.getPackageName())) {
					info.recommended = true;
					this.items.add(info);
					itor.remove();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the asset can't be opened, no app is marked and every app is appended in name order.
		this.items.addAll(copiedList);
	}
	
	public void updateItems(List<ProcessInfo> items) {
		this.items.clear();
		loadItems(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stages changes on the shared editor. Locking writes the key as true and unlocking
	 * removes the key, which fits LockPrefs.getLockedPackages reading keys only. Nothing is saved
	 * until persist runs.
	 */
	public void setLocked(boolean locked, String... packages) {
		Log.d("", "setLocked");
		for (String pkg : packages) {
			if (locked) {
				editor.putBoolean(pkg, true);
			} else {
				editor.remove(pkg);
			}
		}
	}

	public void toggleLock(ProcessInfo item) {
		if (item.hasPackageName()) {
			item.locked = !item.locked;
			setLocked(item.locked, item.getPackage());
			persist();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Hands the staged edits to LockPrefs.commitEditor first, then restarts AppsLockService with
	 * the application context.
	 */
	public void persist() {
		LockPrefs.commitEditor(editor);
		AppsLockService.restartService(GlobalApp.getAppContext());
	}
	
	private class ViewHolder {
		RelativeLayout layout;
		ImageView iconView;
		TextView nameView;
		ImageView lockView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProcessInfo item = items.get(position);
		ViewHolder holder = null;
		// A recycled row is reused only if it carries a ViewHolder tag; otherwise the layout is
		// inflated and its views are cached in a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_appslock_main, parent, false);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.rl_item_appslock);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_item_applock_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_item_applock_name);
			holder.lockView = (ImageView)convertView.findViewById(R.id.iv_item_applock_locked);
			convertView.setTag(holder);
		}
		
		// Locked wins over recommended: a recommended app that is locked shows the lock icon, not
		// the note.
		if (item.locked) {
			holder.lockView.setImageResource(R.drawable.ic_appslock_locked);
			holder.lockView.setVisibility(View.VISIBLE);
		} else if (item.recommended) {
			holder.lockView.setImageResource(R.drawable.ic_appslock_note);
			holder.lockView.setVisibility(View.VISIBLE);
		}else {
			holder.lockView.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind because a recycled row may now show a different
		// item.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From API 22 up, if usage-stats access is missing, the activity's dialog 2 is
				// shown and nothing is toggled.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					if(!AppManagerUtil.hasUsageStatsPermission(context)) {
						activityRef.get().showDialog(2);
						return;
					}
				}
				if (item.hasPackageName()) {
					AnalyticsUtil.trackEvent(context, "AppLock", "AppLock_app_name", item.getName());
					EventLogger.logEvent("Event_AppLock", "AL_LockAppName", item.getName());
					toggleLock(item);
					notifyDataSetChanged();
				}
			}
		});
		
		holder.iconView.setImageDrawable(InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAppIcon(item.getPackageName()));
		holder.nameView.setText(item.getName());
		
		return convertView;
	}

}
