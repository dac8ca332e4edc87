/*
 * Shows the APK files found on storage, with a count and a free-space label, and can place a
 * banner ad above the list. onCreateView builds the list and its header, then starts
 * LoadAppInfoTask to fetch an ad strategy. onStart runs ScanApkTask, which searches for APK files
 * off the main thread and then refills apkList and the adapter. apkList is shared with
 * ApkListAdapter, which removes deleted entries from it and calls back onSizeChanged. The adapter
 * and the list live in fields, so a recreated view reuses them.
 */
package com.cydalin.evletro.manage;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.filescan.FileSearch;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.util.AppManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApkManagerFragment extends Fragment implements ApkListAdapter.OnSizeChangedListener {
	private View rootView;
	private ListView listView;
	private TextView apkNumberView;
	private TextView apkSizeView;
	private LoadingDialog progressDialog;

	private Activity activity;

	/**
	 * Built by the first scan that finishes and kept across view recreation. It stays null until
	 * then.
	 */
	private BaseAdapter adapter;

	/**
	 * Handed to ApkListAdapter by reference, so it is updated in place and never reassigned.
	 */
	List<ProcessInfo> apkList = new ArrayList<ProcessInfo>();

	/**
	 * Container for the banner ad. It is added as a list header, so the ad scrolls with the rows.
	 */
	private LinearLayout headerLayout;

	private AdConfigManager.AdStrategy adHelper;
	private AdView adView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_apk_manager, container, false);
		
		listView = (ListView) rootView.findViewById(R.id.listView);
		apkNumberView = (TextView) rootView.findViewById(R.id.apk_number);
		apkSizeView = (TextView) rootView.findViewById(R.id.apk_size);

		// On older platform versions, ListView rejects addHeaderView after setAdapter, so the
		// header is added first.
		addHeader(listView);
		// On a recreated view, the existing adapter is reattached at once and shows the last scan
		// until the new scan finishes.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
		// The ad strategy is looked up on every view creation. If the strategy allows it, the
		// banner goes into the header built just above.
		new LoadAppInfoTask().execute(AdConfigManager.AdPosition.ApkManage);
		return rootView;
	}
	
	private void addHeader(ListView listView) {
		headerLayout = new LinearLayout(activity);
		headerLayout.setLayoutParams(
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		listView.addHeaderView(headerLayout);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rescans on every start, so APKs added or removed while the fragment was stopped are
		// picked up.
		new ScanApkTask().execute();
	}

	@Override
	public void onDestroyView() {
		// The banner is released together with its view. A new one is created only if the next
		// view's strategy allows it.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onSizeChanged(long size) {
		// The passed size is not used here. The count comes from apkList, which the adapter has
		// already shrunk, and free space is read again.
		updateApkCount(apkList.size());
	}

	private void updateApkCount(int count) {
		apkNumberView.setText("APK: " + count);
		// The second label shows the value of AppManagerUtil.getAvailableDataSize, not the total
		// size of the APKs.
		long sdcard = AppManagerUtil.getAvailableDataSize();
		apkSizeView.setText(activity.getResources().getString(
				R.string.free_storage_amount, FileSizeFormatter.formatSize(sdcard)));
	}

	private void showProgress() {
		// Any dialog still showing is dismissed first, so repeated scans never stack dialogs.
		dismissProgress();
		progressDialog = new LoadingDialog(activity, 0);
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Sends the raw count, then a bucket label. For example, 5 fails the <=3 test and lands in the
	 * 4-to-6 bucket, while 0 gets its own label.
	 */
	private void reportApkCount(int count) {
		EventReporter.reportCountEvent("AppManager", "apk_num", count);
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		if(count == 0) {
			
			map.put("apk_statistics", "apk_none");
			
		}else if(count <= 3) {
			
			map.put("apk_statistics", "apk_less_than_3");
			
		}else if(count <= 6) {
			
			map.put("apk_statistics", "apk_4_to_6");
			
		}else if(count <= 10) {
			
			map.put("apk_statistics", "apk_7_to_10");
			
		}else if(count <= 15) {
			
			map.put("apk_statistics", "apk_10_to_15");
			
		}else if(count <= 20) {
			
			map.put("apk_statistics", "apk_15_to_20");
			
		}else if(count > 20) {
			
			map.put("apk_statistics", "apk_more_than_20");
			
		}
		
		MobclickAgent.onEvent(activity, "app_manager", map);
	}

	private class ScanApkTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after
		 * doInBackground on the main thread.
		 */
		private final List<ProcessInfo> scanned = new ArrayList<ProcessInfo>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The scan fills a separate list. onPostExecute refills apkList in place from it, so
			// the adapter built on it only needs a notify later.
			scanned.clear();
			List<File> files = FileSearch.getInstance().search(null, FileSearch.FileType.Apk);
			if (files != null) {
				long start = System.currentTimeMillis();
				for (File f : files) {
					ProcessInfo info = InstalledAppManager.getInstance(
							activity).getApkInfo(f.getAbsolutePath());
					// Files whose details can't be read, or whose package name is empty, are left
					// out.
					if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
						// Stores the absolute path in the version field. The adapter installs and
						// deletes the file through this path.
						info.setVersion(f.getAbsolutePath());
						scanned.add(info);
					}
				}

				// Logs the scan time in milliseconds.
				Log.d("test", "scan ... " + (System.currentTimeMillis() - start));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissProgress();
			apkList.clear();
			apkList.addAll(scanned);
			// The first scan builds the adapter. Later scans only notify it, because the list
			// object stays the same.
			if (adapter == null) {
				adapter = new ApkListAdapter(activity, apkList,
						ApkManagerFragment.this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The count label and the count report both read the refilled list.
			updateApkCount(apkList.size());
			
			// report
			reportApkCount(apkList.size());
		}
	}

	class LoadAppInfoTask extends AsyncTask<AdConfigManager.AdPosition, Void, AdConfigManager.AdStrategy> {
		@Override
		protected AdConfigManager.AdStrategy doInBackground(AdConfigManager.AdPosition... code) {

			// Uses the single position passed to execute.
			return AdConfigManager.getAdStrategy(activity,code[0]);
		}

		@Override
		protected void onPostExecute(AdConfigManager.AdStrategy result) {
			super.onPostExecute(result);
			// A null strategy, or one whose canShow is false, leaves the header empty.
			if(result!=null){				
				adHelper = result;
				if(adHelper.canShow(activity)){
					loadBannerAd();
				}
			}
		}
	}
	
	private void loadBannerAd() {
		
		final Context context = activity;
		
		// The banner width is the screen width minus the padding on both sides. For example, 1080
		// px minus 2 × 48 px gives 984 px, which is 328 dp at density 3.0.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels - 
				(context.getResources().getDimension(R.dimen.card_extra_padding) * 2));
		int height = (int) context.getResources().getDimension(R.dimen.card_ad_item_height);
		
		AdSize adSize = new AdSize(pxToDp(context, width), pxToDp(context, height));

		adView = new AdView(context);
		
		String adUnitId = context.getResources().getString(R.string.banner_ad_id_release_apkmanager);
		
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(adSize);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// A show is recorded only after an ad has actually loaded.
				adHelper.recordShow(context);
				Log.i("test", "banner loaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.i("test", "banner Failed");
			}
		});
		
		// The view joins the header before loading, so it appears in place when the ad arrives.
		headerLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private int pxToDp(Context context, int px) {
		// Truncates toward zero. For example, 100 px at density 1.5 gives 66 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}
	
}
