/*
 * Shows installed apps that can be relocated in two tabs: those still in internal storage, and
 * those already on external storage. LoadAppsTask loads the installed apps in the background while
 * handler messages 1 and 2 show and dismiss a loading dialog on the main thread. Back on the UI
 * thread, classifyApps sorts the filtered apps by where their source directory lives. The two
 * lists are then handed to the cached tab fragments, or each tab shows a message when no separate
 * external storage is found. The load runs on create and again on every restart, and onDestroy
 * cancels the load task and any pending move tasks in both fragments.
 */
package com.cydalin.evletro.manage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.daemon.target.android.InstalledAppInfoManager;
import com.cydalin.evletro.daemon.util.StorageUtil;
import com.cydalin.evletro.process.info.AppInfo;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.fragment.CallPhoneAppListFragment;
import com.cydalin.evletro.process.ui.fragment.SdcardAppListFragment;
import com.cydalin.evletro.process.ui.pagerindicator.TabPageIndicator;
import com.cydalin.evletro.util.AppManagerUtil;
import com.cydalin.evletro.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/* 移动到SD卡 */
public class StewardManageActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static StewardManageActivity instance = null;

	/**
	 * Static and filled in initViews; the pager adapter reads its length and entries, so initViews
	 * must run before the pager asks for pages.
	 */
	private static String[] tabTitles;

	private FragmentPagerAdapter pagerAdapter;
	private ViewPager pager;
	private TabPageIndicator tabIndicator;

    private LoadingDialog progressDialog;

    /**
     * Both lists are replaced with new lists on each classifyApps call, including when it returns
     * false.
     */
    private List<ProcessInfo> appsOnSdcard;
    private List<ProcessInfo> appsToMove;
    private InstalledAppInfoManager daemonClient;
    private RequestDispatcher commandHandler;
    private Button deleteButton;
    
    private LoadAppsTask loadTask;

    private String pageName = "StewardManageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_uninstall);
        PushAgent.getInstance(this).onAppStart();
        instance = this;

		commandHandler = new RequestDispatcher(this);
        daemonClient = new InstalledAppInfoManager(this, commandHandler);
        // Must be set before the load task starts, because classifyApps calls getPackageInfo on
        // it.
        packageManager = getPackageManager();
        initViews();
        loadTask = new LoadAppsTask();
        loadTask.execute();
	}

	private void initViews()
	{
		initToolBar(this, R.string.move_to_sdcard);
		tabTitles = new String[] { getString(R.string.mobable),
				getString(R.string.moved) };
		pagerAdapter = new StewardPagerAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(pager);

        deleteButton = (Button)findViewById(R.id.iv_delete);
        // The bottom action bar is hidden for this screen.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);

	}

    /**
     * loadAppList points this at the list returned by getInstalledApps, and showResults and
     * classifyApps read it on the UI thread.
     */
    List<ProcessInfo> allApps = new ArrayList<ProcessInfo>();

    /**
     * Created on the main thread, so messages sent from the background loader still show and
     * dismiss the dialog on the UI thread.
     */
    Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    setProgressVisible(true, null);
                    break;
                case 2:
                    setProgressVisible(false, null);
                    break;

            }
        }

    };
    private PackageManager packageManager;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			Log.d("App uninstalled", data.toString());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        // Reloads and reclassifies each time the activity comes back from being stopped; this task
        // is not stored in loadTask.
        new LoadAppsTask().execute();
	}


    /**
     * Returns false, leaving both lists empty, when there is no external storage path or at most
     * one storage volume, so there is no distinct place to move to. Otherwise each app of types 1
     * and 3 that daemonClient reports as movable goes to appsOnSdcard or appsToMove by its source
     * directory. Unmovable apps and unknown packages are skipped.
     */
    private boolean classifyApps()
    {

        appsOnSdcard = new ArrayList<ProcessInfo>();
        appsToMove = new ArrayList<ProcessInfo>();
        InstalledAppManager appManager = InstalledAppManager.getInstance(GlobalApp.getAppContext());
        List<ProcessInfo> movableApps = InstalledAppManager.filterByTypes(allApps, 1,3);


        String[] storages = StorageUtil.getStorageVolumePaths(StewardManageActivity.this);
        if (AppManagerUtil.getExternalStoragePath()==null || storages==null || storages.length<=1)
        {
            // The "steward_faild" event is reported only while the flag is set, and the flag is
            // cleared right away, so repeated failures send one report until the flag is set
            // again.
            if( AppPreferences.isFlagSet("steward_faild")) {
                EventReporter.getInstance().reportSameValueEvent("AppManager", "steward_faild");
                AppPreferences.setFlag(false, "steward_faild");
            }
            System.out.println("sdcard not found");

            return false;
        }

        Log.i("dev","============" + storages.length);

        for (ProcessInfo movableInfo : movableApps)
        {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(movableInfo.getPackageName(), 0);

                Log.i("move", "应用：" + movableInfo.getAppName() + "，是否可移动：" + movableInfo.getSourceDir());

                if (!daemonClient.isMovable(packageInfo))
                {
                    if( AppPreferences.isFlagSet("steward_faild")) {
                        EventReporter.getInstance().reportSameValueEvent("AppManager", "steward_faild");
                        AppPreferences.setFlag(false, "steward_faild");
                    }
                    continue;
                }
                // For example, a source directory under "/mnt/..." or under the external storage
                // path is counted as already on the card, while one under "/data/app/..." is
                // counted as still internal.
                if (movableInfo.getSourceDir().startsWith(AppManagerUtil.getExternalStoragePath())|| movableInfo.getSourceDir().startsWith("/mnt")) {
                    movableInfo.setAccessType(AppInfo.AccessType.SDCARD);
                    appsOnSdcard.add(movableInfo);
                }
                else
                {
                    movableInfo.setAccessType(AppInfo.AccessType.CALL_PHONE);
                    appsToMove.add(movableInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                if( AppPreferences.isFlagSet("steward_faild")) {
                    EventReporter.getInstance().reportSameValueEvent("AppManager", "steward_faild");
                    AppPreferences.setFlag(false, "steward_faild");
                }
            }

        }

        return true;
    }

    class LoadAppsTask extends AsyncTask<Void, Void, List<ProcessInfo>>{

        @Override
        protected List<ProcessInfo> doInBackground(Void... params) {

            return loadAppList(params);
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> result) {
            showResults(result);
        }

        /**
         * 加载所有已安装应用
         */
        protected List<ProcessInfo> loadAppList(Void... params){
            // Sent from the worker thread; the main-thread handler shows the loading dialog.
            uiHandler.sendEmptyMessage(1);

            allApps.clear();
            allApps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();

            return allApps;
        }

        protected void showResults(List<ProcessInfo> result){
            super.onPostExecute(result);
            // The whole installed-app list is published globally before it is classified.
            GlobalApp.setProcessInfos(allApps);

            boolean isDistinct = classifyApps();

            uiHandler.sendEmptyMessage(2);
            // getItem returns the fragment the adapter caches and creates it on first use, so both
            // tabs receive their lists or their empty message here.
            CallPhoneAppListFragment callPhoneAppListFragment = (CallPhoneAppListFragment)pagerAdapter.getItem(0);

            if(isDistinct)
            {
                callPhoneAppListFragment.setAppList(appsToMove);
            }
            else
            {
                callPhoneAppListFragment.showEmpty(getString(R.string.external_internal_storage_identical_msg));
            }

            SdcardAppListFragment sdcardAppListFragment = (SdcardAppListFragment)pagerAdapter.getItem(1);

            if(isDistinct)
            {
                sdcardAppListFragment.setAppList(appsOnSdcard);
            }
            else
            {
                sdcardAppListFragment.showEmpty(getString(R.string.external_internal_storage_identical_msg));
            }
        }

    }

    /**
     * Keeps one fragment per tab, so repeated getItem calls, including the ones in showResults,
     * return the same object.
     */
    class StewardPagerAdapter extends FragmentPagerAdapter {
		Fragment callPhoneFragment = null;
		Fragment sdcardFragment = null;

		public StewardPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// With two titles, even positions map to the internal-storage tab and every other
			// position maps to the external-storage tab.
			if (position % tabTitles.length == 0) {
				if (callPhoneFragment == null) {
					callPhoneFragment = CallPhoneAppListFragment.newInstance();
				}
				return callPhoneFragment;
			}
			if (sdcardFragment == null) {
				sdcardFragment = SdcardAppListFragment.newInstance();
			}
			return sdcardFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}
	}

    /**
     * Showing always dismisses any open dialog and creates a new one, so there is at most one. The
     * title argument is not used.
     */
    public void setProgressVisible(boolean visible, String title) {
        if (visible) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = new LoadingDialog(this, 0);
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public void onResume() {
    	super.onResume();
		MobclickAgent.onPageStart(pageName);
    	MobclickAgent.onResume(this);
    }

    public void onPause() {
    	super.onPause();
		MobclickAgent.onPageEnd(pageName);
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {

        // The dialog is cancelled before the activity is torn down so that its window is not left
        // attached to a destroyed activity.
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
        super.onDestroy();
        // The static field is cleared only if it still refers to this activity, so a newer
        // instance set in its own onCreate is kept.
        if (instance == this)
        {
            instance = null;
        }
        // cancel(false) lets a running background step finish without interruption, but AsyncTask
        // then skips onPostExecute, so results are not pushed into the fragments.
        if (loadTask!=null && !loadTask.isCancelled())
        {
            loadTask.cancel(false);
        }
        // Any move task still pending in either fragment's adapter is cancelled the same way.
        if (CallPhoneAppListFragment.instance.adapter!=null && CallPhoneAppListFragment.instance.adapter.moveTask!=null && !CallPhoneAppListFragment.instance.adapter.moveTask.isCancelled())
        {
            CallPhoneAppListFragment.instance.adapter.moveTask.cancel(false);
        }
        if (SdcardAppListFragment.instance.adapter!=null && SdcardAppListFragment.instance.adapter.moveTask!=null && !SdcardAppListFragment.instance.adapter.moveTask.isCancelled())
        {
            SdcardAppListFragment.instance.adapter.moveTask.cancel(false);
        }
    }

}
