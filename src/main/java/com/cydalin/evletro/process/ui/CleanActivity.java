/*
 * Runs the clean screen. ScanTask measures storage files, app cache folders, system caches, system
 * logs and privacy items, setCleanData turns the results into CleanGroups, and CleanTask deletes
 * the selected items while a timed countdown animates the size and background color. Background
 * threads and Timer tasks reach the views only through cleanMainHandler: codes 1 and 2 show and
 * hide the detail page, 3 ends the scan display, 4 opens the result page, 5 redraws the countdown
 * and 6 sets the color index. scanRuning and cleanRuning gate the back key, back button and home
 * key.
 */
package com.cydalin.evletro.process.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.BaseFragmentActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.daemon.util.DebugLog;
import com.cydalin.evletro.daemon.util.PathEncoder;
import com.cydalin.evletro.daemon.util.SizeFormatter;
import com.cydalin.evletro.data.ScanResultHolder;
import com.cydalin.evletro.process.bean.CleanChild;
import com.cydalin.evletro.process.bean.CleanGrandchild;
import com.cydalin.evletro.process.bean.CleanGroup;
import com.cydalin.evletro.process.bean.CleanType;
import com.cydalin.evletro.process.bean.FileType;
import com.cydalin.evletro.process.bean.PrivacyType;
import com.cydalin.evletro.process.bean.SelectState;
import com.cydalin.evletro.process.bean.UninstallType;
import com.cydalin.evletro.process.ui.fragment.CleanMainPage;
import com.cydalin.evletro.process.ui.fragment.CleanResultFragment;
import com.cydalin.evletro.util.FileSizeConfig;
import com.cydalin.evletro.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class CleanActivity extends BaseFragmentActivity {
	public int scanColorValue;
	/**
	 * Static self reference set in onCreate; the timer tasks read resources through it.
	 */
	public static CleanActivity cleanActivity;
	
	/**
	 * Countdown tick counter; every sixth tick steps the color index down.
	 */
	int sendSecond;
	/**
	 * Bytes taken off the displayed countdown on each 40 ms tick.
	 */
	int secondary40;
	Timer cleanTimer;
	Timer newcleanTimer;
	
	
	TimerTask newcleanTimerTask;
	
	/**
	 * Set by ScanTask from PackageCacheScanner; ls holds encoded relative paths and cache holds
	 * the CleanGrandchild at each matching index.
	 */
	List ls;
	List cache;
	
	

	Button back;
	Button stop;
	TextView title;
	RelativeLayout cleanMainLayoutRel;
	
	
	TextView cleanSizeText;
	TextView cleanMbText;
	TextView cleanCleanableText;
	LinearLayout cleanSizeDetail;
	TextView detailText;
	TextView scanedDetailText;
	LinearLayout clickDetail;
	RelativeLayout cleanScanningIconLay;
	Animation animation;
	ImageView cleanScanningIcon;
	

	/**
	 * Remaining bytes shown by the countdown; the timer thread writes it and message 5 reads it.
	 */
	int mCleanSize;
	/**
	 * Storage root currently being searched; parsePath removes this prefix.
	 */
	String storage;
	private TimerTask cleanTimerTask;

	
	
	
	ClipboardManager clipboard;
	/**
	 * Selected size when the scan ended or the last color animation finished; clickBack compares
	 * the current selection against it.
	 */
	long initSize;
	/**
	 * Cache size of the package being measured; the stats callback writes it and the loop reads it
	 * after the latch opens.
	 */
	public long singleCacheSize;
	/**
	 * Created with the activity and executed once in initLayout; an AsyncTask instance can run
	 * only once.
	 */
	CleanActivity$ScanTask scanTask = new CleanActivity$ScanTask(this);
    Context context;
    
    /**
     * Non-null while the detail page is shown; the click listener and clickBack branch on it.
     */
    CleanMainPage cleanDetailFragment;

	/**
	 * Groups built by setCleanData, in display and deletion order.
	 */
	private List cleanAllData = new ArrayList<>();
	
	
	private ImageView iv_profundity;

	
	boolean scanRuning = false;
	boolean cleanRuning = false;
	boolean scanTimerFlag = false;
 
    /**
     * Color index currently shown, set by message 6 and stepped toward a target by clickBack's
     * timer.
     */
    public int sizeValue;
	int thisColorValue;
	int thisColor;

	public List appprivateList = new ArrayList<>();
	public List largeFileList = new ArrayList<>();
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs the new orientation before passing the change on.
		if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("llc", "===================横屏");
		}else {
			Log.i("llc", "===================竖屏");
		}
		super.onConfigurationChanged(newConfig);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created before the layout and gets the pause, resume and destroy calls
		// below.
		uiHelper = new UiLifecycleHelper(this,callback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.main_cleanmain);
		
		
		
		// Set before initLayout starts the scan, whose timers read resources through it.
		cleanActivity = this;
        clipboard = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        context = this.getApplicationContext();
        initLayout();
	}

	
	
	private void initLayout() {
		back = (Button) findViewById(R.id.button_title_back);
		stop = (Button) findViewById(R.id.clean_main_stop);
		title = (TextView) findViewById(R.id.text_title_name);
		cleanMainLayoutRel = (RelativeLayout) findViewById(R.id.clean_mian_rel);
		
		clickDetail = (LinearLayout) findViewById(R.id.clean_clickDetail);
		cleanSizeText = (TextView) findViewById(R.id.clean_header_size_text);
		cleanMbText = (TextView) findViewById(R.id.clean_header_mb_text);
		cleanCleanableText = (TextView) findViewById(R.id.clean_header_cleanable_text);
		cleanSizeDetail = (LinearLayout) findViewById(R.id.clean_sizeDetail);
		detailText = (TextView) findViewById(R.id.clean_main_detailText);
		scanedDetailText = (TextView) findViewById(R.id.clean_main_scanedDetailText);
		cleanScanningIcon = (ImageView) findViewById(R.id.clean_main_scanningIcon);
		cleanScanningIconLay = (RelativeLayout) findViewById(R.id.clean_main_scanningIcon_rel);
		iv_profundity=(ImageView) findViewById(R.id.clean_header_btn_profundity);
		iv_profundity.setVisibility(View.VISIBLE);
		// One listener class serves every clickable view and switches on the view id.
		back.setOnClickListener(new CleanActivity$CleanMainClickLis(this));
		stop.setOnClickListener(new CleanActivity$CleanMainClickLis(this));
		iv_profundity.setOnClickListener(new CleanActivity$CleanMainClickLis(this));
		
		title.setText(getResources().getString(R.string.clean_title));
		// The scan starts as soon as the views are bound.
		scanTask.execute();
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setHomeKeyListener(new HomeKeyListener() {
			@Override
			public void onHomePressed() {
				// Home during a clean stops the countdown and closes the screen; during a scan or
				// when idle it does nothing.
				if(cleanRuning){
					newcleanTimerTask.cancel();
					newcleanTimer.cancel();
					mHomeWatcher.stopWatch();
					CleanActivity.this.finish();
				}
			}
			
			@Override
			public void onHomeLongPressed() {}
		});
		mHomeWatcher.startWatch();
	}
	
	
	/**
	 * Clears every select state, selected size and count, and each grandchild's type and length in
	 * the shared ScanResultHolder groups, so the deep clean screen opens with nothing selected.
	 */
	public void gotoProfundity(){
		List<CleanGroup> groups = ScanResultHolder.getInstance().getGroups();
		for (CleanGroup cleanGroup : groups) {
			cleanGroup.setSelectState(SelectState.NOT_SELECTED);
			cleanGroup.setSelectedSize(0);
			cleanGroup.setSelectedCount(0);
			List<CleanChild> childs = cleanGroup.getChildren();
			for (CleanChild cleanChild : childs) {
				cleanChild.setSelectState(SelectState.NOT_SELECTED);
				List<CleanGrandchild> grandchildren = cleanChild.getGrandchildren();
				if(grandchildren!=null){
					for (CleanGrandchild cleanGrandchild : grandchildren) {
						cleanGrandchild.setType(0);
						cleanGrandchild.setLength(0);
						cleanGrandchild.setSelectState(SelectState.NOT_SELECTED);
					}
				}
			}
		}
		Intent intent=new Intent(CleanActivity.this, CleanProfundityActivity.class);
		startActivity(intent);
	}
	

	 UiLifecycleHelper uiHelper;
     
	  private Session.StatusCallback callback = new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            Log.i("llc", "callback call");
	        }
	    };
	/**
	 * Below 100 MiB the size is shown in MB to one place through SizeFormatter. From 100 MiB to
	 * under 1 GiB it is shown in whole MB, so 157,286,400 bytes shows 150 MB. From 1 GiB up it is
	 * shown in GB to two places. A null str leaves the detail line unchanged.
	 */
	final void unitChange(long size,String str){
		if(size<104857600d){
			double temp=size/1024d/1024d;
			double format = SizeFormatter.format(temp, 1);
			
			cleanSizeText.setText(String.valueOf(format));
			cleanMbText.setText("MB");
		}else if(size<1073741824d && size>=104857600d){
			long temp=((long)size)/1024/1024;
			
			cleanSizeText.setText(String.valueOf(temp));
			cleanMbText.setText("MB");
		}else{
			double temp=size/1024d/1024d/1024d;
			double format = SizeFormatter.format(temp, 2);
			
			cleanSizeText.setText(String.valueOf(format));
			cleanMbText.setText("GB");
		}
		if(str!=null){
			detailText.setText(str);
		}
	}

	
	/**
	 * Created during field initialisation on the main thread, so every message, including those
	 * from Timer threads, is handled on the UI thread.
	 */
	public Handler cleanMainHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			
			switch (msg.what) {
			case 1:
				cleanDetailFragment=new CleanMainPage();
				if(!cleanDetailFragment.isAdded()){
				// commit throws IllegalStateException once the activity state is saved; it is
				// caught and logged, and the page is simply not shown.
				try {
					FragmentManager supportFragmentManager = getSupportFragmentManager();
					FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
					beginTransaction.add(R.id.clean_FragmentLayout, cleanDetailFragment);
					beginTransaction.addToBackStack(null);
					beginTransaction.commit();
				}catch(IllegalStateException e){
					DebugLog.error("cleanActivity IllegalStateException");
				}
					
			}
				
				break;
			case 2:
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
				// Removing the page and clearing the field lets the next detail click add a fresh
				// page.
				beginTransaction.remove(cleanDetailFragment);
				beginTransaction.commit();
				cleanDetailFragment=null;
				break;
			case 3:
				scaned();
				break;
				
			case 4:
				CleanResultFragment cleanResultFragment=new CleanResultFragment(uiHelper);
				if(!cleanResultFragment.isAdded()){
					try{
						FragmentManager supportFragmentManager2 = getSupportFragmentManager();
						FragmentTransaction beginTransaction2 = supportFragmentManager2.beginTransaction();
						beginTransaction2.add(R.id.clean_FragmentLayout, cleanResultFragment);
						Bundle bundle=new Bundle();
						// The result page learns through this argument which screen opened it.
						bundle.putString("activity", "CleanActivity");
						cleanResultFragment.setArguments(bundle);
						beginTransaction2.addToBackStack(null);
						beginTransaction2.commit();
						}catch(IllegalStateException e){
							DebugLog.error("cleanActivity IllegalStateException");
						}
					}
				
				
				break;
				
			case 5:
				// Redraws the countdown's remaining bytes.
				unitChange(mCleanSize,null);
				
				break;
			case 6:
				// Keeps sizeValue in step with the color shown, so clickBack animates from the
				// current index.
				sizeValue=msg.arg1;
				setMainLayoutBg(msg.arg1);
				break;
			}
		}
		
	};
	
	
	
	/**
	 * Ends the scan display. Switching the stop label to clean_main_stop_clean makes the click
	 * listener treat the next tap as the start of cleaning. The final message 1 opens the detail
	 * page without a click.
	 */
	final void scaned(){
		cleanScanningIcon.clearAnimation();
		cleanScanningIconLay.setVisibility(View.GONE);
		scanedDetailText.setText(getResources().getString(R.string.clean_main_scaned));
		stop.setText(getResources().getString(R.string.clean_main_stop_clean));
		clickDetail.setClickable(true);
		clickDetail.setOnClickListener(new CleanActivity$CleanMainClickLis(this));
		Drawable topDrawable = getResources().getDrawable(R.drawable.btn_shanchu);
		// setCompoundDrawables needs explicit bounds, so the drawable is given its minimum size.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		scanedDetailText.setCompoundDrawables(null, null, topDrawable, null);
		detailText.setVisibility(View.GONE);
		Message cleanMessage=new Message();
		cleanMessage.what=1;
		cleanMainHandler.sendMessage(cleanMessage);
	}
	/**
	 * Indexes into clean_mian_layout_bg: an index at or beyond its length is ignored, and a
	 * negative one uses entry 0. The same color goes to the layout background and the stop button
	 * text.
	 */
	final void setMainLayoutBg(int num){
		if(num<getResources().getStringArray(R.array.clean_mian_layout_bg).length){
			int color;
			if(num>=0){
				color = Color.parseColor(getResources().getStringArray(R.array.clean_mian_layout_bg)[num]);
			}else{
				color = Color.parseColor(getResources().getStringArray(R.array.clean_mian_layout_bg)[0]);
			}
			cleanMainLayoutRel.setBackgroundColor(color);
			stop.setTextColor(color);
		}
	}
	final void startCleanTimer(final long cleanSize){
		
		
		// The countdown works on an int, so sizes of 2^31 bytes or more are capped at
		// Integer.MAX_VALUE.
		mCleanSize = (int) Math.min(cleanSize, Integer.MAX_VALUE);
		Log.i("lilc","需要清理的大小="+mCleanSize);
		// The countdown is sized to last about 125 ticks of 40 ms, about five seconds. For
		// 10,000,000 bytes secondary1 is 2000 and secondary40 is 80000, giving 125 ticks.
		int secondary1 = mCleanSize/5000;
		// Sizes from 1 to 4999 bytes would give 0 per ms; 1 keeps the countdown moving, so 4000
		// bytes take 100 ticks.
		if(mCleanSize>0&&secondary1==0){
			secondary1=1;
		}
		Log.i("lilc","每毫秒需清理的大小="+secondary1);
		secondary40=secondary1*40;
		Log.i("lilc","每40毫秒需清理的大小="+secondary40);
		
		// Starts one past the last index, so the first decrement selects the last color.
		colorValue= cleanActivity.getResources().getStringArray(R.array.clean_mian_layout_bg).length;
		newcleanTimer = new Timer();
		newcleanTimerTask = new TimerTask() {
            @Override
            public void run() {      
            	// The countdown ends when the next step would go below zero, so a remainder
            	// smaller than secondary40 stays on screen; a zero size ends it on the first tick.
            	if(mCleanSize>0&&mCleanSize-secondary40>=0){
            		mCleanSize=mCleanSize-secondary40;
            		sendSecond=sendSecond+1;
            		Log.i("lilc","正在清理。。。。"+mCleanSize+"；执行次数"+sendSecond);
            		Message mssage=new Message();
            		mssage.what=5;
            		cleanMainHandler.sendMessage(mssage);
            		
            		// Every sixth tick, 240 ms, steps the color index down by one.
            		if(sendSecond%6==0){
            			colorValue=colorValue-1;
            			Log.i("lilc","色彩取值："+colorValue);
	        			Message message=new Message();
	        			message.what=6;
	        			message.arg1=colorValue;
	        			cleanMainHandler.sendMessage(message);
        			}
            	}else{
            		Log.e("lilc","newcleanTimer.cancel()");
            		// Runs on the Timer thread: clearing cleanRuning also stops CleanTask's
            		// app-cache deletion, and message 4 opens the result page.
            		newcleanTimer.cancel();
            		cleanRuning = false;
            		Message cleanMessage=new Message();
            		cleanMessage.what=4;
        			cleanMainHandler.sendMessage(cleanMessage);
            	}
            }      
        };
        // The first tick runs immediately, then one every 40 ms on the Timer's own thread.
        newcleanTimer.schedule(newcleanTimerTask, 0, 40);
		
	}
	/**
	 * Steps scanColorValue up by one every 60 ms and posts each in-range index as message 6,
	 * cancelling itself when the index reaches the array length. ScanTask starts it once.
	 */
	final void startScanTimer(){
		cleanTimer = new Timer();
		cleanTimerTask =new TimerTask() {
            @Override
            public void run() {      
            	scanColorValue = scanColorValue + 1;
    			if (scanColorValue < CleanActivity.cleanActivity.getResources().getStringArray(R.array.clean_mian_layout_bg).length) {
    				Message message=new Message();
        			message.what=6;
        			message.arg1=scanColorValue;
        			cleanMainHandler.sendMessage(message);
        		} else {
        			cleanTimer.cancel();
        		}
            }      
        };
        //每60毫秒
        cleanTimer.schedule(cleanTimerTask, 0, 60);
	}


	/**
	 * Measures the cache of each installed package one at a time on the calling thread, which is
	 * ScanTask's background thread. Each call waits on a single-count latch until the stats
	 * callback fires, and await has no timeout. The listener gets only packages with a cache above
	 * zero. Any exception ends the loop for all remaining packages.
	 */
	public void getAllCacheInfoSync(final ProcessFinishListener processFinishListener) {
		try {
			PackageManager pm = getPackageManager();
			List<PackageInfo> apps = pm.getInstalledPackages(0);
			int count = apps.size();
			for (int i = 0; i < count; i++) {
				// Cancellation is checked before each package, so a cancel takes effect after the
				// current package at most.
				if (scanTask.isCancelled())
					break;

				// Reset for each package, so a package whose callback reports no cache does not
				// reuse the previous package's value.
				singleCacheSize=0L;
				final PackageInfo packageInfo = apps.get(i);
				final CountDownLatch countDownLatch = new CountDownLatch(1);
				// getPackageSizeInfo is hidden, so it is called through reflection and awaited
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, packageInfo.packageName,
						new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(PackageStats pStats,
									boolean succeeded) throws RemoteException {
								long cacheSize = pStats.cacheSize;
								
								if(cacheSize>0){
									singleCacheSize=cacheSize;
								}
								// Releases the await below; it runs whether or not a size was
								// recorded.
								countDownLatch.countDown();
							}
						});
				countDownLatch.await();
				if(singleCacheSize>0L)
					processFinishListener.onProcessFinish(packageInfo.packageName, singleCacheSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	long dirSize=0L;
	int dirCount=0;
	/**
	 * Recursively counts the regular files under path and adds their number and bytes into
	 * dirCount and dirSize. It never resets these fields, so callers zero them first. A folder
	 * that cannot be listed adds nothing, and an exception ends only that level.
	 */
	public void getDirInfo(String path) {
		try {
			File file = new File(path);
			
			File[] listFiles = file.listFiles();
			if(listFiles!=null&&listFiles.length>0){
				for (File file2 : listFiles) {
					String absolutePath = file2.getAbsolutePath();
					if(file2.isDirectory()){
						getDirInfo(absolutePath);
					}else{
						dirCount++;
						dirSize+=file2.length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the app's databases/cache.db with the asset of the same name, copying 1024 bytes at
	 * a time. The copy-needed flag is cleared only after a successful copy. Any failure returns
	 * false and leaves the flag set, so the next scan tries again.
	 */
	final boolean copyDatabase(){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File dbFile = new File(String.format(
					"/data/data/%s/databases",
					getPackageName())
					+ File.separator + "cache.db");
			File dir = dbFile.getParentFile();
			if (!dir.exists())
				dir.mkdirs();
			if (dbFile.exists()) {
				dbFile.delete();
			}
			is = getResources().getAssets().open("cache.db");
			fos = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try { if (fos != null) fos.close(); } catch (Exception e) { e.printStackTrace(); }
			try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
		}
		try {
			PreferenceUtil.setDatabaseCopyNeeded(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * Turns an absolute path under storage into a key comparable with ls. It drops storage and the
	 * separator after it, encodes each segment with PathEncoder and joins the segments with +.
	 * With storage "/sdcard", "/sdcard/a/b" becomes PathEncoder.encode("a") + "+" +
	 * PathEncoder.encode("b"). The path must be longer than storage.
	 */
	public String parsePath(String path) {
		String[] items = path.substring(storage.length() + 1).split(File.separator);

		StringBuilder sb = new StringBuilder();

		for (String item : items) {
			sb.append(PathEncoder.encode(item) + "+");
		}
		String result = sb.toString();
		return result.substring(0, result.length() - 1);
	}
	/**
	 * Walks the tree depth first and reports each find to the listener. An entry whose key is in
	 * ls is reported as CACHE, with its path set on the matching grandchild, and is still checked
	 * like any other entry, so a file can be reported twice. Directories are entered unless the
	 * scan is cancelled. An empty or unlistable folder is reported once as EMPTEY. An exception
	 * ends only the current folder's loop.
	 */
	public void searchFile(String path, FileScanListener fileScanListener) {
		try {

			File root = new File(path);
			File[] items = root.listFiles();
			if(items!=null&&items.length>0){
				for (File item : items) {
					String absolutePath = item.getAbsolutePath();
					String parsePath = parsePath(absolutePath);
					if(ls.contains(parsePath)){
						int indexOf = ls.indexOf(parsePath);
						CleanGrandchild cleanGrandchild =(CleanGrandchild) cache.get(indexOf);
						cleanGrandchild.setPath(absolutePath);
						fileScanListener.onFileFinish(item, FileType.CACHE, cleanGrandchild);
					}
					
					
					if(item.isDirectory()){
						if (!scanTask.isCancelled()){
							searchFile(absolutePath, fileScanListener);
						}
					}else{
						// The .apk match is case sensitive; other files at or above
						// FileSizeConfig.LARGE_FILE_THRESHOLD count as large.
						if(absolutePath.endsWith(suffix)){
							fileScanListener.onFileFinish(item, FileType.APK,null);
						}else if (item.length() >= FileSizeConfig.LARGE_FILE_THRESHOLD) {
							fileScanListener.onFileFinish(item, FileType.LARAGE,null);
						}
					}	
				}
			}else{
				fileScanListener.onFileFinish(root, FileType.EMPTEY,null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private String suffix = ".apk";

	/**
	 * If the detail page is showing and nothing is running, every fragment is removed and the
	 * header shows the selected size. With isCleandata the clean starts, or the result page opens
	 * at once when nothing is selected. Otherwise the background color moves to the band of the
	 * new size if it grew past initSize, or jumps to the last color. With no detail page, or while
	 * busy, the activity only finishes when idle.
	 */
	public void clickBack(boolean isCleandata){
		Log.i("llc", "scanRuning==" + scanRuning + ";cleanRuning==" + cleanRuning);
		// Re-enabled on every call, undoing the disable done when stop was tapped.
		stop.setClickable(true);
		if (cleanDetailFragment!=null&&!scanRuning&&!cleanRuning) {
			List<Fragment> fragments2 = getSupportFragmentManager().getFragments();
			if(fragments2!=null&&fragments2.size()!=0){
				for (Fragment fragment : fragments2) {
					FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
					beginTransaction.remove(fragment);
					beginTransaction.commit();
				}
			}
			
			cleanDetailFragment = null;
			long selectedSize = getScanedSize();
			unitChange(selectedSize, null);
			
			
			if(isCleandata){
				stop.setClickable(false);
				Analytics.getInstance().recordClick("click_one_clean_main");
				if(PreferenceUtil.hasFlag("click_one_clean_main_person")){
					Analytics.getInstance().recordClick("click_one_clean_main_person");
					PreferenceUtil.setFlag(false, "click_one_clean_main_person");
				}
				Analytics.getInstance().recordSize("CleanTotalSize", getScanedSize());
				if(getScanedSize()!=0){
					getCleanDataAndCleanUp();
				}else{
					clickDetail.setClickable(false);
					Message cleanMessage=new Message();
					cleanMessage.what=4;
					cleanMainHandler.sendMessage(cleanMessage);
				}
			}else if (initSize != getScanedSize() && initSize < getScanedSize()) {
				Log.i("llc", "=========大小："+getScanedSize());
				// Bands: 0 bytes gives index 0, under 1 MiB gives 5, 1 to 10 MiB gives 10, 10 to
				// 50 MiB gives 25, 50 to 100 MiB gives 35, and anything else gives 50, including a
				// size exactly on a boundary such as 1,048,576.
				if(getScanedSize()==0){
					thisColor = 0;
					Log.i("lilc", "返回的比传过去的等于1M");
				}else if (getScanedSize()<1*1024*1024L) {
					thisColor = 5;
					Log.i("lilc", "返回的比传过去的小于1M");
				}else if(getScanedSize()>1*1024*1024L&&getScanedSize() < 10*1024*1024L){
					thisColor = 10;
					Log.i("lilc", "返回的比传过去的小于10M");
				}else if(getScanedSize()>10*1024*1024L&&getScanedSize() < 50*1024*1024L){
					thisColor = 25;
					Log.i("lilc", "返回的比传过去的小于50M");
				}else if(getScanedSize()>50*1024*1024L&&getScanedSize() <100*1024*1024L){
					thisColor = 35;
					Log.i("lilc", "返回的比传过去的小于100M");
				}else {
					thisColor = 50;
				}
				
				// Moves sizeValue one step per 40 ms toward thisColor and posts each step as
				// message 6; going from 10 to 25 takes 15 steps, about 600 ms. On arrival the
				// timer cancels itself and records the current size as initSize.
				cleanTimer = new Timer();
				cleanTimerTask = new TimerTask() {
		            @Override
		            public void run() {      
		            	Log.i("lilc", "之前的色值："+sizeValue+"；现在需要的："+thisColor);
		            	if(sizeValue>thisColor){
		            		sizeValue=sizeValue-1;
		            	}else if(sizeValue<thisColor){
		            		sizeValue=sizeValue+1;
		            	}else {
		            		cleanTimer.cancel();
		            		initSize=getScanedSize();
		            	}
		    			Message message=new Message();
		    			message.what=6;
		    			message.arg1=sizeValue;
		    			cleanMainHandler.sendMessage(message);
		            }      
		        };
		        cleanTimer.schedule(cleanTimerTask, 0, 40);
			}else{
				// The selection did not grow, so the last color in the array is shown.
				int last = getResources().getStringArray(R.array.clean_mian_layout_bg).length-1;
				Message message=new Message();
    			message.what=6;
    			message.arg1=last;
    			cleanMainHandler.sendMessage(message);
			}
		}else{
			if(!scanRuning&&!cleanRuning){
				mHomeWatcher.stopWatch();
				CleanActivity.this.finish();
			}
			
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While scanning or cleaning, the back key is consumed and does nothing.
			if(scanRuning||cleanRuning){
				return true;
			}else{
				clickBack(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		uiHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		uiHelper.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if(mHomeWatcher!=null){
			mHomeWatcher.stopWatch();
		}
		uiHelper.onDestroy();
		super.onDestroy();
	}
	HomeWatcher mHomeWatcher;
	
	
	/**
	 * Wraps each group in a map under "g" and each child under "c", building parallel lists in
	 * group order. These are stored in groups, childs and grandchilds, and the grandchild list
	 * stays empty. Message 3 then runs scaned() on the UI thread.
	 */
	private void initDetailData(List cleanData){
		List cleanGroupData=new ArrayList<>();
		List cleanChildData=new ArrayList<>();
		List cleanGrandchildData=new ArrayList<>();
		
		for (Iterator itr = cleanData.iterator(); itr.hasNext();) {
			CleanGroup group =(CleanGroup) itr.next();
			Map gMap=new HashMap<>();
			List child=new ArrayList<>();
			
			List<CleanChild> children = group.getChildren();
			for (CleanChild cleanChild : children) {
				Map cMap=new HashMap<>();
				cMap.put("c", cleanChild);
				Log.i("lilc", "childFile="+cleanChild.getName());
				child.add(cMap);
				
			}
			
			cleanChildData.add(child);
			gMap.put("g", group);
			cleanGroupData.add(gMap);
		}
		groups=cleanGroupData;
		childs=cleanChildData;
		grandchilds = cleanGrandchildData;
		Message message=new Message();
		message.what=3;
		cleanMainHandler.sendMessage(message);
	}
	
	/**
	 * Called by ScanTask when the scan finishes or is cancelled. Builds CleanGroups and appends
	 * them to cleanAllData in this order: system cache, app cache, privacy, uninstall leftovers,
	 * APK files; CleanTask later deletes in the same order. scanedSize becomes both the header
	 * total and initSize.
	 */
	public void setCleanData(List systemCacheList,
			List apkFileList,List uninstallRemainList,List largeFileList,List privacyList
			,long systemCacheSize,long apkFileSize,long selectedSize,long remainfileSize,
			long largeFileSize,long systemLogSize,
			int historyCount,int bookmarkCount,int clipboardCount,int thumbnailCount,
			long scanedSize,long appCacheTotal,HashMap cacheMa){

		CleanGroup systemCache = new  CleanGroup();
		systemCache.setTotalSize(systemCacheSize);
		systemCache.setSelectedSize(systemCacheSize);
		systemCache.setSelectState(SelectState.SELECTED);
		systemCache.setType(CleanType.CACHE);
		systemCache.setChildren(systemCacheList);
		cleanAllData.add(systemCache);
		

		CleanGroup appCacheGroup=new CleanGroup();//应用缓存
		CleanGroup uninstallRemainGroup1 = new  CleanGroup();
		
		Iterator iterator = cacheMa.entrySet().iterator();
		
		List appCacheData=new ArrayList();
		List uninstallRemainData=new ArrayList();
		
		long appCacheSize=0l;
		long uninstallRemainCount=0l;
		
		// Splits each key's folders: selected ones, type 0 at scan time, form a selected app cache
		// child, and the rest form an unselected child. A key with 40960 selected and 8192
		// unselected bytes yields children of 40960 and 8192 bytes and adds 40960 to appCacheSize.
		while(iterator.hasNext()){
			Map.Entry next = (Map.Entry) iterator.next();
			String key = (String) next.getKey();
			List appList =(List) next.getValue();
			List uninstallRemain=new ArrayList<>();
			List appCache=new ArrayList<>();
			CleanChild child=new CleanChild();
			CleanChild child1=new CleanChild();
			long size=0L;
			long count=0L;
			
			for (Iterator itr = appList.iterator(); itr.hasNext();) {
				CleanGrandchild grandchilds = (CleanGrandchild) itr.next();
				DebugLog.info("key=" + grandchilds.getKey() +"   value=" + grandchilds.getPath() +" type="+grandchilds.getType());
				if(grandchilds.getSelectState().equals(SelectState.SELECTED)){
					size+=grandchilds.getSize();
					appCache.add(grandchilds);
					appCacheSize+=grandchilds.getSize();
				}else{
					count+=grandchilds.getSize();
					uninstallRemainCount+=grandchilds.getSize();
					uninstallRemain.add(grandchilds);
					DebugLog.info("size="+grandchilds.getSize()+"   path="+grandchilds.getPath());
				}
			}
			if(uninstallRemain.size()>0){
				child1.setSelectState(SelectState.NOT_SELECTED);
				child1.setPackageName(key);
				child1.setSize(count);
				child1.setGrandchildren(uninstallRemain);
				uninstallRemainData.add(child1);
			}
			if(appCache.size()>0){
				child.setSelectState(SelectState.SELECTED);
				child.setPackageName(key);
				child.setSize(size);
				child.setGrandchildren(appCache);
				appCacheData.add(child);
			}
		}
		appCacheGroup.setChildren(appCacheData);
		appCacheGroup.setSelectState(SelectState.SELECTED);
		appCacheGroup.setType(CleanType.APP_CACHE);
		uninstallRemainGroup1.setChildren(uninstallRemainData);
		uninstallRemainGroup1.setType(CleanType.APP_LIMIT_CACHE);
		uninstallRemainGroup1.setSelectState(SelectState.NOT_SELECTED);
		
		appCacheGroup.setSelectedSize(appCacheSize);
		appCacheGroup.setTotalSize(appCacheSize);
		uninstallRemainGroup1.setTotalSize(uninstallRemainCount);
		cleanAllData.add(appCacheGroup);
		

		
		CleanGroup privacy = new  CleanGroup();//隐私组
		// Privacy totals are item counts, not bytes, and only history and clipboard are selected.
		// With 10 history, 3 bookmark and 2 clipboard items, the total is 15 and the selected
		// count is 12.
		privacy.setSelectState(SelectState.PART_SELECTED);
		privacy.setType(CleanType.PRIVACY);
		CleanChild browsingHistorychild = new CleanChild();
		browsingHistorychild.setPrivacyType(PrivacyType.BROWSER_HISTORY);
		browsingHistorychild.setCount(historyCount);
		browsingHistorychild.setSelectState(SelectState.SELECTED);
		privacyList.add(browsingHistorychild);
		CleanChild clipboard = new CleanChild();
		clipboard.setPrivacyType(PrivacyType.BROWSER_BOOKMARK);
		clipboard.setCount(bookmarkCount);
		clipboard.setSelectState(SelectState.NOT_SELECTED);
		privacyList.add(clipboard);
		CleanChild browsingBookmarkchild = new CleanChild();
		browsingBookmarkchild.setPrivacyType(PrivacyType.CLIPBOARD);
		browsingBookmarkchild.setCount(clipboardCount);
		browsingBookmarkchild.setSelectState(SelectState.SELECTED);
		privacyList.add(browsingBookmarkchild);
		privacy.setChildren(privacyList);
		privacy.setTotalSize(historyCount + clipboardCount+bookmarkCount);
		privacy.setSelectedCount(historyCount+clipboardCount);
		
		cleanAllData.add(privacy);



		// The system log row joins the empty-folder list, so CleanTask's UNINSTALL_REMAIN branch
		// clears both.
		CleanChild systemLog = new CleanChild();
		systemLog.setUninstallType(UninstallType.SYSTEM_LOG);
		systemLog.setSize(systemLogSize);
		systemLog.setSelectState(SelectState.SELECTED);
		uninstallRemainList.add(systemLog);
		
		CleanGroup uninstallRemainGroup = new  CleanGroup();//卸载残留
		uninstallRemainGroup.setTotalSize(systemLogSize+remainfileSize);
		uninstallRemainGroup.setSelectedSize(systemLogSize+remainfileSize);
		uninstallRemainGroup.setSelectState(SelectState.SELECTED);
		uninstallRemainGroup.setType(CleanType.UNINSTALL_REMAIN);
		uninstallRemainGroup.setChildren(uninstallRemainList);
		
		cleanAllData.add(uninstallRemainGroup);

		CleanGroup apkFile = new CleanGroup();//安装包文件组
		apkFile.setTotalSize(apkFileSize);
		apkFile.setSelectedSize(apkFileSize);
		apkFile.setChildren(apkFileList);
		apkFile.setSelectState(SelectState.SELECTED);
		apkFile.setType(CleanType.APK_FILE);
		cleanAllData.add(apkFile);
		
		CleanGroup largeFile = new  CleanGroup();//大文件
		largeFile.setTotalSize(largeFileSize);
		largeFile.setCount(largeFileList.size());
		largeFile.setSelectedSize(0);
		largeFile.setSelectState(SelectState.NOT_SELECTED);
		largeFile.setType(CleanType.LARGE_FILE);
		largeFile.setChildren(largeFileList);
		CleanGroup thumbnailGroup = new  CleanGroup();//缩略图组
		thumbnailGroup.setType(CleanType.THUMBNAIL);
		thumbnailGroup.setSelectState(SelectState.NOT_SELECTED);
		thumbnailGroup.setTotalSize(thumbnailCount);
		CleanChild thumbnailChild = new CleanChild();
		thumbnailChild.setCount(thumbnailCount);
		thumbnailChild.setSelectState(SelectState.NOT_SELECTED);
		List thumbnailList=new ArrayList<>();
		thumbnailList.add(thumbnailChild);
		thumbnailGroup.setChildren(thumbnailList);
		
		
		
		
		
		
		// Baseline against which clickBack decides whether the selection grew.
		initSize=scanedSize;
		
		setScanedSize(initSize);
		initDetailData(cleanAllData);
	}
	
	/**
	 * Unwraps the "g" entries of getGroups() into a plain list and starts a new CleanTask, whose
	 * countdown is sized from the selected total. The detail area is made unclickable first, so
	 * the page cannot be opened during the clean.
	 */
	final void getCleanDataAndCleanUp() {
		clickDetail.setClickable(false);
		List groups = getGroups();

		List cleanGroup=new ArrayList<>();
	    for (int i2 = 0; i2 < groups.size(); i2++) {
	    	Map map = (Map) groups.get(i2);
	    	CleanGroup cg = (CleanGroup) map.get("g");
	    	cleanGroup.add(cg);
		}
		new CleanActivity$CleanTask(this, cleanGroup, getScanedSize()).execute();
	}
}
