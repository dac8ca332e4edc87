/*
 * Runs a FileCacheCleaner scan on a background thread and turns what it finds into BoostItem
 * results and Handler messages. startScan clears the results and sends a "0" message for each
 * shown result kind. It then scans, keeps only the cleanable groups, cleans them at once and sends
 * message 9 unless cancelled. While scanning, onItemFound maps each node's category to a
 * ResultKind, builds a BoostItem and posts its formatted size under that kind's message code and
 * bundle key. resultItems is filled on the scan thread, and getResults returns that same list.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.deepclean.tree.DeepCleanNode;
import com.cydalin.evletro.share.BoostItem;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanManager implements CacheScanner.ScanListener {
	

	private DeepCleanNode cleanResult;
	private final Handler handler;
	private final FileCacheCleaner cleaner;
	private final Context context;
	
	private final ArrayList<BoostItem> resultItems = new ArrayList<BoostItem>();
	
   public DeepCleanManager(Context context,Handler handler){
	   this.context=context;
	   this.handler=handler;
	   this.cleaner = new FileCacheCleaner(context, this);
   }

	/**
	 * Gives the UI a zero for each kind before any result arrives; Apk is left out while
	 * unused-APK cleaning is off.
	 */
	private void sendInitialMessages() {
		for (ResultKind kind : ResultKind.values()) {
			if (kind == ResultKind.Apk && !AppConfig.isUnusedApkEnable()) {
				continue;
			}
			sendMessage(kind, "0");
		}
	}
   
	public long getTotalSize(){
		if(cleanResult!=null){
			return cleanResult.getTotalSize();
		}
		return 0;
	}
	
	/**
	 * All Handler messages from the scan, cleaning and completion are posted from this new thread.
	 */
	public void startScan(){
		new Thread(){

			public void run() {
				resultItems.clear();
				sendInitialMessages();
				DeepCleanNode scanResult = cleaner.scan();
				
				cleanResult = filterCleanable(scanResult);
				
				// Cancellation is checked only after the scan returns and again after cleaning, so
				// message 9 is sent only when neither check sees a cancel.
				if(cleaner.isCancelled()) return;
				cleaner.clean(cleanResult);
				if(cleaner.isCancelled()) return;
				
				handler.sendEmptyMessage(9);
				
			}
			
		}.start();
	}
	
	public void cancelScan(){
		if(cleaner!=null){
			cleaner.onScanFinished();
		}
	}
	
	public ArrayList<BoostItem> getResults(){
		return resultItems;
	}
	
	/**
	 * Builds a new root holding only APK_FILE groups (when enabled), AD_CACHE, SYSTEM_CACHE and
	 * UNINSTALL_REMAIN groups. Any other category, such as APP_CACHE or PRIVACY, is dropped and
	 * never cleaned.
	 */
	private DeepCleanNode filterCleanable(DeepCleanNode scanResult) {
		DeepCleanNode res=new DeepCleanNode();
		
		List<DeepCleanNode> children = scanResult.getChildren();
		for(DeepCleanNode n:children){
			switch(n.getType()){
				case APK_FILE:
					if(AppConfig.isUnusedApkEnable()){
						res.addChild(n);
					}
					break;
				case AD_CACHE:
				case SYSTEM_CACHE:
				case UNINSTALL_REMAIN:
					res.addChild(n);
				default:	
			}
		}
		
		return res;
	}

	@Override
	public void onItemFound(String scanningPath, DeepCleanNode node) {
		
		switch(node.getType()){
		case SYSTEM_CACHE:
			try {		
				// The node's detail is used as a package name; an unknown package is logged and
				// gets no result.
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(node.getDetail(), 0);
				String appName = context.getPackageManager().getApplicationLabel(info).toString();
				addResult(node.getDetail(), appName, node,ResultKind.Cache);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case APK_FILE:
			if(AppConfig.isUnusedApkEnable()){
				PackageInfo info = AppManager.getInstance(context).getApkPackageInfo(scanningPath);
				// The package name comes from the APK at scanningPath, or the node's title if that
				// cannot be read; an empty name gets no result.
				String pkgName = (info!=null)?info.packageName:node.getTitle();
				if(!TextUtils.isEmpty(pkgName)) addResult(pkgName, pkgName, node,ResultKind.Apk);
			}
			break;
		case UNINSTALL_REMAIN:
			// Residual and ad entries have no package, so an empty package name is stored.
			addResult("", node.getTitle(), node,ResultKind.Empty);
			break;
		case AD_CACHE:
			addResult("", node.getTitle(), node,ResultKind.Ad);
			break;
		}
		
	}

	/**
	 * Each call posts this item's own formatted size, not a running total for its kind.
	 */
	private void addResult(String pkgName,String appName, DeepCleanNode node,ResultKind kind){
		BoostItem item=new BoostItem();
		item.setLabel(context.getString(kind.titleRes));
		item.setType(kind.type);
		item.setMemory(node.getTotalSize());
		item.setSize(FileSizeUtil.formatSize(node.getTotalSize()));
		item.setName(appName);
		item.setPackageName(pkgName);
		sendMessage(kind, item.getSize());
		resultItems.add(item);
	}



	@Override
	public void onScanFinished() {
	}
	
	private void sendMessage(ResultKind kind, String size) {
		Bundle bundle=new Bundle();
		Message msg =Message.obtain();
		msg.what = kind.messageWhat;
		bundle.putString(kind.bundleKey, size);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * titleRes labels the BoostItem, type is stored on it, messageWhat is the Handler message code
	 * and bundleKey holds the size; for example, Ad posts code 3 with its size under "ad_cache".
	 */
	enum ResultKind {
		
		Cache(R.string.clean_cache, 0, 5, "app_cache"),
		Apk(R.string.clean_useless_apk, 2, 7, "apk_junk"),
		Empty(R.string.clean_residual_files, 1, 6, "uninstall_remain_junk"),
		Ad(R.string.clean_ad_cache, 4, 3, "ad_cache");
		
		private final int titleRes;
		private final int type;
		private final int messageWhat;
		private final String bundleKey;
		
		private ResultKind(int titleRes, int type, int messageWhat, String bundleKey) {
			this.titleRes = titleRes;
			this.type = type;
			this.messageWhat = messageWhat;
			this.bundleKey = bundleKey;
			
		}	
	}

}
