/*
 * Collects one snapshot of device facts into a TDeviceInfo: manufacturer, model, line number,
 * device ID, operator name, OS release, screen size and locale. Screen size first tries the real
 * display size through reflection on platform 3.2 or later. If that is unavailable or fails, it
 * falls back to the plain Display width and height. The two values are then swapped for rotated
 * displays.
 */
package com.evletro.mobile.target.android;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.evletro.mobile.target.IDeviceInfoAction;
import com.evletro.mobile.target.struct.IDeviceInfo;
import com.evletro.mobile.target.struct.impl.TDeviceInfo;
import com.evletro.mobile.util.SysConst;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfoManager implements IDeviceInfoAction {
	
	private Context context;

	public DeviceInfoManager(Context context){
		this.context = context;
	}
	
	@Override
	public IDeviceInfo getDeviceInfo() {
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		IDeviceInfo deviceInfo = new TDeviceInfo();
		// Build.MANUFACTURER first appeared in platform 1.6. Reading it inside Build_16 keeps the
		// field out of reach on earlier versions.
		if(SysConst.SysVersion() >= 1.6f)
			deviceInfo.setManufacturer(new Build_16().getManufacturer());
		deviceInfo.setModel(Build.MODEL);
		deviceInfo.setNumber(telephonyManager.getLine1Number());
		deviceInfo.setIMEI(telephonyManager.getDeviceId());
		deviceInfo.setOperator(telephonyManager.getNetworkOperatorName());
		deviceInfo.setOSVersion(Build.VERSION.RELEASE);
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		int widthPixels = -1;
		int heightPixels = -1;
		
		// try to get real display size
		boolean isValid = false;
		float version = SysConst.SysVersion();
		if (version >= 3.2)
		{
			Display_32 dispaly_32 = new Display_32();
			isValid = dispaly_32.getRealPixels(display);
			if (isValid)
			{
				widthPixels = dispaly_32.widthPixels;
				heightPixels = dispaly_32.heightPixels;
			}
		}
		
		// try to get display size
		if (!isValid)
		{
			widthPixels = display.getWidth();
			heightPixels = display.getHeight();
		}
		
		// At 90 or 270 degrees the two sides are swapped. For example, 800 by 480 read in
		// landscape is stored as width 480 and height 800.
		switch (display.getOrientation())
		{
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				int tmpI = heightPixels;
				heightPixels = widthPixels;
				widthPixels  = tmpI;
				break;
		}
		
		deviceInfo.setHeightPixels(heightPixels);
		deviceInfo.setWidthPixels(widthPixels);
			
		// Produces language, a hyphen, then country, for example "en" and "US" give "en-US". An
		// empty country leaves a trailing "en-".
		Locale locale = context.getResources().getConfiguration().locale;
		deviceInfo.setLocale(new StringBuilder(locale.getLanguage())
								.append('-')
								.append(locale.getCountry())
								.toString());
		
		return deviceInfo;
	}
	
	private class Build_16{
		public String getManufacturer(){
			return Build.MANUFACTURER;
		}
	}
	
	private class Display_32{
		private int widthPixels  = 0;
		private int heightPixels = 0;
		
		/**
		 * Calls getRealWidth and getRealHeight by reflection and returns true only if both calls
		 * succeed. Any exception, such as a missing method, yields false and leaves the caller to
		 * fall back.
		 */
		public boolean getRealPixels(Display display)
		{
			boolean result = false;
			try {
				Class<Display> clazz = Display.class;
				Method m = clazz.getMethod("getRealWidth");
				widthPixels = (Integer) m.invoke(display);
				m = clazz.getMethod("getRealHeight");
				heightPixels = (Integer) m.invoke(display);
				result = true;
			} catch (Exception ex) {
			}
			return result;
		}
	}

}
