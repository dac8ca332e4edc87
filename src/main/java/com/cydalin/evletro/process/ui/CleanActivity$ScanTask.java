/*
 * Scans storage and installed apps on a background thread, sorting finds into empty folders, APK
 * files, large files and per-app cache folders. It then adds system caches, the system log size
 * and privacy counts. Callbacks from searchFile and getAllCacheInfoSync run on this scan thread
 * and fill the task's lists and totals, and publishProgress carries the running size to the UI. On
 * both finish and cancel the same lists go to setCleanData, so a cancelled scan still shows what
 * it found.
 */
package com.cydalin.evletro.process.ui;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.animation.RotateAnimation;

import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.cache.PackageCacheScanner;
import com.cydalin.evletro.daemon.util.DebugLog;
import com.cydalin.evletro.daemon.util.StorageUtil;
import com.cydalin.evletro.process.bean.CleanChild;
import com.cydalin.evletro.process.bean.CleanGrandchild;
import com.cydalin.evletro.process.bean.FileType;
import com.cydalin.evletro.process.bean.PrivacyType;
import com.cydalin.evletro.process.bean.SelectState;
import com.cydalin.evletro.process.bean.UninstallType;
import com.cydalin.evletro.process.helper.ApkParser;
import com.cydalin.evletro.process.helper.PrivacyCleaner;
import com.cydalin.evletro.util.PreferenceUtil;
import com.cydalin.evletro.util.SystemLogCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CleanActivity$ScanTask  extends AsyncTask<Void, String, Void>{
	/**
	 * One CleanChild for each app whose reported cache is above 12288 bytes.
	 */
	List systemCacheData = new ArrayList();
	List apkData = new ArrayList();
	/**
	 * Empty folders found by searchFile; setCleanData later appends the system log row to this
	 * list.
	 */
	List uninstallRemainData = new ArrayList();
	List largeFileData = new ArrayList();
	private List privacyData = new ArrayList();
	private List appCacheData = new ArrayList();
	long cacheSize;
	private long apkFileSelectedSize;
	long apkFileSize;
	long emptyFileSize;
	long largeFileSize;
	private long systemLogSize;
	/**
	 * Running total of bytes selected by default: empty folders, parsed APKs, type 0 cache
	 * folders, every reported system cache and the system log. Large files and other cache folders
	 * are left out.
	 */
	long size;
	private int browserHistoryCount;
	private int browserBookMarkCount;
	private int clipboardCount;
	private int thumnailCount;
	private long appSingleCacheSize;
	long appCacheSize;
	List caches = new ArrayList();
	/**
	 * Cache folders grouped by key, each key mapping to a list of CleanGrandchild that
	 * setCleanData splits by select state.
	 */
	HashMap hash1 = new HashMap();
	final CleanActivity activity;
	CleanActivity$ScanTask(CleanActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void avoid[])
	{
		// Rotates about the absolute point (10, 10) at 800 ms per turn for up to 500 repeats.
		// scaned() clears it. The icon is a view, so it starts the animation on the UI thread.
		activity.animation = new RotateAnimation(0.0F, 360F, 0, 10F,0, 10F);
		activity.animation.setDuration(800L);
		activity.animation.setFillAfter(true);
		activity.animation.setRepeatCount(500);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.cleanScanningIcon.startAnimation(activity.animation);
			}
		});
		// Set before the slow steps so the back key, back button and home handling treat the
		// screen as busy.
		activity.scanRuning = true;
		if(PreferenceUtil.isDatabaseCopyNeeded())
			activity.copyDatabase();
		activity.ls = new ArrayList();
		activity.cache = new ArrayList();
		List<PackageInfo> apps = activity.context.getPackageManager().getInstalledPackages(0);
		HashMap hashmap;
		hashmap = PackageCacheScanner.getInstance(this.activity.getApplicationContext()).scan(apps);
		// "path" and "cache" are parallel lists: searchFile finds a key's index in ls and takes
		// the CleanGrandchild at the same index in cache.
		activity.ls = (List)hashmap.get("path");
		activity.cache = (List)hashmap.get("cache");
		List<String> paths = StorageUtil.getStoragePaths(activity.getApplicationContext());
		for (String path : paths) {
			// parsePath strips this prefix, so it must be set before each root is searched.
			activity.storage = path;
			activity.searchFile(path, new FileScanListener() {
            @Override
            public void onFileFinish(File file, FileType filetype, final CleanGrandchild cleanGrandchild) {
            	CleanChild cleanchild=new CleanChild();
            	cleanchild.setName(file.getName());
            	cleanchild.setPath(file.getAbsolutePath());
                // After a cancel, further finds are dropped and no progress is published.
                if(isCancelled())
                    return;
                switch(filetype) {
                default:
                    break;
                case EMPTEY:
                    cleanchild.setSize(file.length());
					// searchFile reports EMPTEY for a folder that lists no entries, including one
					// it could not list at all.
					emptyFileSize += file.length();
					cleanchild.setSelectState( SelectState.SELECTED);
					cleanchild.setUninstallType( UninstallType.EMPTY_FOLDER);
					uninstallRemainData.add(cleanchild);
					size += file.length();
                	break;
                case APK:
                	cleanchild.setSize(file.length());
                	String packageName = ApkParser.getInstance(activity.getApplicationContext()).parse(file.getAbsolutePath()).packageName;
                	cleanchild.setPackageName(packageName);
                	cleanchild.setSelectState( SelectState.SELECTED);
                	// An APK whose parsed package name is empty is neither listed nor counted.
                	if(!TextUtils.isEmpty(packageName)){
                		apkFileSize += file.length();
                		size += file.length();
                		apkData.add(cleanchild);
                	}
                	break;
                case LARAGE:
                	cleanchild.setSize(file.length());
					largeFileSize += file.length();
					// Large files are listed but unselected, so their bytes stay out of size.
					cleanchild.setSelectState( SelectState.NOT_SELECTED);
					largeFileData.add(cleanchild);
            		break;
                case CACHE:
    				if(cleanGrandchild!=null){
    					// getDirInfo adds into these activity fields, so they are zeroed before
    					// each folder is measured.
    					activity.dirCount=0;
    					activity.dirSize=0;
    					activity.getDirInfo(cleanGrandchild.getPath());
    					// Folders with no files beneath them are skipped. Only type 0 folders are
    					// selected and counted; for example, a type 0 folder of 3 files and 40960
    					// bytes adds 40960 to appCacheSize and to size.
    					if(activity.dirCount>0){
    						if(cleanGrandchild.getType()!=0){
    							cleanGrandchild.setSelectState(SelectState.NOT_SELECTED);
    						}else{
    							appCacheSize+=activity.dirSize;
    							size+=activity.dirSize;
    							cleanGrandchild.setSelectState(SelectState.SELECTED);
    						}
    						cleanGrandchild.setCount(activity.dirCount);
    						cleanGrandchild.setSize(activity.dirSize);
    						// Grandchildren with the same key share one list, which setCleanData
    						// turns into one app row.
    						if(hash1.containsKey(cleanGrandchild.getKey())){
    							List cacheList=(List) hash1.get(cleanGrandchild.getKey());
    							cacheList.add(cleanGrandchild);
    							
    						}else{
    							List list=new ArrayList<>();
    							list.add(cleanGrandchild);
    							hash1.put(cleanGrandchild.getKey(), list);
    						}
    						caches.add(cleanGrandchild);
    					}
    					
    				}
    				break;
                }
                publishProgress( new String[] {
                    file.getAbsolutePath()
                });
            }
            });
		}

        ProcessFinishListener processFinishListener;
        processFinishListener = new ProcessFinishListener() {
        	@Override
        	public void onProcessFinish(String packageName, long cacheSize)
        	{
        		if(isCancelled())
        			return;
        		size += cacheSize;
        		// Qualified with the task name because the parameter cacheSize shadows the field.
        		CleanActivity$ScanTask.this.cacheSize += cacheSize;
        		// Every reported cache is counted, but only those above 12288 bytes get a row; a
        		// 4096 byte cache adds to size and cacheSize without being listed.
        		if(cacheSize > 12288L) {
        			CleanChild cleanchild=new CleanChild();
        			cleanchild.setPackageName(packageName);
        			cleanchild.setSize(cacheSize);
        			cleanchild.setSelectState( SelectState.SELECTED);
        			systemCacheData.add(cleanchild);
        			publishProgress( new String[] {
        				packageName
        			});
        		}
        	}
        };
        activity.getAllCacheInfoSync(processFinishListener);
        // A cancel during the app walk returns before the log size and privacy counts are read.
        if(isCancelled()) return null;
        systemLogSize = SystemLogCleaner.getLogSize();
        size += systemLogSize;
		browserHistoryCount = PrivacyCleaner.getInstance(activity.getApplicationContext()).count(PrivacyType.BROWSER_HISTORY, null);
		browserBookMarkCount = PrivacyCleaner.getInstance(activity.getApplicationContext()).count(PrivacyType.BROWSER_BOOKMARK, null);
		clipboardCount = PrivacyCleaner.getInstance(activity.getApplicationContext()).count(PrivacyType.CLIPBOARD, activity.clipboard);
		thumnailCount=PrivacyCleaner.getInstance(activity.getApplicationContext()).countThumbnails();
        return null;
	}

	@Override
	protected void onCancelled()
	{
		DebugLog.info("canceled");
		activity.scanRuning = false;
		// Cancelled scans still hand over their partial lists so the stop and deep-clean paths
		// have data; no analytics are recorded on this path.
		activity.setCleanData(systemCacheData, apkData, uninstallRemainData, largeFileData, privacyData, cacheSize,
				apkFileSize, apkFileSelectedSize, emptyFileSize, largeFileSize, systemLogSize, browserHistoryCount,
				browserBookMarkCount, clipboardCount, thumnailCount, size, appCacheSize, hash1);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		DebugLog.info("finished");
		activity.scanRuning = false;
		activity.setCleanData(systemCacheData, apkData, uninstallRemainData, largeFileData, privacyData, cacheSize,
				apkFileSize, apkFileSelectedSize, emptyFileSize, largeFileSize, systemLogSize, browserHistoryCount,
				browserBookMarkCount, clipboardCount, thumnailCount, size, appCacheSize, hash1);
		Analytics.getInstance().recordCount("CleanPrivacySize", cacheSize, 0);
		Analytics.getInstance().recordCount("CleanApkCount", 0, apkData.size());
		Analytics.getInstance().recordCount("CleanHistoryCount", 0, browserHistoryCount);
		Analytics.getInstance().recordCount("CleanClipboardCount", 0, clipboardCount);
		Analytics.getInstance().recordCount("CleanBookMarkCount", 0, browserBookMarkCount);
		Analytics.getInstance().recordSize("CleanLargeFileSize", largeFileSize);
	}

	@Override
	protected void onProgressUpdate(String[] values)
	{
		// values[0] is a file path or a package name, shown under the running size.
		activity.unitChange(size, values[0]);
		// The scan color timer starts once, when the running size first passes 512000 bytes;
		// scanTimerFlag stops later updates from starting another.
		if(!activity.scanTimerFlag && size > 512000L)
		{
			activity.startScanTimer();
			activity.scanTimerFlag = true;
		}
	}
}
