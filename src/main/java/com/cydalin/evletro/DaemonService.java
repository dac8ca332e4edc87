package com.cydalin.evletro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.storage.StorageManager;

import com.cydalin.evletro.connection.BaseConnectionService;
import com.cydalin.evletro.connection.ConnectionState;
import com.cydalin.evletro.logging.Logger;

import java.lang.reflect.Field;

/**
 * Background service that hosts the connection daemon and returns its binder. It turns USB mass
 * storage off on create and on each start, and releases its receivers and locks on destroy.
 */
public class DaemonService extends Service {

	private BaseConnectionService daemonController;

	private BroadcastReceiver shutdownReceiver;

	private BroadcastReceiver umsReceiver;

	private WifiManager.WifiLock wifiLock;

	/**
	 * Reaches the mount service through StorageManager's private "mMountService" field. Any
	 * reflection or remote failure is caught and logged, and the storage state is left as it was.
	 */
	private void disableUsbMassStorageViaService() {
		try {
			String state = Environment.getExternalStorageState();
			if (state != null)
				Logger.warn("DaemonService:MountSdCard, external storage state:" + state);
			final StorageManager storageMgr = (StorageManager) this.getSystemService(
					Service.STORAGE_SERVICE);
			if (storageMgr == null) {
				Logger.debug("DaemonService:MountSdCard, get storageMgr failed.");
				return;
			}
			// getDeclaredField throws NoSuchFieldException when the field is missing rather than
			// returning null, so that case ends in the catch below.
			Field field = storageMgr.getClass().getDeclaredField("mMountService");
			if (field == null) {
				Logger.debug("DaemonService:MountSdCard, get field failed.");
				return;
			}
			field.setAccessible(true);
			// IMountService is a hidden interface: its two calls go through reflection.
			Object mountService = field.get(storageMgr);
			if (mountService == null) {
				Logger.debug("DaemonService:MountSdCard, get field value failed.");
				return;
			}
			boolean isUsbMassStorage = (Boolean) mountService.getClass().getMethod("isUsbMassStorageEnabled").invoke(mountService);
			if (isUsbMassStorage) {// Cerrar soporte usb
				Logger.warn("DaemonService:MountSdCard, setUsbMassStorageEnabled false ");
				mountService.getClass().getMethod("setUsbMassStorageEnabled", boolean.class).invoke(mountService, false);
			} else {
				Logger.warn("DaemonService:MountSdCard, isUsbMassStorageEnabled: false ");
			}
		}
		catch (Exception e) {
			Logger.error("DaemonService:MountSdCard exception:", e);
		}
	}

	/**
	 * Registers at most once. The null check keeps repeated onStart calls from adding duplicate
	 * receivers.
	 */
	private void registerShutdownReceiver() {
		if (this.shutdownReceiver != null) {
			return;
		}
		this.shutdownReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Stopping on shutdown lets onDestroy release the daemon, the receivers and the
				// locks.
				if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
					DaemonService.this.stopSelf();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ACTION_SHUTDOWN");
		registerReceiver(this.shutdownReceiver, filter);
	}

