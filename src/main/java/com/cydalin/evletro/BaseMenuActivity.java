/*
 * Binds the side-menu rows shared by subclass screens and, on each setContentView, may fetch a
 * remote init protocol. setupViews decides from the stored request policy whether to start a
 * thread that enqueues the request. The response is parsed into server URLs, a fetch timestamp,
 * the next policy and per-feature statuses, all kept in ProtocolPreferences. The promotion row's
 * visibility is then refreshed from the stored status. One Volley queue per activity is created in
 * onCreate, shared with FestivalManager, and stopped in onDestroy.
 */
package com.cydalin.evletro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.umeng.update.UmengUpdateAgent;
import com.cydalin.evletro.config.ServerUrls;
import com.cydalin.evletro.filemanager.FileReceivedAct;
import com.cydalin.evletro.main.MvpMobileExpertActivity;
import com.cydalin.evletro.promotion.PromotionActivity;
import com.cydalin.evletro.promotion.festival.FestivalManager;
import com.cydalin.evletro.promotion.recommand.AppsRecommend;
import com.cydalin.evletro.protocol.MGInitBean;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.setting.SettingActivity;
import com.cydalin.evletro.setting.SettingQucikCenterActivity;
import com.cydalin.evletro.shareself.ShareTheApkActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.RequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * this class describe all the menu 
 */
