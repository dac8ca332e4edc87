/*
 * Backs a list of apps, each row showing icon, name, formatted size and current location, with an
 * action view that opens a popup menu to move the app between phone storage and SD card. getView
 * picks the menu from the app's access type: SDCARD apps get the move-to-phone menu, and every
 * other type gets the move-to-SD-card menu. Choosing the "move" item starts a MoveTask, which
 * calls appMover.countOf on a background thread and treats a result of 0 as success. On success
 * the app is removed from the shared list before notifyDataSetChanged redraws the rows, so the
 * caller's list and the adapter stay in step.
 */
package com.cydalin.evletro.manage;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.process.logic.AppManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Lists apps and moves them between phone storage and the SD card.
 */
public class AppMoveAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, not copied: MoveTask removals and sortByTime change the caller's list
	 * directly, and getCount/getView read it on every pass.
	 */
	private final List<RunningProcess> apps;

    public AppMoveAdapter(Context context, List<RunningProcess> apps) {
        this.context = context;
        this.apps = apps;
        // storageHelper must be built first because appMover's constructor takes it; both fields
        // are final and are set only here.
        this.storageHelper = new RequestDispatcher(context);
        this.appMover = new InstalledAppInfoManager(context, storageHelper);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    private final RequestDispatcher storageHelper;
    private final InstalledAppInfoManager appMover;
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RunningProcess app = apps.get(position);
		final ViewHolder holder;
		// A recycled row is reused only when its tag holds the ViewHolder set below; any other
		// view gets a fresh inflate.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with a null parent, so the row root's layout attributes are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apk_move_list, null);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.action = convertView.findViewById(R.id.action);

			convertView.setTag(holder);
		}
		holder.size.setVisibility(View.VISIBLE);

		holder.icon.setImageDrawable(AppManager.getInstance(GlobalApp.getContext()).getAppIcon(app.getPackageName()));
		holder.name.setText(app.getAppName());

		// Null, empty or literal "null" size text becomes "0", so parseLong yields 0 instead of
		// failing on those values; "2048" is parsed to 2048 and passed to formatSize.
		String sizeStr = app.getSizeText();
		if (sizeStr == null || sizeStr.equals("") || sizeStr.equals("null")) {
			sizeStr = "0";
		}
		holder.size.setText(FileSizeUtil.formatSize(Long.parseLong(sizeStr)));
        // The listener is recreated on every bind, so a recycled row never keeps the previous app
        // or menu.
        if (app.getAccessType() == ProcessInfo.AccessType.SDCARD) {
			holder.state.setText(R.string.move_apps_tip_sdcard);
			holder.state.setTextColor(context.getResources().getColor(R.color.common_tv_black));
			holder.action.setOnClickListener(new MoreClickListener(R.menu.menu_moreoverflow_move_apk_to_phone, app));
		} else {
			holder.state.setText(R.string.move_apps_tip_phone);
			holder.state.setTextColor(context.getResources().getColor(R.color.common_blue_main));
			holder.action.setOnClickListener(new MoreClickListener(R.menu.menu_moreoverflow_move_apk_to_sdcard, app));
		}
		
		return convertView;
	}
    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView state;
        View action;
    }
    
    /**
     * Holds only the most recently started task; each move click replaces it.
     */
    public MoveTask moveTask;
    private class MoreClickListener implements View.OnClickListener {

        private final int menuResId;
        private final RunningProcess app;
        

        public MoreClickListener(int menuResId, RunningProcess app) {
            this.menuResId = menuResId;
            this.app = app;
        }

        @Override
        public void onClick(View v) {
        	PopupMenu popup = new PopupMenu(context, v);
        	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Only the item with id move starts a task, but true is returned for every
					// item, so the click is always consumed.
					if (item.getItemId() == R.id.move) {
						moveTask =  new MoveTask(app);
						moveTask.execute();
					}
					return true;
				}
			});
        	popup.inflate(menuResId);
        	popup.show();
        }
    }
    /**
     * doInBackground runs countOf off the main thread; onPostExecute then reads the result and
     * changes the list on the main thread.
     */
    class MoveTask extends AsyncTask<Void, Void, Integer>{
    	private final RunningProcess app;
    	public MoveTask(RunningProcess app) {
    		this.app = app;
    	}
		@Override
		protected Integer doInBackground(Void... params) {
			Log.i("llc", "getPathType===" + app.getAccessType());
			// The returned int is used as a status: 0 means the move succeeded, anything else
			// leaves the list unchanged.
			int state = appMover.countOf(app.getPackageName());
			Log.i("llc", "Mvoe 状态：" + state);
            
			return state;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.i("llc", "getPathType===" + app.getAccessType());
			String msgFailedToMove = String.format(context.getResources().getString(R.string.fail_to_move_msg), app.getAppName());
			HashMap<String, String> entry = new HashMap<>();
			if(result == 0){
				String msgSuccessToMove = context.getResources().getString(R.string.successfully);
				// The access type is read after the move finishes, and it picks which stats key is
				// reported and which counter entry is filled.
				if (app.getAccessType() == ProcessInfo.AccessType.SDCARD) {
					BoostStatsReporter.getInstance().reportKeyValue("AppManager", "steward_to_phone");
					entry.put("moved_to_sdcard_app_cnt", "moved_to_sdcard_app_cnt");
				} else {
					BoostStatsReporter.getInstance().reportKeyValue("AppManager", "steward_to_sdcard");
					entry.put("move_back_to_phone_from_sdcard_app_cnt", "move_back_to_phone_from_sdcard_app_cnt");
				}
				// List.remove(Object) drops the first element equal to app, so its row disappears
				// on the refresh below.
				apps.remove(app);  
			}else {
				if (app.getAccessType() == ProcessInfo.AccessType.SDCARD) {
					String msgFailedToMovePhone = String.format(context.getResources().getString(R.string.fail_to_phone_move_msg), app.getAppName());
				} else {
					msgFailedToMove = String.format(context.getResources().getString(R.string.fail_to_move_msg), app.getAppName());
				}
			}
			// Runs on both success and failure, so every row is rebound after a move attempt.
			notifyDataSetChanged();
		}
    	
    }
    class SizeComparator implements Comparator<RunningProcess> {
        @Override
        public int compare(RunningProcess lhs, RunningProcess rhs) {
            // rhs is compared to lhs, so larger sort values come first: lhs 5, rhs 9 gives a
            // positive result and lhs sorts after rhs.
            return (Long.valueOf(rhs.getSortValue())).compareTo(Long.valueOf(lhs.getSortValue()));
        }
    }
    /**
     * Sorts the shared list in place and does not call notifyDataSetChanged itself.
     */
    public void sortByTime() {
    	Collections.sort(apps, new SizeComparator());  
    }
}
