/*
 * Feeds an expandable list whose groups are key strings and whose children are RunningProcess
 * rows, pairing group i with children.get(i). Each child row has a switch, and its touch, click
 * and checked-change listeners share the switch's Integer tag so that one user gesture calls
 * closeApp once. closeApp reports stats, then checks for an su binary at call time and calls
 * either onAppClosed or onCloseRejected on the listener, tracking success or failure. Rows are
 * recycled through a holder kept in the view tag, so every bind resets tag, listeners, visibility
 * and animation.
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

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.EventTracker;
import com.cydalin.evletro.util.RootUtils;

import java.util.ArrayList;
import java.util.List;

public class AppExpandableAdapter extends BaseExpandableListAdapter {
	private final Context context;
	public List<String> groups = new ArrayList<String>();
	public List<List<RunningProcess>> children = new ArrayList<List<RunningProcess>>();
	private final AppCloseListener listener;

	/**
	 * Callbacks driven by closeApp: onAppClosed when an su binary is found, onCloseRejected when
	 * it is not; onCloseRejected also fires when a row is tapped while no su binary exists.
	 */
	interface AppCloseListener{
		void onAppClosed(RunningProcess process);
		void onCloseRejected();
	}

	public AppExpandableAdapter(Context context,AppCloseListener listener,List<String> groups,List<List<RunningProcess>> children) {
		super();
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.listener = listener;
	}

	/**
	 * Returns null when the group or child index is past the end or the list is null; negative
	 * indexes are not checked and reach List.get.
	 */
	public Object getChild(int groupPosition, int childPosition) {

		if(children == null ||groupPosition >= children.size()){
			return null;
		}

		List<RunningProcess> childList = children.get(groupPosition);
		if(childList == null || childPosition >= childList.size()){
			return null;
		}

		return childList.get(childPosition);
	}

	/**
	 * Ids are just positions, matching hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reads the size of the child list at the same index as the group, without the null check
	 * getChild does.
	 */
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A convertView without a holder tag is not reused; a new row is inflated instead.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String group = (String) getGroup(groupPosition);
		ExpandableItemHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ExpandableItemHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.advanced_detail_listview_item, null);

			holder = new ExpandableItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.groupIcon);
			holder.name = (TextView) convertView.findViewById(R.id.groupto);
			convertView.setTag(holder);
		}

		// The arrow image reflects the expanded state and is set on every bind, since recycled
		// rows carry the previous state.
		if (isExpanded) {
			holder.icon.setImageResource(R.drawable.ico_xia);
		} else {
			holder.icon.setImageResource(R.drawable.ico_you);
		}

		// Keys are matched ignoring case; any other key leaves the label as it was, which on a
		// recycled row is the previous group's text.
		if (group.equalsIgnoreCase("advanced_enable_app")) {
			holder.name.setText(context.getString(R.string.advanced_on));
		} else if (group.equalsIgnoreCase("advanced_disable_app")) {
			holder.name.setText(context.getString(R.string.advanced_off));
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final RunningProcess process = (RunningProcess) getChild(groupPosition, childPosition);
		ExpandableItemHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.advanced_detail_listview_childs_item, null);

			holder = new ExpandableItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.clean_icon);
			holder.name = (TextView) convertView.findViewById(R.id.childto);
			holder.summary = (TextView) convertView.findViewById(R.id.child_property);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.advanced_enable);
			holder.toggle = (SwitchButton) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableItemHolder) convertView.getTag();
		}

		// Resets the gesture state to 0 so a recycled switch carries no stale 1 or 2 from the row
		// it last showed.
		holder.toggle.setTag(Integer.valueOf(0));

		// Without an su binary the switch is disabled and a tap anywhere on the row reports
		// rejection; with one, the row listener is cleared because a recycled row may still hold
		// the rejecting one.
		if (RootUtils.findSuBinary() == null) {
			holder.toggle.setEnabled(false);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCloseRejected();
					}
				}
			});
		} else {
			holder.toggle.setEnabled(true);
			convertView.setOnClickListener(null);
		}

		holder.icon.setImageDrawable(AppManager.getInstance(context).getAppIcon(process.getPackageName()));
		holder.name.setText(process.getAppName());

		// The hidden flag decides the switch's checked state; a killed process in either case
		// shows the rotating loading image instead of the switch.
		if (process.isHidden()) {
			if (process.isKilled()) {
				holder.toggle.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setImageResource(R.drawable.loading);
				Animation operatingAnim = AnimationUtils.loadAnimation(context,R.anim.process_rotate);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				holder.checkBox.startAnimation(operatingAnim);
			} else {
				// Clears any spin left from a recycled row that was showing a killed process.
				holder.checkBox.clearAnimation();
				holder.checkBox.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.VISIBLE);
				// This setChecked runs while the tag is 0, so a checked-change listener still
				// attached from an earlier bind ignores it.
				holder.toggle.setChecked(true);
			}
		} else {
			if (process.isKilled()) {
				holder.toggle.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setImageResource(R.drawable.loading);
				Animation operatingAnim = AnimationUtils.loadAnimation(context,R.anim.process_rotate);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				holder.checkBox.startAnimation(operatingAnim);
			} else {
				holder.checkBox.clearAnimation();
				holder.checkBox.setVisibility(View.GONE);
				holder.toggle.setVisibility(View.VISIBLE);
				holder.toggle.setChecked(false);
			}
		}

		// Tag 1 marks a toggle change started by the user's touch, so programmatic setChecked calls are ignored
		holder.toggle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN sets the tag; returning false lets the switch still handle the
				// touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setTag(Integer.valueOf(1));
				}
				return false;
			}
		});

		// Either this click or a touch-started checked change calls closeApp. The checked change
		// sets the tag to 2, so the click that follows only resets it to 0.
		holder.toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast relies on the Integer tag set on each bind.
				boolean handled = ((Integer) v.getTag()) == 2;
				v.setTag(Integer.valueOf(0));
				if (!handled) {
					closeApp(process);
				}
			}
		});

		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Trace of a tap: ACTION_DOWN sets 1, the change sees 1, sets 2 and closes, then
				// the click sees 2, resets to 0 and skips. A click with no checked change leaves
				// the tag at 1, so the click path closes instead.
				if (((Integer) buttonView.getTag()) == 1) {
					buttonView.setTag(Integer.valueOf(2));
					closeApp(process);
				}
			}
		});

		// BOOT_BACK shows the same text as BACK here; other start types leave the summary
		// untouched.
		switch(process.getStartType()) {
		case BACK:
			holder.summary.setText(context.getString(R.string.advanced_boost_back));
			break;
		case BOOT:
			holder.summary.setText(context.getString(R.string.advanced_boost_start));
			break;
		case BOOT_BACK:
			holder.summary.setText(context.getString(R.string.advanced_boost_back));
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Views cached per row; checkBox is an ImageView used for the loading spinner, and toggle
	 * stays null in group rows.
	 */
	private class ExpandableItemHolder {
		public ImageView icon;
		public TextView name;
		public TextView summary;
		public ImageView checkBox;
		public SwitchButton toggle;
	}

	/**
	 * Always reports the click; the one-time key is reported and then set false, so later calls
	 * skip it.
	 */
	private void closeApp(RunningProcess process) {
		BoostStatsReporter.getInstance().reportKeyValue("AdvancedBoost", "click_single_button");
		if (AppConfig.getBooleanByKey("click_single_button_person")) {
			BoostStatsReporter.getInstance().reportKeyValue("AdvancedBoost", "click_single_button_person");
			AppConfig.setBooleanByKey(false, "click_single_button_person");
		}
		// Root is checked again here because it may have changed since the row was bound.
		if (RootUtils.findSuBinary() != null) {
			if (listener != null) {
				listener.onAppClosed(process);
			}
			EventTracker.trackEvent("Event_AutoStartMgr", "ASM_SubFunc_Person",
					"ASM_App_Close");
			EventTracker.trackEvent("Event_AutoStartMgr", "ASM_SubFunc_Count",
					"ASM_App_Close");
		} else {
			if (listener != null) {
				listener.onCloseRejected();
			}

			EventTracker.trackEvent("Event_AutoStartMgr", "ASM_SubFunc_Person",
					"ASM_App_Close_fail");
			EventTracker.trackEvent("Event_AutoStartMgr", "ASM_SubFunc_Count",
					"ASM_App_Close_fail");
		}
	}

	/**
	 * Children are not selectable; taps are handled by the listeners set in getChildView.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