public class BaseMenuActivity extends BaseActivity {

	
	/**
	 * Every row bound in setupViews is dereferenced without a null check. Any layout a subclass
	 * passes to setContentView must therefore contain all of them.
	 */
	protected LinearLayout fileTransferLayout;
	protected LinearLayout proAnswerLayout;
	protected LinearLayout saveSpaceLayout;
	protected LinearLayout safeEraseLayout;
	protected LinearLayout recommandLayout;
	protected LinearLayout nearbyShareLayout;
	protected LinearLayout quickToggleLayout;
	protected LinearLayout promotionLayout;
	protected LinearLayout updateLayout;
	protected LinearLayout feedbackLayout;
	protected LinearLayout rateUsLayout;
	protected LinearLayout settingLayout;
	// Drawer entry that screens without it hide (the app lock row).
	protected View extraView;
	protected Context menuContext;
	/**
	 * Created in onCreate, so subclasses must call setContentView only after super.onCreate, or
	 * sendRequest would find no queue.
	 */
	protected RequestQueue requestQueue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuContext = this;
		requestQueue = Volley.newRequestQueue(this);
    }

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatcher threads, so requests still pending are not
		// processed after the screen is destroyed.
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// setupViews runs right after inflation, so the menu rows can already be found and every
		// subclass gets the menu wired just by setting its layout.
		super.setContentView(layoutResID);
    	setupViews();
	}

	 
    protected void setupViews() {   

		// The policy comes from the previous response's request_times. With "day_once", a fetch
		// happens only if at least 86400000 ms (24·60·60·1000) have passed since the saved
		// timestamp. For example, saved 1,000,000 and now 86,999,999 gives a gap of 85,999,999, so
		// no fetch. "every_time" fetches on every setContentView. Any other value fetches nothing.
		String time = ProtocolPreferences.getReqTime(menuContext);

		if ("day_once".equals(time)) {
			long preProtocolTime = ProtocolPreferences.getProtocolTime(menuContext);
			long currentTime = System.currentTimeMillis();
			if ((currentTime - preProtocolTime) >= 86400000) {
				// The thread only builds and enqueues the request. Volley performs the network
				// call on its own threads and delivers the listener on the main thread.
				new Thread() {
					@Override
					public void run() {
						requestProtocol();
					}
				}.start();
			}
		} else if ("every_time".equals(time)) {
			new Thread() {
				@Override
				public void run() {
					requestProtocol();
				}
			}.start();
		}

        fileTransferLayout = (LinearLayout) findViewById(R.id.ll_menu_filetransfer);
		recommandLayout = (LinearLayout) findViewById(R.id.ll_menu_recommand);
		safeEraseLayout = (LinearLayout) findViewById(R.id.ll_menu_safeerase);
		saveSpaceLayout = (LinearLayout) findViewById(R.id.ll_menu_savespace);
        fileTransferLayout.setOnClickListener(menuClickListener);
		recommandLayout.setOnClickListener(menuClickListener);

		// safe erase and save space entries are hidden
		safeEraseLayout.setVisibility(View.GONE);
		saveSpaceLayout.setVisibility(View.GONE);
        fileTransferLayout.setVisibility(View.VISIBLE);
		rateUsLayout = (LinearLayout) findViewById(R.id.ll_menu_rateus);

		proAnswerLayout = (LinearLayout) findViewById(R.id.ll_menu_proanswer);
		nearbyShareLayout = (LinearLayout) findViewById(R.id.ll_menu_nearbyshare);
		quickToggleLayout = (LinearLayout) findViewById(R.id.ll_menu_quicktoggle);
		promotionLayout = (LinearLayout) findViewById(R.id.ll_menu_promotion);
		updateLayout = (LinearLayout) findViewById(R.id.ll_menu_update);
		settingLayout = (LinearLayout) findViewById(R.id.ll_menu_setting);
		feedbackLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback);
		extraView = findViewById(R.id.ll_menu_appslock);

		quickToggleLayout.setOnClickListener(menuClickListener);
		promotionLayout.setOnClickListener(menuClickListener);
		nearbyShareLayout.setOnClickListener(menuClickListener);
		updateLayout.setOnClickListener(menuClickListener);
		rateUsLayout.setOnClickListener(menuClickListener);
		settingLayout.setOnClickListener(menuClickListener);
		feedbackLayout.setOnClickListener(menuClickListener);
		proAnswerLayout.setOnClickListener(menuClickListener);

		// Applies the status stored by an earlier response, so the row is correct before any new
		// response arrives.
		updatePromotionVisibility();
	}

	protected void checkUpdate() {
		UmengUpdateAgent.update(getApplicationContext());
	}

    /**
     * A single listener serves all rows and dispatches on view id. A fresh Intent is built per
     * click, and each case sets its target class or action.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
				case R.id.ll_menu_filetransfer:
					intent.setClass(menuContext, FileReceivedAct.class);
					startActivity(intent);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("functionsButtonClickNum", "btn_file_transfer_click_num");
					MobclickAgent.onEvent(menuContext, "BasisFunctionsUsed", map);
					// The "person" event is sent only while this flag is set, and the flag is then
					// cleared. Later clicks send only the count event.
					if(AppPreferences.isFlagSet("btn_file_transfer_click_person")){
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        map2.put("functionsButtonClickPerson", "btn_file_transfer_click_person");
                        MobclickAgent.onEvent(menuContext, "BasisFunctionsUsed", map2);
                        AppPreferences.setFlag(false,"btn_file_transfer_click_person");
					}
					EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_file_transfer_click");
					EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_file_transfer_click");
					break;
				case R.id.ll_menu_proanswer:
                    openMobileExpert(intent);
					break;
				case R.id.ll_menu_recommand:
					intent.setClass(menuContext,AppsRecommend.class);
					startActivity(intent);
					EventLogger.logCount("Event_Recommand", "btn_recommand_person", "Recommand_Count");
					EventLogger.logPerson("Event_Recommand", "btn_recommand_person", "Recommand_Person");
					break;
				case R.id.ll_menu_nearbyshare:
					AnalyticsUtil.recordEventWithMap(menuContext, "BasisFunctionsUsed", "functionsButtonClickNum",
							"btn_nearbyshare_click_num");
					AnalyticsUtil.recordEventOnceWithMap(menuContext, "BasisFunctionsUsed", "functionsButtonClickPerson",
							"btn_nearbyshare_click_person");
					EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_nearbyshare_click");
					EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_nearbyshare_click");
					intent.setClass(menuContext, ShareTheApkActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_menu_quicktoggle:
					intent.setClass(getApplicationContext(), SettingQucikCenterActivity.class);
					startActivity(intent);
					break;

				case R.id.ll_menu_promotion:

					EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_promotion_click");
					EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_promotion_click");
					intent.setClass(menuContext, PromotionActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_menu_setting:
					intent.setClass(menuContext, SettingActivity.class);
					startActivity(intent);
					break;

				case R.id.ll_menu_feedback:
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("feedback", "feedback_click_num");
					MobclickAgent.onEvent(menuContext, "StarRatingGuide", hashMap);

					intent.setClass(menuContext, ConversationActivity.class);
					// The feedback screen is started in a new task because of this flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case R.id.ll_menu_update:
					checkUpdate();
					break;
				case R.id.ll_menu_rateus:
					// startActivity throws when no app can handle the store link. The exception is
					// caught so the tap does nothing instead of crashing.
					try {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

	}

    };

	/**
	 * Only "enable" and "pause" change the row. Any other stored status leaves whatever visibility
	 * the row already has.
	 */
	private void updatePromotionVisibility() {
		String promotionStatus = ProtocolPreferences.getPromotionStatus(menuContext);
		Log.i("test", "promotion active = " + promotionStatus);
		if ("enable".equals(promotionStatus)) {
			promotionLayout.setVisibility(View.VISIBLE);

		} else if ("pause".equals(promotionStatus)) {
			promotionLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * Parsing errors of any kind are caught. A failure before setProtocolTime keeps the old
     * timestamp, so a "day_once" policy retries on the next setContentView.
     */
    private void requestProtocol() {
		Listener<String> listener = new Listener<String>() {

			@Override
			public void onResponse(String response) {
				parseProtocol(response);
			}

			public void parseProtocol(String response) {
				try {
					Gson gson = new Gson();
					MGInitBean mgInitBean = gson.fromJson(response, MGInitBean.class);
					RequestUtils.setProtocolHeadUrl(mgInitBean.getInterface_url());
					RequestUtils.setProtocolLoginHeadUrl(mgInitBean.getWas_interface_url());
					// The timestamp is saved only after the response has parsed and both URLs are
					// set, so a malformed body never resets the daily wait.
					ProtocolPreferences.setProtocolTime(menuContext, System.currentTimeMillis());
					ProtocolPreferences.setReqTime(menuContext, mgInitBean.getRequest_times());
					List<MGInitBean.Activities> activites = mgInitBean.getActivities();

					// Entries are matched by name, and unknown names are ignored. If a name
					// repeats, the later entry's values overwrite the earlier ones.
					for (MGInitBean.Activities tempBean : activites) {
						if ("promotion".equals(tempBean.name)) {
							ProtocolPreferences.setPromotionStatus(menuContext, tempBean.status);
							ProtocolPreferences.setPromotionUrl(menuContext, tempBean.url);
						} else if ("desktop_guide".equals(tempBean.name)) {
							ProtocolPreferences.setDesktopGuideStatus(menuContext, tempBean.status);
						} else if ("activityShow".equals(tempBean.name)) {
							Log.i("test", "festival.status " + tempBean.status);
							// The festival flag is true only for status "enable". The shared queue
							// is passed along so FestivalManager can issue its own requests.
							FestivalManager.getInstance(menuContext).updateFestivalStuts("enable"
									.equals(tempBean.status), requestQueue);
						}
					}

					// The refresh touches a view, so it is run through runOnUiThread. If already
					// on the main thread, the Runnable runs at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updatePromotionVisibility();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// Passing null makes sendRequest use a no-op error listener. A network failure therefore
		// stores nothing and leaves every preference as it was.
		sendRequest(ServerUrls.initUrl, listener, null);
	}
    
    /**
     * Issues a GET whose body is always decoded as UTF-8, whatever charset the response headers
     * declare. The response's cache headers are still handed to Volley.
     */
    protected void sendRequest(final String url, final Listener<String> listener, ErrorListener errorListener) {
		if (errorListener == null) {
			errorListener = new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			};
		}
		StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					// UTF-8 must be supported on every Java platform, so the catch branch leaves
					// parsed null only in theory.
					parsed = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					parsed = null;
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};

		requestQueue.add(request);
	}

	/**
	 * Public so other screens can reuse it. Any class already set on the passed intent is
	 * overwritten, and the analytics events are sent before the screen starts.
	 */
	public void openMobileExpert(Intent intent) {
		intent.setClass(this, MvpMobileExpertActivity.class);

		//send to Umeng
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("functionsButtonClickNum", "main_mobilepros_click_num");
        MobclickAgent.onEvent(this, "BasisFunctionsUsed", map);

		if(AppPreferences.isFlagSet("main_mobilepros_click_person")){
            HashMap<String, String> map2 = new HashMap<String, String>();
            map2.put("functionsButtonClickPerson", "main_mobilepros_click_person");
            MobclickAgent.onEvent(this, "BasisFunctionsUsed", map2);
            AppPreferences.setFlag(false,"main_mobilepros_click_person");
		}

		EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_mobilepros_click");
		EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_mobilepros_click");

		this.startActivity(intent);
	}

}
