/*
 * Hosts three tabs (uninstall, APK management and app moving) in a ViewPager, and runs batch
 * uninstalls through numbered managed dialogs: 1 warning, 2 progress, 3 done, 4 root tip.
 * Preparing the warning reads the uninstall tab's selection. Confirming it starts a worker thread
 * that uninstalls each app in turn and posts showDialog(2) to the UI thread after each success, so
 * onPrepareDialog advances the progress dialog. At the end the worker posts showDialog(3) for the
 * total. selectedCount, uninstalledCount and uninstalledAppName are the state shared between the
 * worker and these dialog methods.
 */
package com.cydalin.evletro.process.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.manage.ApkManagerFragment;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.ui.fragment.MoveAppsFragment;
import com.cydalin.evletro.process.ui.fragment.UninstallAppsFragment;
import com.cydalin.evletro.process.ui.pagerindicator.TabPageIndicator;
import com.cydalin.evletro.util.AppManagerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ManageSoftwareActivity extends BaseActivity {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private FragmentPagerAdapter pagerAdapter;
	private Fragment uninstallFragment;
	private Fragment apkFragment;
	private Fragment moveFragment;
	List<ProcessInfo> selectedApps;
	private LoadingDialog loadingDialog;

	/**
	 * The order must match the positions in getItem, and the array length sets the page count.
	 */
	private final int[] tabTitles = { R.string.manage_software_uninstall,
			R.string.manage_software_apk, R.string.manage_software_move };
	CustomDialog warningDialog = null;
	CustomDialog uninstallProgress = null;
	CustomDialog confirmDialog = null;
	CustomDialog rootDialog = null;
	private int selectedCount = 0;
	private int uninstalledCount = 0;
	private String uninstalledAppName = null;
	/**
	 * The field is static, reset to false when a batch starts and set to true after any successful
	 * uninstall in it.
	 */
	public static Boolean uninstallFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_software_activty);
		
		initToolBar(this, R.string.app_manager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new SoftwarePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		// The APK tab (index 1) opens first; an offscreen limit of 2 with three tabs keeps every
		// page's fragment alive on either side.
		viewPager.setCurrentItem(1);
		viewPager.setOffscreenPageLimit(2);
	}

	/**
	 * For managed dialogs this runs once per id. It builds the CustomDialog and stores it in the
	 * matching field so the show methods can reach it later. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		CustomDialog selected = null;
		switch (dialogId) {
		case 1:
			warningDialog = new CustomDialog(this, null, 3);
			selected = warningDialog;
			break;
		case 2:
			uninstallProgress = new CustomDialog(this, null, 4);
			selected = uninstallProgress;
			break;
		case 3:
			confirmDialog = new CustomDialog(this, null, 5);
			selected = confirmDialog;
			break;
		case 4:
			rootDialog = new CustomDialog(this, null, 5);
			selected = rootDialog;
			break;

		default:
			break;
		}
		if (selected != null) {
			Log.i("Dialog", selected.toString());
		} else {
			Log.i("Dialog", "dialog = null");
		}
		return selected;
	}

	/**
	 * This runs on every showDialog call, so each show refreshes the contents; for id 2 it is the
	 * step that increments uninstalledCount.
	 */
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog) {

		switch (dialogId) {
		case 1:
			showUninstallWarning();
			Log.d("*(Warn Dialog", "Showing");
			break;
		case 2:
			showUninstallProgress();
			Log.d("*(Prog Dialog", "Showing");
			break;
		case 3:
			showUninstallDone();
			Log.d("*(Conf Dialog", "Showing");
			break;
		case 4:
			showRootWarning();
			Log.d("*(Root Dialog", "Showing");
			break;

		default:
			break;
		}

	}

	class SoftwarePagerAdapter extends FragmentPagerAdapter {

		public SoftwarePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(tabTitles[position]);
		}

		/**
		 * Each fragment is created once and kept in its field, so later calls, including the
		 * direct getItem(0) in showUninstallWarning, return the same instance for this activity.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (uninstallFragment == null) {
					fragment = new UninstallAppsFragment();
					uninstallFragment = fragment;
				} else {
					fragment = uninstallFragment;
				}
				break;
			case 1:
				if (apkFragment == null) {
					fragment = new ApkManagerFragment();
					apkFragment = fragment;
				} else {
					fragment = apkFragment;
				}
				break;
			case 2:
				if (moveFragment == null) {
					fragment = new MoveAppsFragment();
					moveFragment = fragment;
				} else {
					fragment = moveFragment;
				}
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}
	}

	public void showUninstallWarning() {

		// The selection comes from the cached fragment through getItem(0), not from a
		// FragmentManager lookup.
		selectedApps = ((UninstallAppsFragment) pagerAdapter.getItem(0))
				.getSelectedApps();
		OnClickListener yesListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uninstalls run off the UI thread; the counters are reset here so that each batch
				// starts from zero.
				new Thread(new Runnable() {
					@Override
					public void run() {
						uninstalledCount = 0;
						uninstallFinished = false;
						uninstallSelected(ManageSoftwareActivity.this);
					}
				}).start();
			}
		};

		OnClickListener noListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (warningDialog.isShowing()) {
					warningDialog.dismiss();
				}
			}
		};

		// The count is fixed here and serves as the denominator for both the progress percentage
		// and the "n/total" text.
		selectedCount = selectedApps.size();
		String title = getResources().getString(R.string.app_uninstaller);
		String msgFormat = getResources().getString(
				R.string.warning_uninstall_select_msg);

		Log.d("Selected: ", "" + selectedCount);
		String msg = String.format(msgFormat, selectedCount);
		warningDialog.showTwoButtonDialog(this, title, msg, false, yesListener,
				noListener);
	}

	public void showUninstallProgress() {
		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uninstallProgress.isShowing()) {
					uninstallProgress.dismiss();
				}
			}
		};
		// The name is that of the app just uninstalled. For example, with 4 selected,
		// the third call moves 2 to 3, shows 75 and "3/4".
		String appName = uninstalledAppName;
		
		// The pre-increment counts one more finished uninstall per prepare. The cast truncates, so
		// 1 of 3 gives 0.333 and shows 33.
		double dj = (double)++uninstalledCount/(double)selectedCount;
		uninstallProgress.setProgress((int)(dj*100));
		
		String progText = (uninstalledCount) + "/" + selectedCount;
		uninstallProgress.showTextDialog(this, appName, progText,
				cancelListener);
		Log.d("Prg is showed", appName + uninstallProgress.isShowing());
	}

	public void showUninstallDone() {
		showLoading(false);
		uninstallProgress.dismiss();
		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
			}
		};
		String title = getResources().getString(R.string.app_uninstaller);

		String msgFormat = getResources().getString(
				R.string.uninstall_select_done_msg);
		Log.d("Selected: ", "" + selectedCount);
		// The total is uninstalledCount, the number of successes, so it can be below selectedCount
		// when some uninstalls return a non-zero code.
		String msg = String.format(msgFormat, uninstalledCount);
		confirmDialog.showMessageDialog(this, title, msg, cancelListener);
	}

	public void showLoading(boolean show) {
		if (show) {
			loadingDialog = new LoadingDialog(ManageSoftwareActivity.this, 0);
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	public void showRootWarning() {
		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rootDialog.isShowing()) {
					rootDialog.dismiss();
				}
			}
		};
		String title = getResources().getString(R.string.app_uninstaller);
		String msg = getResources().getString(R.string.advanced_root_tip);
		String confirmText = getResources().getString(R.string.dialog_known);
		// The confirm button is looked up in the dialog's window and relabelled before the message
		// is shown.
		Button confirmBtn = (Button) rootDialog.getWindow().findViewById(
				R.id.confirm_btn);
		confirmBtn.setText(confirmText);
		rootDialog.showMessageDialog(this, title, msg, cancelListener);
	}

	/**
	 * Runs on the worker thread and treats a return code of 0 as success. A success is counted in
	 * analytics, queues the progress dialog on the UI thread, and then pauses 500 ms before the
	 * next app. A failure produces no dialog and no pause.
	 */
	public void uninstallSelected(final Activity activity) {

		Iterator<ProcessInfo> iter = selectedApps.iterator();
		while (iter.hasNext()) {
			final ProcessInfo appInfo = iter.next();
			int returnCode = AppManagerUtil.uninstall(activity,
					appInfo.getPackageName());
			if (returnCode == 0) {
				// Mobclick
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sys_app_statistics", "sys_app_uninstall_count");
				MobclickAgent.onEvent(ManageSoftwareActivity.this,
						"app_manager", map);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The name is set inside the same posted runnable, just before
						// showDialog(2), so onPrepareDialog reads the name that matches this step.
						uninstalledAppName = appInfo.getAppName();
						activity.showDialog(2);
					}
				});

				uninstallFinished = true;
				Log.d("Uninstall App return: ", "" + returnCode);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// This is checked from the worker thread. If no uninstall succeeded, the progress dialog
		// was never created or shown, so the done dialog is not shown either.
		if (uninstallProgress != null && uninstallProgress.isShowing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					uninstallProgress.dismiss();
					showDialog(3);
				}
			});

		}
	}
}
