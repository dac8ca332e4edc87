/*
 * Reads installed packages from PackageManager, classifies each as user or system by where its APK
 * lives, and turns them into IInstalledAppInfo records, either all at once or in chunks handed to
 * a listener. Each record gets an icon path made of a prefix, the package name, '-' and the icon
 * resource id, and this object is registered with FileableManager under that path; getBytes later
 * parses such a path back and renders the icon as PNG bytes. It also totals user apps and their
 * APK sizes, and opens the system install, uninstall and settings screens.
 */
package com.evletro.mobile.target.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings.Secure;

import com.evletro.mobile.filerw.FileableManager;
import com.evletro.mobile.filerw.IFileable;
import com.evletro.mobile.target.IInstalledAppInfoAction;
import com.evletro.mobile.target.ITargetAction;
import com.evletro.mobile.target.struct.IInstalledAppInfo;
import com.evletro.mobile.target.struct.impl.TInstalledAppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InstalledAppInfoManager implements IInstalledAppInfoAction, IFileable {
	private Context context;
	private PackageManager packageManager;

	/**
	 * Together with C_ICON_FLAG this builds the icon paths that registerIconUri writes,
	 * isValidPath checks and getBytes parses.
	 */
	private static final String C_ICON_PREFIX = "appinfo://";
	private static final Character C_ICON_FLAG = new Character('-');

	private static final String C_USERAPP_FLAY = "/data/app/";
	private static final String C_USERAPP_SDCARD_FLAY = "/mnt/asec/";
	private static final String C_USERAPP_PRIVATE_FLAY = "/data/app-private/";
	private final String myPackageName;

	public InstalledAppInfoManager(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
		myPackageName = context.getPackageName();

	}

	private boolean isSystemApp(PackageInfo packageInfo) {
		boolean isUserApp;
		String apkDir = packageInfo.applicationInfo.sourceDir;
		// An app counts as a user app only when its sourceDir starts with one of the three
		// prefixes; any other location means system.
		isUserApp = (apkDir.startsWith(C_USERAPP_FLAY)
				||apkDir.startsWith(C_USERAPP_SDCARD_FLAY) 
				||apkDir.startsWith(C_USERAPP_PRIVATE_FLAY));

		// This app itself is not counted as a user app
		if (isUserApp){
			String packageName = packageInfo.packageName;
			if(packageName.equalsIgnoreCase(myPackageName))
				isUserApp = false;
		}

		return !isUserApp;
	}

	public IAppCount getCount() {
		// With a null package list all three totals stay zero.
		TAppCount appCount = new TAppCount();
		List<PackageInfo> packageInfoList = this.packageManager.getInstalledPackages(0);
		if (packageInfoList != null) {
			for (PackageInfo packageInfo : packageInfoList) {
				if(!isSystemApp(packageInfo)){
					File file = new File (packageInfo.applicationInfo.publicSourceDir);
					// A user app whose APK file is missing still adds to the count but adds
					// nothing to the size.
					if (file.exists())
						appCount.size += file.length();
					appCount.count++;
				}
			}
			// allCount covers every package, system ones included, while count and size cover user
			// apps only.
			appCount.allCount = packageInfoList.size();
		}
		return appCount;
	}

	/**
	 * The fields are package-private and filled only by getCount.
	 */
	public class TAppCount implements IAppCount {
		long size;
		int count;
		int allCount;
		public int getAllCount() {
			return allCount;
		}
		public int getUserCount() {
			return count;
		}
		public long getUserSize() {
			return size;
		}
	}

	public IInstalledAppInfo[] getInstalledAppInfo(boolean hasSystem) {
		List<PackageInfo> packageInfoList = this.packageManager.getInstalledPackages(0);
		if (packageInfoList != null) {
			List<IInstalledAppInfo> listInstallAppInfo = new ArrayList<IInstalledAppInfo>();
			for (int i = 0, size = packageInfoList.size(); i < size; i++) {
				PackageInfo packageInfo = packageInfoList.get(i);
				IInstalledAppInfo appInfo = toInstalledAppInfo(packageInfo, hasSystem);
				if (appInfo != null)
					listInstallAppInfo.add(appInfo);
			}
			return listInstallAppInfo.toArray(new IInstalledAppInfo[0]);
		}
		// Null, not an empty array, when PackageManager returns no list.
		return null;
	}

	public void getInstalledAppInfo(boolean hasSystem, ITargetAction.ICutListener listener) {
		List<PackageInfo> packageInfoList = this.packageManager.getInstalledPackages(0);
		if (packageInfoList != null) {
			int allCount = packageInfoList.size();
			// count is how many chunks the listener wants in total and oneMax how many packages go
			// into each chunk.
			int count = listener.getTimeCount(allCount);
			int oneMax = listener.getOneMax();
			ArrayList<IInstalledAppInfo> listInstallAppInfo = new ArrayList<IInstalledAppInfo>(oneMax);
			int index=0,ii=0;
			for (int i = 0, size = allCount; i < size; i++) {
				PackageInfo packageInfo = packageInfoList.get(i);
				IInstalledAppInfo appInfo = toInstalledAppInfo(packageInfo, hasSystem);
				if (appInfo != null)
					listInstallAppInfo.add(appInfo);
				// ii counts packages examined, not records kept, so a chunk can hold fewer than
				// oneMax records, or none when every package in it is a filtered-out system app.
				if (++ii>=oneMax) {
					IInstalledAppInfo[] appArr = listInstallAppInfo.toArray(new IInstalledAppInfo[0]);
					listener.responseSubGet(index, count, appArr);
					index++;
					ii = 0;
					listInstallAppInfo.clear();
					// Stops after count chunks even if packages remain.
					if (index>=count)
						break;
				}
			}
			// Example: 10 packages, oneMax 4, count 3 gives chunks 0 and 1 in the loop, then the
			// last 2 records here as chunk 2.
			if (listInstallAppInfo.size()>0) {
				IInstalledAppInfo[] appArr = listInstallAppInfo.toArray(new IInstalledAppInfo[0]);
				listener.responseSubGet(index, count, appArr);
				listInstallAppInfo.clear();
			} else if (index<=count-1) {
				listener.responseSubGet(count-1, count, null);
			}
		} else {
			// With no package list, the listener gets an index and count of zero.
			listener.responseSubGet(0, 0, null);
		}
	}
	
	public IInstalledAppInfo getAppInfo(String packageName) {
		try{
			PackageInfo packageInfo = this.packageManager.getPackageInfo(packageName, 0);
			// With hasSystem true the conversion never returns null, so system apps are returned
			// as well.
			IInstalledAppInfo appInfo = toInstalledAppInfo(packageInfo, true);
			return appInfo;
		}catch(NameNotFoundException e){
			// An unknown package yields a record that holds only the package name.
			IInstalledAppInfo appInfo = new TInstalledAppInfo();
			appInfo.setPackagename(packageName);
			return appInfo;
		}
	}

	private IInstalledAppInfo toInstalledAppInfo(PackageInfo packageInfo, boolean hasSystem) {
		IInstalledAppInfo appInfo = new TInstalledAppInfo();
		appInfo.setVersionname(packageInfo.versionName);
		appInfo.setPackagename(packageInfo.packageName);
		appInfo.setVersioncode(Integer.toString(packageInfo.versionCode));
		appInfo.setAppname(packageInfo.applicationInfo.loadLabel(packageManager).toString());
		// Null is returned only for a system app when hasSystem is false; source dir and size are
		// filled only for user apps.
		if (isSystemApp(packageInfo)) {
			if (!hasSystem)
				return null;
			appInfo.setIsSystem(true);
		}else{
			appInfo.setIsSystem(false);
			appInfo.setSourceDir(packageInfo.applicationInfo.publicSourceDir);
			File file = new File(appInfo.getSourceDir());
			if (file.exists())
				appInfo.setSize(file.length());
		}
		registerIconUri(packageInfo,appInfo);
		return appInfo;
	}

	public String registerIconUri(PackageInfo packageInfo, IInstalledAppInfo appInfo){
		String path = C_ICON_PREFIX + packageInfo.applicationInfo.packageName + C_ICON_FLAG.charValue() + packageInfo.applicationInfo.icon;
		FileableManager.register(path, this);
		appInfo.setIconPath(path);
		return path;
	}

	public boolean isValidPath(String icon_uri) {
		if (icon_uri != null) {
			String path_uri = icon_uri.toLowerCase();
			// Any '-' found is at an index of at least the prefix length, so the test only asks
			// that a '-' follows the prefix; matching is case-insensitive because of the
			// lowercasing.
			return (path_uri.startsWith(C_ICON_PREFIX) 
					&& path_uri.indexOf(C_ICON_FLAG.charValue(),C_ICON_PREFIX.length()) > 1);
		}
		return false;
	}

	public byte[] getBytes(String icon_uri) {
		Drawable icon = null;
		if (icon_uri.toLowerCase().startsWith(C_ICON_PREFIX)) {
			icon_uri = icon_uri.substring(C_ICON_PREFIX.length());
		}
		
		// The last '-' splits the package name from the icon resource id.
		int indexIcon = icon_uri.lastIndexOf(C_ICON_FLAG.charValue());
		if (indexIcon > 0) {
			String packageName = icon_uri.substring(0, indexIcon);
			// A suffix that is not a number makes Integer.valueOf throw NumberFormatException,
			// which is not caught here.
			int iIcon = Integer.valueOf(icon_uri.substring(indexIcon+1));
			icon = packageManager.getDrawable(packageName, iIcon,null);
		} else {
			// Without a '-', the rest of the path is compared with each package's data directory;
			// the loop does not stop, so the last match wins.
			List<PackageInfo> packageInfoList = this.packageManager.getInstalledPackages(0);
			if (packageInfoList == null) {
				icon = packageManager.getDefaultActivityIcon();
			} else {
				for (int i=0;i<packageInfoList.size(); i++){
					PackageInfo packageInfo = packageInfoList.get(i);
					String pathIcon = packageInfo.applicationInfo.dataDir;
					if (pathIcon.equals(icon_uri)) {
						icon = packageInfo.applicationInfo.loadIcon(packageManager);
					}
				}
			}
		}
		// Any lookup that found nothing falls back to the default activity icon.
		if (icon == null)
			icon = packageManager.getDefaultActivityIcon();
		
		return drawableToByte(icon);
	}

	public void setBytes(String icon_uri, byte[] bytes) {
	}

	private byte[] drawableToByte(Drawable drawable) {
		int opacity = drawable.getOpacity();
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The icon is drawn at its intrinsic size, with alpha unless the drawable reports itself
		// opaque.
		Bitmap bitmap = Bitmap
				.createBitmap(width, height,
						opacity != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] icon = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return icon;
	}

	public boolean Install(String apkFile) {
		// Passing false means no settings screen opens when unknown sources are off; the method
		// just returns false.
		if (!isAllowUnMarketInstall(false))
			return false;
			File file = new File(apkFile);
		String apkDir = file.getParent();
			File cache = context.getCacheDir();
			String cacheDir = cache.getPath();
			// Files in the private cache dir must be readable by the package installer
			if(apkDir.equalsIgnoreCase(cacheDir)){
			String[] args1 = {"chmod", "705", apkDir};
			exec(args1);
			String[] args2 = {"chmod", "604", apkFile};
			exec(args2);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri = Uri.parse("file://" + apkFile);
		intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
		context.startActivity(intent);
		// True means only that the installer screen was started, not that installation succeeded.
		return true;
	}

	public boolean UnInstall(String packageName) {
		Uri packageUri = Uri.parse("package:"+ packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Always true; the user may still cancel on the uninstall screen.
		return true;
}

/**
 * Runs the command and returns its whole stderr, a newline, then its whole stdout as one string;
 * on any exception the text is empty. Install ignores the result.
 */
private String exec(String[] args){
	String result = "";
	ProcessBuilder processBuilder = new ProcessBuilder(args);
	Process process = null;
	InputStream errIs = null;
	InputStream inIs = null;
	try {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int read = 0; 
		process = processBuilder.start();
		errIs = process.getErrorStream();
		// Stderr is read to its end before stdout is read.
		while ((read=errIs.read()) != -1)
			baos.write(read);
		byte[] CR = "\n".getBytes();
		baos.write(CR);
		inIs = process.getInputStream();
		while ((read=inIs.read()) != -1){
			baos.write(read);
		}
		byte[] data = baos.toByteArray();
		result = new String(data);
	}catch (IOException e){  
		e.printStackTrace();  
	}catch (Exception e) {
		e.printStackTrace();
	} finally {
		try{
			if (errIs != null) errIs.close();
			if (inIs != null) inIs.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// The process is destroyed whether or not reading succeeded.
		if (process != null) process.destroy();
	}
	return result;
}

	public boolean isAllowUnMarketInstall(boolean isShowSet) {
		// A missing setting reads as 0, i.e. not allowed.
		boolean isAllow = Secure.getInt(context.getContentResolver(), Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
		if(!isAllow && isShowSet)
			ApkInstallationSettings();
		return isAllow;
	}

	private void ApkInstallationSettings() {
		Intent intent = new Intent();  
        intent.setAction("android.settings.APPLICATION_SETTINGS");    
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