	private void registerUmsReceiver() {
		if (this.umsReceiver != null) {
			return;
		}
		this.umsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Only a USB connection is stopped when mass storage mode exits; other connection
				// types keep running.
				if (action.equals("android.intent.action.UMS_DISCONNECTED")) {//USB componente desconexion
					Logger.warn(
							"DaemonService:registerDmsDisMountReciver, receive Broadcast Action: The device has exited USB Mass Storage mode.");
					if (DaemonService.this.daemonController.getConnectionType() == ConnectionState.ConnectionType.USB) {
						Intent cmdIntent = new Intent("com.cydalin.evletro.daemon_service");
						context.stopService(cmdIntent);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter("android.intent.action.UMS_DISCONNECTED");
		registerReceiver(this.umsReceiver, filter);
	}

	/**
	 * Every connection state change is forwarded to setServiceForeground, which only logs.
	 */
	private void registerDaemonListener() {
		BaseConnectionService.ConnectionStateListener stateListener = new BaseConnectionService.ConnectionStateListener() {
			public void onConnectionStateChanged(ConnectionState.ConnectionType state, String info) {
				DaemonService.this.setServiceForeground(state, info);
			}
		};
		this.daemonController.setStateListener(stateListener);
	}

	public IBinder onBind(Intent arg0) {
		Logger.warn("DaemonService::onBind()");
		// daemonController is created in onCreate, which the system runs before onBind.
		return this.daemonController.getBinder();
	}

	public void onCreate() {
		super.onCreate();
		
		Logger.warn("DaemonService::onCreate()");
		disableUsbMassStorage();
		this.daemonController = new com.cydalin.evletro.connection.DaemonService(this);
		registerDaemonListener();
		// startServer runs on its own thread so that onCreate does not block the main thread. A
		// negative result stops the service.
		Runnable cmdInitThread = new Runnable() {
			public void run() {
				if (DaemonService.this.daemonController.startServer() < 0) {
					Logger.warn("DaemonService::onCreate, Daemon init failed.");
					DaemonService.this.stopSelf();
				}
			}
		};
		Thread th = new Thread(cmdInitThread, "CmdInit");
		// A daemon thread does not keep the JVM alive by itself.
		th.setDaemon(true);
		th.start();
	}

	public void onDestroy() {
		Logger.warn("DaemonService::onDestroy()");
		stopForeground(true);
		if (this.daemonController != null) {
			this.daemonController.stop();
		}
		// Each field is cleared after unregistering so that a later register call can add the
		// receiver again.
		if (this.umsReceiver != null) {
			unregisterReceiver(this.umsReceiver);
			this.umsReceiver = null;
		}
		if (this.shutdownReceiver != null) {
			unregisterReceiver(this.shutdownReceiver);
			this.shutdownReceiver = null;
		}
		// Both release calls do nothing when the lock is not held.
		setWifiLock(false);
		setPowerWakeLock(false);
		super.onDestroy();
	}

	public void onLowMemory() {
		Logger.warn("DaemonService::onLowMemory()");
		super.onLowMemory();
	}

	public void onStart(Intent intent, int startId) {
		Logger.warn("DaemonService::onStart()");
		disableUsbMassStorage();
		if (intent == null) {
			Logger.warn("DaemonService::onStart(), intent is null.");
		}
		// A null intent only skips this Wi-Fi step; the receivers are still registered. The lock
		// is taken only when WifiConnect is true.
		if ((intent != null) && (intent.getBooleanExtra("WifiConnect", false))) {
			setWifiLock(true);
		}
		registerShutdownReceiver();
		registerUmsReceiver();
	}

	private void disableUsbMassStorage() {
		String android_os = Build.VERSION.SDK;
		Logger.warn("DaemonService:MountSdCard, android os: " + android_os);
		// From API 14 the mount service is reached through StorageManager. Older versions keep it
		// in Environment's static "mMntSvc" field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			disableUsbMassStorageViaService();
		} else {
			try {
				Environment.getExternalStorageState();
				Field mntSvcField = Environment.class.getDeclaredField("mMntSvc");

				mntSvcField.setAccessible(true);
				// The field is static, so get takes null as the instance.
				Object service = mntSvcField.get(null);
				if (service != null) {
					if (service.getClass().getName().contains("IMountService")) {
						boolean isUsbMassStorage = (Boolean) service.getClass().getMethod("isUsbMassStorageEnabled").invoke(service);
						if (isUsbMassStorage) {
							service.getClass().getMethod("setUsbMassStorageEnabled", boolean.class).invoke(service, false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private PowerManager.WakeLock cpuWakeLock;

	/**
	 * true acquires one partial wake lock (level 1) and keeps it in cpuWakeLock. false releases it
	 * only if it is held.
	 */
	private void setPowerWakeLock(boolean flag) {
		if (flag) {
			Logger.warn("DaemonService:enable power wake lock");
			if (this.cpuWakeLock == null) {
				PowerManager powerMgr = (PowerManager) getSystemService("power");
				PowerManager.WakeLock wakeLock = powerMgr.newWakeLock(1, "evletro_power_lock");
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}
				this.cpuWakeLock = wakeLock;
			}
		} else {
			Logger.warn("DaemonService:disenable power wake lock");
			if ((this.cpuWakeLock != null) && (this.cpuWakeLock.isHeld())) {
				this.cpuWakeLock.release();
				this.cpuWakeLock = null;
			}
		}
	}

	/**
	 * A second true keeps the existing lock. false releases only a held lock and clears the field.
	 */
	public void setWifiLock(boolean flag) {
		if (flag) {
			if (this.wifiLock == null) {
				WifiManager wifiMgr = (WifiManager) getSystemService("wifi");
				// Mode 3 is WifiManager.WIFI_MODE_FULL_HIGH_PERF.
				WifiManager.WifiLock wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "evletro_wifi_lock");
				wifiLock.acquire();
				this.wifiLock = wifiLock;
			}
		} else if ((this.wifiLock != null) && (this.wifiLock.isHeld())) {
			this.wifiLock.release();
			this.wifiLock = null;
		}
	}

	private void setServiceForeground(ConnectionState.ConnectionType state, String info) {
		Logger.warn("DaemonService::setServiceForground()");
	}
}
