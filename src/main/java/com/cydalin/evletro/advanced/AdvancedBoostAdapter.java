/*
 * Shows apps in an expandable list, one child list per group, with a switch on each app row. A
 * user tap or drag on a switch calls closeApp. closeApp reports analytics events and then checks
 * for an su binary: if found, it passes the app to the CloseListener's onAppClose; if not, it
 * calls onFallbackClose. The switch's Integer tag is shared by its touch, click and checked-change
 * listeners so that one user action closes the app only once. Group titles come from string
 * resources chosen by two fixed key names.
 */
package com.cydalin.evletro.advanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.RootManager;

import java.util.ArrayList;
import java.util.List;

public class AdvancedBoostAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced by the constructor's lists. The lists are parallel: childApps.get(i) holds the
	 * children of group i, and getChildrenCount assumes every group has an entry.
	 */
	public List<String> groupNames = new ArrayList<String>();
	public List<List<ProcessInfo>> childApps = new ArrayList<List<ProcessInfo>>();
	private Context context;
	private CloseListener listener;

	public AdvancedBoostAdapter(Context context, CloseListener closeListener,
			List<String> group, List<List<ProcessInfo>> child) {
		this.context = context;
		this.groupNames = group;
		this.childApps = child;
		listener = closeListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null instead of throwing when either position falls outside its list or a list
		// is null.
		if ((childApps != null) && (groupPosition < childApps.size())) {
			List<ProcessInfo> infos = childApps.get(groupPosition);
			if ((infos != null) && (childPosition < infos.size())) {
				return infos.get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain child positions, so they change when rows move; hasStableIds reports false
		// to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final ProcessInfo app = (ProcessInfo) getChild(groupPosition,
				childPosition);
		final AdvancedChildHolder holder;
		if ((view != null) && (view.getTag() != null)) {
			holder = (AdvancedChildHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.advanced_detail_listview_childs_item, null);
			holder = new AdvancedChildHolder();
			holder.icon = (ImageView) view.findViewById(R.id.clean_icon);
			holder.title = (TextView) view.findViewById(R.id.childto);
			holder.summary = (TextView) view.findViewById(R.id.child_property);
			holder.indicator = (ImageView) view
					.findViewById(R.id.advanced_enable);
			holder.toggle = (SwitchButton) view.findViewById(R.id.btn);
			view.setTag(holder);
		}
		// Reset on every bind so that a recycled row does not carry a 1 or 2 left over from
		// another app.
		holder.toggle.setTag(0);
		// Checked on each bind. Without su, the switch is disabled and a tap anywhere on the row
		// calls onFallbackClose. With su, any row listener left from an earlier bind is removed.
		if (RootManager.findSuPath() == null) {
			holder.toggle.setEnabled(false);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onFallbackClose();
					}

				}
			});
		} else {
			holder.toggle.setEnabled(true);
			view.setOnClickListener(null);
		}
		holder.icon.setImageDrawable(InstalledAppManager.getInstance(context)
				.getAppIcon(app.getPackageName()));
		holder.title.setText(app.getAppName());

		// Locked apps show the spinning loading image in place of the switch, whether restricted
		// or not. Unlocked apps show the switch, checked exactly when the app is restricted.
		if (app.isRestricted()) {
			if (app.isLocked()) {
				holder.toggle.setVisibility(View.GONE);
				holder.indicator.setVisibility(View.VISIBLE);
				holder.indicator.setImageResource(R.drawable.loading);
				Animation rotateAnimation = AnimationUtils.loadAnimation(
						context, R.anim.process_rotate);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				holder.indicator.startAnimation(rotateAnimation);
			} else {
				// A recycled row may still be spinning from a locked app, so its animation must be
				// stopped before it is hidden.
				holder.indicator.clearAnimation();
				holder.indicator.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.VISIBLE);
				// The tag is 0 at this point, so if the previous bind's checked listener fires
				// here it does nothing and the app is not closed.
				holder.toggle.setChecked(true);
			}
		} else {
			if (app.isLocked()) {
				holder.toggle.setVisibility(View.GONE);
				holder.indicator.setVisibility(View.VISIBLE);
				holder.indicator.setImageResource(R.drawable.loading);
				Animation rotateAnimation = AnimationUtils.loadAnimation(
						context, R.anim.process_rotate);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				holder.indicator.startAnimation(rotateAnimation);
			} else {
				holder.indicator.clearAnimation();
				holder.indicator.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.VISIBLE);
				holder.toggle.setChecked(false);
			}
		}

		// the tag is 1 while a touch is in progress, so only user changes react
		holder.toggle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					v.setTag(1);
				}
				return false;
			}
		});

		holder.toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the tag first keeps onCheckedChanged, if it fires after this, from
				// closing the app a second time. A tag of 2 means onCheckedChanged already closed it.
				int click = (Integer) view.getTag();
				view.setTag(0);
				if (click != 2) {
					closeApp(app);
				}
			}
		});

		// Trace of a tap that flips the switch: ACTION_DOWN sets the tag to 1, onCheckedChanged
		// sets it to 2 and closes the app, then onClick reads 2, resets to 0 and skips. If the
		// switch never fires onCheckedChanged, onClick reads 1 and closes instead.
		holder.toggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The tag is only ever set to the Integer 0, 1 or 2, so this cast holds.
						int click = (Integer) buttonView.getTag();
						if (click == 1) {
							buttonView.setTag(2);
							closeApp(app);
						}
					}
				});
		// BOOT_BACK uses the same back-running label as BACK. Other startup types leave the
		// summary text as it was.
		switch (app.getStartupType()) {
		case BACK:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_back));
			break;
		case BOOT:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_start));
			break;
		case BOOT_BACK:
			holder.summary.setText(context
					.getString(R.string.advanced_boost_back));
			break;
		default:
			break;
		}
		return view;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childApps.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {

		// Group rows reuse the child holder, but only its icon and title are filled in.
		String gname = (String) getGroup(groupPosition);
		AdvancedChildHolder holder;
		if ((view != null) && (view.getTag() != null)) {
			holder = (AdvancedChildHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.advanced_detail_listview_item, null);
			holder = new AdvancedChildHolder();
			holder.icon = (ImageView) view.findViewById(R.id.groupIcon);
			holder.title = (TextView) view.findViewById(R.id.groupto);
			view.setTag(holder);
		}
		if (isExpanded) {
			holder.icon.setImageResource(R.drawable.ico_xia);
		} else {
			holder.icon.setImageResource(R.drawable.ico_you);
		}

		// Group names are keys matched ignoring case; any other name leaves the title unchanged.
		if (gname.equalsIgnoreCase("advanced_enable_app")) {
			holder.title.setText(context.getString(R.string.advanced_on));
		} else if (gname.equalsIgnoreCase("advanced_disable_app")) {
			holder.title.setText(context.getString(R.string.advanced_off));
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * onAppClose receives the app when su is present; onFallbackClose is the path used when it is
	 * absent.
	 */
	interface CloseListener {
		void onFallbackClose();

		void onAppClose(ProcessInfo info);
	}

	/**
	 * click_single_button is reported on every call. The person event is reported only while its
	 * preference flag is set, and the flag is cleared right after, so it is sent once. The su
	 * check is redone here, at call time.
	 */
	private void closeApp(ProcessInfo app) {
		EventReporter.getInstance().reportSameValueEvent("AdvancedBoost",
				"click_single_button");
		if (AppPreferences.isFlagSet("click_single_button_person")) {
			EventReporter.getInstance().reportSameValueEvent("AdvancedBoost",
					"click_single_button_person");
			AppPreferences.setFlag(false, "click_single_button_person");
		}
		if (RootManager.findSuPath() != null) {
			if (listener != null) {
				listener.onAppClose(app);
			}
			EventLogger.logEvent("Event_AutoStartMgr", "ASM_SubFunc_Person",
					"ASM_App_Close");
			EventLogger.logEvent("Event_AutoStartMgr", "ASM_SubFunc_Count",
					"ASM_App_Close");

		} else {
			if (listener != null) {
				listener.onFallbackClose();
			}
			EventLogger.logEvent("Event_AutoStartMgr", "ASM_SubFunc_Person",
					"ASM_App_Close_fail");
			EventLogger.logEvent("Event_AutoStartMgr", "ASM_SubFunc_Count",
					"ASM_App_Close_fail");
		}
	}

	private class AdvancedChildHolder {
		ImageView icon;
		TextView title;
		TextView summary;
		ImageView indicator;
		SwitchButton toggle;
	}
}
