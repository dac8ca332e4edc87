/*
 * Backs the fan-shaped quick tool panel: refreshItemState paints each item from the current system
 * setting, and onItemClick flips that setting or opens an app or settings screen, then logs the
 * click through EventLogger. Most toggles report to EventReporter and show a short floating notice
 * through showQuickToast, which turns an index into an icon, a title and a style for
 * FloatWindowManager. The memory boost item runs asynchronously: boostMemory starts
 * ProcessBoostManager with this object's handler, and MessageHandler later shows the returned tip
 * text on the item saved in currentView. Several toggles branch on the API level because the
 * platform handles ringer vibration, mobile data and airplane mode differently across releases.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.config.DebugFlags;
import com.cydalin.evletro.floatwindow.DummyBrightnessActivity;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.process.boost.ProcessBoostManager;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.DeviceUtil;
import com.cydalin.evletro.util.EventLogger;

import java.lang.reflect.Method;

/**
 * Holds the system services once per instance and shares currentView, tipText and lastBoostTime
 * between the boost click and the handler callbacks, so one instance should serve one panel.
 */
public class QuickToolPanel {
    /**
     * Last tip string taken from a MSG_BOOST_UPDATE message; a null tip means the message is
     * ignored.
     */
    private String tipText;
    /**
     * Item that started the latest boost; the handler hides its completion mark, so boostMemory
     * must set it before the boost starts.
     */
    private FanShapeItemView currentView;
    private Context context;
    /**
     * Used for both reading and changing the ringer mode and, on older releases, the ringer
     * vibrate setting.
     */
    private AudioManager audioManager;
    private WifiManager wifiManager;
    /**
     * Null on devices without Bluetooth, which getBluetoothState and toggleBluetooth both allow
     * for.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The two message codes the handler acts on; any other code, including the delayed 17, reaches
     * the default branch and does nothing here.
     */
    private static final int MSG_BOOST_UPDATE = 0;
    private static final int MSG_BOOST_END = 1;

    /**
     * Runs on the looper of the thread that created the outer instance, so UI calls inside it are
     * made on that thread.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BOOST_UPDATE:
                    // The tip travels in the message's data bundle under the key "tips".
                    tipText = msg.getData().getString("tips");
                    if (tipText != null) {
                        // Order matters: the spinning item is cleared before the tip panel is
                        // shown, and currentView is non-null only if boostMemory ran first.
                        currentView.hideSpeedUpOk();
                        FloatWindowManager.showPanel(context, tipText, handler);
                        // Queues message 17 about 3.3 seconds later; onItemClick removes any
                        // pending 17 at the start of each click.
                        handler.sendEmptyMessageDelayed(17, 3280);
                    }
                    break;

                case MSG_BOOST_END:
                    // End of a boost only hides the floating panel; the item view itself is not
                    // touched.
                    FloatWindowManager.hidePanel(context);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Time of the last boost started, in epoch milliseconds; 0 means no boost has run yet for this
     * instance.
     */
    private long lastBoostTime = 0;
    /**
     * A no-argument Handler binds to the calling thread's Looper, so the panel must be constructed
     * on a thread that has one, normally the main thread.
     */
    private Handler handler = new MessageHandler();

