/*
 * Shows the app-manager screen with a cycling banner and three tappable rows. It first configures
 * the shared Universal Image Loader singleton, then inflates the layout. If the banner items kept
 * in GlobalApp.imageCycleItems are present, it shows them. Otherwise it shows an empty placeholder
 * and starts a background load. Page start and end are reported to analytics in onResume and
 * onPause.
 */
package com.cydalin.evletro.process.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.ImageCycleView;

import java.util.ArrayList;

public class AppManagerActivity extends BaseActivity {
	private String pageName="AppManagerActivity";
	ImageCycleView imageCycleView;
	LinearLayout emptyView;
	/**
	 * Holds the banner items; in onCreate it is pointed at the global list itself, so both names
	 * refer to the same list object.
	 */
	ArrayList appList;
	Handler refreshHandler = new AppManagerHandler(this);
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Images that fail to load show applist_empty, and loaded images are cached both in memory
		// and on disk.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.applist_empty).cacheInMemory(true).cacheOnDisk(true).build();
		// The downloader gets a 5000 ms connect timeout and a 20000 ms read timeout. LIFO queueing
		// serves the most recently requested image first, and disk cache files are named by an MD5
		// of the image URI.
		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(displayOptions).imageDownloader(new BaseImageDownloader(this, 5000, 20000)).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Configures the process-wide ImageLoader before the layout is inflated and before the
		// banner receives its items.
		ImageLoader.getInstance().init(loaderConfig);
		setContentView(R.layout.activity_appmanager);
		imageCycleView = (ImageCycleView) findViewById(R.id.ad_view);
		emptyView = (LinearLayout) findViewById(R.id.emptyView);

		// A null list and an empty list both take the else branch: the banner is hidden, the
		// placeholder is shown and a load is started.
		if (GlobalApp.imageCycleItems != null && !GlobalApp.imageCycleItems.isEmpty()) {
			appList = GlobalApp.imageCycleItems;
			imageCycleView.setItems(appList, imageCycleListener);
			imageCycleView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			imageCycleView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			loadAppList();
		}
		GlobalApp.addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	}
	
	/**
	 * Runs the load task on a new plain thread so onCreate does not block; each call starts
	 * another thread.
	 */
	private void loadAppList() {
		new Thread(new AppManagerLoadTask(AppManagerActivity.this)).start();
	}

	private RelativeLayout firstRow;
	private RelativeLayout secondRow;
	private RelativeLayout thirdRow;
	/**
	 * Each of the three rows gets its own listener instance, all built around this activity.
	 */
	private void initViews() {
		initToolBar(this, R.string.appmanager_title);
		firstRow = (RelativeLayout) findViewById(R.id.allMovedApps);
		firstRow.setOnClickListener(new AppManagerClickListener(this));
		secondRow = (RelativeLayout) findViewById(R.id.allInstalledApps);
		secondRow.setOnClickListener(new AppManagerClickListener(this));
		thirdRow = (RelativeLayout) findViewById(R.id.frequentlyUsedApps);
		thirdRow.setOnClickListener(new AppManagerClickListener(this));
	}
	
	/**
	 * As a field initializer this runs at construction, before onCreate, so the listener already
	 * exists when setItems receives it.
	 */
	com.cydalin.evletro.custom.ImageCycleViewListener imageCycleListener = new AppManagerCycleListener(this);
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same pageName.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
