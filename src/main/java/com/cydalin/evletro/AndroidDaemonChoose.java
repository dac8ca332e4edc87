/*
 * Serves as the launch screen that picks how the device connects. In WiFi connect mode with Wi-Fi
 * on, it jumps straight to AndroidDaemonWifi and closes. Otherwise it shows the main layout with
 * four parts: a Wi-Fi button, a version label, a hint whose trailing text is a clickable mail
 * link, and an uninstall prompt when an older package is still installed. The mail link sends to
 * the device's account addresses through RemoteService, or to an address typed into a dialog.
 * Sending runs on a background thread, and a toast is shown before and after.
 */
package com.cydalin.evletro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletro.mobile.socket.CmdChannel;
import com.evletro.mobile.socket.ConnectModeType;
import com.evletro.mobile.util.RemoteService;

public class AndroidDaemonChoose extends Activity {
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The automatic skip applies only in WiFi connect mode, and a null WifiManager counts as
		// Wi-Fi being off, so the layout is shown instead.
		if (CmdChannel.getConnectMode() == ConnectModeType.WiFi) {
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			boolean wifiOpen = (wifiManager == null || wifiManager.isWifiEnabled() == false) ? false : true;
			if (wifiOpen) {
				skipWifiActivity();
				// skipWifiActivity has already called finish, so returning here avoids inflating
				// views for an activity that is closing.
				return;
			}
		}

		setContentView(R.layout.main);

