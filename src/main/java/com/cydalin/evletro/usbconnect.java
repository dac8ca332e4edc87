/*
 * Screen shown while the phone is connected over USB. onCreate registers the activity with
 * GlobalApp, starts a ConnectionChecker, logs usage events, wires the disconnect and
 * notification-settings buttons, registers a connect-broadcast receiver, and sets up the toolbar
 * and side drawer. A broadcast with state 3, or the disconnect button while not connected, calls
 * requestProtocol, which opens WifiScanner with type 1 and finishes this activity. onDestroy
 * unregisters the receiver and releases the checker.
 */
package com.cydalin.evletro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.appbrain.AppBrain;
import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.daemon.util.NotificationAccess;
import com.cydalin.evletro.filemanager.FileReceivedAct;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;

import java.util.HashMap;

public class usbconnect extends BaseMenuActivity{
	/**
	 * Started in onCreate and released in onDestroy; the disconnect button asks it whether a
	 * connection exists.
	 */
	private ConnectionChecker connection;
	private BroadcastReceiver receiver;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Page name reported in onResume and onPause.
	 */
	private String pageName = "usbconnect";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_usb);
		GlobalApp.registerActivity(this);
		PushAgent.getInstance(this).onAppStart();
		
		initToolBar(this, 0);
		mToolbar.setTitle(R.string.toolbar_title);
		
		EasyTracker.getInstance().setContext(this);
		connection = new ConnectionChecker(this);
		connection.start();
		
		// One-time flag: the event is sent once, then the flag is cleared so later launches skip
		// it.
		if(AppPreferences.isFlagSet("justToOrPcTo")){
			HashMap<String, String> userPC = new HashMap<String, String>();
			userPC.put("justToOrPcTo", "pc_to_user_num");
			MobclickAgent.onEvent(this, "ProductsUsingTheBasicData", userPC);
			AppPreferences.setFlag(false, "justToOrPcTo");
		}
		HashMap<String, String> pcButton = new HashMap<String, String>();
		pcButton.put("connectToPC", "connect_success");
		pcButton.put("connectType", "connect_by_usb");
		MobclickAgent.onEvent(this, "ProductsUsingTheBasicData", pcButton);
		
		final Button disconnectBtn = (Button)findViewById(R.id.usbdisconnect);
		disconnectBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button does two jobs: it disconnects when connected, otherwise it moves on
				// to the scanner screen.
				if(connection!=null && connection.isConnected()){
					connection.disconnect();
				}else{
					requestProtocol();
				}
			}
		});
		
		Button notifyBtn = (Button) findViewById(R.id.notify_btn);
		notifyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NotificationAccess.openNotificationSettings(getApplicationContext());
			}
		});
		
		// Registers the connect-broadcast receiver.
		updatePromotionVisibility(); 
		
		initToolBar(this, 0);
		mToolbar.setTitle(R.string.toolbar_title);
		// Outside phone-boost mode, the toolbar becomes the action bar with a menu icon and this
		// activity as its item click listener.
		if(!AppPreferences.isPhoneBoostEnable()){
			setSupportActionBar(mToolbar);
			mToolbar.setNavigationIcon(R.drawable.btn_toolbar_menu);
			mToolbar.setOnMenuItemClickListener(this);
		}
		drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
		// Clicking the navigation icon opens the drawer from the start edge and logs the click;
		// the per-person event is sent only once, through its flag.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.drawable.btn_toolbar_menu, R.drawable.btn_toolbar_menu);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.setToolbarNavigationClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
				
				HashMap<String, String> editBtn = new HashMap<String, String>();
				editBtn.put("functionsButtonClickNum", "btn_menu_click_num");
				MobclickAgent.onEvent(usbconnect.this, "BasisFunctionsUsed", editBtn);
				if(AppPreferences.isFlagSet("btn_menu_click_person")){
					HashMap<String, String> editBtnUser = new HashMap<String, String>();
					editBtnUser.put("functionsButtonClickPerson", "btn_menu_click_person");
					MobclickAgent.onEvent(usbconnect.this, "BasisFunctionsUsed", editBtnUser);
					AppPreferences.setFlag(false, "btn_menu_click_person");
				}
				EventReporter.getInstance().reportSameValueEvent("Sidebar", "menu_btn");
				EventLogger.logCountEvent("Event_BasicFunctionUsed", "BFU_Count", "btn_menu_click");
				EventLogger.logPersonEvent("Event_BasicFunctionUsed", "BFU_Person", "btn_menu_click");
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy avoids leaking the receiver registered in onCreate.
		if (receiver != null)
			unregisterReceiver(receiver);
		if(connection!=null)
			connection.release();
		super.onDestroy();
	}

	/**
	 * 侦听连接建立广播，自动进入扫描界面
	 */
	private void updatePromotionVisibility() {
		// Reads the integer connection-state extra; only the value 3 moves on to the scanner.
		class ConnectReceiver extends BroadcastReceiver{
			public ConnectReceiver(){
				Logger.verbose("usbconnect, ChancelReceiver");
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle b = intent.getExtras();
				int connectState = b.getInt("com.evletro.mobile.connection_state");
				if (connectState == 3) {
					Logger.verbose("usbconnect::Recive broadcast");
					requestProtocol();
				}
			}
		
		}
		receiver = new ConnectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evletro.mobile.action.connect");
		this.registerReceiver(receiver, filter);
	}

	private void requestProtocol() {
		Logger.verbose("usbconnect::Start WifiScanner");
		final Intent intent = new Intent();
		// Brings an existing WifiScanner to the top instead of stacking a new one, and finish
		// keeps Back from returning here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", 1);
		intent.setClass(this, WifiScanner.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this); 
		
	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toolbar_scanner, menu);
		// The received-files item is hidden in phone-boost mode.
		if(AppPreferences.isPhoneBoostEnable()){
			menu.findItem(R.id.menu_scan_tofile).setVisible(false);
		}
		// Binds the offer wall to show_ad_btn; the recommend menu item clicks that button in code.
		AppBrain.getAds().setOfferWallClickListener(this, findViewById(R.id.show_ad_btn));
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_scan_tofile:{
			startActivity(new Intent(this, FileReceivedAct.class));
			break;
		}
		case R.id.menu_scan_recommend:{
			findViewById(R.id.show_ad_btn).performClick();
			Intent intent = new Intent();
			intent.setAction("com.cydalin.statistics.recommend");
			sendBroadcast(intent);
			GlobalApp.getTracker().sendEvent("recommend", "recommend_click", "usb", 1L);
			break;
		}
		default:
			break;
		}
		
		// Returns false in every case, even after handling an item.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the item first outside phone-boost mode; the home item closes the
		// screen.
		if (!AppPreferences.isPhoneBoostEnable() && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
