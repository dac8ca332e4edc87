/*
 * Lists PCs found on the Wi-Fi network and runs a UDP handshake to connect the phone to one of
 * them. Two ScanPacketHandler scanners, on ports 7765 and 7965, receive packets while the screen
 * is resumed with Wi-Fi on, and pass each device to messageHandler, which merges it into
 * ScanAdapter's list on the UI thread together with hosts loaded from HostHistoryStore. A tap on a
 * list item or a decoded QR code picks the scanner for the item's port, stores it in
 * currentScanner, sends this phone's record to the PC and shows a progress dialog. A connect_ok
 * reply, or a connection broadcast with state 0, opens the connected screen, and pendingItem
 * carries the chosen PC's name to it.
 */
package com.cydalin.evletro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.client.android.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.DeviceScanProtocol.ConnectState;
import com.cydalin.evletro.DeviceScanProtocol.DeviceInfo;
import com.cydalin.evletro.DeviceScanProtocol.OsType;
import com.cydalin.evletro.DeviceScanProtocol.UdpScanner;
import com.cydalin.evletro.callback.ResultCallback;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.daemon.ConnectionState.ConnectionType;
import com.cydalin.evletro.daemon.target.SyncModels.TimestampRecord;
import com.cydalin.evletro.daemon.util.HostHistoryStore;
import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.filemanager.FileReceivedAct;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.BoostUtils;
import com.cydalin.evletro.util.DialogHelper;
import com.cydalin.evletro.util.EventLogger;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiScanner extends BaseMenuActivity {
	/**
	 * Used as the log tag and as the page name reported to MobclickAgent.
	 */
	private String TAG = "WifiScanner";
	/**
	 * Set to the activity in onCreate, so it points at the most recently created instance.
	 */
	public static WifiScanner instance;

	/**
	 * Assigned only inside isWifiEnabled; onResume and the item tap read it and treat null as
	 * Wi-Fi off, so checkNetworkState in onCreate must run before them.
	 */
	private WifiManager wifiManager;
	/**
	 * True until the user taps an item, the add button or the tip dialog button, and set back to
	 * true by the progress dialog's cancel button; a connect_ok reply opens the connected screen
	 * only while this is false.
	 */
	private boolean connectPending = true;

	/**
	 * Checked with connectPending before a connect_ok reply saves the host and leaves this screen.
	 */
	private boolean alreadyRecorded = false;

	private final int stateNone = 0;
	private final int stateConnecting = 1;
	private final int stateScanOk = 2;
	private final int stateFail = 3;

	/**
	 * The port picks the scanner: items on mirrorPort use mirrorScanner and show the mirror tip,
	 * any other port uses defaultScanner; a stored uniqueId ends in "|" plus this number.
	 */
	private final int defaultPort = 7765;
	private final int mirrorPort = 7965;

	private UdpScanner defaultScanner;
	private UdpScanner mirrorScanner;
	/**
	 * Null until the first tap or QR connect; createLocalItem and the cancel button read its port,
	 * so they depend on that earlier assignment.
	 */
	private UdpScanner currentScanner;
	private String localIp;
	private String scannedIps = "";
	private ListView listView = null;
	private ScanAdapter adapter;

	private Handler refreshHandler = null;
	/**
	 * Message code that refreshHandler turns into showScannerTip.
	 */
	private final int refreshWhat = 1;

	private BlinkHandler blinkHandler;
	/**
	 * The list item the user last tried to connect to; its name is passed on when the connection
	 * broadcast arrives.
	 */
	private DeviceInfo pendingItem = null;

	/**
	 * Keeps showScannerTip to one attempt per activity instance, even though a tip is scheduled
	 * after every scan reply.
	 */
	private boolean tipShown = false;

	private Button addButton;

	private BroadcastReceiver connectReceiver;

	private ProgressDialog progressDialog;

	private Pattern pcIpPattern = Pattern
			.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+):7965");
	/**
	 * Matches any run of four dot-separated digit groups, with no check that each part is at most
	 * 255.
	 */
	private Pattern ipPattern = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");

	/**
	 * Id passed to showDialog; onCreateDialog builds the dialog for it once and onPrepareDialog
	 * fills it on each show.
	 */
	final int dialogId = 9;

	private ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;

	private void openWifiPicker() {
		Intent intent = new Intent();

		// NO_HISTORY keeps the Wi-Fi picker off the back stack once the user leaves it.
		intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		startActivity(intent);
	}

	private void showWifiSettingsDialog() {
		DialogHelper.showMessageDialog(
				getResources().getString(R.string.app_name),
				getResources().getString(R.string.wifi_setting),
				WifiScanner.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openWifiPicker();
					}
				});
	}

	/**
	 * Refreshes the wifiManager field as a side effect, which is the only place it is set.
	 */
	private boolean isWifiEnabled() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		return (wifiManager != null && wifiManager.isWifiEnabled());
	}

	/**
	 * Wi-Fi off asks the user to turn it on through the network picker; Wi-Fi on but the active
	 * network not Wi-Fi (for example mobile data, or none) asks the user to join a network in
	 * Wi-Fi settings.
	 */
	private void checkNetworkState() {
		if (!isWifiEnabled()) {
			showWifiSettingsDialog();
		} else {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			boolean isWifiConnected = (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
			if (!isWifiConnected) {
				DialogHelper
						.showMessageDialog(getResources().getString(R.string.app_name),
								getResources().getString(R.string.wifi_select),
								WifiScanner.this, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Settings.ACTION_WIFI_SETTINGS);
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

										startActivity(intent);
										DialogHelper.dismissDialog();
									}
								});
			}
		}
	}

	private void setListListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Any tap counts as user-started, which lets a later connect_ok reply go on to the
				// connected screen.
				connectPending = false;

				boolean isWifiedEnabled = (wifiManager != null && wifiManager
						.isWifiEnabled());
				if (isWifiedEnabled) {
					DeviceInfo item = getItem2(arg2);
					// Only items that answered a scan (state scan_ok or later) or have type -1
					// (loaded from history) or 2 start a connection; other taps do nothing.
					if (item.state.ordinal() >= ConnectState.scan_ok.ordinal()
							|| item.type == -1
							|| item.type == 2) {
						// The state change and refresh are queued on messageHandler, so they run
						// in this order on the UI thread after the click handler returns.
						sendStateMessage(item, ConnectState.connecting);
						refreshList();
						// The phone's own record carries the item's port as both port and
						// password, and the PC's address so the scanner sends it to that PC.
						DeviceInfo localItem = createItem(ConnectState.connecting, item.port);
						localItem.address = item.address;
						switch (localItem.port) {
						case mirrorPort:
							currentScanner = mirrorScanner;
							break;
						default:
							currentScanner = defaultScanner;
							break;
						}
						// The null second argument is passed through to startSend as is; the
						// matching stopSend comes from the reply handler or the cancel button.
						currentScanner.startSend(localItem, null);
						pendingItem = item;
						showConnectProgress();
					}
				} else {
					showWifiSettingsDialog();
				}
			}
		});
		// Returning true consumes the long press, so the delete context menu appears only for
		// items of type -1 or 2.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				DeviceInfo item = getItem2(arg2);
				if (item.type != -1
						&& item.type != 2) {
					return true;
				} else {
					return false;
				}
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Item id 0 is the case handled by onContextItemSelected.
				menu.add(0, 0, 0, R.string.wifi_scan_item_menu_delete);
			}
		});
	}

	/**
	 * Connects to an address read from a QR code; an empty or blank host returns at once, and an
	 * UnknownHostException is swallowed, in which case no item is added and nothing is sent.
	 */
	private void connectTo(String host, int port) {
		try {
			if (host.trim().length() == 0) {
				return;
			}
			switch (port) {
			case mirrorPort:
				currentScanner = mirrorScanner;
				break;
			default:
				currentScanner = defaultScanner;
				break;
			}
			InetAddress ip4 = InetAddress.getByName(host);
			// Type 1 makes findMatchingItem match this item by address, so the real scan reply
			// from the same PC merges into it instead of adding a second row.
			DeviceInfo item = new DeviceInfo(1);
			item.setAddress(ip4, host);
			item.name = host;
			item.uniqueId = host + "|" + currentScanner.port;
			Log.d("LESS_IS_MORE", "unique : " + item.uniqueId);
			item.osType = OsType.unknown;
			item.state = ConnectState.connecting;
			item.port = currentScanner.port;
			sendItemMessage(item);
			// createLocalItem reads currentScanner.port, so the scanner must be chosen above
			// before this call.
			DeviceInfo localItem = createLocalItem(item.state);
			localItem.address = item.address;
			currentScanner.startSend(localItem, null);
			pendingItem = item;
		} catch (UnknownHostException ex) {
		}
	}

	/**
	 * 取本机的ip地址
	 */
	protected String getLocalIp(Context mContext) {
		// The result is cached for the activity's lifetime, including an empty string from a
		// failed conversion; only a null WifiInfo returns "" without caching.
		if (localIp == null) {
			WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			if (wifiInfo == null) {
				return "";
			}
			int ipAddress = wifiInfo.getIpAddress();
			if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
				ipAddress = Integer.reverseBytes(ipAddress);
			}

			// toByteArray gives the four octets for most addresses; for 0 (no Wi-Fi address) it
			// gives a single byte, which getByAddress rejects, so "" is stored.
			byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

			String ipAddressString;
			try {
				ipAddressString = InetAddress.getByAddress(ipByteArray)
						.getHostAddress();
			} catch (UnknownHostException ex) {
				Log.e("LESS_IS_MORE", "Unable to get host address.");
				ipAddressString = "";
			}

			localIp = ipAddressString;
		}
		return localIp;
	}

	/**
	 * Compares the class-based network prefixes of this phone's address and the given one,
	 * ignoring case.
	 */
	private boolean isSameSubnet(String pcIp) {
		String local = getLocalIp(this);
		String localPrefix = getSubnetPrefix(local);
		String pcPrefix = getSubnetPrefix(pcIp);

		Log.d("LESS_IS_MORE", "local ip : " + local);
		Log.d("LESS_IS_MORE", "pc ip : " + pcIp);
		Log.d("LESS_IS_MORE", " Same Local Network : " + localPrefix.equalsIgnoreCase(pcPrefix));

		return localPrefix.equalsIgnoreCase(pcPrefix);
	}

	// Network part of the address by its class: A keeps one octet, B two, C three.
	private String getSubnetPrefix(String ip) {
		char ipClass = 'N';
		String prefix = "";
		// An address with no dot gives "", and a non-numeric first part makes parseInt throw
		// NumberFormatException.
		int i = ip.indexOf('.');
		if (-1 != i) {
			Integer x = Integer.parseInt(ip.substring(0, i));
			// Class is chosen by the first octet alone: 1-126 is A, 128-191 is B, 192-223 is C; 0,
			// 127 and 224 or more give an empty prefix.
			if (x >= 1 && x <= 126) {
				ipClass = 'A';
			} else if (x >= 128 && x <= 191) {
				ipClass = 'B';
			} else if (x >= 192 && x <= 223) {
				ipClass = 'C';
			}
			switch (ipClass) {
			case 'A':
				prefix = ip.substring(0, ip.indexOf('.'));
				break;
			case 'B':
				int second = ip.indexOf('.', ip.indexOf('.') + 1);
				prefix = ip.substring(0, second != -1 ? second : ip.indexOf('.'));
				break;
			case 'C':
				prefix = ip.substring(0, ip.lastIndexOf('.'));
				break;
			default:
				prefix = "";
			}
		}
		return prefix;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays 7765 unless the QR text carries a port after its address.
		int port = defaultPort;
		// Request code 0 is the one startQrScan uses.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				String text = bundle.getString("QR_code");
				Log.d("LESS_IS_MORE", text);
				String pcIp = "";
				HashSet<String> set = new HashSet<String>();
				if (text.startsWith("http")) {
					// Everything after the last "ip=" is searched; if there is none, start is -1
					// and the search begins at index 2 of the whole text.
					int start = text.lastIndexOf("ip=");
					String ipText = text.substring(start + 3);
					Log.d("LESS_IS_MORE", "start " + start);
					int i = text.lastIndexOf(":");
					Log.d("LESS_IS_MORE", "end " + i);
					// A colon after "ip=" selects the mirror port, and then only addresses written
					// as "a.b.c.d:7965" are collected.
					if (-1 != i && i > start) {
						port = mirrorPort;
						Log.d("LESS_IS_MORE", ipText);
						Matcher m = pcIpPattern.matcher(ipText);
						while (m.find()) {
							set.add(m.group(1));
						}
						// HashSet order is unspecified, so when several addresses share this
						// phone's subnet any one of them may win; pcIp is reset to "" after each
						// miss so it ends empty if none match.
						for (String ip : set) {
							pcIp = ip;
							Log.d("LESS_IS_MORE", pcIp);
							if (isSameSubnet(ip))
								break;
							pcIp = "";
						}
					} else {

						Matcher m = ipPattern.matcher(ipText);
						while (m.find()) {
							set.add(m.group());
						}
						for (String ip : set) {
							Log.d("LESS_IS_MORE", ip);
							if (isSameSubnet(ip)) {
								pcIp = ip;
								break;
							}
						}

					}
					// Rebuilt only for http codes; for any other text the previous value stays and
					// the address set remains empty.
					scannedIps = "";
					for (String ip : set) {
						scannedIps += ip + " ";
					}
				}

				if ("".equals(pcIp)) {
					// With an empty set this returns "" at once; otherwise it probes each address
					// over UDP.
					pcIp = findReachableHost(set, 9999);
				}
				// An address found by the probe keeps the port chosen above.
				if (!"".equals(pcIp)) {
					EventLogger.logEvent("Event_Connect2PC",
							"SameSubNet", "Same");
					Log.d("LESS_IS_MORE", "Connect2PC  " + pcIp + ":" + port);
					connectTo(pcIp, port);
					showConnectProgress();
				} else {
					EventLogger.logEvent("Event_Connect2PC",
							"SameSubNet", "Diff");
					// Shows the tip dialog with the scanned and local addresses so the user can
					// compare networks.
					showDialog(dialogId);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built once in onCreateDialog and reused; onPrepareDialog sets its text on every show.
	 */
	CustomDialog tipDialog;

	/**
	 * Checkbox state reported by DialogHelper's callback; read when the tip dialog's button is
	 * pressed.
	 */
	boolean tipChecked;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			tipDialog = new CustomDialog(this, null, 5);
			dialog = tipDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case dialogId:

			// The tip text is formatted with the collected addresses and this phone's address.
			String tipText = getResources().getString(R.string.scan_conn_tip,
					scannedIps, getLocalIp(this));

			((Button) tipDialog.getWindow().findViewById(R.id.confirm_btn))
					.setText(getResources().getString(R.string.dialog_known));

			View.OnClickListener positive = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (tipDialog.isShowing()) {
						tipDialog.dismiss();
					}
				}
			};

			tipDialog.showMessageDialog(this, "EvleTro", tipText, positive);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	private void startQrScan() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setClass(this, CaptureActivity.class);
		// Result arrives in onActivityResult with request code 0 and the text under the "QR_code"
		// extra.
		startActivityForResult(intent, 0);
	}

	/**
	 * Returns the first address that answers a UDP probe from that same address, or "" when none
	 * does; it blocks the calling thread for up to one second per address.
	 */
	private String findReachableHost(Set<String> ips, int port) {
		String result = "";
		for (String ip : ips) {
			DatagramSocket udpClient = null;
			try {
				// Binds the local socket to the same port it sends to; if that port is busy the
				// SocketException skips to the next address.
				udpClient = new DatagramSocket(port);
				udpClient.setSoTimeout(1000);
				// Fixed probe payload: the big-endian bytes of the number 1234567890.
				byte[] bytes = BigInteger.valueOf(1234567890).toByteArray();
				int length = bytes.length;
				DatagramPacket udpPacket1 = new DatagramPacket(bytes, length,
						new InetSocketAddress(ip, port));
				udpClient.send(udpPacket1);
				DatagramPacket udpPacket2 = new DatagramPacket(new byte[1024],
						1024);
				// A timeout after 1000 ms is an IOException, so that address is skipped; the
				// finally block closes the socket on every path, including continue and break.
				udpClient.receive(udpPacket2);
				// A reply from a different address does not count, and the loop moves on.
				if (!ip.equals(udpPacket2.getAddress().getHostAddress())) {
					continue;
				} else {
					result = ip;
					break;
				}
			} catch (SocketException se) {
				se.printStackTrace();
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {
				if (udpClient != null) {
					udpClient.close();
				}
			}
		}
		return result;
	}

	private void bindAddButton() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				connectPending = false;
				SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);

				// Once the user ticked the box in the tip dialog, the add button goes straight to
				// the QR scanner.
				boolean noTip = settings.getBoolean("noTip", false);
				if (noTip) {
					startQrScan();
				} else {
					updatePromotionVisibility();
				}
				WifiScanner.this.overridePendingTransition(R.anim.up,
						R.anim.nochange);
			}
		});
	}

	/**
	 * Stores noQRTip so onCreate stops showing this tip by itself, then shows the tip dialog; its
	 * button saves noTip when the box was ticked and starts the QR scanner either way.
	 */
	public void updatePromotionVisibility() {
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("noQRTip", true);
		editor.commit();
		DialogHelper.setCheckCallback(this, new ResultCallback() {
			@Override
			public void onResult(int reason, Object data) {
				if (reason == 0) {
					// Reason 0 carries the checkbox state as a Boolean.
					tipChecked = (Boolean) data;
				}
			}
		}, 2);
		DialogHelper.showTipDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (tipChecked) {
					SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("noTip", true);
					editor.commit();
				}
				connectPending = false;
				startQrScan();
			}
		});
	}

	private void showLocalIp() {
		TextView ipText = (TextView) findViewById(R.id.ip);
		String ip = getLocalIp(this);
		// Hides the address line when getLocalIp gave "".
		if ("".equals(ip)) {
			ipText.setVisibility(View.GONE);
		} else {
			ipText.setVisibility(View.VISIBLE);
			ipText.setText("IP: " + ip);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Runs before everything else here because it also sets wifiManager, which onResume reads.
		checkNetworkState();

		setContentView(R.layout.main_scan);
		GlobalApp.registerActivity(this);
		PushAgent.getInstance(this).onAppStart();

		addButton = (Button) findViewById(R.id.scan_addbtn);
		bindAddButton();

		showLocalIp();

		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		boolean noTip = settings.getBoolean("noQRTip", false);
		if (!noTip) {
			// The first launch shows the QR tip dialog without waiting for the add button.
			updatePromotionVisibility();
			this.overridePendingTransition(R.anim.up, R.anim.nochange);
		}

		listView = (ListView) findViewById(R.id.scan_list);
		setListListeners();

		// Both scanners are built here but only start receiving in onResume, and only with Wi-Fi
		// on.
		defaultScanner = new ScanPacketHandler(defaultPort);
		mirrorScanner = new ScanPacketHandler(mirrorPort);
		EasyTracker.getInstance().setContext(this);

		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		HostHistoryStore store = new HostHistoryStore(this);
		ArrayList<TimestampRecord> records = store.loadHosts();
		if (records != null) {
			for (TimestampRecord record : records) {
				// Type -1 marks history entries; these rows can be tapped to connect and are the
				// ones that get the delete menu.
				DeviceInfo item = new DeviceInfo(-1);
				item.fillFrom(record);
				Log.d("LESS_IS_MORE", "item from history, unique is " + item.uniqueId);
				int index = item.uniqueId.indexOf("|");
				if (-1 != index)
					item.port = Integer.valueOf(item.uniqueId.substring(index + 1));
				// History entries without an address are left out of the list.
				if (item.address != null) {
					list.add(item);
				}
			}
		}

		adapter = new ScanAdapter(list);
		listView.setAdapter(adapter);

		// Receives refreshWhat, which each scan reply posts 500 ms later, and runs showScannerTip
		// on the UI thread.
		refreshHandler = new Handler() {
			Runnable refreshTask = new Runnable() {
				@Override
				public void run() {
					showScannerTip();
				}
			};

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case refreshWhat:
					runOnUiThread(refreshTask);
					break;
				}
			}
		};

		// Registered here and unregistered in onDestroy.
		registerConnectReceiver();
		// 初始化toolbar
		initToolBar(this, 0);
		mToolbar.setTitle(R.string.toolbar_title);
		// With phone boost enabled the toolbar is not set as the action bar and gets no menu icon
		// or item listener.
		if (!AppPreferences.isPhoneBoostEnable()) {
			setSupportActionBar(mToolbar);
			mToolbar.setNavigationIcon(R.drawable.btn_toolbar_menu);
			mToolbar.setOnMenuItemClickListener(this);
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null,
				R.drawable.btn_toolbar_menu, R.drawable.btn_toolbar_menu);

		drawerLayout.setDrawerListener(drawerToggle);
		// Opens the drawer and logs the menu click; the "btn_menu_click_person" flag makes the
		// per-person event go out once, after which it is cleared.
		drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
				HashMap<String, String> map = new HashMap<>();
				map.put("functionsButtonClickNum", "btn_menu_click_num");
				MobclickAgent.onEvent(WifiScanner.this, "BasisFunctionsUsed", map);
				if (AppPreferences.isFlagSet("btn_menu_click_person")) {
					map = new HashMap<>();
					map.put("functionsButtonClickPerson", "btn_menu_click_person");
					MobclickAgent.onEvent(WifiScanner.this, "BasisFunctionsUsed", map);
					AppPreferences.setFlag(false, "btn_menu_click_person");
				}
				EventReporter.getInstance().reportSameValueEvent("Sidebar", "menu_btn");
				EventLogger.logEvent("Event_BasicFunctionUsed", "BFU_Count", "btn_menu_click");
				EventLogger.logUserEvent("Event_BasicFunctionUsed", "BFU_Person", "btn_menu_click");
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// The drawer toggle gets the item first unless phone boost is enabled; home finishes the
		// screen, and other ids go to the superclass.
		if (AppPreferences.isPhoneBoostEnable() || !drawerToggle.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					break;
				default:
					handled = super.onOptionsItemSelected(item);
					break;
			}
		}
		return handled;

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

	private void registerConnectReceiver() {
		// Only state 0 acts; the mode is an index into ConnectionType, and an index out of range
		// is ignored.
		class ConnectionReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				int state = bundle.getInt("com.evletro.mobile.connection_state");
				if (state == 0) {
					int connectMode = bundle.getInt("com.evletro.mobile.connection_mode");
					ConnectionType[] types = ConnectionType.values();
					if (connectMode < 0 || connectMode >= types.length) {
						return;
					}
					ConnectionType mode = types[connectMode];
					Logger.verbose("WifiScan:registerBroadcastReceiver, connect mode: " + mode);
					Intent startIntent;
					// USB opens usbconnect; any other mode opens AndroidDaemonWifi with the
					// pending PC's name, or "PC" when none is known.
					if (mode == ConnectionType.USB) {
						startIntent = new Intent(WifiScanner.this, usbconnect.class);
					} else {
						startIntent = new Intent(WifiScanner.this, AndroidDaemonWifi.class);
						String pcName = "PC";
						if (pendingItem != null && pendingItem.name != null) {
							pcName = pendingItem.name;
						}
						Logger.verbose("WifiScan:registerBroadcastReceiver, PC Name:  " + pcName);
						startIntent.putExtra("com.cydalin.mobile.PCName", pcName);
						startIntent.putExtra("com.cydalin.mobile.HasConntected", true);
					}
					// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen
					// and drops the screens above it.
					startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(startIntent);
				}
			}
		}

		connectReceiver = new ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evletro.mobile.action.connect");
		registerReceiver(connectReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy()");
		if (connectReceiver != null) {
			unregisterReceiver(connectReceiver);
		}
		// Each scanner is closed and set to null, so the null checks in onResume and onPause skip
		// it afterwards.
		if (defaultScanner != null) {
			defaultScanner.close();
			defaultScanner = null;
		}
		if (mirrorScanner != null) {
			mirrorScanner.close();
			mirrorScanner = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Uses the wifiManager from onCreate without asking again; with Wi-Fi off neither scanner
		// receives and the progress view does not blink.
		boolean isWifiEnabled = (wifiManager != null && wifiManager.isWifiEnabled());
		if (isWifiEnabled) {
			if (defaultScanner != null)
				defaultScanner.startReceive();
			if (mirrorScanner != null)
				mirrorScanner.startReceive();
			if (blinkHandler == null) {
				blinkHandler = new BlinkHandler();
				blinkHandler.blinkView = findViewById(R.id.scan_progress);
			}
			blinkHandler.startBlink();
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (defaultScanner != null)
			defaultScanner.stopReceive();
		if (mirrorScanner != null) {
			mirrorScanner.stopReceive();
		}
		if (blinkHandler != null)
			blinkHandler.stopBlink();
		// Dismisses an open connect dialog but leaves connectPending as it is, so a later
		// connect_ok reply can still open the connected screen.
		if (progressDialog != null)
			progressDialog.dismiss();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Time of the last back press that showed the quit toast, in milliseconds.
	 */
	long lastBackPress = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !EventReporter.getInstance().getTrackingEnabled()) {
			// A second back press within 2000 ms of the toast closes all activities; this applies
			// only while event tracking is off, otherwise back goes to the superclass.
			if (System.currentTimeMillis() - lastBackPress > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.quit), Toast.LENGTH_SHORT).show();
				lastBackPress = System.currentTimeMillis();
			} else {
				BoostUtils.getInstance().onAppClosed();
				GlobalApp.finishAllActivities();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		int position = info.position;
		// The item is read before the removal is queued, so the history store deletes the right
		// host even though the index is removed later.
		DeviceInfo itemSelected = getItem2(position);

		switch (item.getItemId()) {
		case 0:
			removeItem(position);
			refreshList();
			HostHistoryStore store = new HostHistoryStore(this);
			store.removeHost(itemSelected.uniqueId);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds this phone's record with the password set to currentScanner's port, so currentScanner
	 * must already be set.
	 */
	private DeviceInfo createLocalItem(ConnectState state) {
		DeviceInfo item = new DeviceInfo(0);
		item.name = getPackageName();
		item.osType = OsType.android;
		item.manufacturer = Build.MANUFACTURER;
		item.model = Build.MODEL;

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The record's uniqueId comes from the telephony device id.
		item.uniqueId = tm.getDeviceId();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(item.name, 0);
			item.version = info.versionName;
		} catch (Exception ex) {
		}
		item.password = String.valueOf(currentScanner.port);
		item.state = state;
		return item;
	}

	/**
	 * Same record as createLocalItem but with an explicit port, also stored in the port field;
	 * used before any scanner is current.
	 */
	private DeviceInfo createItem(ConnectState state, int port) {
		DeviceInfo item = new DeviceInfo(0);
		item.name = getPackageName();
		item.osType = OsType.android;
		item.manufacturer = Build.MANUFACTURER;
		item.model = Build.MODEL;

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		item.uniqueId = tm.getDeviceId();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(item.name, 0);
			item.version = info.versionName;
		} catch (Exception ex) {
		}
		item.password = String.valueOf(port);
		item.port = port;
		item.state = state;
		return item;
	}

	/**
	 * Opens the connected screen with the PC's name, then finishes this screen.
	 */
	private void startDaemonActivity(DeviceInfo item) {
		Logger.verbose("Start AndroidDaemonWifi");
		Intent startIntent = new Intent(this, AndroidDaemonWifi.class);
		if (item != null)
			startIntent.putExtra("com.cydalin.mobile.PCName", item.name);
		startActivity(startIntent);
		if (item != null)
			this.overridePendingTransition(R.anim.left, R.anim.nochange);
		WifiScanner.this.finish();
	}

	/**
	 * Builds a new dialog on each call; it cannot be dismissed by back or an outside touch, only
	 * by its cancel button, a connect reply or onPause.
	 */
	private void showConnectProgress() {
		String title = getResources().getString(R.string.scan_progress_title);
		String message = getResources().getString(R.string.scan_progress_message);
		String cancelMessage = getResources().getString(R.string.scan_progress_cancel);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(cancelMessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stops resending, tells the PC the attempt was cancelled, stops again, and sets
				// connectPending back to true so a late connect_ok is not acted on.
				currentScanner.stopSend(null);
				DeviceInfo localItem = createLocalItem(ConnectState.connect_cancel);
				currentScanner.sendCancel(localItem);
				currentScanner.stopSend(null);
				dialog.cancel();
				connectPending = true;
			}
		});
		progressDialog.show();
	}

	private void sendItemMessage(DeviceInfo item) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = item;
		messageHandler.sendMessage(message);
	}

	/**
	 * Reads the adapter's list by position; an index out of range throws.
	 */
	private DeviceInfo getItem2(int ix) {
		ArrayList<DeviceInfo> list = adapter.items;
		return list.get(ix);
	}

	private DeviceInfo findAdapterItem(DeviceInfo item) {
		return adapter.findMatchingItem(item);
	}

	private DeviceInfo findItemByAddress(InetAddress address) {
		return adapter.findByAddress(address);
	}

	// Applies list changes on the UI thread: 1 merge item, 2 set state, 3 remove, 4 refresh.
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter.mergeItem((DeviceInfo) msg.obj))
					adapter.notifyDataSetChanged();
				break;
			case 2:
				DeviceInfo item2 = (DeviceInfo) msg.obj;
				// arg1 holds the ConnectState ordinal set by sendStateMessage; cases 2 and 3 do
				// not redraw, so callers follow them with refreshList (code 4), which the queue
				// delivers afterwards.
				item2.state = ConnectState.values()[msg.arg1];
				break;
			case 3:
				// Removes by index, since arg1 is an int.
				adapter.items.remove(msg.arg1);
				break;
			case 4:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void removeItem(int ix) {
		Message message = Message.obtain();
		message.what = 3;
		message.arg1 = ix;
		messageHandler.sendMessage(message);
	}

	private void sendStateMessage(DeviceInfo item, ConnectState state) {
		Message message = Message.obtain();
		message.what = 2;
		message.arg1 = state.ordinal();
		message.obj = item;
		messageHandler.sendMessage(message);
	}

	private void refreshList() {
		messageHandler.sendEmptyMessage(4);
	}

	/**
	 * Its items list is the one built in onCreate; it changes only through messageHandler on the
	 * UI thread.
	 */
	private class ScanAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(WifiScanner.this);
		private ArrayList<DeviceInfo> items;

		public ScanAdapter(ArrayList<DeviceInfo> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// Any exception while binding is printed and the view is returned as it stands.
			try {
				if (v != null) {
					holder = (ViewHolder) v.getTag();
				} else {
					holder = new ViewHolder();
					v = inflater.inflate(R.layout.main_scan_item, null);
					holder.icon = (ImageView) v
							.findViewById(R.id.scan_item_icon);
					holder.nameText = (TextView) v
							.findViewById(R.id.scan_item_name);
					holder.ipText = (TextView) v.findViewById(R.id.scan_item_ip);
					holder.stateText = (TextView) v
							.findViewById(R.id.scan_item_state);
					v.setTag(holder);
				}
				DeviceInfo item = (DeviceInfo) items.get(position);
				Log.d("LESS_IS_MORE", "in getView(), the port is " + item.port);
				// Items on the mirror port show the mirror tip; others have the state line
				// cleared, since rows are reused.
				if (item.port == mirrorPort) {
					holder.stateText.setText(R.string.mirror_go_tip);
				} else {
					holder.stateText.setText("");
				}
				// The icon follows the PC's OS (Windows, Mac or other) and uses the "_no" variant
				// while the state is none or scan_fail.
				switch (item.osType) {
				case win:
					switch (item.state) {
					case none:
					case scan_fail:
						holder.icon
								.setImageResource(R.drawable.ic_connect_item_win_no);
						break;
					default:
						holder.icon
								.setImageResource(R.drawable.ic_connect_item_win);
						break;
					}
					break;
				case mac:
					switch (item.state) {
					case none:
					case scan_fail:
						holder.icon
								.setImageResource(R.drawable.ic_connect_item_mac_no);
						break;
					default:
						holder.icon
								.setImageResource(R.drawable.ic_connect_item_mac);
						break;
					}
					break;
				default:
					switch (item.state) {
					case none:
					case scan_fail:
						holder.icon
								.setImageResource(R.drawable.ic_connect_item_unknown_no);
						break;
					default:
						holder.icon
								.setImageResource(R.drawable.ic_connect_item_unknown);
						break;
					}
					break;
				}
				holder.nameText.setText(item.name);
				// A non-null tag shows the last connection time in place of the address.
				if (item.tag != null) {
					String connectTimeText = getResources().getString(
							R.string.wifi_last_connecttime) + item.tag;
					holder.ipText.setText(connectTimeText);
				} else {
					holder.ipText.setText(item.getAddressText());
				}
				return v;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return v;
		}

		/**
		 * Updates a matching row only when the new state is further along, for example a history
		 * row in state none taking scan_ok; with no match the item is appended, and true means the
		 * list changed.
		 */
		private boolean mergeItem(DeviceInfo item) {
			boolean ret = false;
			if (items != null) {
				DeviceInfo another = findMatchingItem(item);
				Log.d("LESS_IS_MORE", "another is " + another);
				if (another != null) {
					if (item.state.ordinal() > another.state.ordinal()) {
						another.state = item.state;
						another.setAddress(item.address, null);
						// A type-1 placeholder from a QR code does not overwrite the name or
						// uniqueId of the row it matches.
						if (item.type != 1) {
							another.name = item.name;
							another.uniqueId = item.uniqueId;
						}
						ret = true;
					}
				} else {
					Log.d("LESS_IS_MORE", " add the item,  " + item.uniqueId);
					Log.d("LESS_IS_MORE", " the port is " + item.port);
					items.add(item);
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * The first row matches when it has the same uniqueId, when either side has type 1 and the
		 * addresses are equal, or when either uniqueId is null and both names are equal and
		 * non-null.
		 */
		private DeviceInfo findMatchingItem(DeviceInfo item) {
			DeviceInfo another = null;
			if (items != null) {
				for (DeviceInfo anItem : items) {
					if ((anItem.uniqueId != null && anItem.uniqueId.equals(item.uniqueId))|| 
							((anItem.type == 1 || item.type == 1) && anItem
							.address.equals(item.address))
							|| ((item.uniqueId == null || anItem.uniqueId == null)
									&& item.name != null && anItem.name != null && item.name
										.equals(anItem.name))) {
						another = anItem;
						break;
					}
				}
			}
			return another;
		}

		private DeviceInfo findByAddress(InetAddress address) {
			DeviceInfo another = null;
			if (items != null) {
				for (DeviceInfo anItem : items) {
					if (address.equals(anItem.address)) {
						another = anItem;
						break;
					}
				}
			}
			return another;
		}

		private class ViewHolder {
			public ImageView icon;
			public TextView nameText;
			public TextView ipText;
			public TextView stateText;
		}
	}


	/**
	 * Handles packets for one port and turns them into list updates and connection outcomes.
	 */
	class ScanPacketHandler extends UdpScanner {

		public ScanPacketHandler(int port) {
			super(port);
		}

		@Override
		public void onItemReceived(DeviceInfo item) {
			Log.d("LESS_IS_MORE", " get packet on port: " + this.port + "  client ip is " + item.getAddressText());
			if (item.hasAddress()) {
				// Gives received items the same "id|port" form that history and QR items use, so
				// they match in findMatchingItem.
				item.uniqueId = item.uniqueId + "|" + item.port;
				switch (item.state) {
				// A scan answer becomes scan_ok, is merged into the list, schedules the scanner
				// tip and is answered with this phone's record on the scanner's own port.
				case scanning:
					item.state = ConnectState.scan_ok;
					sendItemMessage(item);
					refreshHandler.sendEmptyMessageDelayed(refreshWhat, 500);

					// This scanner's own port: no scanner is current before the first tap.
					DeviceInfo localItem = createItem(item.state, this.port);
					localItem.address = item.address;
					send(localItem);
					break;
				// Connect replies are applied only to a row already in the list; otherwise the
				// failure is logged and nothing changes.
				case connect_cancel:
				case connect_ok:
				case connect_fail:
					DeviceInfo itemExist = findAdapterItem(item);
					if (itemExist == null) {
						Log.d("LESS_IS_MORE", "adapter find item failed.");
						EventLogger.logEvent("Event_Connect2PC",
								"UDBExchange", "Fail");
						break;
					}
					try {
						// Stops resending for this item; exceptions are printed so the state
						// update below still runs.
						this.stopSend(item);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					if (progressDialog != null)
						progressDialog.dismiss();
					sendStateMessage(itemExist, item.state);
					Log.d("LESS_IS_MORE", "------------------ready");
					// Only a user-started connect_ok saves the host to history and leaves for the
					// connected screen; cancel and fail just update the row.
					if (!connectPending && item.state == ConnectState.connect_ok && !alreadyRecorded) {
						Log.d("LESS_IS_MORE", "------------------now begin");
						TimestampRecord address = item.toTargetInfo();
						Log.d("LESS_IS_MORE", " history addItem " + address.source);
						HostHistoryStore store = new HostHistoryStore(
								WifiScanner.this);
						store.saveHost(address);
						EventLogger.logEvent("Event_Connect2PC",
								"UDBExchange", "Success");
						startDaemonActivity(item);
					}

					break;
				}
			}
		}

		@Override
		public void onError(Exception ex) {
			ex.printStackTrace();
		}

		/**
		 * A failed send while connecting marks the row with the same address as connect_wait and
		 * redraws the list.
		 */
		@Override
		public void onSendFailed(DeviceInfo item) {
			if (item.state == ConnectState.connecting) {
				DeviceInfo another = findItemByAddress(item.address);
				if (another != null) {
					sendStateMessage(another, ConnectState.connect_wait);
					refreshList();
				}
			}
		}
	}

	private void showScannerTip() {
		final SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		// "scannertip" defaults to true and is set to false when the user taps the tip, so it
		// shows at most once per install.
		boolean noTip = settings.getBoolean("scannertip", true);
		if (!noTip || tipShown)
			return;
		tipShown = true;
		try {
			if (listView != null) {
				// The overlay lines up with the first visible row: the top block is as tall as the
				// row's top edge and the middle block as tall as the row.
				View view = listView.getChildAt(0);
				if (view != null) {
					Rect frame = new Rect();
					view.getGlobalVisibleRect(frame);

					view = LayoutInflater.from(this).inflate(
							R.layout.scanner_tip, null);
					LinearLayout mainLayout = (LinearLayout) view;
					LinearLayout top = (LinearLayout) mainLayout
							.findViewById(R.id.tip_top);
					top.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, frame.top));
					LinearLayout middle = (LinearLayout) mainLayout
							.findViewById(R.id.tip_middle);
					middle.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, frame.bottom - frame.top));
					final PopupWindow window = new PopupWindow(view,
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
							true);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							window.dismiss();
							SharedPreferences.Editor edit = settings.edit();
							edit.putBoolean("scannertip", false);
							edit.commit();
						}
					});
					window.showAtLocation(getLayoutInflater().inflate(
							R.layout.main_scan, null),
							Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	/**
	 * Makes the scan progress view blink: visible for 2 s, hidden for 4 s; the message codes are
	 * only ids and are not the delays.
	 */
	private class BlinkHandler extends Handler {
		private final int showWhat = 2000;
		private final int hideWhat = 4000;
		private View blinkView;
		private boolean stopped;

		public void startBlink() {
			stopped = false;
			// The first message hides the view after 2 s, and each handled message posts the next
			// one.
			sendMessageDelayed(obtainMessage(hideWhat), 2000);
		}

		public void stopBlink() {
			stopped = true;
		}

		@Override
		public void handleMessage(Message msg) {
			// After stopBlink the next pending message shows the view and posts nothing, which
			// ends the cycle.
			if (stopped) {
				blinkView.setVisibility(View.VISIBLE);
			} else {
				switch (msg.what) {
				case showWhat:
					blinkView.setVisibility(View.VISIBLE);
					sendMessageDelayed(obtainMessage(hideWhat), 2000);
					break;
				case hideWhat:
					blinkView.setVisibility(View.INVISIBLE);
					sendMessageDelayed(obtainMessage(showWhat), 4000);
					break;
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.menu_toolbar_scanner, menu);
		// With phone boost enabled the file transfer entry is hidden.
		if (AppPreferences.isPhoneBoostEnable()) {
			menu.findItem(R.id.menu_scan_tofile).setVisible(false);
		}
		final View btnShowAd = findViewById(R.id.show_ad_btn);
		// Binds the offer wall to the hidden show_ad_btn, which the recommend menu item clicks.
		AppBrain.getAds().setOfferWallClickListener(this, btnShowAd);

		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_scan_recommend:

			final View btnShowAd = findViewById(R.id.show_ad_btn);
			// Opens the offer wall through the ad button, adds one to the "recommend" count in the
			// "statistics" preferences and sends a tracker event.
			btnShowAd.performClick();
			SharedPreferences preferences = getSharedPreferences("statistics",
					Context.MODE_PRIVATE);
			int temp = preferences.getInt("recommend", 0);
			SharedPreferences.Editor editor = preferences.edit();
			temp++;
			editor.putInt("recommend", temp);
			editor.commit();
			GlobalApp.getTracker().sendEvent("recommend", "recommend_click",
					"no connect", 1L);
			break;
		case R.id.menu_scan_tofile:
			// Opens the received-files screen and logs the click; the per-person event goes out
			// once, then its flag is cleared.
			Intent intent = new Intent(this, FileReceivedAct.class);
			startActivity(intent);
			HashMap<String, String> map = new HashMap<>();
			map.put("functionsButtonClickNum", "btn_file_transfer_click_num");
			MobclickAgent.onEvent(WifiScanner.this, "BasisFunctionsUsed", map);
			if (AppPreferences.isFlagSet("btn_file_transfer_click_person")) {
				map = new HashMap<>();
				map.put("functionsButtonClickPerson",
						"btn_file_transfer_click_person");
				MobclickAgent.onEvent(WifiScanner.this, "BasisFunctionsUsed",
						map);
				AppPreferences.setFlag(false,
						"btn_file_transfer_click_person");
			}
			EventLogger.logEvent("Event_BasicFunctionUsed",
					"BFU_Count", "btn_file_transfer_click");
			EventLogger.logUserEvent("Event_BasicFunctionUsed",
					"BFU_Person", "btn_file_transfer_click");
			break;

		default:
			break;
		}

		// Returns false for every item, including the ones handled above.
		return false;
	}

}
