/*
 * Runs the app's main screen: three tab pages in a ViewPager, a side navigation drawer and a
 * bottom sliding drawer that is shown only on the first tab. onCreate wires the views, starts
 * interstitial ads and App Indexing, and starts two worker threads: one downloads promotion and
 * config XML into GlobalApp fields, the other scans camera photos and groups similar ones under a
 * static lock. Vertical swipes of more than 350 px on the pager or the drawer backdrop open or
 * close the sliding drawer, and the drawer's own listeners keep drawerOpen in step. Back presses
 * use a double-press exit that can be replaced once by an interstitial ad, and closing that ad
 * exits the app. Update results arrive through a Umeng listener and are shown in dialogs made by
 * the legacy showDialog ids 1 to 3.
 */
package com.cydalin.evletro.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.cydalin.evletro.AndroidDaemonWifi;
import com.cydalin.evletro.BaseMenuActivity;
import com.cydalin.evletro.BuildConfig;
import com.cydalin.evletro.ConnectionChecker;
import com.cydalin.evletro.DeviceScanProtocol;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.WifiScanner;
import com.cydalin.evletro.account.AccountInfoAct;
import com.cydalin.evletro.account.AccountManager2;
import com.cydalin.evletro.account.login.LoginMainAct;
import com.cydalin.evletro.callback.ResultCallback;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.daemon.ConnectionState;
import com.cydalin.evletro.daemon.DaemonLog;
import com.cydalin.evletro.notificationmanage.NotificationManageSettings;
import com.cydalin.evletro.photomgr.Photo;
import com.cydalin.evletro.photomgr.SaveSpacePicturesActivity;
import com.cydalin.evletro.photomgr.SimilarPhotoFinder;
import com.cydalin.evletro.process.ui.pagerindicator.TabPageIndicator;
import com.cydalin.evletro.promotion.SAXParserHandler;
import com.cydalin.evletro.promotion.festival.FestivalManager;
import com.cydalin.evletro.promotion.recommand.AppsRecommend;
import com.cydalin.evletro.protocol.EmailActivitySendBean;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.savespace.SaveSpaceSocialAppActivity;
import com.cydalin.evletro.setting.update.UpdateInfo;
import com.cydalin.evletro.shareself.ShareTheApkActivity;
import com.cydalin.evletro.usbconnect;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.BoostUtils;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.NetworkUtil;
import com.cydalin.evletro.util.ProtocolUrlBuilder;
import com.cydalin.evletro.util.SettingsXmlParser;
import com.cydalin.evletro.util.UpdateNetTipDialog;
import com.cydalin.evletro.widget.WrappingSlidingDrawer;

import app.util2.FileUtils2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as click and touch listener for its own drawer views and as the callback target of the
 * three tab fragments. Most state is kept in fields shared between the main thread, two background
 * threads and several anonymous listeners.
 */
public class MainActivity2 extends BaseMenuActivity implements View.OnClickListener, View.OnTouchListener, HomeFragment.OnHomeInteractionListener, PrivacyFragment.OnPrivacyInteractionListener, TransferFragment.OnFragmentInteractionListener {

    /**
     * Library singleton, initialised at the top of onCreate before any view or fragment exists;
     * getImageLoader hands out this same instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Page count and tab labels both come from this array, and each index must match the order in
     * which initFragments adds the fragments, because the adapter reads the two side by side.
     */
    private static final String[] TAB_TITLES = new String[]{"HOME",
            "TRANSFER", "PRIVACY"};

    private FragmentManager fragmentManager;
    /**
     * Filled once by initFragments and indexed directly by TabPagerAdapter.getItem, so it must
     * hold at least as many entries as TAB_TITLES.
     */
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private LinearLayout accountLayout;
    private ImageView accountView;
    private AccountManager2 accountManager;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * Kept as fields so the page listener can refresh the fragment that has just been selected.
     */
    HomeFragment homeFragment;
    TransferFragment transferFragment;
    PrivacyFragment privacyFragment;

    private WrappingSlidingDrawer slidingDrawer;
    private RelativeLayout handleView, noNotificationLayout, photoCleanLayout, socialCleanLayout;
    private LinearLayout contentLayout, sdBgLayout;
    private ImageView arrowView;
    /**
     * Mirrors whether the bottom sliding drawer is open. The drawer's open and close listeners set
     * it, and onTouch also sets it straight away when it opens or closes the drawer itself.
     */
    private Boolean drawerOpen = false;
    /**
     * The value of drawerOpen captured when a drag on the drawer starts. drawerHandler reads it
     * after the drag ends to decide which state the drawer must settle in.
     */
    private boolean scrollWasOpen = false;

