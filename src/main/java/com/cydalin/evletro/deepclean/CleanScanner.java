/*
 * Collects cleanable items into one tree whose root has one child category per CleanType. scan()
 * counts browser privacy data and thumbnails and queries per-package system cache sizes on a
 * worker thread. Meanwhile the calling thread starts the ad-cache scan on another thread and, if
 * the cache database initialises, walks the storage roots with SearchFileTask. It then waits for
 * the worker and attaches every category to the root. Most finds are filed under their category by
 * addItem and reported to the ScanListener; cancel() sets a flag that each stage checks.
 */
package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.evletro.filescan.ad.AdCache;
import com.cydalin.evletro.appdb.CacheDao;
import com.cydalin.evletro.daemon.util.StorageUtil;
import com.cydalin.evletro.deepclean.model.BrowserDataType;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.deepclean.model.CountedCleanItem;
import com.cydalin.evletro.deepclean.model.PrivacyChildFile;
import com.cydalin.evletro.process.info.CacheInfo;
import com.cydalin.evletro.process.info.CleanTypes;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.logic.PrivacyCleaner;
import com.cydalin.evletro.process.logic.SearchFileTask;
import com.cydalin.evletro.process.ui.Callbacks.OnPackageSizeListener;
import com.cydalin.evletro.util.DatabaseUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public abstract class CleanScanner {
	 protected ScanListener resultListener;
	 protected Context context;
	 SearchFileTask searchTask;
	 private boolean scanning = false;
	 /**
	  * Volatile because cancel() sets it from one thread while the worker, ad and size-query paths
	  * read it.
	  */
	 private volatile boolean cancelled = false;
	 private Thread scanThread;
	 /**
	  * A concurrent map plus synchronized accessors, because the worker thread, the ad thread and
	  * the file search all add items to categories.
	  */
	 private ConcurrentHashMap<CleanType,CleanItem> categoryMap = new ConcurrentHashMap<CleanType,CleanItem>();
     /**
      * Keyed by app label; one APP_CACHE parent per label groups the cache entries found for that
      * app.
      */
     HashMap<String,CleanItem> appCacheMap = new HashMap<String,CleanItem>();
	 /**
	  * Root of the result tree; the category items are attached to it at the end of scan().
	  */
	 private CleanItem rootItem = new CleanItem();

	 /**
	  * Passed to the cache database query to choose which cache records the file search should
	  * match.
	  */
	 protected abstract int getScanType();
     public static interface ScanListener{
    	 void onItemScanned(String path,CleanItem item);
    	 void onScanStarted();
     }
    
    
     public CleanScanner(Context context,ScanListener listener){
    	 this.context = context;
    	 this.resultListener = listener;
     }
     
     public void cancel(){
    	 cancelled = true;
    	 // Interrupting the worker can end its wait in queryCacheSizes with an
    	 // InterruptedException, which that method's catch block absorbs.
    	 if(scanThread!=null && scanThread.isAlive()){
    		 scanThread.interrupt();
    	 }
         if(searchTask!=null){
        	 searchTask.stopSearch();
         }
     }
     
     public boolean isCancelled(){
    	 return cancelled;
     }
     
	 public CleanItem scan(){
		 // A call made while a scan is flagged as running returns null instead of starting another
		 // one.
		 if(scanning){
			 return null;
		 }
		 Log.i("test", "startScan ---------------");
		 categoryMap.clear();
		 appCacheMap.clear();
		 scanning = true;
		 // The worker counts this down on each of its exit paths, so the wait below also ends on a
		 // cancelled run.
		 final CountDownLatch latch = new CountDownLatch(1);
		 scanThread = new Thread(){
			 @Override
			 public void run() {
				 if(isCancelled()){
					 latch.countDown();
					 return;
				 }
				
				 PrivacyCleaner cleaner = PrivacyCleaner.getInstance(context);
			     int bHistory = cleaner.getDataCount(CleanTypes.TraceKind.BROWSER_HISTORY,null);
			     int bBookMark = cleaner.getDataCount(CleanTypes.TraceKind.BROWSER_BOOKMARK,null);
			     addPrivacyItem(CleanType.PRIVACY,BrowserDataType.BROWSER_HISTORY, bHistory);
			     addPrivacyItem(CleanType.PRIVACY,BrowserDataType.BROWSER_BOOKMARK, bBookMark);
			     int thumb = cleaner.getThumbnailCount();
			     addSummaryItem(CleanType.THUMBNAIL,thumb);


			     if(isCancelled()){
					 latch.countDown();
					 return;
				 }
				 scanSystemCache(context);
				
				 latch.countDown();
			 }
		 };
		 scanThread.start();
		 // The ad-cache thread and the file walk start only when not cancelled and the cache
		 // database initialises. The file walk runs on the calling thread, in parallel with the
		 // worker.
		 if(!isCancelled() && DatabaseUtil.initCacheDb(context)){
			 scanAdCache();
			 scanFiles(context);
		 }
		
		 
		 try {
			// An interrupt here is only logged, and the categories are still assembled from
			// whatever was found.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		 Log.i("test", "scan end ---------------");
		
		 // Looping over CleanType.values() puts the categories under the root in enum order, and a
		 // type with no finds still gets an empty category.
		 for(CleanType type : CleanType.values()){
			 CleanItem categoryItem = categoryMap.get(type);
			 if(categoryItem==null){
				 categoryItem = getOrCreateCategory(type);
			 }
			 rootItem.addChild(categoryItem);
		 }
		 return rootItem;
	 }
	 
	 private void scanSystemCache(Context context) {
		 queryCacheSizes(new OnPackageSizeListener() {
			 @Override
			 public void onSizeCalculated(String pkgName,
					 long cacheSize) {
				 if(isCancelled()){
					 return;
				 }
				 // Packages with 12 KiB (12288 bytes) of cache or less are ignored; for example,
				 // 20000 bytes is listed and 12288 is not.
				 if(cacheSize>12*1024){
					 CleanItem item = new CleanItem();
					 item.setDescription(pkgName);
					 item.setSize(cacheSize);
					 item.setType(CleanType.SYSTEM_CACHE);
					 addItem(item);
					 resultListener.onItemScanned(pkgName, item);
				 }
			 }
		}, context);
	 }

	/**
	 * Synchronized like getOrCreateCategory, so two threads adding the first item of a type cannot
	 * create two categories. initSelection runs before the item is attached.
	 */
	private synchronized void addItem(CleanItem item) {
		 CleanItem category = getOrCreateCategory(item.getType());
		 item.initSelection();
		 category.addChild(item);
	 }




	private synchronized CleanItem getOrCreateCategory(CleanType type) {
		CleanItem category = categoryMap.get(type);
		 if(category==null){
			 category = new CleanItem();
			 category.setType(type);
			 categoryMap.put(type, category);
		 }
		return category;
	}
	 
	 /**
	  * Adds a single item that holds only a count, used for thumbnails, rather than one item per
	  * file.
	  */
	 private void addSummaryItem(CleanType type,int size){
		 CleanItem account = new CleanItem();
		 account.setSize(size);
		 account.setType(type);
		 addItem(account);
	 }
	 
	 /**
	  * Adds one PRIVACY entry per browser data kind; its size is a record count, which the group
	  * adapter shows as a plain number.
	  */
	 private void addPrivacyItem(CleanType type,BrowserDataType dataType,int size){
		 PrivacyChildFile account = new PrivacyChildFile();
		 account.setSize(size);
		 account.setType(type);
		 account.setBrowserType(dataType);
		 addItem(account);
	 }
	 
     
	 private void scanAdCache(){
		 new Thread(){
			 public void run() {
				 long startTime = System.currentTimeMillis();
				 HashMap<String, String> adPaths = AdCache.getInstance(context).loadAdPaths();
				 HashMap<String, String> adTitles = AdCache.getInstance(context).loadAdTitles();
				 List<String> roots = getScanRoots(context);
				 for(String root : roots){
					 File rootFile = new File(root);
					 File[] rootChildren = rootFile.listFiles();
					 // Roots that are missing or have no listable children are skipped.
					 if(!rootFile.exists()||rootChildren==null||rootChildren.length<=0){
						 continue;
					 }
					 for(String key : adPaths.keySet()){
						 if(isCancelled()){
							 return;
						 }
						 // Each ad path key is appended to the root string as is, and the key's
						 // value looks up the title; a missing title becomes an empty string.
						 String path = root+key;
						 File file = new File(path);
						 if(file.exists()){
							 String title = adTitles.get(adPaths.get(key));
							 if(title==null){
								 title = "";
							 }
							 long length = computeSize(file);
							 // Only paths whose recursive size is above zero are listed, so
							 // existing but empty ad folders are skipped.
							 if(length>0){
								 CleanItem adCacheItem = new CleanItem();
								 adCacheItem.setName(title);
								 adCacheItem.setPath(path);
								 adCacheItem.setSize(length);
								 adCacheItem.setType(CleanType.AD_CACHE);
								 addItem(adCacheItem);
								 if(resultListener!=null){
									 resultListener.onItemScanned(path, adCacheItem);
								 }
							 }
						 }
					 }
				 }
				 long consumeTime = System.currentTimeMillis()-startTime;
				 Log.i("test", "ad consume = " + consumeTime);
			 };
		 }.start();
	}
	 
	/**
	 * SearchFileTask calls this for each matching file; the FileKind decides the category and
	 * which checks apply.
	 */
	SearchFileTask.ISearchFileListener searchListener = new SearchFileTask.ISearchFileListener() {
			@Override
			public void onFileFinish(File f, CleanTypes.FileKind kind,
					CacheInfo cacheInfo) {
				CleanItem item = new CleanItem();
				item.setName(f.getName());
				item.setPath(f.getAbsolutePath());
				item.setSize(f.length());
				switch (kind) {
				case APK:
					item.setType(CleanType.APK_FILE);
					
					PackageInfo packageInfo = InstalledAppManager.getInstance(context).getArchiveInfo(f.getAbsolutePath());
					String packageName = null;
					if(packageInfo!=null){
						packageName = packageInfo.packageName;
					}else{
						// When no package info can be read from the archive, the file name becomes
						// the description.
						packageName = f.getName();
					}
					item.setDescription(packageName);
					if(!TextUtils.isEmpty(packageName)){
						addItem(item);
				        resultListener.onItemScanned(item.getPath(), item);
					}
					break;
				case EMPTEY:
					// EMPTEY files become UNINSTALL_REMAIN items only when their length is above
					// zero.
					if(item.getSize()>0){
						item.setType(CleanType.UNINSTALL_REMAIN);
						addItem(item);
				        resultListener.onItemScanned(item.getPath(), item);
					}
					break;
				case LARAGE:
					item.setType(CleanType.LARGE_FILE);
					addItem(item);
			        resultListener.onItemScanned(item.getPath(), item);
					break;
				case CACHE:
					if(cacheInfo!=null){
						// The name holds the cache path, the path holds the value of getMd5(), and
						// that path is what is reported to the listener.
						CountedCleanItem cacheItem = new CountedCleanItem();
						long size = cacheInfo.getSize();
						if(size>0){
							cacheItem.setType(CleanType.APP_CACHE);
							cacheItem.setName(cacheInfo.getPath());
							cacheItem.setPath(cacheInfo.getMd5());
							cacheItem.setCount(cacheInfo.getType());
							String description = cacheInfo.getLabel();
							cacheItem.setDescription(description);
							cacheItem.setSize(size);
														
							CleanItem parent = getOrCreateAppCache(description);
							// The child is attached directly rather than through addItem, so it
							// sits under the per-app parent, which addItem filed under APP_CACHE
							// when it was created.
							cacheItem.initSelection();
							parent.addChild(cacheItem);
							resultListener.onItemScanned(cacheItem.getPath(), cacheItem); 
						}
					}
					break;

				default:
					break;
				}
				
			}
		};

	/**
	 * Returns the APP_CACHE parent for an app label, creating it and filing it under the APP_CACHE
	 * category the first time that label appears. A null label is a valid HashMap key and groups
	 * all unlabelled caches together.
	 */
	private CleanItem getOrCreateAppCache(String description) {
		CleanItem item;
		if(appCacheMap.containsKey(description)){
			item = appCacheMap.get(description);
		}else{
			item = new CleanItem();
			item.setType(CleanType.APP_CACHE);
			item.setDescription(description);
			appCacheMap.put(description, item);
			addItem(item);
		}
		return item;
	}


	 

	private void scanFiles(Context context) {
		// The result is keyed "path" and "cache", and both lists are handed to every
		// SearchFileTask.
		HashMap<String, List<Object>> cachePaths = loadCachePaths(this.context);
		List<Object> md5List = cachePaths.get("path");
		List<Object> cacheList = cachePaths.get("cache");
		List<String> roots = getScanRoots(context);
		if(isCancelled()){
			return;
		}
		for(String root : roots){
			if(isCancelled()){
				return;
			}
			// One SearchFileTask per root, started and then released before the next root;
			// searchTask holds the current one so cancel() can stop it.
			searchTask = new SearchFileTask(root);
			searchTask.setMd5PathList(md5List);
			searchTask.setCacheList(cacheList);
			searchTask.setListener(searchListener);
			searchTask.startSearch();
			searchTask.release();
		}
	}

	private List<String> getScanRoots(Context context) {
		List<String> roots ;
        // Before Android M every storage path from StorageUtil is scanned; from M on, only the
        // primary external storage directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            roots = StorageUtil.getStoragePaths(context.getApplicationContext());
        } else {
            roots = new ArrayList<String>();
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
		return roots;
	}
	
	protected HashMap<String, List<Object>> loadCachePaths(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> installePkgs = pm.getInstalledPackages(0);
		String dbPath = DatabaseUtil.getCacheDbPath(this.context);
        return CacheDao.getInstance(context.getApplicationContext()).queryCache(installePkgs, dbPath, getScanType());
	}


    private void queryCacheSizes(final OnPackageSizeListener listener,Context context) {
		final PackageManager pm = context.getPackageManager();
		try {
			final List<PackageInfo> pkgs = pm.getInstalledPackages(0);
			final int count = pkgs.size();
			// One count per installed package. Cancelled packages count down at once and the
			// others count down in their stats callback, so await returns once every queried
			// package has answered.
			final CountDownLatch latch = new CountDownLatch(count);
			for(int i=0;i<count;i++){
				if(isCancelled()){
					latch.countDown();
					continue;
				}
				final PackageInfo pi = pkgs.get(i);
				// getPackageSizeInfo is a hidden API, so it is called through reflection
				Method method = pm.getClass().getMethod(
						"getPackageSizeInfo",
						String.class, IPackageStatsObserver.class);
				// Each invocation gets its own observer bound to that package's PackageInfo, so
				// the reported name matches the stats.
				method.invoke(pm, new Object[] { pi.packageName,
						new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(
							PackageStats stats, boolean succeeded) {
						listener.onSizeCalculated(pi.packageName, stats.cacheSize);
						latch.countDown();
					}
				} });
			}
			// An exception from reflection or from the wait ends the query early; sizes already
			// reported stay in their categories.
			if(latch.getCount()!=0){
			   latch.await();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} 
	}
    
	public abstract void onItemFound(CleanItem item);

	public boolean isScanning(){
		return scanning;
	}
	

	/**
	 * Total in bytes, found recursively: a file adds its length, a directory adds the sum over its
	 * children, and a directory whose listing is null adds 0.
	 */
	private long computeSize(File file) {
		if(!file.exists()){
			return 0;
		}
		long size = 0;
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files!=null){
				for(File child : files){
					size+=computeSize(child);
				}
			}
		}else{
			size+=file.length();
		}
		return size;
	}


}