		Button btn_wifi = (Button) findViewById(R.id.btn_wifi);
		btn_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In USB mode the button only shows a hint. Otherwise enabled Wi-Fi goes to the
				// Wi-Fi screen, and disabled Wi-Fi opens the system network picker while this
				// activity stays open.
				if (CmdChannel.getConnectMode() == ConnectModeType.USB) {
					Toast toast = Toast.makeText(AndroidDaemonChoose.this, R.string.usb_mode_hint, Toast.LENGTH_LONG);
					toast.show();
				} else {
					WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
					boolean wifiOpen = wifiManager.isWifiEnabled();
					if (wifiOpen)
						skipWifiActivity();
					else
						showWifiSetting();
				}
			}
		});

		TextView tv_version = (TextView) findViewById(R.id.TextView_vertion);
		// Any failure reading this package's versionName leaves the label with whatever text the
		// layout gave it.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			tv_version.setText(getResources().getString(R.string.version) + packageInfo.versionName);
		} catch (Exception ex) {
		}

		String pchint = getResources().getString(R.string.choose_pchint);
		String sendmail = getResources().getString(R.string.choose_sendmail);
		SpannableString sp = new SpannableString(pchint + sendmail);
		// The span starts after the hint text, so only the appended mail text is clickable: with a
		// 10-char hint and a 6-char mail text it covers [10, 16).
		sp.setSpan(new SendMailSpan(), pchint.length(), pchint.length() + sendmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv_pchint = (TextView) findViewById(R.id.tv_pchint);
		tv_pchint.setText(sp);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		tv_pchint.setMovementMethod(LinkMovementMethod.getInstance());

		// If the package named by old_packageName is absent, getPackageInfo throws
		// NameNotFoundException and no dialog appears.
		try {
			String oldPackageName = getResources().getString(R.string.old_packageName);
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(oldPackageName, 0);
			if (packageInfo != null) {
				DeleteListener deleteListener = new DeleteListener();
				deleteListener.packageName = oldPackageName;

				new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.uninstall)
						.setPositiveButton(android.R.string.ok, deleteListener).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * packageName must be set before the dialog is shown; OK opens the system uninstall screen for
	 * "package:<name>".
	 */
	private class DeleteListener implements DialogInterface.OnClickListener {
		public String packageName;

		public void onClick(DialogInterface dialog, int which) {
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AndroidDaemonChoose.this.startActivity(intent);
		}
	}

	/**
	 * Clickable part of the hint that starts the mail send, drawn to look like a link.
	 */
	private class SendMailSpan extends ClickableSpan {
		/**
		 * Replaced on each click; SendRunnable later reads this same field on its own thread to do
		 * the send.
		 */
		private RemoteService remoteService;
		/**
		 * States passed to showHint; any other value makes showHint return without a toast.
		 */
		private final byte C_State_Sending = 0;
		private final byte C_State_Send_Ok = 1;
		private final byte C_State_Send_Fail = 2;

		@Override
		public void onClick(View widget) {
			remoteService = new RemoteService();
			String[] emailArr = remoteService.getAccountEmail(AndroidDaemonChoose.this);
			// A null or empty account list falls back to asking the user for one address.
			if (emailArr != null && emailArr.length > 0) {
				sendEmail(emailArr);
			} else {
				LayoutInflater inflater = LayoutInflater.from(AndroidDaemonChoose.this);
				LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.edit_dialog, null);
				
				SendListener sendListener = new SendListener();
				sendListener.editText = (EditText) linearLayout.findViewById(R.id.editText_email);
				
				new AlertDialog.Builder(AndroidDaemonChoose.this).setTitle(R.string.email_title).setView(linearLayout)
						.setPositiveButton(R.string.email_send, sendListener).show();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the link look with blue, underlined text.
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(true);
		}

		private void sendEmail(String[] emailArr) {
			// Constructing SendRunnable shows the "sending" toast on the calling thread before the
			// new thread starts.
			new Thread(new SendRunnable(emailArr)).start();
		}

		private void showHint(byte state) {
			String text = "";
			int icon = 0;
			switch (state) {
			case C_State_Sending:
				text = getResources().getString(R.string.email_sending);
				icon = android.R.drawable.ic_menu_send;
				break;
			case C_State_Send_Ok:
				text = getResources().getString(R.string.email_send_ok);
				icon = android.R.drawable.ic_dialog_email;
				break;
			case C_State_Send_Fail:
				text = getResources().getString(R.string.email_send_fail);
				icon = android.R.drawable.ic_dialog_alert;
				break;
			default:
				return;
			}

			// The icon is inserted at index 0 of the default toast view so it appears before the
			// text.
			Toast toast = Toast.makeText(AndroidDaemonChoose.this, text, Toast.LENGTH_SHORT);
			if (icon != 0) {
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(AndroidDaemonChoose.this);
				imageCodeProject.setImageResource(icon);
				toastView.addView(imageCodeProject, 0);
			}
			toast.show();
		}

		/**
		 * Empty or whitespace-only input sends nothing and gives no feedback.
		 */
		private class SendListener implements DialogInterface.OnClickListener {
			private EditText editText;

			public void onClick(DialogInterface dialog, int which) {
				String email = editText.getText().toString();
				if (email != null) {
					email = email.trim();
					if (email.length() > 0) {
						String[] emailArr = new String[] { email };
						sendEmail(emailArr);
					}
				}
			}
		}

		private class SendRunnable implements Runnable {
			private String[] emailArr;
			/**
			 * Stays false when sendMailToAccount throws, so an exception is reported as a failed
			 * send.
			 */
			private boolean isSuss;

			public SendRunnable(String[] emailArr) {
				this.emailArr = emailArr;
				this.isSuss = false;
				showHint(C_State_Sending);
			}

			public void run() {
				try {
					isSuss = remoteService.sendMailToAccount(AndroidDaemonChoose.this, emailArr);
				} catch (Exception e) {
				}

				// The result toast is posted to the UI thread because run executes on the worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						showHint(isSuss ? C_State_Send_Ok : C_State_Send_Fail);
					}
				});
			}
		}
	}

	private void showWifiSetting() {
		Intent intent = new Intent();
		// Opens the system Wi-Fi network picker by action string; this screen is not finished.
		intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
		startActivity(intent);
	}

	private void skipWifiActivity() {
		Intent intent = new Intent(this, AndroidDaemonWifi.class);
		startActivity(intent);
		// Finishing removes this screen, so Back from the Wi-Fi screen does not return here.
		finish();
	}
}
