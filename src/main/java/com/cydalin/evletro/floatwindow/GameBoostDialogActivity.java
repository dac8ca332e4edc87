/*
 * Shows a dialog-sized window that pages through the apps listed for game boosting as grids, with
 * an empty-state view when the list is empty and an optional banner ad below. onResume posts a
 * runnable to BoostHandler on the main thread. The runnable rebuilds the static boostedApps list,
 * then sends refreshWhat, which attaches BoostPagerAdapter and copies a slice of boostedApps into
 * each page's fragment through fillPage. The add button opens AppsBoostSetActivity for a result,
 * and onActivityResult and onActionDone re-slice the pages from the current one onward. The ad
 * network is picked on an AsyncTask and dispatched in onChannelLoaded.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.AppListDao;
import com.cydalin.evletro.appsboost.AppsBoostSetActivity;
import com.cydalin.evletro.main.AdConfigManager;
import com.cydalin.evletro.main.AdConfigManager.AdPosition;
import com.cydalin.evletro.main.AdConfigManager.AdStrategy;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.ProcessSceneActivity;
import com.cydalin.evletro.process.ui.pagerindicator.CirclePageIndicator;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.EventLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * play game
 *
 */
public class GameBoostDialogActivity extends FragmentActivity implements
		AppGridFragment.GridActionListener {

	/**
	 * Static and shared by every instance. It is null until the onResume runnable assigns it, and
	 * that runnable runs before refreshWhat attaches the adapter whose getCount and getItem read
	 * it.
	 */
	public static List<ProcessInfo> boostedApps;
	/**
	 * Written only by the add button, with the list size just before the settings screen opens.
	 * The local of the same name in the onResume runnable shadows it.
	 */
	public static int boostAppCount = 0;
	private String pageName = GameBoostDialogActivity.class.getSimpleName();

	/**
	 * Created during field initialisation on the thread that constructs the activity, so runnables
	 * posted from onResume and refresh messages run on that thread.
	 */
	BoostHandler handler = new BoostHandler(this);
	/**
	 * Maps each page position to the tag recorded in instantiateItem, so setFragmentItems can find
	 * the live fragment for that page.
	 */
	private SparseArray<String> fragmentTags;
	private FragmentManager fragmentManager;
	private BoostPagerAdapter pagerAdapter;
	/**
	 * Holds every fragment getItem creates, in creation order; fillPage treats the list index as
	 * the page number.
	 */
	private List<AppGridFragment> fragments;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	/**
	 * Number of app slots per grid page; the default of 8 is replaced from a string resource in
	 * onCreate.
	 */
	public int pageSize = 8;
	private RelativeLayout emptyLayout;
	private Context context;
	private ImageView addButton;
	private List<ProcessInfo> appList;
	private AdView adView;
	private AdStrategy channel;
	private LinearLayout adLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_boost);
		context = this;
		// A non-numeric page_size string makes this throw NumberFormatException.
		pageSize = new Integer(getResources().getString(R.string.page_size));
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_info);
		PushAgent.getInstance(GameBoostDialogActivity.this).onAppStart();
		addButton = (ImageView) this.findViewById(R.id.add_iv);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AnalyticsUtil
				.recordEventWithMap(
						context,
						"AppBoost",
						"addAppsToBoostList",
						"main_add_to_boost_list_num");
				AnalyticsUtil
				.recordEventWithMap(
						context,
						"AppBoost",
						"addAppsToBoostList",
						"main_add_to_boost_list_person");
				if(boostedApps!=null){
					boostAppCount = boostedApps.size();
				}
				Intent setActivity = new Intent(GameBoostDialogActivity.this,AppsBoostSetActivity.class);
				setActivity.putExtra("REQUESTCODE", 1);
				startActivityForResult(setActivity, 1);
			}
		});
		// Must run before the ad task finishes, because this call also looks up adLayout, which
		// every banner loader adds its view to.
		adjustWindowSize();
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new BoostPagerAdapter(fragmentManager);
		fragmentTags = new SparseArray<String>();
		fragments = new ArrayList<AppGridFragment>();

		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Only the first AdPosition is read; the result comes back through onPostExecute on the
		// main thread.
		new ChannelLoadTask().execute(AdPosition.AppFolder);
	}
	

	class ChannelLoadTask extends AsyncTask<AdPosition, Void, AdStrategy>{

		@Override
		protected AdStrategy doInBackground(AdPosition... params) {
			return loadChannel(params);
		}
		
		@Override
		protected void onPostExecute(AdStrategy result) {
			onChannelLoaded(result);
		}
		
		protected AdStrategy loadChannel(AdPosition... params){
			// An empty argument array would throw here, since params[0] is read without a check.
			return AdConfigManager.getAdStrategy(context,  params[0]);
		}
		
		protected void onChannelLoaded(AdStrategy trategy){
			super.onPostExecute(trategy);
			if(trategy!=null){
				channel = trategy;
				// When the strategy says it cannot show, adLayout stays empty and adView stays
				// null.
				if(!channel.canShow(context)){
					return;
				}
				Log.i("test", "channel = "+channel.network);
				// Any network other than the three listed loads no banner.
				switch(channel.network){
				case GoogleAd:
					loadGoogleBanner();
					break;
				case GoogleAd2:
					loadGoogleBannerSized();
					break;
				case BrideTia:
					loadBrideTiaBanner();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Example: a 1080x1920 px display at density 3 is 360 dp wide. The width becomes 1080*320/360
	 * = 960 px and the height 1920*0.56 = 1075 px; since 360 > 330 it gains 63*3 = 189 px, giving
	 * 1264. On a 320 dp screen the ad row is hidden and no height is added.
	 */
	private void adjustWindowSize() {

		DisplayMetrics dm = getResources().getDisplayMetrics();

		float width = dm.widthPixels / dm.density;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// set dialog's size
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 320.0F / 360.0F);
		params.height = (int) (display.getHeight() * 0.56);

		adLayout = (LinearLayout)findViewById(R.id.ad_layout);
		
		// add height for ad
		if (width > 330) {
			params.height += (63 * dm.density);
		} else {
			adLayout.setVisibility(View.GONE);
		}
		getWindow().setAttributes(params);
	}

	/**
	 * click outside of the window will end the activity
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(event)) {
			finish();
			return true;
		}
		return false;
	}


	private boolean isTouchOutside(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// Slop widens the window bounds so a touch just past the edge does not dismiss the dialog.
		final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	protected void onDestroy() {
		// Non-null only when one of the Google banner paths ran.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before onResume in the Android lifecycle, so it works on the list as it stands; the
		// onResume runnable then rebuilds it and refreshes again.
		if (boostedApps == null || boostedApps.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			if(pagerAdapter != null) {
				int position = viewPager.getCurrentItem();
				// This is taken before notifyDataSetChanged, so the indicator moves to the last
				// page by the old page count.
				int lastPositon = pagerAdapter.getCount()-1;
				pagerAdapter.notifyDataSetChanged();
				// Pages before the current one are not refilled.
				for (int i = position; i < pagerAdapter.getCount(); i++) {
					fillPage(i);
				}
				pageIndicator.setCurrentItem(lastPositon);
			}
		}
	}

	private void updateEmptyState() {
		if (ProcessSceneActivity.boostChanged != null
				&& ProcessSceneActivity.boostChanged) {
			ProcessSceneActivity.boostChanged = false;
		}

		if (boostedApps == null || boostedApps.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		// Posting defers the rebuild until after onResume returns; it still runs on the main
		// thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (boostedApps != null) {
					boostedApps.clear();
				}

				// The game entry count in the database picks the source. A nonzero count uses the
				// cached apps. Zero seeds the list from filtered installed apps, storing each one
				// as a game entry and removing it from the black list first.
				int boostAppCount = AppListDao.getInstance(context).getCount(
						AppListDao.TYPE_GAME);
				AnalyticsUtil
				.recordEventWithMap(
						context,
						"AboutTips",
						"appBoostListSize",
						String.valueOf(boostAppCount));
				EventLogger.logEventValue("Event_AppBoost","AB_APPListQuatty",boostAppCount);
				if(boostAppCount!=0){
					boostedApps = InstalledAppManager.getInstance(context).getCachedApps();
				}else{
					// The full installed list is built once and kept in GlobalApp for later
					// resumes.
					if(GlobalApp.getProcessInfos()==null){
						appList = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getListedApps();
						GlobalApp.setProcessInfos(appList);
					}else{
						appList = GlobalApp.getProcessInfos();
					}
					boostedApps = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getFilteredApps(appList,3);
					for(ProcessInfo processInfo : boostedApps){
						if(AppListDao.getInstance(GlobalApp.getAppContext()).contains(processInfo.getPackageName(), AppListDao.TYPE_BLACK_LIST)){
							AppListDao.getInstance(GlobalApp.getAppContext()).delete(processInfo.getPackageName(), AppListDao.TYPE_BLACK_LIST);
						}
						AppListDao.getInstance(GlobalApp.getAppContext()).add(processInfo,AppListDao.TYPE_GAME );
					}
				}
				// Queued only after boostedApps is reassigned, so the handler always sees the
				// rebuilt list.
				handler.sendEmptyMessage(handler.refreshWhat);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	
	/**
	 * 刷新Viewpage改变时的固定页数
	 */
	public void fillPage(int page) {
		// Pages whose fragment has not been created yet are skipped. The fragment's own apps array
		// is overwritten in place. Example: pageSize 8, page 1, 10 apps fills slots 0–1 with
		// indices 8 and 9 and nulls slots 2–7.
		if (page < fragments.size()) {
			AppGridFragment fragt = fragments.get(page);
			ProcessInfo apps[] = fragt.apps;
			for (int i = 0; i < pageSize; i++) {
				int index = pageSize * page + i;
				if (index < boostedApps.size()) {
					apps[i] = boostedApps.get(index);
				} else {
					apps[i] = null;
				}
			}
			// Nothing happens to the view unless a fragment with the recorded tag is attached.
			pagerAdapter.setFragmentItems(page, apps);
		}
	}

	@Override
	public void onActionDone() {
		int currentPage = viewPager.getCurrentItem();
		if (boostedApps.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			pagerAdapter.notifyDataSetChanged();
			for (int i = currentPage; i < pagerAdapter.getCount(); i++) {
				fillPage(i);
			}
		}
		pageIndicator.setCurrentItem(currentPage);
	}

	/**
	 * The weak reference lets a finished activity be collected while messages are still queued;
	 * messages are dropped once the activity is finishing.
	 */
	static class BoostHandler extends Handler {
		public final int refreshWhat = 3;
		private final WeakReference<GameBoostDialogActivity> activityRef;

		public BoostHandler(GameBoostDialogActivity activity) {
			activityRef = new WeakReference<GameBoostDialogActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GameBoostDialogActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case refreshWhat:
				// The adapter is re-attached on every refresh, that is, once per onResume.
				activity.viewPager.setAdapter(activity.pagerAdapter);
				activity.pageIndicator.setViewPager(activity.viewPager);
				activity.updateEmptyState();
				if (boostedApps != null && !boostedApps.isEmpty()) {
					int currentPage = activity.viewPager.getCurrentItem();
					activity.pagerAdapter.notifyDataSetChanged();
					// Unlike the other refresh paths, this one refills every page from 0.
					for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
						activity.fillPage(i);
					}
					activity.pageIndicator.setCurrentItem(currentPage);
				}
				break;
			}
		}
	}

	/**
	 * load the Banner
	 */
	private void loadGoogleBannerSized() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Uses the same width formula as the dialog and converts pixels to dp for AdSize. Example:
		// 1080 px at density 3 gives 960 px, which is 320 dp.
		int adWidth = (int) (display.getWidth() * 320.0F / 360.0F);
		int adHeight = (int)context.getResources().getDimension(R.dimen.card_ad_item_height);
		AdSize adSize = new AdSize(pxToDp(context, adWidth), pxToDp(context, adHeight));

		String bannerAdID = context.getResources().getString(R.string.banner_ad_id_release_appboost2);
		loadBanner(context, adSize, bannerAdID);
	}
	
	private void loadGoogleBanner(){
		String bannerAdID = context.getResources().getString(R.string.banner_ad_id_release_appboost);
		loadBanner(context, AdSize.BANNER, bannerAdID);
	}
	
	/**
	 * The show is recorded against the strategy only when an ad actually loads; failures are only
	 * logged.
	 */
	private void loadBanner(final Context context, AdSize adSize, String id){
		adView = new com.google.android.gms.ads.AdView(context);
		adView.setAdUnitId(id);
		adView.setAdSize(adSize);
		adView.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				channel.recordShow(context);
				Log.i("test", "banner loaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.i("test", "banner Failed");
			}
			
		});
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * convert px to dp in Android
	 */
	private int pxToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Truncates the result: 1075 px at density 3 is 358.33, which becomes 358 dp.
		return (int) (px / density);
	}

	/**
	 * load the YeahMbi Banner
	 */
	private void loadBrideTiaBanner() {

		String yu_app_key = context.getResources().getString(R.string.ad_bridetia_appid);

		String yu_sdk_placementid = context.getResources().getString(R.string.banner_ymobi_id_release_appboost);
		com.bridetia.android.AdSdk.init(yu_app_key, yu_sdk_placementid);
		
		com.bridetia.android.banner.InlineBannerView ymBanner = com.bridetia.android.AdSdk.createBanner(context, 20000L);
		// The banner goes into the same adLayout as the Google banners.
		adLayout.addView(ymBanner);
	}
	
	class BoostPagerAdapter extends FragmentPagerAdapter {

		public BoostPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds the page's slice the same way fillPage does; the last page is padded with
			// nulls.
			ProcessInfo apps[] = new ProcessInfo[pageSize];
			for (int i = 0; i < pageSize; i++) {
				int index = pageSize * position + i;
				if (index < boostedApps.size()) {
					apps[i] = boostedApps.get(index);
				} else {
					apps[i] = null;
				}
			}
			AppGridFragment fragment = AppGridFragment.newInstance(apps);
			// FragmentPagerAdapter calls getItem only when no fragment with that page's tag
			// exists, so each page normally adds one entry here.
			fragments.add(fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// Rounds up: 17 apps with pageSize 8 gives 2 full pages plus 1 partial page, so 3; an
			// empty list gives 0.
			int size = boostedApps.size();
			int count = size / pageSize;
			if (size % pageSize != 0) {
				count++;
			}
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The tag is recorded before super creates or reattaches the fragment, so later
			// lookups by position can find it.
			fragmentTags.append(position,
					fragmentTag(container.getId(), (int) getItemId(position)));
			return super.instantiateItem(container, position);
		}

		public void setFragmentItems(int position, ProcessInfo[] apps) {
			Fragment sdf = fragmentManager.findFragmentByTag(fragmentTags
					.get(position));
			if (sdf != null) {
				((AppGridFragment) sdf).setApps(apps);
			}

		}

		/**
		 * Mirrors the tag format FragmentPagerAdapter uses; getItemId returns the position by
		 * default.
		 */
		public String fragmentTag(int containerId, int postion) {
			return "android:switcher:" + containerId + ":" + postion;
		}
	}
}