    /**
     * Caches the audio and Wi-Fi services and the default Bluetooth adapter; the adapter is null
     * when the device has no Bluetooth.
     */
    public QuickToolPanel(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Background used for a feature that reads as off or idle; refreshItemState applies it first
     * as the default look.
     */
    private void setStateUp(View v) {
        v.setBackgroundResource(R.drawable.fan_quick_show_state_up);
    }

    /**
     * Background used wherever the feature reads as on, such as Wi-Fi enabled or auto-rotate
     * active.
     */
    private void setStateDown(View v) {
        v.setBackgroundResource(R.drawable.fan_quick_show_state_down);
    }

    /**
     * Background for in-between states, used only while Wi-Fi or Bluetooth is turning on or off.
     */
    private void setStateGray(View v) {
        v.setBackgroundResource(R.drawable.fan_quick_show_state_gray);
    }

    /**
     * Reads the current system state for one item and sets its background or icon; items with no
     * case, such as the launcher items, keep the default up look.
     */
    public void refreshItemState(FanShapeItemView view, ToolBoxItem item) {
        setStateUp(view);
        switch (item) {
            case ToolBoxItemSqeedUp:
                // The boost item shows a progress value from AppPreferences instead of an on/off
                // look, so its background is cleared.
                view.setProgress(AppPreferences.getProcessPropo());
                view.setBackgroundColor(Color.TRANSPARENT);
                break;
            case ToolBoxItem3G:
                // Mobile data shows as on only when the hidden query reports it enabled and
                // airplane mode is stored as "0"; under airplane mode it shows off even if data is
                // enabled.
                if (isMobileDataEnabled()) {
                    if (Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON).equals("0")) {
                        setStateDown(view);
                    } else {
                        setStateUp(view);
                    }
                } else {
                    setStateUp(view);
                }
                break;
            case ToolBoxItemWIFI:
                refreshWifiState(view);
                break;
            case ToolBoxItemBluetooth:
                refreshBluetoothState(view);
                break;
            case ToolBoxItemRing:

                // Only normal and silent change the icon; in vibrate mode the icon is left as it
                // was.
                int mode = audioManager.getRingerMode();
                if (mode == AudioManager.RINGER_MODE_NORMAL) {
                    view.iconView
                            .setBackgroundResource(R.drawable.fan_quick_show_ring);
                }
                else if (mode == AudioManager.RINGER_MODE_SILENT) {
                    view.iconView
                            .setBackgroundResource(R.drawable.fan_quick_show_ring_quiet);
                }
                break;
            case ToolBoxItemVibrate:
                if (isVibrateMode()) {
                    setStateDown(view);
                } else {
                    setStateUp(view);
                }
                break;
            case ToolBoxItemRotate:
                // A missing rotation setting counts as 0, so the item then shows as off.
                if (Settings.System.getInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                    setStateUp(view);
                } else {
                    setStateDown(view);
                }
                break;
            case ToolBoxItemLuminosity:
                // A missing brightness mode counts as automatic, which shows the plain brightness
                // icon.
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    view.iconView.setBackgroundResource(R.drawable.fan_quick_show_brightness);
                } else {
                    int brightness = 0;
                    // Scales the raw 0-255 value to a whole percent with integer division: 64
                    // gives 6400/255 = 25, the 25 bucket, and 128 gives 12800/255 = 50, the 50
                    // bucket. A raw value of 0 gives 0, matches no bucket and leaves the icon
                    // unchanged.
                    brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                            255) * 100 / 255;
                    if ((brightness > 0) && (brightness <= 25)) {
                        view.iconView.setBackgroundResource(R.drawable.fan_quick_show_brightness_25);
                    } else if ((brightness > 25) && (brightness <= 50)) {
                        view.iconView.setBackgroundResource(R.drawable.fan_quick_show_brightness_50);
                    } else if ((brightness > 50) && (brightness <= 75)) {
                        view.iconView.setBackgroundResource(R.drawable.fan_quick_show_brightness_75);
                    } else if ((brightness > 75) && (brightness <= 100)) {
                        view.iconView.setBackgroundResource(R.drawable.fan_quick_show_brightness_100);
                    }
                }
                break;
            case ToolBoxItemFly:
                // The airplane flag is compared as a string, so only the exact value "0" shows the
                // item as off.
                if (Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON).equals("0")) {
                    setStateUp(view);
                } else {
                    setStateDown(view);
                }
                break;
            case ToolBoxItemGPS:
                // GPS reads as on when the comma-separated allowed-providers list contains the
                // text "gps".
                String allowed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (allowed.contains("gps")) {
                    setStateDown(view);
                } else {
                    setStateUp(view);
                }
                break;
            case ToolBoxItemFlashLight:
                // DebugFlags.verbose is the flag toggleFlashlight flips after each broadcast, so
                // here it decides whether the flashlight item shows as on.
                if (DebugFlags.verbose) {
                    setStateDown(view);
                } else {
                    setStateUp(view);
                }
                break;
        }
    }

    /**
     * Routes a tap to the matching action; each case records the same item name twice, once as a
     * count event and once as a per-user event.
     */
    public void onItemClick(FanShapeItemView view, ToolBoxItem item) {
        // Cancels the delayed 17 a boost may have queued, so a new tap is not followed by a
        // leftover message.
        handler.removeMessages(17);
        switch (item) {
            case ToolBoxItemSqeedUp:
                // The boost is asynchronous; results arrive later through handler.
                boostMemory(view);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_boost");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_boost");
                break;
            case ToolBoxItemFlashLight:
                toggleFlashlight();
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_flashlight");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_flashlight");
                break;
            case ToolBoxItemLuminosity:
                toggleBrightness(view);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_brightness");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_brightness");
                break;
            case ToolBoxItemVibrate:
                toggleVibrate();
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_vibrate");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_vibrate");
                break;
            case ToolBoxItemRotate:
                toggleRotation(view);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_rotate");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_rotate");
                break;
            case ToolBoxItem3G:
                // Mobile data is only toggled, and only logged, when airplane mode is not stored
                // as "1"; otherwise the tap has no effect.
                if (!Settings.System.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON).equals("1")) {
                    toggleMobileData();
                    EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_mobiledata");
                    EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_mobiledata");
                }
                break;
            case ToolBoxItemWIFI:
                // Wi-Fi, Bluetooth and airplane taps each set DebugFlags.traceEnabled before
                // toggling.
                DebugFlags.traceEnabled = true;
                toggleWifi();
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_wifi");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_wifi");
                break;
            case ToolBoxItemBluetooth:
                DebugFlags.traceEnabled = true;
                toggleBluetooth();
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_bluetooth");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_bluetooth");
                break;
            case ToolBoxItemRing:
                toggleRingtone();
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_ringtone");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_ringtone");
                break;
            case ToolBoxItemGPS:
                // Launcher items hand off to QuickCenterLauncher and change no state in this
                // class.
                QuickCenterLauncher.openGpsSettings(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_gps");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_gps");
                break;
            case ToolBoxItemFly:
                DebugFlags.traceEnabled = true;
                toggleAirplaneMode();
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_flightmode");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_flightmode");
                break;
            case ToolBoxItemGoSetting:
                QuickCenterLauncher.openQuickSettings(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_setting_mginit");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_setting_mginit");
                break;
            case ToolBoxItemQRCode:
                QuickCenterLauncher.openWifiScanner(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_scanning");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_scanning");
                break;
            case ToolBoxItemCalculator:
                QuickCenterLauncher.launchCalculator(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_calculator");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_calculator");
                break;
            case ToolBoxItemTime:
                QuickCenterLauncher.launchClock(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_clock");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_clock");
                break;
            case ToolBoxItemCamera:
                QuickCenterLauncher.openCamera(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_camera");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_camera");
                break;
            case ToolBoxItemSetting:
                QuickCenterLauncher.openSystemSettings(context);
                EventLogger.logEvent("Event_QuickCenter", "QC_ToolPanel_Count", "QC_setting_sysinit");
                EventLogger.logUserEvent("Event_QuickCenter", "QC_ToolPanel_Person", "QC_setting_sysinit");
                break;
        }
    }

    /**
     * Boost memory
     */
    private void boostMemory(FanShapeItemView view) {

        // Saved before anything else so the handler can reach this view when the tip arrives.
        currentView = view;

        long currentTime = System.currentTimeMillis();

        // Statistics are recorded on every tap, including taps that fall inside the 30 second
        // window.
        AnalyticsUtil.recordBoostAllData(context);

        // Allows one real boost per 30 seconds (30 * 1000 ms); for example a tap 12 s after the
        // last one goes to the else branch and only shows the tip panel.
        if (lastBoostTime == 0 || currentTime - lastBoostTime > 30 * 1000) {
            view.startSpin();
            // Takes a new timestamp rather than reusing currentTime, so the window starts when the
            // boost actually begins.
            lastBoostTime = System.currentTimeMillis();
            // Passes handler so the boost can post MSG_BOOST_UPDATE and MSG_BOOST_END back to
            // MessageHandler.
            ProcessBoostManager.getInstance().startKillWithHandler(
                    8, null, null, handler);
        } else {
            // Hides any open panel first so the tip replaces it, and passes no handler because
            // nothing follows up on this tip.
            FloatWindowManager.hidePanel(context);
            FloatWindowManager.showPanel(context, context.getString(R.string.memory_zero_tip),null);
        }

        // The boost is reported whether or not it ran.
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_boost");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_boost");
    }

    /**
     * Turn on/off bluetooth
     */
    private void toggleBluetooth() {
        // Without an adapter the tap does nothing, not even a toast or report.
        if (bluetoothAdapter != null) {
            switch (getBluetoothState()) {
                case BluetoothAdapter.STATE_OFF:
                    bluetoothAdapter.enable();
                    showQuickToast(12, true);
                    EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_blutooth_on");
                    EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_blutooth_on");
                    break;
                // A tap while the radio is switching reverses the change in progress, and shows no
                // toast and sends no report.
                case BluetoothAdapter.STATE_TURNING_ON:
                    bluetoothAdapter.disable();
                    break;
                case BluetoothAdapter.STATE_ON:
                    bluetoothAdapter.disable();
                    showQuickToast(12, false);
                    EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_bluetooth_off");
                    EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_bluetooth_off");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    bluetoothAdapter.enable();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the four adapter states to up, gray or down; any other value leaves the default
     * background.
     */
    protected void refreshBluetoothState(View v) {
        switch (getBluetoothState()) {
            case BluetoothAdapter.STATE_OFF:
                setStateUp(v);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                setStateGray(v);
                break;
            case BluetoothAdapter.STATE_ON:
                setStateDown(v);
                break;
            default:
                break;
        }
    }

    // Treated as off when the device has no bluetooth adapter
    private int getBluetoothState() {
        // Starts at STATE_OFF so that a null adapter, which throws NullPointerException on the
        // next line, is reported as off.
        int state = BluetoothAdapter.STATE_OFF;
        try {
            state = bluetoothAdapter.getState();
        } catch (NullPointerException e) {
        }
        return state;
    }

    /**
     * Does nothing on a device without a flash. With the flag set it broadcasts turn-off;
     * otherwise it broadcasts turn-on, but returns early if DeviceUtil.isCameraAvailable() reports
     * true. The flag flips only after a broadcast was sent.
     */
    private void toggleFlashlight() {
        if (DeviceUtil.hasCameraFlash(context)) {
            if (DebugFlags.verbose) {
                context.sendBroadcast(new Intent("message_flashlight_turn_off"));
            } else if (DeviceUtil.isCameraAvailable()) {
                return;
            } else {
                context.sendBroadcast(new Intent("message_flashlight_turn_on"));
            }

            DebugFlags.verbose = !DebugFlags.verbose;
        }
    }

    private void toggleRotation(View view) {
        // A missing value counts as 1 here, so the write below stores 0 and the item turns off.
        int init = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        Uri uri = Settings.System
                .getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Writes the opposite of what was read: 1 becomes 0 and any other value becomes 1.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, init == 1 ? 0 : 1);
        // Notifies observers of the rotation setting's URI about the change.
        context.getContentResolver().notifyChange(uri, null);

        // init is the value before the write, so 0 means rotation has just been turned on.
        if (init == 0) {
            setStateDown(view);
            showQuickToast(13, true);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_rotate_on");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_rotate_on");
        } else {
            setStateUp(view);
            showQuickToast(13, false);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_rotate_off");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_rotate_off");
        }

    }

    /**
     * Starts DummyBrightnessActivity with the raw 0-255 value in the extra "brightness value";
     * NEW_TASK is needed because context need not be an Activity.
     */
    private void openBrightnessDialog(int brightnessvalue) {
        Intent brightnessintent = new Intent(context,
                DummyBrightnessActivity.class);
        brightnessintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        brightnessintent.putExtra("brightness value", brightnessvalue);
        context.startActivity(brightnessintent);
    }


    @TargetApi(Build.VERSION_CODES.FROYO)
    private void toggleBrightness(FanShapeItemView view) {
		int brightness = 0;
		if (Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			// Leaving automatic switches to manual mode before asking for the lowest step, 63.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

			openBrightnessDialog(63);
			view.iconView
					.setBackgroundResource(R.drawable.fan_quick_show_brightness_25);
			showQuickToast(2, false);

			EventReporter
					.getInstance()
					.reportQuickCenterPanel(
							"quick_center_panel_brightness_25");
			EventReporter.getInstance().saveQuickCenterPanel(context,
					"quick_center_panel_brightness_25");
		} else {
			// Same percent scaling as refreshItemState; a stored 0 gives 0, matches no branch, and
			// only the general report at the end runs.
			brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 255)
					* 100 / 255;
			if ((brightness > 0) && (brightness <= 25)) {
				openBrightnessDialog(127);
				view.iconView
						.setBackgroundResource(R.drawable.fan_quick_show_brightness_50);
				showQuickToast(3, false);
				EventReporter
						.getInstance()
						.reportQuickCenterPanel(
								"quick_center_panel_brightness_50");
				EventReporter.getInstance().saveQuickCenterPanel(context,
						"quick_center_panel_brightness_50");
			} else if ((brightness > 25) && (brightness <= 50)) {
				openBrightnessDialog(191);
				view.iconView
						.setBackgroundResource(R.drawable.fan_quick_show_brightness_75);
				showQuickToast(4, false);
				EventReporter
						.getInstance()
						.reportQuickCenterPanel(
								"quick_center_panel_brightness_75");
				EventReporter.getInstance().saveQuickCenterPanel(context,
						"quick_center_panel_brightness_75");
			} else if ((brightness > 50) && (brightness <= 75)) {
				openBrightnessDialog(255);
				view.iconView
						.setBackgroundResource(R.drawable.fan_quick_show_brightness_100);
				showQuickToast(5, false);

				EventReporter
						.getInstance()
						.reportQuickCenterPanel(
								"quick_center_panel_brightness_100");
				EventReporter.getInstance().saveQuickCenterPanel(context,
						"quick_center_panel_brightness_100");
			} else if ((brightness > 75) && (brightness <= 100)) {
				// From the top bucket the mode returns to automatic and no brightness value is
				// sent.
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				view.iconView
						.setBackgroundResource(R.drawable.fan_quick_show_brightness);
				showQuickToast(6, false);

				EventReporter
						.getInstance()
						.reportQuickCenterPanel(
								"quick_center_panel_brightness_auto");
				EventReporter.getInstance().saveQuickCenterPanel(context,
						"quick_center_panel_brightness_auto");
			}
		}

        // Every tap also sends a general brightness report after any step-specific one.
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_brightness");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_brightness");
    }

    /**
     * Turn on/off wifi
     */
    private void toggleWifi() {
        // Change wifi state to the opposite
        if (wifiManager.isWifiEnabled()) {
            // Only whether Wi-Fi is enabled is checked, so a tap while it is still enabling counts
            // as off and asks to enable it again.
            wifiManager.setWifiEnabled(false);
            showQuickToast(0, false);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_wifi_off");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_wifi_off");
        } else {
            wifiManager.setWifiEnabled(true);
            showQuickToast(0, true);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_wifi_on");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_wifi_on");
        }
    }



    /**
     * Turn on/off mobile data
     */

    private void toggleMobileData() {
        // Change mobile data state to the opposite
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on the setting is not flipped here; the data usage screen is opened
            // instead and no toast or report is made.
            openDataUsageSettings();
        } else {
            boolean wasEnabled = isMobileDataEnabled();
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            try {
                // Looks up the hidden setMobileDataEnabled on the runtime class of the service and
                // calls it with the inverse of the state read before.
                Class cmClass = Class.forName(cm.getClass().getName());
                Method mDataMethod = cmClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                mDataMethod.setAccessible(true);
                mDataMethod.invoke(cm, !wasEnabled);

            } catch (Exception e) {

            }
            // The toast and report follow the state read before the call, whether or not the
            // reflective call succeeded.
            if (wasEnabled) {
                showQuickToast(1, false);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_mobiledata_off");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_mobiledata_off");
            } else {
                showQuickToast(1, true);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_mobiledata_on");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_mobiledata_on");
            }
        }
    }

    /**
     * Opens the data usage activity of the settings app by explicit component on Lollipop and
     * later, or the roaming settings action before it; a failure to start is swallowed.
     */
    private void openDataUsageSettings() {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$DataUsageSummaryActivity"));
            } else {
                intent.setAction(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            // If device has no data settings, just ignore.
        }

        // The fan layout is hidden even if no screen could be opened.
        FloatWindowManager.hideFanLayout(context);
    }

    /**
     * Calls the hidden getMobileDataEnabled by reflection; any failure, such as a missing method,
     * gives false.
     */
    private boolean isMobileDataEnabled() {
        boolean enabled = false;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cmClass = Class.forName(cm.getClass().getName());
            Method mDataMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
            mDataMethod.setAccessible(true);
            enabled = (Boolean) mDataMethod.invoke(cm);

        } catch (Exception e) {
        }
        return enabled;
    }

    /**
     * Disabled and unknown both show as off, the two transitional states show gray, and any other
     * value keeps the current look.
     */
    protected void refreshWifiState(View v) {
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_ENABLING:
                setStateGray(v);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_UNKNOWN:
                setStateUp(v);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                setStateDown(v);
                break;
        }
    }

    /**
     * Returns the inverse of the local isvibrate flag. On LOLLIPOP and later it is true only when
     * VIBRATE_WHEN_RINGING is non-zero, and a missing value counts as 0. Above ICE_CREAM_SANDWICH
     * and below LOLLIPOP it depends on the ringer mode: in normal mode it is true when that
     * setting is non-zero, in vibrate mode it is true, and in silent mode it is false. At
     * ICE_CREAM_SANDWICH and below, normal mode is true when the ringer vibrate setting is not
     * OFF, silent is false, and vibrate is true.
     */
    private boolean isVibrateMode() {
        // The ringer mode is read once and used by the two lower-API branches; the Lollipop branch
        // reads only the vibrate-when-ringing setting.
        int currentapiVersion = Build.VERSION.SDK_INT;
        int mode = audioManager.getRingerMode();
        boolean isvibrate = false;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            isvibrate = Settings.System.getInt(context.getContentResolver(),Settings.System.VIBRATE_WHEN_RINGING, 0) == 0 ? true : false;
        }else if (currentapiVersion > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mode == AudioManager.RINGER_MODE_NORMAL) {
                isvibrate = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.VIBRATE_WHEN_RINGING, 0) == 0 ? true : false;
            } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                isvibrate = false;
            } else {
                isvibrate = true;
            }
        } else {
            if (mode == AudioManager.RINGER_MODE_NORMAL) {
                isvibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF ? true : false;
            } else if (mode == AudioManager.RINGER_MODE_SILENT) {
                isvibrate = true;
            } else {
                isvibrate = false;
            }
        }
        return !isvibrate;
    }

    /**
     * Changes vibration by API level and ringer mode. Above ICE_CREAM_SANDWICH, normal mode flips
     * VIBRATE_WHEN_RINGING between 0 and 1 while other modes change the ringer mode; at
     * ICE_CREAM_SANDWICH and below, normal mode flips the ringer vibrate setting through
     * AudioManager. Every branch sends the same vibrate_on event name.
     */
    private void toggleVibrate() {
        boolean state = false;
        int currentapiVersion = Build.VERSION.SDK_INT;
        int mode = audioManager.getRingerMode();

        if (currentapiVersion > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A missing setting counts as 0, meaning off.
            int vibrate = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);

        	if (mode == AudioManager.RINGER_MODE_NORMAL) {
            	if (vibrate == 0) {
	                Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
	                // Gives one short vibration as feedback only when vibration is being turned
	                // on.
	                DeviceUtil.vibrate2(context, -1);
	                state = true;
	                showQuickToast(10, state);
	                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
	                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
        		} else {
	                Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
	                state = false;
	                showQuickToast(10, state);
	                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
	                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
            	}
			} else if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				// On Lollipop and later silent and vibrate both go back to normal; from silent
				// vibrate-when-ringing is also forced to 1.
				if (mode == AudioManager.RINGER_MODE_SILENT) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
					state = true;
	                showQuickToast(10, state);
	                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
	                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
				} else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
	                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	                state = true;
	                // Leaving vibrate mode here shows the ring notice (index 7) instead of the
	                // vibrate notice.
	                showQuickToast(7, state);
	                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
	                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
				}
            } else {

				// From JELLY_BEAN to KITKAT silent and vibrate swap with each other, and normal
				// was handled above.
				if (mode == AudioManager.RINGER_MODE_SILENT) {
					 audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					 DeviceUtil.vibrate2(context, -1);
					 state = true;
					 showQuickToast(10, state);
					 EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
					 EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
				} else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
					 audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					 state = false;
					 showQuickToast(10, state);
					 EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
					 EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
				}
            }

        }
        else if (mode == AudioManager.RINGER_MODE_NORMAL) {
            if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                DeviceUtil.vibrate2(context, -1);
                state = true;
                showQuickToast(10, state);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
            } else {
                // Turning vibration off in normal mode at this API level shows no toast.
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");
            }
        } else if (mode == AudioManager.RINGER_MODE_SILENT) {
            // Silent steps to vibrate with one feedback buzz; vibrate steps back to silent.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            DeviceUtil.vibrate2(context, -1);
            state = true;
            showQuickToast(10, state);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");

        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            state = false;
            showQuickToast(10, state);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_vibrate_on");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_vibrate_on");

        }
    }

    /**
     * From API 17 the airplane flag lives in Settings.Global, which regular apps cannot write, so
     * the settings screen is opened; below that the flag is flipped and the change is broadcast.
     */
    private void toggleAirplaneMode() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            openAirplaneSettings();
        } else {
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Only the exact string "0" counts as off; any other stored value is treated as on and
            // set to "0".
            if (Settings.System.getString(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON).equals("0")) {
                Settings.System.putString(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, "1");
                // Receivers read the new state from the "state" extra of
                // ACTION_AIRPLANE_MODE_CHANGED.
                intent.putExtra("state", true);
                context.sendBroadcast(intent);
                showQuickToast(11, true);
            } else {
                Settings.System.putString(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, "0");
                intent.putExtra("state", false);
                context.sendBroadcast(intent);
                showQuickToast(11, false);
            }
        }

        // The report is sent on both paths, including when only the settings screen was opened.
        EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_flightmode");
        EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_flightmode");
    }

    /**
     * Opens the system airplane-mode screen as a new task and then hides the fan layout.
     */
    private void openAirplaneSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        FloatWindowManager.hideFanLayout(context);
    }

    /**
     * Change ringtone mode next
     */
    private void toggleRingtone() {
        // Cycles the ringer: normal goes to silent on Lollipop and later, or below it to vibrate
        // or silent by isVibrateMode; silent and vibrate both go back to normal.
        int mode = audioManager.getRingerMode();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                showQuickToast(7,false);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_ringtone_off");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_ringtone_off");
            }else if (isVibrateMode())  {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                showQuickToast(7, false);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_ringtone_off");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_ringtone_off");
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                showQuickToast(7, false);
                EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_ringtone_off");
                EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_ringtone_off");
            }
        } else if (mode == AudioManager.RINGER_MODE_SILENT) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Every change shows the ring notice (index 7), switched on only when the ringer
            // returns to normal.
            showQuickToast(7, true);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_ringtone_on");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_ringtone_on");
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            showQuickToast(7, true);
            EventReporter.getInstance().reportQuickCenterPanel("quick_center_panel_ringtone_on");
            EventReporter.getInstance().saveQuickCenterPanel(context, "quick_center_panel_ringtone_on");

            // After leaving vibrate mode for normal, vibrate-when-ringing is turned on if it was
            // off, using the setting above ICE_CREAM_SANDWICH and AudioManager at or below it.
            if (currentapiVersion > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int vibrate = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING,
                        0);
                if (vibrate == 0) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
                }
            } else {
                if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                }
            }
        }
    }

    /**
     * 0 - WIFI;
     * 1 - Mobile data;
     * 2 - progress_25;
     * 3 - progress_50;
     * 4 - progress_75;
     * 5 - progress_100;
     * 6	progress_auto;
     * 7	- RING only
     * 8    - Ring+Vibrate
     * 9 - SILENT
     * 10 -VIBRATE
     * 11 - Flight mode
     * 12 - Bluetooth
     * 13 - AutoRotate
     */
    private void showQuickToast(int index, boolean ison) {
        // Three switches derive, from one index, the icon, the title and the display type; for
        // example index 12 with ison true gives the Bluetooth icon, the Bluetooth title with a
        // full-width colon, type 2 and the turn-on mark, with no summary text.
        int icon_id = R.drawable.ic_quick_toast_ring_vibrate;
        int on_off_id = 0;
        // Summary text is set only for the brightness indices 2 to 6; all other indices pass null.
        String s_sum = null;
        switch (index) {
            case 0:
                icon_id = R.drawable.ic_quick_toast_wifi;
                break;
            case 1:
                icon_id = R.drawable.ic_quick_toast_mobiledata;
                break;
            case 2:
                icon_id = R.drawable.ic_quick_toast_bright_25;
                s_sum = context.getResources().getString(R.string.quick_brightness_25p);
                break;
            case 3:
                icon_id = R.drawable.ic_quick_toast_bright_50;
                s_sum = context.getResources().getString(R.string.quick_brightness_50p);
                break;
            case 4:
                icon_id = R.drawable.ic_quick_toast_bright_75;
                s_sum = context.getResources().getString(R.string.quick_brightness_75p);
                break;
            case 5:
                icon_id = R.drawable.ic_quick_toast_bright_100;
                s_sum = context.getResources().getString(R.string.quick_brightness_100p);
                break;
            case 6:
                icon_id = R.drawable.ic_quick_toast_bright_auto;
                s_sum = context.getResources().getString(R.string.quick_brightness_auto);
                break;
            case 7:
                icon_id = R.drawable.ic_quick_toast_ring;
                break;
            // Indices 8 and 10 keep the ring-vibrate icon set before the switch.
            case 8:
                break;
            case 9:
                icon_id = R.drawable.ic_quick_toast_ring_slience;
                break;
            case 10:
                break;
            case 11:
                icon_id = R.drawable.ic_quick_toast_filghtmode;
                break;
            case 12:
                icon_id = R.drawable.ic_quick_toast_bluetooth;
                break;
            case 13:
                icon_id = R.drawable.ic_quick_toast_rotate;
                break;
            default:
                // An index outside 0-13 gets no icon, the memory tip as its title and type 0.
                icon_id = 0;
                break;
        }
        String s_title;
        switch (index) {
            case 0:
                s_title = context.getResources().getString(R.string.quick_wifi) + "：";
                break;
            case 1:
                s_title = context.getResources().getString(R.string.quick_mobiledata) + "：";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                s_title = context.getResources().getString(R.string.quick_brightness) + "：";
                break;
            case 7:
            case 9:
                s_title = context.getResources().getString(R.string.quick_ringtone) + "：";
                break;
            case 8:
                s_title = context.getResources().getString(R.string.quick_vibrate) + "：";
                break;
            case 10:
                s_title = context.getResources().getString(R.string.quick_vibrate) + "：";
                break;
            case 11:
                s_title = context.getResources().getString(R.string.quick_airplanemode) + "：";
                break;
            case 12:
                s_title = context.getResources().getString(R.string.quick_bluetooth) + "：";
                break;
            case 13:
                s_title = context.getResources().getString(R.string.quick_rotate) + "：";
                break;
            default:
                s_title = context.getString(R.string.memory_zero_tip);
                break;
        }

        int type = 0;
        switch (index) {
            case 0:
            case 1:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // Type 2 is the on/off style and carries the turn-on or turn-off mark chosen by
                // ison.
                type = 2;
                if (ison) {
                    on_off_id = R.drawable.ic_quick_toast_turn_on;
                } else {
                    on_off_id = R.drawable.ic_quick_toast_turn_off;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Type 1 is the brightness style; ison is ignored and the summary string carries
                // the level.
                type = 1;
                break;
            default:
                type = 0;
                break;
        }

        // Hides any notice already on screen before showing the new one, so repeated taps replace
        // it rather than stack.
        FloatWindowManager.hideQuickLaunch(context);
        FloatWindowManager.showQuickLaunch(context, icon_id, s_title, s_sum, on_off_id, type);
    }

}