    /**
     * Page 0 shows the sliding drawer and refreshes its statistics. Page 2 hides the drawer and
     * refreshes its counts, and page 1 only hides it. The getActivity() checks skip the refresh
     * while the fragment is not yet attached.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            super.onPageSelected(arg0);

            switch (arg0) {
                case 0:
                    slidingDrawer.setVisibility(View.VISIBLE);
                    if (homeFragment.getActivity() != null) {
                        homeFragment.refreshStats();
                    }
                    break;
                case 1:
                    slidingDrawer.setVisibility(View.GONE);
                    break;
                case 2:
                    slidingDrawer.setVisibility(View.GONE);
                    if (privacyFragment.getActivity() != null) {
                        privacyFragment.refreshCounts();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Page name passed to the Umeng page start and end calls in onResume and onPause.
     */
    private String pageName = MainActivity2.class.getSimpleName();
    /**
     * Time of the last back press that showed the quit toast. A second press within 2000 ms of it
     * exits the app.
     */
    private long lastBackTime = 0;
    /**
     * True from the moment an ad is scheduled on a back press until it has been shown, and back
     * presses do not show the quit toast or exit while it is true.
     */
    private boolean backPending = false;
    /**
     * Set once when the first ad is scheduled and never cleared, so the back key can schedule an
     * ad at most once per activity instance.
     */
    private Runnable backRunnable = null;
    CustomDialog customDialog = null;
    CustomDialog emailDialog = null;
    Thread photoThread = null;
    Thread configThread = null;
    /**
     * Static so that photo threads started by different instances of this activity cannot clear
     * and refill the shared GlobalApp photo lists at the same time. A later thread waits until the
     * earlier one has finished.
     */
    private static final Object PHOTO_LOCK = new Object();
    /**
     * Set by checkUpdate so that "no update" and "Wi-Fi only" results show a toast only for a
     * check the user asked for. It is reset after one toast.
     */
    private boolean manualUpdateCheck = false;
    /**
     * Deep-link URI reported to App Indexing when the screen starts and when the view ends in
     * onStop.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.cydalin.evletro/http/vendor.example/evletro");
    private GoogleApiClient googleApiClient;
    private DeviceScanProtocol.UdpScanner udpScanner;
    private ConnectionChecker connectionChecker;
    private UiLifecycleHelper uiHelper;
    private String userEmail;
    private InterstitialAd interstitialAd;
    private AdConfigManager.AdStrategy adStrategy;
    /**
     * Allows exactly one reload after a MobileCore interstitial load error, so repeated failures
     * do not start an endless retry chain.
     */
    private boolean mobileCoreRetry = true;
    /**
     * Message 1 arrives 200 ms after a drag on the sliding drawer ends and forces the opposite of
     * the state the drag began in. A drag that started closed ends open, and one that started open
     * ends closed, with open() or close() called only if the drawer has not already reached that
     * state. The same handler also runs the delayed back-key ad.
     */
    private Handler drawerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!scrollWasOpen) {
                        if (!drawerOpen) {
                            Log.i("LOG_TAG", "mHandler-->open");
                            slidingDrawer.open();
                        }
                        drawerTargetOpen = true;
                    } else {
                        if (drawerOpen) {
                            Log.i("LOG_TAG", "mHandler-->close");
                            slidingDrawer.close();
                        }
                        drawerTargetOpen = false;
                    }
                    break;
            }
        }
    };

    /**
     * Returns the instance set up in onCreate, or an uninitialised one if called before onCreate.
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before setContentView and before the fragments are created, so nothing built
        // later can ask for images from an unconfigured loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        setContentView(R.layout.activity_main2);
        initToolBar(this, 0);

        // Runs before any view lookup and starts the config and photo worker threads, so both
        // begin loading while the layout is still being built.
        initAppServices(savedInstanceState);

        //for account
        accountManager = AccountManager2.getInstance();
        accountLayout = (LinearLayout) findViewById(R.id.account_layout);
        accountView = (ImageView) findViewById(R.id.account_icon);
        // Opens the login screen when no valid login is stored, otherwise the account details
        // screen.
        accountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AccountManager2.getInstance().checkLoginValid(getApplicationContext())) {
                    startActivity(new Intent(MainActivity2.this, LoginMainAct.class));
                } else {
                    startActivity(new Intent(MainActivity2.this, AccountInfoAct.class));
                }

            }
        });
        // mToolbar is the toolbar inherited from the base activity and set up by initToolBar. It
        // becomes the support action bar, and its menu clicks go to onMenuItemClick.
        mToolbar.setTitle("EvleTro");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_toolbar_menu);
        mToolbar.setOnMenuItemClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Hides the bottom sliding drawer while the navigation drawer is open. On close it shows
        // it again only if the pager is on page 0, the same rule the page listener uses.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                if (viewPager.getCurrentItem() == 0) {
                    slidingDrawer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                slidingDrawer.setVisibility(View.GONE);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // The navigation icon opens the drawer explicitly and records the click with every
        // analytics helper.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                drawerLayout.openDrawer(Gravity.START);
                AnalyticsUtil.trackNum(menuContext, "BasisFunctionsUsed", "functionsButtonClickNum", "btn_menu_click_num");
                AnalyticsUtil.trackPerson(menuContext, "BasisFunctionsUsed",
                        "functionsButtonClickPerson", "btn_menu_click_person");
                EventReporter.getInstance().reportSameValueEvent("Sidebar", "menu_btn");
                EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_menu_click");
                EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_menu_click");
            }
        });

        // Has to run before the adapter is created, because getItem reads the fragments list.
        initFragments();
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        pagerAdapter = new TabPagerAdapter(
                fragmentManager);
        // With three pages and a limit of 3, every page stays created, so the fragment fields stay
        // attached after the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(0);
        // Posted to the main looper so it runs after onCreate returns. An automatic Umeng check
        // happens only when the stored interval has passed and no check has started in this
        // process yet. For example, an interval of 7 days needs at least 7 × 24 × 3600 × 1000 =
        // 604,800,000 ms since the last tip time. The 24L keeps the product in long arithmetic.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                EventReporter.getInstance().setTrackingEnabled(true);
                setupUpdateListener(MainActivity2.this);
                int day = AppPreferences.getUpdateInterval();
                if ((System.currentTimeMillis() - AppPreferences.getUmengUpdateTipTime() >= day * 24L * 3600 * 1000)
                        && !GlobalApp.loadingFlag) {
                    UmengUpdateAgent.update(getApplicationContext());
                    GlobalApp.loadingFlag = true;
                    AppPreferences.setUmengUpdateTipTime(System.currentTimeMillis());
                }
                AppPreferences.setGameShow(true);
                // One-shot event: it is reported once and the flag is then cleared, so later
                // launches skip it.
                if (AppPreferences.isFlagSet("justToOrPcTo")) {
                    HashMap<String, String> mapValue = new HashMap<>();
                    mapValue.put("justToOrPcTo", "just_to_user_num");
                    MobclickAgent.onEvent(menuContext, "ProductsUsingTheBasicData", mapValue);
                    AppPreferences.setFlag(false, "justToOrPcTo");
                }
            }
        });

        FestivalManager.getInstance(menuContext).showPopAd(this);

        //show gif ad in toolbar
        ViewGroup rootToolbar = (ViewGroup) findViewById(R.id.custom_toolbar);
        FestivalManager.getInstance(menuContext).showGifAd(this, rootToolbar);

        // Must run before the user can switch pages or open the navigation drawer, because both
        // the page listener and the drawer toggle use slidingDrawer.
        initSlidingDrawer();
        viewPager.setOnTouchListener(this);
    }

    /**
     * Creates the Facebook lifecycle helper with an empty status callback; onResume, onPause and
     * onDestroy forward to it later. It also registers the activity for finishAllActivities and
     * reports an open event. On API 9 and above it sets up ads and the App Index client; below
     * that googleApiClient stays null, and onStop checks for that.
     */
    private void initAppServices(Bundle savedInstanceState) {
        uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {

            @Override
            public void call(final Session session, SessionState state, Exception exception) {
            }
        });
        uiHelper.onCreate(savedInstanceState);

        GlobalApp.registerActivity(this);
        AppsFlyerLib.a(getApplicationContext(), "appsflyer_opened_evletro", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            initInterstitialAd();

            googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();

            String referrerName = getIntent().getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null) {
                if (referrerName.startsWith("http://") || referrerName.startsWith("https://")) {
                    Uri referrer = Uri.parse(referrerName);
                    referrer.getHost();
                } else if (referrerName.startsWith("android-app://")) {
                    AndroidAppUri referrer = AndroidAppUri.newAndroidAppUri(Uri.parse(referrerName));
                    String packageName = referrer.getPackageName();
                    if ("com.google.android.googlequicksearchbox".equals(packageName)) {
                        referrer.getDeepLinkUri().getHost();
                    } else if ("com.google.appcrawler".equals(packageName)) {
                    }
                }
            }
        }
        // Both threads are stored in fields so that onDestroy can interrupt them.
        startConfigThread();
        //start photo thread
        startPhotoThread();
    }

    /**
     * Adds the fragments in the order HOME, TRANSFER, PRIVACY, matching TAB_TITLES and the page
     * indices used by the page listener.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        transferFragment = new TransferFragment();
        privacyFragment = new PrivacyFragment();
        fragments.add(homeFragment);
        fragments.add(transferFragment);
        fragments.add(privacyFragment);
    }

    /**
     * Backing up to a PC starts ConnectThread, which picks the connection screen. Sharing the app
     * records the click and opens the share screen. Any other id does nothing.
     */
    public void handleActionButton(int id) {
        switch (id) {
            case R.id.iv_backup_to_pc:
                new ConnectThread().start();
                break;
            case R.id.iv_share_app:
                AnalyticsUtil.trackNum(menuContext, "BasisFunctionsUsed", "functionsButtonClickNum", "btn_nearbyshare_click_num");
                AnalyticsUtil.trackPerson(menuContext, "BasisFunctionsUsed", "functionsButtonClickPerson", "btn_nearbyshare_click_person");
                EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_nearbyshare_click");
                EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_nearbyshare_click");
                Intent intent = new Intent();
                intent.setClass(MainActivity2.this, ShareTheApkActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Start and end points of the current gesture, shared by both touch branches in onTouch.
     */
    private float downX, downY, upX, upY2;
    /**
     * Written by onTouch on each finished gesture and by drawerHandler, where true means the
     * drawer should end up open.
     */
    private boolean drawerTargetOpen = false;

    /**
     * On the pager, a down event is consumed while the drawer is closed. On the up event,
     * horizontal travel over 350 px counts as a page swipe and is passed on, but only while the
     * drawer is closed. Otherwise an upward travel over 350 px means open and anything else means
     * close, acted on only while the drawer is visible. For example, down at y=900 and up at y=400
     * gives 500 > 350, so a closed drawer opens. On the drawer backdrop, which is handled only
     * while the drawer is open, a tap or a downward swipe closes it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        switch (v.getId()) {
            case R.id.pager:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = ev.getX();
                    downY = ev.getY();
                    if (drawerOpen) {
                        return onTouchEvent(ev);
                    }
                    return true;
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    upX = ev.getX();

                    upY2 = ev.getY();
                    if (downX - upX > 350 || upX - downX > 350) {
                        return !drawerOpen ? onTouchEvent(ev) : false;
                    }
                    if (downY - upY2 > 350) {
                        drawerTargetOpen = true;
                    } else if (upY2 - downY > 350) {
                        drawerTargetOpen = false;
                    } else {
                        drawerTargetOpen = false;
                    }

                    if (slidingDrawer.getVisibility() == View.VISIBLE) {
                        if (drawerTargetOpen && !drawerOpen) {
                            slidingDrawer.open();
                            drawerOpen = true;
                            return true;
                        } else if (!drawerTargetOpen && drawerOpen) {
                            slidingDrawer.close();
                            drawerOpen = false;
                            return true;
                        }
                    }
                }
                break;
            case R.id.ll_sdbg:
                if (drawerOpen) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = ev.getX();
                        downY = ev.getY();
                        return true;
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        upX = ev.getX();
                        upY2 = ev.getY();
                        if (downX - upX > 350 || upX - downX > 350) {
                            return false;
                        }
                        if (downY - upY2 > 350) {
                            drawerTargetOpen = true;
                        } else if (upY2 - downY > 350) {
                            drawerTargetOpen = false;
                        } else {
                            drawerTargetOpen = false;
                        }

                        if (!drawerTargetOpen && drawerOpen) {
                            slidingDrawer.close();
                            drawerOpen = false;
                        }
                        return true;
                    } else {
                        return onTouchEvent(ev);
                    }
                }
                break;
        }

        return onTouchEvent(ev);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Hides the base activity's extra view on this screen.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        extraView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home or navigation item first. If it takes the item, the
        // switch below is skipped.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_main, menu);
        return true;
    }

    /**
     * Returns false in every case, so a handled click is still not reported as consumed. The scan
     * item reuses ConnectThread, the same path as the backup button.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_recommend:
                Intent intent = new Intent();
                intent.setClass(menuContext, AppsRecommend.class);
                startActivity(intent);
                EventLogger.logCount("Event_Recommand",
                        "btn_recommand_person", "Recommand_Count");
                EventLogger.logPerson("Event_Recommand",
                        "btn_recommand_person", "Recommand_Person");
                break;
            case R.id.menu_scan:
                AnalyticsUtil.trackNum(menuContext, "BasisFunctionsUsed", "functionsButtonClickNum", "btn_scan_QR_click_num");
                AnalyticsUtil.trackPerson(menuContext, "BasisFunctionsUsed", "functionsButtonClickPerson", "btn_scan_QR_click_person");
                EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", "btn_scan_QR_click");
                EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", "btn_scan_QR_click");
                new ConnectThread().start();
                break;
        }

        return false;
    }

    /**
     * Installs the update listener on this activity before the base check runs, then marks the
     * check as manual so the listener may show its result toasts.
     */
    @Override
    protected void checkUpdate() {
        setupUpdateListener(this);
        super.checkUpdate();
        manualUpdateCheck = true;
    }

    /**
     * Reloads the account data and, when the login is valid, decodes the avatar from the app's
     * private file. If that file is missing it shows the default picture instead. The second text
     * field shows the e-mail for a valid login and the login prompt otherwise. Because onResume
     * calls this, returning from the login or account screen updates it.
     */
    private void refreshAccountView() {
        accountManager.loadInfo(this);
        if (accountManager.checkLoginValid(this)) {
            FileInputStream is;
            try {
                is = openFileInput("account_profile_icon");
                accountView.setImageBitmap(BitmapFactory.decodeStream(is));
                is.close();
            } catch (FileNotFoundException e) {
                accountView.setImageResource(R.drawable.account_default_head_portrait);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            accountLayout.findViewById(R.id.account_item_1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.account_feild_1)).setText(accountManager.getNickname(this));
            ((TextView) findViewById(R.id.account_feild_2)).setText(accountManager.getEmail(this));
        } else {
            accountView.setImageResource(R.drawable.account_default_head_portrait);
            accountLayout.findViewById(R.id.account_item_1).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.account_feild_2)).setText(R.string.account_login);
        }
    }

    /**
     * @Function: onResume()
     * @Description: Override onResume().
     */
    @Override
    protected void onResume() {
        // A new ConnectionChecker is created and started on every resume and stopped in onPause.
        // ConnectThread reads it, so a connection attempt needs the activity to have resumed at
        // least once. The sliding drawer is also closed on every return to the screen.
        super.onResume();
        connectionChecker = new ConnectionChecker(this);
        connectionChecker.start();
        uiHelper.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        refreshAccountView();
        slidingDrawer.close();
    }

    /**
     * Connects the App Index client and reports a view action for APP_URI. onStop ends that view
     * and disconnects the client.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            googleApiClient.connect();
            Thing object = new Thing.Builder().setType("http://schema.org/Thing")
                    .setName(getString(R.string.app_index_title))
                    .setDescription(getString(R.string.app_index_description))
                    .setUrl(APP_URI)
                    .build();
            Action action = new Action.Builder("http://schema.org/ViewAction")
                    .setObject(object)
                    .build();
            AppIndex.AppIndexApi.action(googleApiClient, action);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectionChecker != null) {
            connectionChecker.stop();
        }
        uiHelper.onPause();
        AppEventsLogger.deactivateApp(this);
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && googleApiClient != null) {
            AppIndex.AppIndexApi.viewEnd(googleApiClient, this, APP_URI);
            googleApiClient.disconnect();
        }
    }

    /**
     * Interrupting stops the photo loop between batches, because that loop checks the flag. The
     * config thread does not check it, so it continues with its current network work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (udpScanner != null) {
            udpScanner.close();
            udpScanner = null;
        }
        uiHelper.onDestroy();
        if (configThread != null) {
            configThread.interrupt();
            configThread = null;
        }
        if (photoThread != null) {
            photoThread.interrupt();
            photoThread = null;
        }
    }

    /**
     * Handles only back-key down events, and every one of them is consumed. When no ad has been
     * scheduled and one is ready, it is shown 200 ms later. backPending is set before the check
     * below, so that press neither toasts nor exits. Otherwise a press at t=0 shows the toast, a
     * press at t=1500 exits, and one at t=2500 toasts again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backRunnable == null && canShowAd(adStrategy)) {
                backPending = true;
                backRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showAd(adStrategy);
                        backPending = false;
                    }
                };
                drawerHandler.postDelayed(backRunnable, 200);
            }

            if (!backPending) {
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.quit), Toast.LENGTH_SHORT).show();
                    lastBackTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
            }

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Notifies the boost helper, then finishes every activity registered with GlobalApp. Both the
     * double back press and the closing of an interstitial ad end here.
     */
    private void exitApp() {
        BoostUtils.getInstance().onAppClosed();
        GlobalApp.finishAllActivities();
    }

    /**
     * Legacy managed dialogs: id 1 is the rating dialog (type 7), id 2 the update dialog (type 1)
     * and id 3 the e-mail dialog (type 16). Ids 1 and 2 both store into customDialog, which
     * therefore refers to whichever of them was created last. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        CustomDialog dialog = null;
        switch (id) {
            case 1: {
                customDialog = new CustomDialog(this, null, 7);
                dialog = customDialog;
            }
            break;
            case 2: {
                customDialog = new CustomDialog(this, null, 1);
                dialog = customDialog;
            }
            break;
            case 3: {
                emailDialog = new CustomDialog(this, null, 16);
                dialog = emailDialog;
            }
            break;
        }
        if (dialog != null) {
            Log.i("Dialog", dialog.toString());
            return dialog;
        } else {
            Log.i("Dialog", "dialog = null");
            return null;
        }
    }

    /**
     * Runs every time a managed dialog is shown, so the rating texts and the e-mail listeners are
     * applied again on each showing. Id 2 needs no preparation here because showUpdateDialog fills
     * it after calling showDialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        String dlg_about_Title = getResources().getString(R.string.app_name);
        String ratingText1 = getResources().getString(R.string.rating_text1);
        String ratingText2 = getResources().getString(R.string.rating_text2);
        switch (id) {
            case 1: {
                customDialog.showRatingTexts(this, dlg_about_Title, ratingText1, ratingText2);
            }
            break;
            case 3: {
                // The send button builds the request URL on a new thread from userEmail, which the
                // dialog callback below sets. Success and failure are then handled by
                // handleEmailResponse or by the error toast.
                View.OnClickListener sendListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                String serverUrl = ProtocolUrlBuilder
                                        .buildEmailActivitySendUrl(menuContext,
                                                userEmail, "desktop_guide");
                                com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        handleEmailResponse(response);
                                    }
                                };
                                sendRequest(serverUrl, listener::onResponse, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(MainActivity2.this,
                                                getString(R.string.dialog_email_collect_failed),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }.start();
                    }
                };
                // keeps the e-mail address entered in the dialog
                ResultCallback emailCallback = new ResultCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        if (code == 0) {
                            userEmail = (String) data;
                        }
                    }
                };
                emailDialog.showWithCallback(this, sendListener, emailCallback);
            }
            break;
        }
        super.onPrepareDialog(id, dialog);
    }


    /**
     * Turns off Umeng's own popup, Wi-Fi-only and delta downloads, so this listener decides what
     * the user sees. Status 0 parses the update log, picks the Chinese description when the
     * default language is Chinese and the English one otherwise, and shows the dialog unless the
     * activity is finishing. Statuses 1 and 3 show a toast only after a manual check. Other
     * statuses are ignored.
     */
    public void setupUpdateListener(Activity activity) {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        Activity dialog = activity;
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:
                        UpdateInfo ui = SettingsXmlParser.parseSettings(updateInfo.updateLog);
                        String locale = Locale.getDefault().getLanguage();
                        String log = (locale.equals("zh") || locale.equals("zh-CN") || locale.equals("zh-TW")) ? ui.getDescriptionCn() : ui.getDescriptionEn();
                        if (!dialog.isFinishing()) {
                            showUpdateDialog(log, updateInfo, dialog);
                        }
                        break;
                    case 1:
                        if (manualUpdateCheck) {
                            Toast.makeText(MainActivity2.this, getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                            manualUpdateCheck = false;
                        }
                        break;
                    case 3:
                        if (manualUpdateCheck) {
                            Toast.makeText(MainActivity2.this, getString(R.string.wifi_select), Toast.LENGTH_SHORT).show();
                            manualUpdateCheck = false;
                        }
                        break;
                }

            }
        });
    }

    /**
     * showDialog(2) creates or prepares the update dialog first, and customDialog is then filled
     * with its content. Semicolons in the log become line breaks, so "Fix A;Fix B" shows as two
     * lines. The confirm listener is passed for both the positive and the third button. Any
     * network type other than 3 first asks through the data tip dialog before downloading.
     */
    private void showUpdateDialog(String log, final UpdateResponse updateInfo, Activity activity) {
        activity.showDialog(2);
        View.OnClickListener btnPositiveLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                if (NetworkUtil.getNetworkType(getApplicationContext()) != 3) {
                    showNetTipDialog(updateInfo);
                } else {
                    UmengUpdateAgent.startDownload(getApplicationContext(), updateInfo);
                }

            }
        };


        View.OnClickListener btnNegativeLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        };
        Resources res = getResources();
        log = log.replace(";", "\n");
        customDialog.showThreeButtonDialog(this, res.getString(R.string.app_name), log, false, getResources().getString(R.string.msg_button),
                res.getString(R.string.clean_app_clean_cancel), btnPositiveLisenter, btnNegativeLisenter, btnPositiveLisenter);
    }

    /**
     * 非 wifi 提示
     */
    private void showNetTipDialog(UpdateResponse updateInfo) {
        UpdateNetTipDialog obtainDialog = new UpdateNetTipDialog(MainActivity2.this, false, 2);
        obtainDialog.setMessage(getString(R.string.update_net_tip));
        final UpdateResponse info = updateInfo;
        obtainDialog.setOnTipClickListener(new UpdateNetTipDialog.OnTipClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.universal_dialog_submit:
                        dialog.dismiss();
                        UmengUpdateAgent.startDownload(getApplicationContext(), info);
                        break;
                    case R.id.universal_dialog_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        if (!isFinishing()) {
            obtainDialog.show();
        }
    }

    /**
     * Chooses the release or the debug ad unit from the build type, then initialises MobileCore
     * with a listener that retries the interstitial once after a load error. The ad strategy is
     * looked up on a worker thread. Until it is stored, adStrategy is null and canShowAd returns
     * false, so early back presses take the normal exit path. Ads are then preloaded only for the
     * network the strategy names.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        int unitId = !"debug".equals(BuildConfig.BUILD_TYPE) ? R.string.interstitial_ad_unit_id_release : R.string.interstitial_ad_unit_id_debug;
        interstitialAd.setAdUnitId(getString(unitId));

        MobileCore.init(this, getString(R.string.mobilecore_dev_hash), MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS unitType, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... trigger) {
                if (unitType == MobileCore.AD_UNITS.INTERSTITIAL) {
                    Log.d("test", "MobileCore event " + eventType);
                    if (eventType == EVENT_TYPE.AD_UNIT_LOAD_ERROR) {
                        if (mobileCoreRetry) {
                            mobileCoreRetry = false;
                            MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
                        }
                    } else if(eventType == EVENT_TYPE.AD_UNIT_SHOW) {

                    }
                }
            }
        });

        new Thread() {
            @Override
            public void run() {
                adStrategy = AdConfigManager.getAdStrategy(menuContext, AdConfigManager.AdPosition.FullScreen);

                if (adStrategy.canShow(menuContext)) {
                    Log.i("test", "channel = " + adStrategy.network);
                    switch (adStrategy.network) {
                        case MobileCore:
                            loadMobileCoreAd();
                            break;
                        case GoogleAd:
                            loadGoogleAd();
                            break;
                        default:
                            break;
                    }
                }
            }
        }.start();
    }

    /**
     * Hops to the UI thread and loads only if no request is running or loaded. Closing the ad
     * exits the app, because it is shown only in response to a back press.
     */
    private void loadGoogleAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d("test", "google onAdFailedToLoad");
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.d("test", "google onAdLoaded");
                        }

                        @Override
                        public void onAdClosed() {
                            exitApp();
                        }
                    });
                }
            }
        });
    }

    /**
     * Hops to the UI thread and requests the MobileCore interstitial only when it is not already
     * ready.
     */
    private void loadMobileCoreAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU)) {
                    Log.d("test", "mobilecore Load");
                    MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
                }
            }
        });
    }

    /**
     * Reports readiness for the strategy's network. A null strategy or any other network yields
     * false.
     */
    private boolean canShowAd(AdConfigManager.AdStrategy strategy) {
        if (strategy != null) {
            switch (strategy.network) {
                case MobileCore:
                    return MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
                case GoogleAd:
                    return interstitialAd != null && interstitialAd.isLoaded();
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Dispatches on the strategy's network and returns whether an ad was actually shown. A null
     * strategy or an unknown network shows nothing.
     */
    private boolean showAd(AdConfigManager.AdStrategy strategy) {
        boolean isOpen = false;
        if (strategy != null) {
            switch (strategy.network) {
                case MobileCore:
                    isOpen = showMobileCoreAd(strategy);
                    break;
                case GoogleAd:
                    isOpen = showGoogleAd(strategy);
                    break;
                default:
                    break;
            }
        }
        return isOpen;
    }

    /**
     * The show is recorded with the strategy before the ad is displayed, and only when an ad is
     * loaded.
     */
    private boolean showGoogleAd(AdConfigManager.AdStrategy strategy) {
        boolean isOpen = false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            strategy.recordShow(menuContext);
            interstitialAd.show();
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * The show is recorded only when the unit is ready. The confirmation callback exits the app in
     * the same way as closing the Google ad.
     */
    private boolean showMobileCoreAd(AdConfigManager.AdStrategy strategy) {
        boolean isOpen = false;
        if (MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU)) {
            strategy.recordShow(menuContext);
            MobileCore.showInterstitial(this, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU, new CallbackResponse() {
                @Override
                public void onConfirmation(MobileCore.AD_UNIT_TRIGGER adUnit, TYPE type) {
                    exitApp();
                }
            });
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * download config file
     */
    public void downloadConfig(String urlStr) {
        String configName = "";
        if (urlStr.contains("speedup"))
            configName = "speed_up_config.xml";
        else if (urlStr.contains("config_appManage"))
            configName = "app_mgr_config.xml";
        String filePath = getApplicationContext().getFilesDir() + File.separator + configName;
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
        String line;
        BufferedReader reader = null;
        BufferedWriter bw = null;
        try {
            URL url = new URL(urlStr);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
            bw = new BufferedWriter(writer);
            while ((line = reader.readLine()) != null) {
                bw.write(line);
                bw.newLine();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            FileUtils2.closeQuietly(reader);
            FileUtils2.closeQuietly(bw);
        }
    }

    /**
     * Each URL has its host rewritten and is forced to https before downloading. It is then parsed
     * from the local copy into promotionsCache (speedup) or promotions (app manage), and the URL
     * is kept in GlobalApp.stringValue2 or stringValue1. If the download failed, the file is
     * missing, so the FileNotFoundException is logged and the previous cached list stays.
     */
    public void parseConfigUrls(ArrayList<String> alUrl) {
        for (String urlStr : alUrl) {
            urlStr = urlStr.replace("api.vendor.example/resource", "resource.vendor.example")
                    .replace("http://resource.vendor.example/", "https://resource.vendor.example/");
            downloadConfig(urlStr);
            if (urlStr.contains("speedup")) {
                SAXParserHandler handler = new SAXParserHandler();
                GlobalApp.stringValue2 = urlStr;
                try {
                    handler.ReadXML(new FileInputStream(getApplicationContext().getFilesDir() + File.separator + "speed_up_config.xml"));
                    GlobalApp.promotionsCache = handler.getPromotions();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (urlStr.contains("config_appManage")) {
                SAXParserHandler handler = new SAXParserHandler();
                GlobalApp.stringValue1 = urlStr;
                try {
                    handler.ReadXML(new FileInputStream(getApplicationContext().getFilesDir() + File.separator + "app_mgr_config.xml"));
                    GlobalApp.promotions = handler.getPromotions();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both times are taken on the calling thread before the worker starts. The promotion list is
     * fetched every time. The interval document is fetched only when no check is stored (0) or at
     * least 604,800,000 ms, 7 days, have passed, and the time is saved only after it was read. The
     * same handler reads both documents before its config URLs are taken. Any IOException skips
     * all the remaining steps, including parseConfigUrls.
     */
    private void startConfigThread() {
        final long lastCheck = AppPreferences.getLastPromotionCheckTime();
        final long now = new Date().getTime();
        configThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                /*
                 * Call promotion interface and load promotions.
				 */
                    String urlStr = "https://api.vendor.example/interface.php?m=online_res&mode=res_list&product_id=1252&type_id=59&category_id=136&page=1";
                    InputStream is1 = new URL(urlStr).openStream();
                    SAXParserHandler handler = new SAXParserHandler();
                    handler.ReadXML(is1);

    				/*
                     * Call interval interface and load interval info.
    				 */
                    if (lastCheck == 0 || now - lastCheck >= 604800000)//1000*60*60*24*7
                    {
                        String res_001_993_url = "001/993/";
                        urlStr = "https://resource.vendor.example/" + res_001_993_url + "config_UpateInterval.xml";
                        URL url = new URL(urlStr);
                        is1 = url.openStream();
                        handler.ReadXML(is1);
                        AppPreferences.setLastPromotionCheckTime(now);
                    }
                    parseConfigUrls(handler.getConfigUrls());
                    Log.d("Float", "PromotionDone!");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        configThread.start();
    }

    /**
     * Queries images whose path contains /DCIM/, newest first, and appends each one to
     * GlobalApp.photoAlbums without clearing it, which the caller does. A size column that is
     * empty becomes 0. A SQLiteException is logged and the rows read so far stay in the list. The
     * cursor is closed in every case.
     */
    public void loadPhotoAlbums(ContentResolver resolver) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
        };
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "_data like '%/DCIM/%'", null, "datetaken desc");
            List<String> dateList = new ArrayList<String>();

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    long dateTimeTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    String strsize = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    long size = TextUtils.isEmpty(strsize) ? 0 : Long.valueOf(strsize);

                    Photo photo = new Photo(id, path, size, orientation, dateTimeTaken);
                    GlobalApp.photoAlbums.add(photo);
                    dateList.add(photo.dateText);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds the groups collected after each batch to GlobalApp.photoItems.
     */
    private void loadPhotoBatch(SimilarPhotoFinder loader) {
        loader.loadNextBatch();
        List<Photo> alPhoto = loader.collectGroups();
        GlobalApp.photoItems.addAll(alPhoto);
    }

    /**
     * Under PHOTO_LOCK it clears the shared lists, sets photoLoader to null while the albums
     * reload, then creates a new finder over them. Batches are loaded until at least 12 items
     * exist, the finder is finished, or the thread is interrupted. With 5 items per batch, the
     * counts go 5, 10, 15 and it stops after the third batch.
     */
    private void startPhotoThread() {
        photoThread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (PHOTO_LOCK) {
                    GlobalApp.photoAlbums.clear();
                    GlobalApp.photoItems.clear();
                    GlobalApp.photoLoader = null;
                    loadPhotoAlbums(menuContext.getContentResolver());
                    GlobalApp.photoLoader = new SimilarPhotoFinder(menuContext, GlobalApp.photoAlbums);
                    int size = GlobalApp.photoItems.size();
                    while (size < 12 && !GlobalApp.photoLoader.finished && !Thread.currentThread().isInterrupted()) {
                        loadPhotoBatch(GlobalApp.photoLoader);
                        size = GlobalApp.photoItems.size();
                    }
                }
                Log.d("Float", "PictureDone!");
            }
        });
        photoThread.start();
    }

    /**
     * The notification item is hidden below SDK 18, and also when getSdkVersion falls back to 0.
     * Opening the drawer sets drawerOpen and dims the backdrop with alpha 180 of 255, and closing
     * it reverses both. Starting a drag records the current state, and ending one sends message 1
     * after 200 ms so that drawerHandler settles the drawer.
     */
    private void initSlidingDrawer() {

        slidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.sd_slidingdrawer);
        handleView = (RelativeLayout) findViewById(R.id.handle);
        arrowView = (ImageView) findViewById(R.id.iv_arrow_icon);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        sdBgLayout = (LinearLayout) findViewById(R.id.ll_sdbg);
        sdBgLayout.setOnTouchListener(this);

        noNotificationLayout = (RelativeLayout) findViewById(R.id.rl_home_nonotification);
        photoCleanLayout = (RelativeLayout) findViewById(R.id.rl_home_photoclean);
        socialCleanLayout = (RelativeLayout) findViewById(R.id.rl_home_socialclean);

        if (getSdkVersion() < 18) {
            noNotificationLayout.setVisibility(View.GONE);
        }
        noNotificationLayout.setOnClickListener(this);
        photoCleanLayout.setOnClickListener(this);
        socialCleanLayout.setOnClickListener(this);

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                drawerOpen = true;
                handleView.setBackgroundColor(getResources().getColor(R.color.arrow_bg_clolor));
                arrowView.setImageResource(R.drawable.main_arrow_down);

                sdBgLayout.setBackgroundResource(R.color.half_transparent);
                sdBgLayout.getBackground().setAlpha(180);
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                drawerOpen = false;
                handleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                arrowView.setImageResource(R.drawable.main_arrow_up);

                sdBgLayout.setBackgroundResource(R.color.transparent);
            }
        });

        slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                scrollWasOpen = drawerOpen;
                handleView.setBackgroundColor(getResources().getColor(R.color.arrow_bg_clolor));
            }

            @Override
            public void onScrollEnded() {
                drawerHandler.sendEmptyMessageDelayed(1, 200);
            }
        });
    }

    /**
     * An event is logged only for the three drawer items. Any other id leaves event null and
     * nothing is recorded.
     */
    @Override
    public void onClick(View v) {
        String event = null;
        switch (v.getId()) {
            case R.id.rl_home_nonotification:
                event = "btn_QuietNotification_Click";
                startActivity(new Intent(menuContext, NotificationManageSettings.class));
                break;
            case R.id.rl_home_photoclean:
                event = "btn_Photo_click";
                startActivity(new Intent(menuContext, SaveSpacePicturesActivity.class));
                break;
            case R.id.rl_home_socialclean:
                event = "btn_SocialClean_click";
                startActivity(new Intent(menuContext, SaveSpaceSocialAppActivity.class));
                break;
        }
        if (event != null) {
            EventLogger.logCount("Event_BasicFunctionUsed", "BFU_Count", event);
            EventLogger.logPerson("Event_BasicFunctionUsed", "BFU_Person", event);
        }
    }

    /**
     * The page count comes from TAB_TITLES and the pages from the fragments list.
     * FragmentPagerAdapter asks for getItem only when the fragment manager has no fragment for
     * that position yet.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

    }

    /**
     * Parses the legacy string form of the API level. If it cannot be parsed the result is 0,
     * which counts as below every version check.
     */
    public int getSdkVersion() {
        int sdk = 0;
        try {
            sdk = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return sdk;
    }

    /**
     * Only the result "success" marks the e-mail as collected, logs the event and shows the
     * success toast. Any other result, or any exception while parsing or reading the result, shows
     * the failure toast.
     */
    private void handleEmailResponse(String response) {
        try {
            Gson gson = new Gson();
            EmailActivitySendBean activityResult = gson.fromJson(response, EmailActivitySendBean.class);
            String result = activityResult.getResult();
            if ("success".equals(result)) {
                ProtocolPreferences.setCollectedEmail(menuContext);
                EventLogger.logCount("Event_TransferA2A", "A2A_SubFuncCount", "A2A_back_share_mga");
                Toast.makeText(MainActivity2.this,
                        getString(R.string.dialog_email_collect_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity2.this,
                        getString(R.string.dialog_email_collect_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity2.this,
                    getString(R.string.dialog_email_collect_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes any earlier UDP scanner, then reads the connection state from connectionChecker. A
     * Wi-Fi connection with Wi-Fi enabled opens the Wi-Fi daemon screen, a USB connection opens
     * the USB screen, and anything else opens the Wi-Fi scanner. The CLEAR_TOP and SINGLE_TOP
     * flags bring back an existing instance of the target instead of stacking a new one.
     */
    private class ConnectThread extends Thread {
        @Override
        public void run() {
            if (udpScanner != null) {
                udpScanner.close();
                udpScanner = null;
            }
            boolean isConnected = connectionChecker.isConnected();
            ConnectionState.ConnectionType mode = connectionChecker.getConnectionType();
            DaemonLog.Logger.verbose("ConnectionMode: " + mode.toString());

            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            boolean isWifiOK = wifi != null && wifi.isWifiEnabled();

            if (isWifiOK && isConnected && mode == ConnectionState.ConnectionType.WiFi) {
                Intent intent = new Intent(MainActivity2.this, AndroidDaemonWifi.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (isConnected && mode == ConnectionState.ConnectionType.USB) {
                Intent intent = new Intent(MainActivity2.this, usbconnect.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity2.this, WifiScanner.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }
}
