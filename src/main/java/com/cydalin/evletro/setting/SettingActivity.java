/*
 * Settings screen that ties each switch, radio group and text entry to a value in AppPreferences
 * and applies what follows from changing it. onCreate records the phone-boost mode, then initViews
 * wires the listeners, loads switch states through updateSwitchStates and registers the update
 * listener. Switch changes arrive in onCheckedChanged. The phone-boost switch is inverted relative
 * to its preference and hands its heavier work to the handler, which runs after the new value is
 * stored. Two managed dialogs, id 1 for the memory-reminder threshold and id 2 for an available
 * update, are built in onCreateDialog and filled in onPrepareDialog or showUpdateDialog. Leaving
 * through the home arrow or back goes through exitSettings, which restarts the app's entry screen
 * if the boost mode changed.
 */
package com.cydalin.evletro.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.cydalin.evletro.About;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.WifiScanner;
import com.cydalin.evletro.appslock.LockPrefs;
import com.cydalin.evletro.appslock.LockerPasswordHintActivity;
import com.cydalin.evletro.appslock.LockerViewActivity;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.SwitchButton;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.floatwindow.FloatWindowService;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.main.MainActivity2;
import com.cydalin.evletro.setting.update.UpdateInfo;
import com.cydalin.evletro.setting.update.UpdateXmlHandler;
import com.cydalin.evletro.setting.whitelist.WhiteListAct;
import com.cydalin.evletro.util.DeviceUtil;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.FloatingToast;
import com.cydalin.evletro.util.NetworkUtil;
import com.cydalin.evletro.util.HomeAppUtils;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.UpdateNetTipDialog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as the single click listener and checked-change listener for its views; both callbacks
 * dispatch on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private LinearLayout popupContainer;// 悬浮窗口设置
	private TextView updateText;// 检查升级
	private TextView aboutText; // 关于
	private TextView ignoreListText;// 白名单
	private TextView accelerationReminderText;
	private TextView shortcutText;
	private SwitchButton floatSwitch;
	private SwitchButton phoneBoostSwitch;
	private SwitchButton unusedApkSwitch;
	private SwitchButton appBoostSwitch;
	private SwitchButton photoSwitch;
	private SwitchButton floatLauncherSwitch;
	private SwitchButton accelerationOverSwitch;
	private SwitchButton accelerationLockSwitch;
	private RadioGroup floatWindowTypeGroup;// 悬浮球样式
	private RadioButton floatWindowDrButton;
	private RadioButton floatWindowMButton;

	private TextView appLockerText;
	private TextView resetPwdText;
	/**
	 * Created in initViews and read for whether a hint exists, which controls the reset entry, and
	 * whether a secret exists, which chooses the locker mode.
	 */
	LockPrefs lockerManager;

	private Context context;
	private String pageName = "SettingActivity";
	/**
	 * Set in onCreate to the latest instance. Dialog images, analytics calls and shortcut creation
	 * reach the activity through it.
	 */
	public static SettingActivity instance;
	/**
	 * Phone-boost preference as it was when the screen opened. exitSettings compares it with the
	 * current value to decide whether to restart the app.
	 */
	private boolean initialModeState;
	/**
	 * Starts true and is set false once the floating-window switch is turned off, so that turning
	 * it back on afterwards can log the closed-then-reopened events.
	 */
	private boolean floatWindowUserClosed = true;
	/**
	 * Starts true and is cleared after the first reminder-switch callback. That first callback
	 * therefore never opens the threshold dialog; only later switch-ons do.
	 */
	private boolean reminderChecked = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before initViews, so everything built during view setup can already reach this
		// activity through instance.
		instance = this;
		GlobalApp.addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		context = getApplicationContext();
		// Captured before any switch listener is attached, so it holds the mode on entry rather
		// than a value changed during setup.
		initialModeState = AppPreferences.isPhoneBoostEnable();
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.setting);
		initToolBar(this, R.string.settings);
		popupContainer = (LinearLayout) findViewById(R.id.popu_vis);
		unusedApkSwitch = (SwitchButton) findViewById(R.id.unused_apk_enable);
		phoneBoostSwitch = (SwitchButton) findViewById(R.id.phone_boost_enable);
		appBoostSwitch = (SwitchButton) findViewById(R.id.app_boost_enable);
		photoSwitch = (SwitchButton) findViewById(R.id.photo_enable);
		floatSwitch = (SwitchButton) findViewById(R.id.float_enable);
		floatLauncherSwitch = (SwitchButton) findViewById(R.id.settings_float_launcher);
		accelerationOverSwitch = (SwitchButton) findViewById(R.id.acceleration_reminder_over);
		accelerationLockSwitch = (SwitchButton) findViewById(R.id.acceleration_reminder_lock);
		accelerationReminderText = (TextView) findViewById(R.id.acceleration_reminder);

		phoneBoostSwitch.setOnCheckedChangeListener(this);
		unusedApkSwitch.setOnCheckedChangeListener(this);
		// These three switches read their preference here rather than in updateSwitchStates, so
		// the handler's resync leaves them alone.
		unusedApkSwitch.setChecked(AppPreferences
				.isUnusedApkEnable());
		appBoostSwitch.setOnCheckedChangeListener(this);
		appBoostSwitch.setChecked(AppPreferences.isAppBoostEnable());
		photoSwitch.setOnCheckedChangeListener(this);
		photoSwitch.setChecked(AppPreferences.isFloatingPhotoEnable());
		floatSwitch.setOnCheckedChangeListener(this);
		floatLauncherSwitch.setOnCheckedChangeListener(this);

		appLockerText = (TextView) findViewById(R.id.tv_setting_app_locker);
		appLockerText.setOnClickListener(this);
		resetPwdText = (TextView) findViewById(R.id.tv_setting_reset_pwd);
		resetPwdText.setOnClickListener(this);

		// A stored threshold of 0 means none was saved yet. 80 becomes the default before the
		// label is formatted, so the label never shows 0.
		if (AppPreferences.getIntCount("remind_memory_size") == 0) {
			AppPreferences.saveIntValue(80, "remind_memory_size");
		}
		// Puts the threshold into the reminder label; for example, a stored 85 gives the
		// acceleration_reminder_over text with 85 substituted.
		String strText = String.format(getResources().getString(
				R.string.acceleration_reminder_over), AppPreferences
				.getIntCount("remind_memory_size"));
		accelerationReminderText.setText(strText);
		accelerationOverSwitch.setOnCheckedChangeListener(this);
		accelerationLockSwitch.setOnCheckedChangeListener(this);

		ignoreListText = (TextView) findViewById(R.id.ignore_list);
		ignoreListText.setOnClickListener(this);
		updateText = (TextView) findViewById(R.id.update);
		updateText.setOnClickListener(this);
		aboutText = (TextView) findViewById(R.id.about);
		aboutText.setOnClickListener(this);
		shortcutText = (TextView) findViewById(R.id.settings_shortcut);
		shortcutText.setOnClickListener(this);

		floatWindowTypeGroup = (RadioGroup) findViewById(R.id.rg_floatwindow_type); // 切换悬浮窗的风格
		floatWindowDrButton = (RadioButton) findViewById(R.id.rb_floatwindow_dr);
		floatWindowMButton = (RadioButton) findViewById(R.id.rb_floatwindow_m);

		// The dr button selects icon type true and the m button selects false. Each choice is
		// applied to the live small window and saved, so updateSwitchStates can restore it later.
		floatWindowTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_floatwindow_dr) {
					FloatWindowManager.setSmallWindowIconType(true);
					AppPreferences.setFwSettingIconType(true);
				} else if (checkedId == R.id.rb_floatwindow_m) {
					FloatWindowManager.setSmallWindowIconType(false);
					AppPreferences.setFwSettingIconType(false);
				}

			}

		});

		lockerManager = new LockPrefs(this);
		// The reset-password entry is shown only when the locker has a stored hint.
		resetPwdText.setVisibility(lockerManager.getHint() == null ? View.GONE
				: View.VISIBLE);

		updateSwitchStates();

		checkUpdate();
	}

	/**
	 * Copies the stored preferences into the switches and radios. The phone-boost switch shows the
	 * inverse of its preference: checked means boost is disabled, and in that case the
	 * floating-window section is hidden. The style radios are enabled only while the floating
	 * window is enabled.
	 */
	private void updateSwitchStates() {
		phoneBoostSwitch.setChecked(!AppPreferences.isPhoneBoostEnable());
		if(!AppPreferences.isPhoneBoostEnable()){
			popupContainer.setVisibility(View.GONE);
		}
		floatSwitch.setChecked(AppPreferences.isFloatingWindowEnable());
		floatLauncherSwitch.setChecked(AppPreferences
				.isFloatingLauncherEnable());
		accelerationOverSwitch.setChecked(AppPreferences.isRemindMemoryEnable());
		accelerationLockSwitch.setChecked(AppPreferences
				.isLockAcceleratorEnable());
		floatWindowTypeGroup.setEnabled(AppPreferences
				.isFloatingWindowEnable());
		floatWindowDrButton.setEnabled(AppPreferences
				.isFloatingWindowEnable());
		floatWindowMButton.setEnabled(AppPreferences
				.isFloatingWindowEnable());
		// RadioGroup.check fires the listener set in initViews, which applies the same icon type
		// again and saves it again.
		if (AppPreferences.isFwSettingIconType())
			floatWindowTypeGroup.check(R.id.rb_floatwindow_dr);
		else
			floatWindowTypeGroup.check(R.id.rb_floatwindow_m);
	}

	/**
	 * Holds the most recently created managed dialog of either id. updateDialog keeps the id 2
	 * dialog separately because showUpdateDialog must reach it after showDialog returns.
	 */
	CustomDialog dialog = null;
	private CustomDialog updateDialog = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog created = null;
		switch (id) { // dialog ID
		case 1: // 内存告警
			dialog = new CustomDialog(this, null, 8);
			created = dialog;
			break;
		case 2: // 检查升级
			dialog = new CustomDialog(this, null, 1);
			updateDialog = dialog;
			created = dialog;
			break;
		default:
			break;
		}
		if (created != null) {
			Log.i("Dialog", created.toString());
		} else {
			Log.i("Dialog", "dialog = null");
		}
		return created;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			exitSettings();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// Reads the dialog parameter. This runs on every showDialog(1),
			// so the radio images are reset from the saved threshold and the click listeners are
			// attached again each time.
			final CustomDialog reminderDialog = (CustomDialog) dialog;
			final Window window = reminderDialog.getWindow();
			final ImageView radio80View = (ImageView) window
					.findViewById(R.id.radio_dialog_80);
			final ImageView radio85View = (ImageView) window
					.findViewById(R.id.radio_dialog_85);
			final ImageView radio90View = (ImageView) window
					.findViewById(R.id.radio_dialog_90);
			// Marks the radio that matches the stored threshold. A stored 0 is replaced by 80 and
			// shown as 80. A value other than 0, 80, 85 or 90 leaves the images as they were.
			switch (AppPreferences.getIntCount("remind_memory_size")) {
			case 0:
				AppPreferences.saveIntValue(80, "remind_memory_size");
				radio80View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_on));
				radio85View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				radio90View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				break;
			case 80:
				radio80View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_on));
				radio85View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				radio90View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				break;
			case 85:
				radio80View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				radio85View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_on));
				radio90View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				break;
			case 90:
				radio80View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				radio85View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_off));
				radio90View.setImageDrawable(SettingActivity.instance
						.getResources().getDrawable(R.drawable.radio_on));
				break;
			default:
				break;
			}
			
			// Each radio click reports the choice, moves the selection mark, saves the threshold,
			// closes the dialog and rewrites the label on the settings screen; for example,
			// tapping 85 stores 85 and the label is reformatted with 85.
			radio80View.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventReporter.getInstance().reportScanApp(
							"boost_reminder", 80, null);
					radio80View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_on));
					radio85View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_off));
					radio90View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_off));
					AppPreferences.saveIntValue(80, "remind_memory_size");
					reminderDialog.cancel();
					String strText = String.format(getResources().getString(
							R.string.acceleration_reminder_over), 80);
					accelerationReminderText.setText(strText);
				}
			});
			radio85View.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventReporter.getInstance().reportScanApp(
							"boost_reminder", 85, null);
					radio80View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_off));
					radio85View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_on));
					radio90View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_off));
					AppPreferences.saveIntValue(85, "remind_memory_size");
					reminderDialog.cancel();
					String strText = String.format(getResources().getString(
							R.string.acceleration_reminder_over), 85);
					accelerationReminderText.setText(strText);
				}
			});
			radio90View.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventReporter.getInstance().reportScanApp(
							"boost_reminder", 90, null);
					radio80View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_off));
					radio85View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_off));
					radio90View.setImageDrawable(SettingActivity.instance
							.getResources().getDrawable(R.drawable.radio_on));
					AppPreferences.saveIntValue(90, "remind_memory_size");
					reminderDialog.cancel();
					String strText = String.format(getResources().getString(
							R.string.acceleration_reminder_over), 90);
					accelerationReminderText.setText(strText);
				}
			});
			// Displayed through CustomDialog's showWide only after all three click listeners are
			// in place.
			reminderDialog.showWide();
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * 显示内存提醒对话框
	 */
	private void showMemoryReminderDialog() {
		showDialog(1);
	}

	/**
	 * Saves the launcher-only option, then immediately re-evaluates whether the small window
	 * should be visible.
	 */
	private void applyFloatLauncher(boolean checked) {
		AppPreferences.setFloatingLauncherEnable(checked);
		refreshFloatWindow();
	}

	/**
	 * Same order as applyFloatLauncher: the floating-window flag is stored first, so
	 * refreshFloatWindow reads the new value.
	 */
	private void applyFloatWindowState(boolean checked) {
		setFloatWindowEnabled(checked);
		refreshFloatWindow();
	}

	/**
	 * 设置悬浮球窗口
	 */
	public void setFloatWindowEnabled(boolean enable) {
		AppPreferences.setFloatingWindowEnable(enable);
	}

	/* 各个按钮的响应监听 */
	@Override
	public void onClick(View v) {

		// One Intent is created up front and filled in only by the cases that start an activity.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.settings_shortcut:
			// If a shortcut with the process_speed_up label already exists, only a success toast
			// is shown, so repeated taps do not add another one.
			if (DeviceUtil.hasShortcut(context,
					getResources().getString(R.string.process_speed_up))) {
				FloatingToast.showProcessToast(FloatingToast.MODE_NORMAL,
						getResources().getString(
								R.string.setting_create_hortcut_succ));
			} else {
				DeviceUtil.createShortcut(
						context,
						getResources().getString(R.string.process_speed_up),
						instance);
			}
			break;
		case R.id.ignore_list: // 白名单
		{
			EventReporter.getInstance().reportWhiteApp(
					"open_setting_person", 0, null);
			intent.setClass(getApplicationContext(), WhiteListAct.class);
			startActivity(intent);
		}

			break;
		case R.id.tv_setting_app_locker: // 软件锁
		{
			// Without a stored secret, the locker screen opens in create mode and this screen
			// finishes. Otherwise it opens in compare mode with EXTRA_FROM_SETTING set, and
			// settings stays on the back stack.
			if (lockerManager.hasNoSecret()) {
				intent.setClass(getApplicationContext(),
						LockerViewActivity.class);
				intent.setAction(LockerViewActivity.ACTION_CREATE);
				startActivity(intent);
				finish();
			} else {
				intent.setClass(getApplicationContext(),
						LockerViewActivity.class);
				intent.setAction(LockerViewActivity.ACTION_COMPARE);
				intent.putExtra(LockerViewActivity.EXTRA_FROM_SETTING, true);
				startActivity(intent);
			}
		}
			break;
		case R.id.tv_setting_reset_pwd:
			intent.setClass(getApplicationContext(),
					LockerPasswordHintActivity.class);
			intent.setAction(LockerPasswordHintActivity.ACTION_COMPARE);
			startActivity(intent);
			break;
		case R.id.update: // 检查更新
		{
			// Starts the check; its result arrives in the listener that checkUpdate registered.
			UmengUpdateAgent.update(getApplicationContext());
		}

			break;
		case R.id.about: // 关于
		{
			intent.setClass(getApplicationContext(), About.class);
			startActivity(intent);
		}

			break;
		}
	}

	/**
	 * Tells the update agent not to pop up its own dialog and not to limit checks to Wi-Fi, then
	 * routes results to a listener. Status 0 parses the update log and calls showUpdateDialog, 1
	 * shows the no_update toast, 3 shows the wifi_select toast, and any other status is ignored.
	 */
	public void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // 有更新
				{
					UpdateInfo info = parseUpdateLog(updateInfo.updateLog);
					String strAbout = "";
					// Chinese text is chosen when the default locale's language equals one of the
					// three strings; any other language gets the English description.
					Locale locale = Locale.getDefault();
					String language = locale.getLanguage();
					boolean isZhz = language.equals("zh");
					boolean isZhzcn = language.equals("zh-CN");
					boolean isZhztw = language.equals("zh-TW");
					if (isZhz || isZhzcn || isZhztw) {
						strAbout = info.getDescriptionCn();
					} else {
						strAbout = info.getDescriptionEn();
					}
					// The result can arrive after the user has left, so no dialog is shown for a
					// finishing activity.
					if (!isFinishing()) {
						showUpdateDialog(strAbout, updateInfo);
					}

				}
					break;
				case 1: // 无更新
				{
					Toast.makeText(context, getString(R.string.no_update),
							Toast.LENGTH_SHORT).show();
				}
					break;
				case 3: {
					Toast.makeText(context, getString(R.string.wifi_select),
							Toast.LENGTH_SHORT).show();
				}

					break;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showUpdateDialog(String strAbout,
			final UpdateResponse updateInfo) {
		// showDialog(2) runs first so that the updateDialog field refers to a built CustomDialog
		// before it is used below.
		showDialog(2);
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateDialog.isShowing())
					updateDialog.dismiss();
			}
		};
		// Confirming dismisses the dialog. The download starts directly only when NetworkUtil
		// reports type 3; any other type asks first through showUpdateNetTipDialog.
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateDialog.isShowing())
					updateDialog.dismiss();
				int netType = NetworkUtil.getNetworkType(getApplicationContext());
				if (netType != 3) {
					showUpdateNetTipDialog(updateInfo);
				} else {
					UmengUpdateAgent.startDownload(getApplicationContext(),
							updateInfo);
				}

			}
		};
		// Entries in the description are separated by semicolons and shown one per line; for
		// example, "Faster scan;Fixed crash" becomes two lines.
		String strTip = strAbout.replace(";", "\n");
		// okListener fills two of the three listener slots, so both of those buttons take the same
		// download path.
		updateDialog.showThreeButtonDialog(instance,
				instance.getString(R.string.app_name), strTip,
				Boolean.valueOf(false),
				"\u5347\u7ea7",
				"\u53d6\u6d88", okListener,
				cancelListener, okListener);
	}



	/**
	 * Second confirmation for any network type other than 3. Submit dismisses and starts the
	 * download, cancel only dismisses, and nothing is shown if the activity is finishing.
	 */
	private void showUpdateNetTipDialog(final UpdateResponse updateInfo) {
		UpdateNetTipDialog netTipDialog = new UpdateNetTipDialog(this, false,
				2);
		netTipDialog.setMessage(getString(R.string.update_net_tip));
		netTipDialog.setOnButtonClickListener(new UpdateNetTipDialog.OnButtonClickListener() {
			@Override
			public void onButtonClick(Dialog dialog, View v) {
				switch (v.getId()) {
				case R.id.universal_dialog_submit:
					dialog.dismiss();
					UmengUpdateAgent.startDownload(getApplicationContext(),
							updateInfo);
					break;
				case R.id.universal_dialog_cancel:
					dialog.dismiss();
					break;
				default:
					break;
				}

			}
		});

		if (!isFinishing()) {
			netTipDialog.show();
		}
	}

	/**
	 * Feeds the update log through a SAX parser with UpdateXmlHandler, as bytes in the platform
	 * default charset. info is reassigned only after parsing completes. On any exception,
	 * including a null log, the trace is printed and the UpdateInfo created at the start is
	 * returned.
	 */
	private UpdateInfo parseUpdateLog(String updateLog) {
		UpdateInfo info = new UpdateInfo();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			UpdateXmlHandler updateXmlHandler = new UpdateXmlHandler();
			xmlReader.setContentHandler(updateXmlHandler);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					updateLog.getBytes());
			InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
			info = updateXmlHandler.getUpdateInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	/**
	 * Decides whether the small floating window is visible from three inputs. When enabled and
	 * hidden, it is shown if the home screen is in front, or elsewhere when launcher-only is off.
	 * When enabled and shown, it is hidden if another app is in front and launcher-only is on.
	 * When disabled, a shown window is hidden. Example: enabled, launcher-only on, user inside
	 * another app, so a shown window gets hidden.
	 */
	public void refreshFloatWindow() {
		if (AppPreferences.isFloatingWindowEnable()) {
			if (!FloatWindowManager.isSmallWindowShown()) {
				if (HomeAppUtils.isHomeForeground()) {
					FloatWindowManager.showSmallWindow(getApplicationContext());
				} else if (!HomeAppUtils.isHomeForeground()
						&& !AppPreferences.isFloatingLauncherEnable()) {
					FloatWindowManager.showSmallWindow(getApplicationContext());
				}
			} else {
				if (!HomeAppUtils.isHomeForeground()
						&& AppPreferences.isFloatingLauncherEnable()) {
					FloatWindowManager.hideSmallWindow(getApplicationContext());
				}
			}
		} else {
			if (FloatWindowManager.isSmallWindowShown()) {
				FloatWindowManager.hideSmallWindow(getApplicationContext());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitSettings before the default key handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitSettings();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * If the boost mode differs from initialModeState, every tracked activity is finished and the
	 * matching entry screen starts with a fade. That screen is MainActivity2 when boost is now on,
	 * or WifiScanner, with event tracking turned off, when boost is off. If the mode is unchanged,
	 * only this screen finishes.
	 */
	private void exitSettings() {
		if (initialModeState != AppPreferences.isPhoneBoostEnable()) {
			GlobalApp.finishAllActivities();
			if (AppPreferences.isPhoneBoostEnable()) {
				startActivity(new Intent(this, MainActivity2.class));
			} else {
				EventReporter.getInstance().setTrackingEnabled(false);
				startActivity(new Intent(this, WifiScanner.class));
			}
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the fixed pageName so this page start pairs with the page end in onPause.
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HashMap<String, String> map = null;
		Message msg = null;
		switch (buttonView.getId()) {
		// The switch is inverted: unchecked means boost enabled and sends message 1, checked means
		// disabled and sends message 2. sendMessage only queues the message, so the preference
		// written two lines down is already stored when handleMessage runs and its
		// updateSwitchStates reads it.
		case R.id.phone_boost_enable:
			msg = new Message();
			if (!isChecked) {
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			handler.sendMessage(msg);
			AppPreferences.setPhoneBoostEnable(!isChecked);
			break;
		case R.id.photo_enable:
			if (isChecked) {
				map = new HashMap<String, String>();
				map.put("setting_switch", "setting_photoalbum_on");
				MobclickAgent.onEvent(instance, "Setting", map);
			} else {
				map = new HashMap<String, String>();
				map.put("setting_switch", "setting_photoalbum_off");
				MobclickAgent.onEvent(instance, "Setting", map);
			}
			AppPreferences.setFloatingPhotoEnable(isChecked);
			break;
		case R.id.float_enable:
			// Turning the switch off reports close_float_window_person once, then clears the flag.
			// Turning it on after a close in this session reports close_open_float_window_person
			// once, the same way.
			if (!isChecked) {
				floatWindowUserClosed = false;
				if (AppPreferences.isFlagSet("close_float_window_person")) {
					EventReporter.getInstance().reportEvent("NewFloatWindow", "openAndClose",
							"close_float_window_person");
					AppPreferences.setFlag(false, "close_float_window_person");
				}
			} else {
				if (AppPreferences.isFlagSet("close_open_float_window_person")
						&& !floatWindowUserClosed) {
					EventReporter.getInstance().reportEvent("NewFloatWindow", "openAndClose",
							"close_open_float_window_person");
					AppPreferences.setFlag(false, "close_open_float_window_person");
				}
			}

			// Analytics side: every close is recorded, while the closed-then-reopened event goes
			// through recordEventOnce.
			if (!isChecked) {
				floatWindowUserClosed = false;
				AnalyticsUtil.recordEvent(this, "floatwindow",
						"floatwindow_open_close", "floatwindow_closed");
			} else {
				if (!floatWindowUserClosed) {
					AnalyticsUtil.recordEventOnce(this, "floatwindow",
							"floatwindow_open_close",
							"floatwindow_closed_but_open");
				}
			}
			// The style radios follow the switch, the same as updateSwitchStates does on load.
			floatWindowTypeGroup.setEnabled(isChecked);
			floatWindowDrButton.setEnabled(isChecked);
			floatWindowMButton.setEnabled(isChecked);
			applyFloatWindowState(isChecked);
			break;
		case R.id.settings_float_launcher:
			applyFloatLauncher(isChecked);
			break;
		case R.id.acceleration_reminder_over:
			// Turning the reminder off reports close_80_person once per flag. Turning it on opens
			// the threshold dialog, except on the first callback (see reminderChecked).
			if (!isChecked) {
				if (AppPreferences.isFlagSet("close_80_person")) {
					EventReporter.getInstance().reportWhiteApp("close_80_person", 0,
							null);
					AppPreferences.setFlag(false, "close_80_person");
				}
			} else {
				if (!reminderChecked) {
					showMemoryReminderDialog();
				}
			}
			AppPreferences.setRemindMemoryEnable(isChecked);
			reminderChecked = false;
			break;
		case R.id.acceleration_reminder_lock:
			// Enabling shows a tip toast. Both directions are reported before the preference is
			// saved.
			if (isChecked) {
				FloatingToast.showProcessToast(FloatingToast.MODE_DONE,
						getString(R.string.acceleration_reminder_lock_tip));
				EventReporter.getInstance().reportEvent("LockScreenAcceleration",
						"settingState", "open");
			} else {
				EventReporter.getInstance().reportEvent("LockScreenAcceleration",
						"settingState", "open_close");
			}
			AppPreferences.setLockAcceleratorEnable(isChecked);
			break;
		case R.id.app_boost_enable:
			if (isChecked) {
				map = new HashMap<String, String>();
				map.put("setting_switch", "setting_create_boost_folder_on");
				MobclickAgent.onEvent(instance, "Setting", map);
			} else {
				map = new HashMap<String, String>();
				map.put("setting_switch", "setting_create_boost_folder_off");
				MobclickAgent.onEvent(instance, "Setting", map);
			}
			AppPreferences.setAppBoostEnable(isChecked);
			break;
		case R.id.unused_apk_enable:
			if (isChecked) {
				map = new HashMap<String, String>();
				map.put("setting_switch", "setting_unusedapk_on");
				MobclickAgent.onEvent(instance, "Setting", map);
			} else {
				map = new HashMap<String, String>();
				map.put("setting_switch", "setting_unusedapk_off");
				MobclickAgent.onEvent(instance, "Setting", map);
			}
			AppPreferences.setUnusedApkEnable(isChecked);
			break;
		default:
			break;
		}
	};

	/**
	 * Runs the phone-boost mode change after onCheckedChanged has stored the new preference. Both
	 * cases log analytics and report their one-shot flags before changing other preferences.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, String> map = null;
			switch (msg.what) {
			case 1:
				map = new HashMap<String, String>();
				map.put("boostSwitch", "close_open_booster");
				MobclickAgent.onEvent(instance, "Setting", map);
				if (AppPreferences.isFlagSet("close_open_booster")) {
					EventReporter.getInstance().reportBooster("close_open_booster");
					AppPreferences.setFlag(false, "close_open_booster");
				}
				EventLogger.trackEvent("Event_Connect2PC", "OnlyUsePCConnect", "NotOnly");
				EventLogger.logEvent("Event_Connect2PC", "OnlyUsePCConnect", "NotOnly");

				// Enabling boost shows the floating-window section, turns launcher-only and memory
				// reminders on, starts FloatWindowService and resyncs the switches with the stored
				// values.
				popupContainer.setVisibility(View.VISIBLE);
				applyFloatLauncher(true);
				AppPreferences.setRemindMemoryEnable(true);
				context.startService(new Intent(context,
						FloatWindowService.class));
				updateSwitchStates();
				break;
			case 2:
				map = new HashMap<String, String>();
				map.put("boostSwitch", "close");
				MobclickAgent.onEvent(instance, "Setting", map);
				if (AppPreferences.isFlagSet("close_booster")) {
					EventReporter.getInstance().reportBooster("close_booster");
					AppPreferences.setFlag(false, "close_booster");
				}
				EventLogger.trackEvent("Event_Connect2PC", "OnlyUsePCConnect", "Only");
				EventLogger.logEvent("Event_Connect2PC", "OnlyUsePCConnect", "Only");

				// Disabling boost hides the section and turns off the floating window,
				// launcher-only, the memory reminder and the lock accelerator in preferences.
				popupContainer.setVisibility(View.GONE);
				applyFloatWindowState(false);
				applyFloatLauncher(false);
				AppPreferences.setRemindMemoryEnable(false);
				AppPreferences.setLockAcceleratorEnable(false);
				msg = new Message();
				msg.what = 1;
				// Message 1 goes to the service's handler, and the service is stopped, only while
				// its timer is running; otherwise the service is left as it is.
				if (FloatWindowService.instance.isTimerRunning()) {
					FloatWindowService.instance.messageHandler.sendMessage(msg);
					context.stopService(new Intent(context,
							FloatWindowService.class));
				}
                Toast.makeText(SettingActivity.this, getResources().getString(R.string.setting_phone_boost_toast),
                        Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
