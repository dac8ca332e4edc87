/*
 * Lists the installed apps in two groups, those whose isAutoStart() is false and those where it is
 * true, and shows the first group's size in the header. Each onStart runs LoadPreloadedTask, which
 * builds fresh group and child maps off the main thread, swaps them into groupData and childData,
 * refreshes the adapter and then expands every group. The static instance field and getGroupData
 * and getChildData expose these lists, and the adapter gets the activity and its handler. The
 * handler drives an overlay hint window: message 3 adds it, and message 4 removes it.
 */
package com.cydalin.evletro.advanced;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.PopupController;
import com.cydalin.evletro.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreloadedAppsMainActivity extends BaseActivity{
	/**
	 * Set in onCreate, and cleared in onDestroy only if it still points at this activity, so a
	 * newer instance is not cleared by an older one.
	 */
	public static PreloadedAppsMainActivity instance = null;
	/**
	 * Stays null until the first LoadPreloadedTask finishes; each map stores its group name under
	 * key "g".
	 */
	List<Map<String, Object>> groupData;
	public List<List<Map<String, Object>>> childData;

    private Context appContext;
    private ExpandableListView listView;
    private PreloadedAppsAdapter adapter;
    private View headerView;
    /** Read by PreloadedAppsDetailListView: visible while its pinned group header shows. */
    View view;

    private LinearLayout displayLayout;//表头显示区域
    private TextView numsView;//可禁用应用个数
    private String pageName = "PreloadedAppsMainActivity";
    private LinearLayout presetLayout;//查看预制应用

    private PopupController popupHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preload_app_main);
        initToolBar(this, R.string.preloaded_apps);
        // Exposes this screen through a static field while it exists.
        instance = this;

        appContext = getApplicationContext();
        PushAgent.getInstance(this).onAppStart();

        initViews();

        listView.addHeaderView(headerView);
        // The adapter gets the handler, so it can post messages 3 and 4 to show or hide the hint
        // overlay.
        adapter = new PreloadedAppsAdapter(instance, handler,listView);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        // Must be set before onStart, because LoadPreloadedTask reads groupNames[0] and
        // groupNames[1] in the background.
        groupNames = new String[]{getResources().getString(R.string.preloaded_apps_can_disable),getResources().getString(R.string.preloaded_apps_disabled)};
        headerView = getLayoutInflater().inflate(R.layout.advanced_hearder_view, listView, false);
        displayLayout = (LinearLayout) headerView.findViewById(R.id.layout_display);
        displayLayout.setBackgroundResource(R.drawable.bg_common_viewhead);
        displayLayout.setVisibility(View.VISIBLE);
        numsView = (TextView) headerView.findViewById(R.id.numsTip);
        presetLayout = (LinearLayout) headerView.findViewById(R.id.preloaded_apps_layout);

        listView = (ExpandableListView) findViewById(R.id.listView);

        presetLayout.setVisibility(View.GONE);
        listView.setChildDivider(appContext.getResources().getDrawable(R.drawable.space_divider_deep));

        // On first creation childData is still null, so the header shows 0 until the load
        // completes.
        setCount(getCanDisableCount());
        popupHelper = new PopupController(this);
        //设置监听
        popupHelper.setListener(new PopupController.PopupListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        });
        popupHelper.show();
    }

    private void setCount(int count) {
        numsView.setText(String.valueOf(count));
    }

    private int getCanDisableCount() {
        if(childData == null || childData.get(0) == null) {
            return 0;
        } else {
            return childData.get(0).size();
        }
    }
    private String[] groupNames = null;
	CustomDialog infoDialog = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// Only id 1 creates a dialog; any other id returns null.
		case 1:
			infoDialog = new CustomDialog(this, null, 9);
			dialog = infoDialog;
			break;
		}
		if (dialog != null) {
			Log.i("Dialog", dialog.toString());
		} else {
			Log.i("Dialog", "dialog = null");
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			String preloaded_info_tip_title = getString(R.string.preloaded_info_tip_title);
			String preloaded_info_tip1 = getResources().getString(R.string.preloaded_info_tip1);
			String preloaded_info_tip2 = getResources().getString(R.string.preloaded_info_tip2);
			String preloaded_info_tip3 = getResources().getString(R.string.preloaded_info_tip3);
			String preloaded_info_tip4 = getResources().getString(R.string.preloaded_info_tip4);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(infoDialog.isShowing()) {
						infoDialog.dismiss();
					}
				}
			};
			infoDialog.showPreloadedInfo(this, preloaded_info_tip_title, preloaded_info_tip1, preloaded_info_tip2, preloaded_info_tip3, preloaded_info_tip4, listener);

			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

    @Override
    protected void onStart() {
        super.onStart();
		Log.i("test", "onStart ");
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				// Runs only after the new data has been swapped in and the adapter notified, so
				// the expand calls see the current group count.
				if(groupData.size() > 0) {
					for (int i = 0; i < groupData.size(); i++) {
						listView.expandGroup(i);
					}
					listView.setSelectionFromTop(0, 0);
				}
			}
		};
		//开启线程获取所有应用
        LoadPreloadedTask loadPreloadedTask = new LoadPreloadedTask(callback);
        loadPreloadedTask.execute();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("test", "onRestart ");
		// Coming back to the screen posts message 4 to remove a hint left over from before it was
		// stopped.
		Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(popupHelper != null) {
            popupHelper.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * On show, any attached previous hint is removed before a new one is inflated, so at most one
     * overlay is attached at a time. Type 1 hides the top part and shows the restore text. The
     * show path is skipped entirely for one named manufacturer, and the hide path removes the view
     * only while popupShown is true.
     */
    public void showPopup(boolean show, int tpye){
        if (show && !Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            if (windowManager != null && popupView != null && popupView.getParent() != null) {
                windowManager.removeView(popupView);
            }
            popupView = getLayoutInflater().inflate(R.layout.preloaded_setting_popu, null);
            LinearLayout top = (LinearLayout) popupView.findViewById(R.id.preloaded_setting_popu_up);
            TextView down = (TextView) popupView.findViewById(R.id.preloaded_setting_popu_down_text);
            if (tpye==1){
                down.setText(GlobalApp.getAppContext().getResources().getString(R.string.preloaded_click_restore));
                top.setVisibility(View.GONE);
            }
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            // Not focusable and not touch-modal, so touches outside the hint go to the windows
            // behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            windowManager.addView(popupView, params);
            // Each shown hint schedules its own removal five seconds later through message 4.
            handler.sendEmptyMessageDelayed(4, 5000);
        } else if (windowManager != null && popupView != null) {
            if (popupShown){
                windowManager.removeView(popupView);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

    /**
     *后台获取所有应用
     */
    private class LoadPreloadedTask extends AsyncTask<Void,Integer,Void>  {
        Runnable callback;
        List<Map<String, Object>> groups;
        List<List<Map<String, Object>>> children;
        public LoadPreloadedTask(Runnable mCallback) {
            callback = mCallback;
        }

        //在后台异步执行
        @Override
        protected Void doInBackground(Void... params) {
            groups = new ArrayList<Map<String, Object>>();
            children = new ArrayList<List<Map<String, Object>>>();
            List<ProcessInfo> apps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getAllAppsWithState();
            if (apps != null) {
                Log.i("test", "disableApps = " + apps.size());
            }
            // There are exactly two groups: i = 0 collects apps with isAutoStart() false, and i =
            // 1 collects apps with it true. Each child map stores its ProcessInfo under key "c".
            for (int i = 0; i <2; i++) {
                Map<String, Object> current = new HashMap<String, Object>();
                current.put("g", groupNames[i]);
                groups.add(current);
                List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
                if (apps != null && apps.size() > 0) {
                    for (ProcessInfo appInfo : apps) {
                        if((i == 0 && !appInfo.isAutoStart()) || (i != 0 && appInfo.isAutoStart())) {
                            Map<String, Object> itemMap = new HashMap<String, Object>();
                            itemMap.put("c", appInfo);
                            itemList.add(itemMap);
                        }
                    }
                } else {
                    // When apps is null or empty, children becomes null on the first pass, so
                    // onPostExecute returns early and the previous lists stay on screen.
                    children = null;
                    break;
                }

                children.add(itemList);
                Log.i("test", "Preloaded child " + itemList.size());
            }
            return null;
        }
        //doInBackground方法执行后执行的方法,在主线程中被调用
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (groups == null || children == null) {
                return;
            }
            // Compares the new size of the second group with the previous load; for example, going
            // from 3 to 4 reports success. On the first load childData is null and nothing is
            // reported.
            if(childData != null && childData.get(1).size() < children.get(1).size()){//已禁用应用数量增加
                EventReporter.getInstance().reportPreloadedApp("preloaded_success", "preloaded_success_num");
                if(AppPreferences.isFlagSet("preloaded_success_person")){
                    EventReporter.getInstance().reportPreloadedApp("preloaded_success", "preloaded_success_person");
                    AppPreferences.setFlag(false, "preloaded_success_person");
                }
            }
            // Both fields are swapped on the main thread just before notifyDataSetChanged, so the
            // adapter never sees a half-built list.
            groupData = groups;
            childData = children;
            setCount(getCanDisableCount());
            adapter.notifyDataSetChanged();

            if(callback != null) {
                callback.run();
            }
        }
    }


	WindowManager windowManager;
	View popupView;
	boolean popupShown;
	/**
	 * Created during construction on the main thread, so messages are handled on the main thread,
	 * where views and the window manager can be touched.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3: {
				popupShown = true;
				// arg1 carries the hint type passed to showPopup; type 1 selects the restore text.
				int showType = msg.arg1;
				showPopup(true, showType);
				break;
			}
			case 4: {
				int showType = msg.arg1;
				showPopup(false, showType);
				// popupShown is reset only after showPopup has run, because its hide path removes
				// the view only while the flag is still true. A delayed 4 arriving after a manual
				// 4 then finds the flag false and removes nothing.
				popupShown = false;
				break;
			}
			}
		}

	};

	public List<Map<String, Object>> getGroupData() {
		return groupData;
	}


    public List<List<Map<String, Object>>> getChildData() {
        return childData;
    }




}
