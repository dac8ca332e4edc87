package com.cydalin.evletro;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.view.WindowManager;

import com.activeandroid.ActiveAndroid;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.photomgr.Photo;
import com.cydalin.evletro.photomgr.SimilarPhotoFinder;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.promotion.Promotion;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 全局应用程序类：用于保存和调用全局配置和变量
 */
public class GlobalApp extends MultiDexApplication {
    /**
     * Set in the constructor, so getContext() returns the application as soon as the process
     * creates it, before onCreate.
     */
    private static GlobalApp instance;

    public GlobalApp() {
        super();
        instance = this;
    }

    public static int screenWidth;

    public static int screenHeight;

    // 提供全局变量
    private static List<RunningProcess> deviceList;

    private static WindowManager windowManager;

    public static void setDeviceList(List<RunningProcess> value) {
        deviceList = value;
    }
    
    //all activtiy add to this
 	public static List<Activity> activityStack;

 	public static boolean isReady = false;

 	/**
 	 * 结束所有activity
 	 */
 	public static void finishAll(){
 		if (activityStack != null) {
 			for(Activity activity : activityStack)
 				activity.finish();
 		}
 	}

    // 获得全局变量
    public static List<RunningProcess> getDeviceList() {
        return deviceList;
    }

    // Installed-app list shared by the app manager, boost and lock screens (null until first scan).
    private static List<ProcessInfo> processInfos;

    public static List<ProcessInfo> getProcessInfos() {
        return processInfos;
    }

    public static void setProcessInfos(List<ProcessInfo> value) {
        processInfos = value;
    }

    public static void registerActivity(Activity act) {
        addActivity(act);
    }

    public static void finishAllActivities() {
        finishAll();
    }

    public static ArrayList<Promotion> promotions;
    public static ArrayList<Photo> photoList = new ArrayList<Photo>();
    public static List<Photo> photoSelection = new ArrayList<Photo>();
    public static SimilarPhotoFinder photoLoader = null;
    // The same shared lists under the names the photo screens use.
    public static ArrayList<Photo> photoAlbums = photoList;
    public static List<Photo> photoItems = photoSelection;
    // Promotions of the app-folder config, loaded by MainActivity2.
    public static ArrayList<Promotion> promotionsCache;
    // Items of the app-manager banner.
    public static ArrayList imageCycleItems;
    // Config URLs last loaded by MainActivity2 (promotion list, app-folder list).
    public static String stringValue1, stringValue2;
    // Set while MainActivity2 loads the photo groups in the background.
    public static boolean loadingFlag = false;
    // flagBoolean1: a one-tap optimize is running (since timestamp); flagBoolean2: one was cut short.
    public static boolean flagBoolean1 = false;
    public static boolean flagBoolean2 = false;
    public static long timestamp = 0;

	public static String deviceName , deviceId;

    // 获得上下文
    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static GlobalApp getInstance() {
        return instance;
    }

    static Tracker tracker;

    /**
     * The tracker is created on the first call.
     */
    public static Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }

        return tracker;
    }

    public static ArrayList<Promotion> pendingPromotions = new ArrayList<Promotion>();

    static {
        new ArrayList<>();
    }

    static class Tracker extends Counter {
        public void track(String category, String action, String label, long newValue) {

        }
    }

	public static Boolean tracking = false;
    public static Boolean debugMode = false;
    public static long startTime=0;

	/**
	 * 全局初始化imageload
	 */
	private void initImageLoader() {
		// Options are built first because the config builder takes them. The built config is then
		// handed to ImageLoader.getInstance().
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions defaultOptions = optionsBuilder.build();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
		configBuilder.defaultDisplayImageOptions(defaultOptions);
		configBuilder.threadPriority(3);
		configBuilder.denyCacheImageMultipleSizesInMemory();
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoaderConfiguration config = configBuilder.build();
		ImageLoader.getInstance().init(config);
	}

    @Override
    public void onCreate() {
        super.onCreate();

        initScreenAndDatabase();
    }

    /**
     * 初始化屏幕宽度高度以及databaase存储
     */
    protected void initScreenAndDatabase() {
        // Screen size is read once at start; later rotations do not update these fields.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        GlobalApp.screenWidth = windowManager.getDefaultDisplay().getWidth();
        GlobalApp.screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Database and image loader setup share one try. An exception from ActiveAndroid skips the
        // image loader too, and the app keeps running with only a stack trace.
        try {
            ActiveAndroid.initialize(this, true);

			//GlobalApp 初始化ImageLoader
			initImageLoader();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 保存activity
	 * @param act：activity
	 */
	public static void addActivity(Activity act) {
		// The LinkedList is created on the first add. Adding the same activity twice stores it
		// twice.
		if (activityStack == null) {
			activityStack = new LinkedList<Activity>();
		}
		activityStack.add(act);
	}
}
