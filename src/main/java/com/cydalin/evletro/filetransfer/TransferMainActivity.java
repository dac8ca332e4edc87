/*
 * Runs a peer-to-peer file transfer screen over a Wi-Fi hotspot. One device hosts the hotspot and
 * the others join it as stations. Each running device listens on a control port (9998) and a file
 * port (9999), and selected pictures, videos, documents and APKs become transfer tasks queued to
 * chosen peer addresses. Sockets, ping loops and broadcast receivers do not touch views: they post
 * numbered messages to one main-thread handler, which updates the six pager tabs and the contacts
 * strip. The host keeps the member list through ControlHandler, pings each member and rebroadcasts
 * the list. A joined station pings the host and tears the session down when it stops answering.
 */
package com.cydalin.evletro.filetransfer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appdb.ReceivedFileStore;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.custom.LoadingDialog;
import com.cydalin.evletro.logging.FileTypeUtil;
import com.cydalin.evletro.daemon.util.StorageUtil;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filetransfer.support.FileUtils2;
import com.cydalin.evletro.filetransfer.support.WifiApManager;
import com.cydalin.evletro.filetransfer.support.WifiApState;
import com.cydalin.evletro.filetransfer.socket.ControlHandler;
import com.cydalin.evletro.filetransfer.socket.FileSender;
import com.cydalin.evletro.filetransfer.socket.ImSocketServerPool;
import com.cydalin.evletro.filetransfer.socket.TransferSocketServerPool;
import com.cydalin.evletro.process.info.FileEntry;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.ui.pagerindicator.IconPagerAdapter;
import com.cydalin.evletro.process.ui.pagerindicator.TabPageIndicator;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.filescan.FileScanner;
import com.cydalin.evletro.util.NetworkUtil;
import com.cydalin.evletro.widget.FloatingActionButton;
import com.cydalin.evletro.widget.FloatingActionsMenu;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Registers itself as the click listener for the two floating menu buttons; every other listener
 * is an anonymous field or an inner class.
 */
public class TransferMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One icon per tab, in the same order as TabType and the fragments list. Its length (6) is
     * also the pager's page count, so adding a tab means extending all three together.
     */
    private static final int[] TAB_ICONS = new int[]{
            R.drawable.ico_indicator_transfer_send_selector,
            R.drawable.ico_indicator_transfer_recieve_selector,
            R.drawable.ico_indicator_transfer_app_selector,
            R.drawable.ico_indicator_transfer_pic_selector,
            R.drawable.ico_indicator_transfer_vid_selector,
            R.drawable.ico_indicator_transfer_doc_selector
    };

    /**
     * Time of the last accepted station-connected broadcast. Starting at -1 lets the first
     * broadcast pass the 500 ms debounce in staReceiver.
     */
    private long lastConnectTime = -1;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Tab order. Each ordinal is the pager position and also the index into fragments and
     * TAB_ICONS, so reordering the constants moves tabs and breaks the casts in
     * TransferPagerAdapter unless the lists move too.
     */
    public enum TabType {
        Send, Recieve, App, Pictures, Videos, Documents

    }

    /**
     * Computed on each call by getNetworkMode from the live hotspot and Wi-Fi state; it is not
     * stored anywhere.
     */
    private enum NetworkMode {
        AP, STA, NONE;
    }
    private ViewPager viewPager;

    private TabPageIndicator tabIndicator;
    private List<String> switcherTags;
    private List<Fragment> fragments;
    private TransferPagerAdapter pagerAdapter;

    private FragmentManager fragmentManager;

    private View maskView;

    private FloatingActionsMenu actionsMenu;
    private FloatingActionButton joinButton;
    private FloatingActionButton createButton;

    private LinearLayout bottomLayout;
    private Button deleteButton;
    TextView connectTip;
    ImageView connectAnim;
    AnimationDrawable connectAnimation;
    View toggleView;

    RelativeLayout contactsContainer;
    private LinearLayout contactsLayout;
    /**
     * Last peer map drawn by refreshPeers, keyed by IP address with the device model as value.
     */
    private Map<String, String> connectedPeers;
    /**
     * True while one contact is swapped for its disconnect tip. It blocks a second tip until
     * message 0 or a tip click resets it.
     */
    private boolean contactClicking;

    WifiApManager apManager;
    WifiManager wifiManager;
    WifiReceiver scanReceiver;


    /**
     * SSIDs from the latest non-empty scan that contain the transfer hotspot marker text; the list
     * is rebuilt on every such scan.
     */
    List<String> cydaLinSsids;
    List<ScanResult> scanResults;

    /**
     * SSID picked on the scan screen; showConnectingState strips its prefix to show the peer name.
     */
    String ssid;

    private WifiConfiguration apConfig;
    /**
     * Network id of the hotspot joined as a station. It is captured in staReceiver when the
     * connection is confirmed and removed again in disconnectFromAp.
     */
    private int networkId;

    /**
     * Control and file servers. Null means not running: the start methods then create them, and
     * stopAllTransfers nulls them so they can be created again.
     */
    protected ImSocketServerPool controlServer;
    protected TransferSocketServerPool fileServer;

    /**
     * Station-side loop that pings the host. stopApPing is the flag it checks every 2 s.
     */
    private Thread apPingThread;
    private boolean stopApPing;
    Boolean connecting = false;

    /**
     * Built in onCreateDialog; the button listeners set up in onPrepareDialog dismiss them through
     * these fields.
     */
    CustomDialog deleteDialog = null;
    CustomDialog sendToDialog = null;
    CustomDialog disconnectDialog = null;

    private LoadingDialog progressDialog;

    /**
     * Address a joined station uses to reach the hosting device. getLocalIp reports it while this
     * device hosts, and getNetworkMode counts a local address in the same 192.168.43 range as
     * station mode.
     */
    private String apIp = "192.168.43.1";

    private String peerIp = "";
    /**
     * IP keys picked in the send-to dialog, read on that dialog's confirm worker thread.
     */
    private ArrayList<String> targetIps;


    Thread sendThread;
    /**
     * Producer/consumer queue. enqueueFiles appends and notifies under its lock; the send thread
     * waits on it and takes tasks in FIFO order.
     */
    LinkedList<TransferTask> sendQueue = new LinkedList<TransferTask>();
    /**
     * Every helper thread started here, kept so stopAllTransfers can interrupt them. Entries are
     * only ever added.
     */
    private List<Thread> workerThreads = new ArrayList<Thread>();

    /**
     * Results of LoadFilesTask. The background task replaces each list wholesale, and
     * onPostExecute passes them to the fragments.
     */
    private List<ProcessInfo> appList = new ArrayList<ProcessInfo>();
    private List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
    private ArrayList<TransferTask> sentTasks = new ArrayList<TransferTask>();
    private ArrayList<TransferTask> receivedTasks = new ArrayList<TransferTask>();
    private List<VideoFolder> pictureFolders = new ArrayList<VideoFolder>();
    private List<VideoFolder> videoFolders = new ArrayList<VideoFolder>();
    private List<PhotoItem> documentFiles = new ArrayList<PhotoItem>();

    /**
     * Turns each broadcast about a received file into an entry on the receive tab.
     */
    private FileReceivedReceiver fileReceiver = new FileReceivedReceiver();

    List<FileEntry> receivedFiles = new ArrayList<FileEntry>();

    BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * With an unbounded queue a ThreadPoolExecutor never grows past its core size. Despite the
     * large maximum, this runs one file send at a time in submission order.
     */
    ThreadPoolExecutor fileSendExecutor = new ThreadPoolExecutor(1,Integer.MAX_VALUE,500, TimeUnit.MILLISECONDS,taskQueue);

    LayoutInflater inflater;

    /**
     * Single-thread executor that runs PingTask calls for the host's peer monitor; it is null
     * while the monitor is stopped.
     */
    ExecutorService pingExecutor;
    PingTask pingTask;
    private boolean pingStopped;

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    /**
     * Direct references to the same objects initFragments puts in fragments, so the handler and
     * the dialogs can call them without casting.
     */
    TransferOutFragment sendFragment = null;
    TransferInFragment receiveFragment = null;
    TransferGalleryFragment picturesFragment = null;
    TransferVideoFragment2 videosFragment = null;
    TransferVideoFragment documentsFragment = null;
    TransferAppFragment appsFragment = null;

    /**
     * Stores the current time as the last visit and reports the whole days since the previously
     * stored time. Integer division truncates: 1.9 days (164160000 ms) reports 1.
     */
    void reportFileRate() {
        long lastReceivedTime = AppPreferences.getLongCount("FileReceived");
        long curTime = System.currentTimeMillis();
        AppPreferences.putLongValue(curTime, "FileReceived");
        EventReporter.reportCountEvent("FileReceived", "file_btn_rate", (curTime - lastReceivedTime) / 86400000);
        AnalyticsUtil.recordEvent(this, "FileReceived", "fileBtnRate", AnalyticsUtil.getBucketLabel("fileBtnRate", (curTime - lastReceivedTime) / (24 * 60 * 60 * 1000)));
    }

    /**
     * Builds the tabs and controls, starts a Wi-Fi scan and registers receivers. It then branches
     * on the required "from_where" extra. "ap_create" starts both servers, the send loop and the
     * peer monitor as host. "ap_scan" waits for a station connection to the passed ssid. Any other
     * value does neither. The media load starts last, behind a progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_main);

        initToolBar(TransferMainActivity.this, R.string.main_filetransfer);

        reportFileRate();

        switcherTags = new ArrayList<String>();

        fragmentManager = getSupportFragmentManager();

        viewPager = (ViewPager) findViewById(R.id.pager);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        initFragments();

        pagerAdapter = new TransferPagerAdapter(fragmentManager);

        // With six tabs, a limit of 5 keeps every fragment alive, so the fragment fields stay
        // usable from the handler whichever tab is showing.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Opens on the App tab (index 2), not the first tab.
        tabIndicator.setCurrentItem(TabType.App.ordinal());
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Re-runs onPrepareOptionsMenu so the delete and disconnect items match the new
                // tab.
                invalidateOptionsMenu();
                // The send bar appears only on the four selection tabs, and only once message 24
                // has set transferActive.
                if (transferActive) {
                    if (position == TabType.Pictures.ordinal() || position == TabType.Videos.ordinal()
                            || position == TabType.Documents.ordinal() || position == TabType.App.ordinal()) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else
                        bottomLayout.setVisibility(View.GONE);
                } else
                    bottomLayout.setVisibility(View.GONE);


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // Assigned after the page listener is attached. That listener reads it only when a page
        // changes, which happens after onCreate finishes.
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        deleteButton = (Button) bottomLayout.findViewById(R.id.iv_delete);
        bottomLayout.setVisibility(View.GONE);
        // The bottom button is relabelled with R.string.seed and opens dialog 1, the send-to
        // chooser.
        deleteButton.setText(R.string.seed);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Does nothing when no selection tab has anything picked. Otherwise the dialog
                // sends whatever the current tab has selected.
                if (picturesFragment.getSelectedItems().isEmpty()
                        && videosFragment.getSelectedItems().isEmpty() && documentsFragment.getCheckedItems().isEmpty()
                        && appsFragment.getCheckedItems().isEmpty())
                    return;
                showDialog(1);

            }

        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The shared image loader must be initialised before any tab asks getImageLoader to
        // display an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        maskView = findViewById(R.id.view_transfer_mask);
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.fab_transfer_menu);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {

                maskView.setVisibility(View.VISIBLE);
                // While the floating menu is open, the mask consumes every touch, so the screen
                // below cannot be used until the menu collapses.
                maskView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });

            }

            @Override
            public void onMenuCollapsed() {
                maskView.setVisibility(View.GONE);
                maskView.setOnTouchListener(null);
            }
        });

        joinButton = (FloatingActionButton) findViewById(R.id.fab_transfer_join);
        createButton = (FloatingActionButton) findViewById(R.id.fab_transfer_create);

        joinButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        apManager = new WifiApManager(this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        scanReceiver = new WifiReceiver();

        wifiManager.startScan();
        registerReceiver(scanReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // Clears ControlHandler's shared member state from an earlier session before any server
        // starts.
        ControlHandler.reset();

        inflater = this.getLayoutInflater();
        initContacts();

        connectAnim = (ImageView) findViewById(R.id.connect_anim);
        connectTip = (TextView) findViewById(R.id.connect_tip);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cydalin.evletro.receive.file");

        // Because a permission is passed, only broadcasters holding that permission reach this
        // receiver.
        registerReceiver(fileReceiver, filter, "com.cydalin.drfoneapp.permission.RECEIVE_FILE", null);

        Intent intent = getIntent();
        String type = intent.getStringExtra("from_where");

        // The extra must always be set: getStringExtra returns null when it is missing, and equals
        // is called on the result.
        if (type.equals("ap_create")) {

            // Host path. The servers and the send loop start before the peer monitor. Message 24
            // marks the session active at once, since there is no connection to wait for.
            apModeActive = true;
            ControlHandler.reset();

            startFileServer();
            startSendThread();
            startControlServer();

            bottomLayout.setVisibility(View.VISIBLE);
            showContactsPanel();
            startPeerMonitor();

            connectAnim.setVisibility(View.VISIBLE);
            connectAnim.setImageResource(R.drawable.ico_transfer_create);
            connectTip.setVisibility(View.VISIBLE);
            connectTip.setText(getString(R.string.apcreated, ""));

            // The flag records the registration so onDestroy unregisters only receivers that were
            // registered.
            registerReceiver(apStateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
            apReceiverRegistered = true;

            handler.sendEmptyMessage(24);
        } else if (type.equals("ap_scan")) {
            clearContacts();
            showContactsPanel();

            bottomLayout.setVisibility(View.VISIBLE);

            // Join path. staReceiver confirms the connection; message 13, posted 15 s later, shows
            // a failure unless staReceiver cancels it first.
            ssid = intent.getStringExtra("ssid");
            registerReceiver(staReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            staReceiverRegistered = true;

            showConnectingState();
            handler.sendEmptyMessageDelayed(13, 15000);

        }

        final LoadFilesTask task = new LoadFilesTask();
        task.execute();

        showProgress(true);
    }

    /**
     * Binds the contacts panel views. The toggle gets a touch area enlarged by 10 dp on two sides
     * and expands or collapses the panel. An INVISIBLE panel is neither expanded nor collapsed.
     */
    private void initContacts() {
        contactsContainer = (RelativeLayout) findViewById(R.id.contacts_lay);
        contactsLayout = (LinearLayout) findViewById(R.id.contacts);// 2 view
        toggleView = findViewById(R.id.toggle);
        ViewUtils.expandTouchArea(toggleView, (int) ViewUtils.dpToPx(10, TransferMainActivity.this), (int) ViewUtils.dpToPx(10, TransferMainActivity.this), 0, 0);
        toggleView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int current = contactsContainer.getVisibility();
                        if (current == View.VISIBLE) {
                            ViewUtils.collapse(contactsContainer);
                        } else if (current == View.GONE) {
                            ViewUtils.expand(contactsContainer);
                        }
                    }

                });
    }

    /**
     * Keeps only SSIDs containing the transfer hotspot marker text. It replaces the list instead
     * of appending, so the list reflects just this scan.
     */
    public void filterCydaLinSsids(List<ScanResult> scanResults) {
        cydaLinSsids = new ArrayList<String>();

        for (ScanResult sr : scanResults) {
            if (sr.SSID.contains("CydaLin")) {
                cydaLinSsids.add(sr.SSID);
            }
        }

    }

    /**
     * WifiConfiguration expects an ASCII SSID and pre-shared key wrapped in double quotes, so both
     * are quoted here. No other security field is set.
     */
    public WifiConfiguration createWifiConfig(String ssid, String password) {

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        return config;
    }

    /**
     * While hosting, returns the fixed hotspot address without asking the system. Otherwise
     * WifiInfo's int holds the IPv4 bytes lowest first: 0x052BA8C0 gives 192.168.43.5. Masking
     * each shift with 0xff also removes sign extension from the top byte.
     */
    public String getLocalIp() {
        String ip = "";
        if (apManager.isWifiApEnabled()) {
            ip = apIp;
        } else {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int id = wifiInfo.getIpAddress();
            ip = ((id & 0xff) + "." + ((id >> 8) & 0xff) + "."
                    + ((id >> 16) & 0xff) + "." + (id >> 24 & 0xff));
        }
        return ip;
    }

    /**
     * Builds one send task per item and appends each to sendQueue, waking the send thread. The MD5
     * is computed on the caller's thread, so large files hold the caller. taskDst is the
     * member-list value for the target IP; the sender fields are this device's current IP and
     * model.
     */
    public void enqueueFiles(String target, List<PhotoItem> mediaItems, int type) {
        for (PhotoItem item : mediaItems) {
            final String path = item.getPath();
            // The name is everything after the last slash. A path with no slash keeps the whole
            // path, because lastIndexOf returns -1.
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            final TransferTask task = new TransferTask();
            task.filePath = path;
            task.fileName = fileName;
            task.fileType = type;
            task.fileSize = item.getSize();
            task.fileMD5 = FileUtils2.getFileMd5(path);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy",
                    Locale.US);
            task.taskDate = simpleDateFormat.format(new Date());

            // Outgoing tasks use type 0; FileReceivedReceiver builds incoming ones with type 1.
            task.taskType = 0;
            task.receiverAddress = target;
            task.taskDst = (String) ControlHandler.getMemberList().get(target);
            task.senderAddress = getLocalIp();

            task.taskSrc = Build.MODEL;
            task.taskStatus = 1;
            // Adds and notifies under the queue's own lock, matching the wait in startSendThread.
            synchronized (sendQueue) {
                sendQueue.add(task);
                sendQueue.notifyAll();
            }
        }
    }

    /**
     * Sends one text line to the destination's control port on a new thread. It saves an IMTask
     * record only if FileSender reports success; a failed send leaves no record.
     */
    public void sendMessage(final String destination, final String message) {
        Log.d("LESS_IS_MORE", "send " + message + " to " + destination);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                IMTask task = new IMTask();
                task.message = message;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy",
                        Locale.US);
                task.taskDate = simpleDateFormat.format(new Date());

                task.taskType = 0;
                task.taskDestination = destination;
                task.taskSource = getLocalIp();
                task.taskStatus = 0;
                if (FileSender.sendText(message, destination, 9998))
                {
                    task.save();
                    Log.d("Send Message", message + " has been sent to server!");
                }

            }
        });
        workerThreads.add(thread);
        thread.start();
    }

    /**
     * Replaces the file executor if stopAllTransfers shut it down, then starts a consumer thread.
     * That thread takes tasks from sendQueue one by one, hands each to fileSendExecutor, and
     * sleeps by file size before taking the next. A 3 MiB file, for example, waits 500 ms.
     */
    public void startSendThread() {
        if (fileSendExecutor.isShutdown()) {
            taskQueue = new LinkedBlockingQueue<Runnable>();
            fileSendExecutor = new ThreadPoolExecutor(1,Integer.MAX_VALUE,500, TimeUnit.MILLISECONDS,taskQueue);
        }
        sendThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    synchronized (sendQueue) {
                        // Guarded wait: emptiness is re-checked after every wake-up. An interrupt
                        // while waiting ends the consumer thread.
                        while (sendQueue.isEmpty()) {
                            try {
                                sendQueue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        final TransferTask next = sendQueue.remove();

                        // The executor uses the Thread object only as a Runnable. FileSender
                        // reports progress through the handler passed in.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (FileSender.sendFile(next, next.receiverAddress, 9999, handler, TransferMainActivity.this)) {

                                    Log.d("Send File", next.fileName + " has been sent to server!");
                                }

                            }
                        });
                        try {

                            fileSendExecutor.execute(thread);
                            workerThreads.add(thread);
                            // pause between files, longer for bigger files
                            int delay = 160;
                            long threshold1 = 1*1024*1024;
                            long threshold2 = 5*1024*1024;
                            long threshold3 = 100*1024*1024;
                            if (next.fileSize > threshold1 && next.fileSize < threshold2){
                                delay = 500;
                            }

                            if (next.fileSize > threshold2 && next.fileSize < threshold3){
                                delay = 1000;
                            }
                            if (next.fileSize > threshold3){
                                delay = 2000;
                            }

                            // The sleep runs inside the synchronized block, so enqueueFiles
                            // callers wait for the lock until it ends.
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        });
        sendThread.start();
    }

    /**
     * Creates the file server on its own thread because listen blocks. The field is assigned from
     * that thread, so it stays null until the thread runs.
     */
    public void startFileServer() {
        if (fileServer == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fileServer = new TransferSocketServerPool(9999, 50, handler);
                    fileServer.startWorkers();
                    fileServer.listen();
                }
            }).start();

        }

    }

    /**
     * Same pattern as startFileServer, for the text/control server on port 9998.
     */
    public void startControlServer() {
        if(controlServer == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    controlServer = new ImSocketServerPool(9998, 50, handler);
                    controlServer.startWorkers();
                    controlServer.listen();
                }
            }).start();
        }

    }

    /**
     * Order must match the TabType ordinals. The pager shows fragments.get(position), and the
     * adapter helpers index by type.ordinal() and then cast.
     */
    public void initFragments() {
        fragments = new ArrayList<Fragment>();
        sendFragment = TransferOutFragment.newInstance();

        receiveFragment = TransferInFragment.newInstance();

        picturesFragment = TransferGalleryFragment.newInstance();

        videosFragment = TransferVideoFragment2.newInstance();

        documentsFragment = TransferVideoFragment.newInstance();

        appsFragment = TransferAppFragment.newInstance();

        fragments.add(sendFragment);
        fragments.add(receiveFragment);
        fragments.add(appsFragment);
        fragments.add(picturesFragment);
        fragments.add(videosFragment);
        fragments.add(documentsFragment);

    }

    /**
     * Same tag format FragmentPagerAdapter uses for the fragments it adds, built from the pager's
     * view id and the item id.
     */
    public static String getSwitcherTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Serves the fixed fragment list and offers helpers that cast each fragment according to its
     * TabType. A mismatched list order would throw ClassCastException in these helpers.
     */
    class TransferPagerAdapter extends FragmentPagerAdapter implements
            IconPagerAdapter {

        @Override
        public int getIconResId(int index) {
            return TAB_ICONS[index];
        }

        public TransferPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs show icons only, so every title is empty.
            return "";
        }

        @Override
        public int getCount() {
            return TAB_ICONS.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Records the tag of each page instantiated, repeats included when a page is
            // instantiated again.
            switcherTags.add(getSwitcherTag(container.getId(),
                    (int) getItemId(position)));
            return super.instantiateItem(container, position);
        }

        /**
         * Resets a tab after its content changes. Send and Recieve refresh their empty views; the
         * selection tabs drop their selection, with Videos using reset.
         */
        public void refreshTab(TabType type) {
            int index = type.ordinal();
            Fragment fragment = fragments.get(index);
            if (fragment == null)
                return;
            switch (type) {
                case Send: {
                    TransferOutFragment bf = (TransferOutFragment) fragment;

                    bf.updateEmptyView();
                    break;
                }
                case Recieve: {
                    TransferInFragment bf = (TransferInFragment) fragment;
                    bf.updateEmptyView();
                    break;
                }
                case App: {
                    TransferAppFragment tf = (TransferAppFragment) fragment;
                    tf.clearSelection();
                    break;
                }
                case Pictures: {
                    TransferGalleryFragment gf = (TransferGalleryFragment) fragment;
                    gf.clearSelection();

                    break;
                }
                case Videos: {
                    TransferVideoFragment2 vf = (TransferVideoFragment2) fragment;
                    vf.reset();
                    break;
                }
                case Documents: {
                    TransferVideoFragment df = (TransferVideoFragment) fragment;
                    df.clearSelection();
                    break;
                }

                default:
                    break;
            }
        }

        /**
         * Only Send and Recieve react, by flagging their completed tasks; other types return
         * without effect.
         */
        public void pauseTab(TabType type) {

            int index = type.ordinal();
            Fragment fragment = fragments.get(index);
            if (fragment == null)
                return;
            switch (type) {
                case Send: {
                    TransferOutFragment bf = (TransferOutFragment) fragment;
                    bf.flagCompletedTasks();
                    break;
                }
                case Recieve: {
                    TransferInFragment bf = (TransferInFragment) fragment;
                    bf.flagCompletedTasks();
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Clears every task on the Send or Recieve list; the delete confirmation of dialog 2 calls
         * it.
         */
        public void stopTab(TabType type) {
            int index = type.ordinal();
            Fragment fragment = fragments.get(index);
            if (fragment == null)
                return;
            switch (type) {
                case Send: {
                    TransferOutFragment bf = (TransferOutFragment) fragment;
                    bf.clearAllTasks();
                    break;
                }
                case Recieve: {
                    TransferInFragment bf = (TransferInFragment) fragment;
                    bf.clearAllTasks();
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Progress redraw for messages 3 and 6. Send redraws the item view and Recieve the flagged
         * item, the reverse of updateTask.
         */
        public void refreshTask(TabType type, TransferTask task) {
            int index = type.ordinal();
            Fragment fragment = fragments.get(index);
            if (fragment == null)
                return;
            switch (type) {
                case Send: {
                    TransferOutFragment bf = (TransferOutFragment) fragment;
                    bf.refreshItemView(task);
                    break;
                }
                case Recieve: {
                    TransferInFragment bf = (TransferInFragment) fragment;
                    bf.refreshFlaggedItem(task);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Used by messages 31 and 32. Send refreshes the flagged item and Recieve the item view.
         */
        public void updateTask(TabType type, TransferTask task) {
            int index = type.ordinal();
            Fragment fragment = fragments.get(index);
            if (fragment == null)
                return;
            switch (type) {
                case Send: {
                    TransferOutFragment bf = (TransferOutFragment) fragment;
                    bf.refreshFlaggedItem(task);
                    break;
                }
                case Recieve: {
                    TransferInFragment bf = (TransferInFragment) fragment;
                    bf.refreshItemView(task);
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Each show creates and shows a new dialog and replaces the reference. Hiding dismisses only
     * the latest one, and only if it is showing.
     */
    public void showProgress(boolean show) {

        if (show) {
            progressDialog = new LoadingDialog(TransferMainActivity.this,
                    0);
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Main-thread dispatcher for every numbered event posted by sockets, receivers and worker
     * threads. The tokenizer, md5 and rst fields are shared scratch for cases 1, 7 and 20.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        private StringTokenizer stk;
        private String md5;
        private  String rst;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {// restore the contact item after the disconnect tip
                    TextView message = (TextView) msg.obj;
                    // Restores only while the tip still shows. The tag carries the original peer
                    // entry, so the rebuilt item keeps its name, listener and position.
                    if (message.getVisibility() == View.VISIBLE) {
                        @SuppressWarnings("unchecked")
                        Map.Entry<String, String> item = (Map.Entry<String, String>) message.getTag();
                        int index = contactsLayout.indexOfChild(message);
                        View view = inflater.inflate(R.layout.a2a_contacts_item, null);
                        TextView tv = (TextView) view;
                        tv.setText(item.getValue());
                        tv.setTag(item);
                        tv.setOnClickListener(contactClickListener);
                        contactsLayout.removeView(message);
                        contactsLayout.addView(tv, index);
                        contactClicking = false;
                    }
                    break;
                }
                case 1: {
                    // Cases 1, 7 and 20 expect a "md5,result" string. A payload without a comma
                    // makes the second nextToken throw NoSuchElementException.
                    stk = new StringTokenizer((String) msg.obj, ",");
                    md5 = stk.nextToken();
                    rst = stk.nextToken();
                    sendFragment.removeTask(md5, rst);
                    pagerAdapter.refreshTab(TabType.Send);
                    break;
                }
                case 2: {

                    String peer = (String) msg.obj;
                    receiveFragment.removeByMd5(peer);
                    pagerAdapter.refreshTab(TransferMainActivity.TabType.Recieve);
                    Log.d("LESS_IS_MORE", "---------peer abort------------");
                    Toast.makeText(TransferMainActivity.this, R.string.transfer_disconn, Toast.LENGTH_LONG)
                            .show();
                    break;
                }
                // Progress update for an outgoing task, redrawn through refreshTask.
                case 3: {
                    TransferTask task = (TransferTask) msg.obj;
                    pagerAdapter.refreshTask(TabType.Send, task);
                    break;
                }

                case 4: {// new upload task
                    TransferTask task = (TransferTask) msg.obj;
                    sendFragment.addTask(task);
                    pagerAdapter.refreshTab(TabType.Send);
                    break;
                }
                case 5: {// new download task

                    TransferTask task = (TransferTask) msg.obj;

                    receiveFragment.addTask(task);

                    pagerAdapter.refreshTab(TabType.Recieve);
                    break;
                }
                // Progress update for an incoming task, redrawn through refreshTask.
                case 6: {
                    TransferTask task = (TransferTask) msg.obj;
                    pagerAdapter.refreshTask(TabType.Recieve, task);
                    break;
                }
                case 7: {
                    stk = new StringTokenizer((String) msg.obj, ",");
                    md5 = stk.nextToken();
                    rst = stk.nextToken();
                    sendFragment.markTaskSent(md5, rst);
                    break;
                }

                // Posted by the peer monitor after it drops a member, together with 10 so the
                // others learn of it.
                case 9: {
                    refreshPeers();
                    break;
                }
                // broadcastPeers itself sends only while this device hosts.
                case 10: { // ap_mode:
                    broadcastPeers();
                    break;
                }

                // Posted 500 ms after notifyLeaving, so the leave message has time to go out
                // before Wi-Fi is dropped.
                case 11: {
                    disconnectFromAp();
                    break;
                }
                // Announces this station to the host with its model on the control port and
                // retries once after 300 ms. It records the local IP as
                // ControlHandler.selfAddress, then posts message 24 whether or not either send
                // worked.
                case 12: {
                    Thread thread = new Thread() {

                        @Override
                        public void run() {
                            String info = "#1:" + Build.MODEL;
                            boolean ret = FileSender.sendText(info, apIp, 9998);
                            ControlHandler.selfAddress = getLocalIp();
                            Log.d("LESS_IS_MORE", "ip:" + ControlHandler.selfAddress + " send #1: singal " + ret);
                            if (!ret) {
                                SystemClock.sleep(300);
                                ret = FileSender.sendText(info, apIp, 9998);
                                ControlHandler.selfAddress = getLocalIp();
                                Log.d("LESS_IS_MORE", "ip:" + ControlHandler.selfAddress + " send #1: singal " + ret);
                            }
                            handler.sendEmptyMessage(24);
                        }
                    };
                    thread.start();
                    break;
                }

                // Posted 15 s after a join starts. It does nothing if station mode was reached in
                // the meantime.
                case 13: {//show connectfailure
                    if (!isStaMode()) {
                        showConnectFailure();
                    }
                    break;
                }


                // The host stopped answering pings. This hides the panel toggle, collapses the
                // contacts (15), hides the send bar and stops pinging.
                case 14: { //ap lost
                    toggleView.setVisibility(View.GONE);
                    handler.sendEmptyMessage(15);
                    bottomLayout.setVisibility(View.GONE);
                    stopApPing();
                    break;

                }
                // Acts only while the panel is open, so a second post in a row does nothing.
                case 15: {
                    if (contactsContainer.getVisibility() == View.VISIBLE) {
                        clearContacts();
                        ViewUtils.collapse(contactsContainer);
                    }
                    break;
                }
                // Marks the matching outgoing task as being sent, then refreshes the Send tab.
                case 20: {

                    stk = new StringTokenizer((String) msg.obj, ",");
                    md5 = stk.nextToken();
                    rst = stk.nextToken();
                    sendFragment.sendTask(md5, rst);
                    pagerAdapter.refreshTab(TabType.Send);
                    break;

                }


                // Same removal as case 2, without the toast.
                case 23: {//broken
                    String peer = (String) msg.obj;
                    receiveFragment.removeByMd5(peer);
                    pagerAdapter.refreshTab(TabType.Recieve);
                    break;
                }

                // Marks the session active. It shows the send bar if the current tab is a
                // selection tab, and rebuilds the menu so the disconnect item appears.
                case 24: {
                    transferActive = true;
                    if (viewPager.getCurrentItem() == TabType.Pictures.ordinal() || viewPager.getCurrentItem() == TabType.Videos.ordinal() ||
                            viewPager.getCurrentItem() == TabType.Documents.ordinal() || viewPager.getCurrentItem() == TabType.App.ordinal())
                        bottomLayout.setVisibility(View.VISIBLE);
                    else
                        bottomLayout.setVisibility(View.GONE);
                    invalidateOptionsMenu();

                    break;
                }

                // Ends the session state: hides the send bar and, through the menu rebuild, the
                // disconnect item.
                case 25: {//disconnect broadcast
                    apModeActive = false;
                    bottomLayout.setVisibility(View.GONE);
                    transferActive = false;
                    invalidateOptionsMenu();

                    break;
                }

                // Incoming task state change, routed through updateTask.
                case 31: {
                    TransferTask task = (TransferTask) msg.obj;
                    pagerAdapter.updateTask(TabType.Recieve, task);
                    break;
                }
                // Outgoing task state change, routed through updateTask.
                case 32: {// in_progress
                    TransferTask task = (TransferTask) msg.obj;
                    pagerAdapter.updateTask(TabType.Send, task);
                    break;
                }

                // Stores the loaded lists in each fragment's arguments under "data", so each
                // fragment needs a non-null arguments bundle.
                case 41: {// loadViewPagerItems
                    showProgress(false);
                    sendFragment.getArguments().putSerializable("data", sentTasks);
                    receiveFragment.getArguments().putSerializable("data", receivedTasks);
                    picturesFragment.getArguments().putSerializable("data", (Serializable) pictureFolders);
                    videosFragment.getArguments().putSerializable("data", (Serializable) videoFolders);
                    documentsFragment.getArguments().putSerializable("data", (Serializable) documentFiles);

                    break;
                }
                default: {
                    break;
                }

            }

        }
    };

    /**
     * Joins entries as "ip:model" separated by commas and drops the trailing comma. For example
     * {a→X, b→Y} gives "a:X,b:Y" in the map's iteration order. An empty map has no comma to drop
     * and deleteCharAt(-1) throws; broadcastPeers avoids this by always adding the local entry.
     */
    private static String encodePeers(Map<String, String> peers) {

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : peers.entrySet()) {
            sb.append(entry.getKey() + ":" + entry.getValue() + ",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Inverse of encodePeers; null gives an empty map. Each entry needs a colon. A model
     * containing ',' or ':' is split wrongly, and a repeated IP keeps the last model read.
     */
    public static Map<String, String> decodePeers(String peers) {

        String[] member;
        String[] set;
        Map<String, String> result = new HashMap<String, String>();
        if (peers != null) {
            member = peers.split(",");
            for (String str : member) {
                set = str.split(":");
                result.put(set[0], set[1]);
            }
        }

        return result;

    }


    /**
     * Host only. On a background thread it builds the full member list including itself and sends
     * "#9:" plus the encoded list to each connected peer's control port. Peers whose send fails
     * are retried once after 500 ms; a second failure is only logged.
     */
    void broadcastPeers() {
        if (getNetworkMode().equals(NetworkMode.AP)) {//if ap
            Thread thread = new Thread() {

                @Override
                public void run() {
                    Map<String, String> temp = getConnectedPeers();
                    Map<String, String> all = new HashMap<String, String>();
                    all.putAll(temp);
                    String localIp = getLocalIp();
                    all.put(localIp, Build.MODEL);

                    String members = encodePeers(all);
                    String cmd = "#9:" + members;
                    boolean ret;
                    List<String> problems = new ArrayList<String>();

                    // Iterates temp, not all, so the host does not send the list to itself.
                    for (String ip : temp.keySet()) {
                        ret = FileSender.sendText(cmd, ip, 9998);
                        if (!ret) {
                            Log.d("LESS_IS_MORE", "when broadcast, fail send message to " + ip + " first time");
                            problems.add(ip);
                        }

                    }
                    if (problems.size() > 0) {
                        SystemClock.sleep(500);
                        for (String ip : problems) {
                            ret = FileSender.sendText(cmd, ip, 9998);
                            if (!ret) {
                                Log.d("LESS_IS_MORE", "when broadcast, fail send message to " + ip + " second time");
                            }
                        }
                    }


                }
            };
            thread.start();
        }

    }

    /**
     * Sends "#7:" to one client through sendMessage, which means on a new thread.
     */
    void sendDisconnect(String clientIp) {
        Log.d("LESS_IS_MORE", ControlHandler.getMembers().toString());

        sendMessage(clientIp, "#7:");
    }


    /**
     * Hosting takes priority. Otherwise station mode needs Wi-Fi on and a local address starting
     * 192.168.43, such as 192.168.43.5. Every call queries the system, so two calls can disagree.
     */
    private NetworkMode getNetworkMode() {
        if (apManager.isWifiApEnabled()) {
            return NetworkMode.AP;
        } else if (wifiManager.isWifiEnabled() && getLocalIp().startsWith("192.168.43")) {
            return NetworkMode.STA;
        } else {
            return NetworkMode.NONE;
        }

    }

    private boolean isApMode() {
        return getNetworkMode().equals(NetworkMode.AP);
    }

    private boolean isStaMode() {
        return getNetworkMode().equals(NetworkMode.STA);
    }

    /**
     * The host reads ControlHandler's live members. A station decodes the member string
     * ControlHandler keeps. With neither mode the result is an empty map.
     */
    Map<String, String> getConnectedPeers() {
        if (isApMode()) {
            return ControlHandler.getMembers();
        } else if (isStaMode()) {
            return decodePeers(ControlHandler.getMembersInfo());
        } else {
            return new HashMap<String, String>();
        }

    }

    /**
     * Rebuilds the contact strip from scratch. Pending tip restores (message 0) are cancelled, the
     * strip is cleared, and one item is added per peer except this device. Only the host makes
     * items clickable, because only the host's click path removes a member. An empty host list
     * brings back the waiting icon and text.
     */
    private void refreshPeers() {
        connectedPeers = getConnectedPeers();
        if (connectedPeers != null) {

            handler.removeMessages(0);
            contactClicking = false;
            clearContacts();
            if (isApMode() && connectedPeers.isEmpty()) {
                connectAnim.setVisibility(View.VISIBLE);
                connectAnim.setImageResource(R.drawable.ico_transfer_create);
                connectTip.setVisibility(View.VISIBLE);
                connectTip.setText(getString(R.string.apcreated, ""));

            }

            TextView tv;

            for (Map.Entry<String, String> item : connectedPeers.entrySet()) {
                Log.d("LESS_IS_MORE", "key : " + item.getKey() + "  localIP():" + getLocalIp());
                if (!item.getKey().equals(getLocalIp())) {
                    View view = inflater.inflate(R.layout.a2a_contacts_item, null);
                    tv = (TextView) view;
                    tv.setText(item.getValue());
                    tv.setTag(item);
                    if (isApMode()) {
                        tv.setOnClickListener(contactClickListener);
                    }
                    contactsLayout.addView(tv);
                }

            }
        }

    }

    /**
     * The first two children of contactsLayout are fixed, and only the views after them are
     * removed: 5 children leave 2. Also clears and hides the status icon and the tip.
     */
    private void clearContacts() {
        connectAnim.setImageDrawable(null);
        connectAnim.setBackgroundDrawable(null);
        connectAnim.setVisibility(View.GONE);
        connectTip.setVisibility(View.GONE);
        int size = contactsLayout.getChildCount();
        if (size > 2) {
            contactsLayout.removeViews(2, size - 2);
        }
    }

    /**
     * Station only. Leaves and forgets the joined hotspot network, flags finished tasks on both
     * lists, stops the servers and threads, hides the send bar and ends the session through
     * message 25.
     */
    private void disconnectFromAp() {

        if (isStaMode()) {
            clearContacts();
            wifiManager.disconnect();

            wifiManager.removeNetwork(networkId);

            pagerAdapter.pauseTab(TabType.Send);
            pagerAdapter.pauseTab(TabType.Recieve);
            stopAllTransfers();

            bottomLayout.setVisibility(View.GONE);

            handler.sendEmptyMessage(25);

        }

    }

    /**
     * Tells the host this device's IP is leaving ("#8:"), then schedules the actual disconnect
     * (message 11) 500 ms later.
     */
    private void notifyLeaving() {
        sendMessage(apIp, "#8:" + getLocalIp());
        handler.sendEmptyMessageDelayed(11, 500);
    }

    /**
     * Shuts down both servers and nulls them so the start methods can recreate them. Interrupts
     * every recorded thread and the send loop, and shuts down the file executor, which
     * startSendThread replaces next time. Threads held by the send fragment are interrupted too.
     */
    public void stopAllTransfers() {
        if (isStaMode()) {
            notifyLeaving();
        }
        if (controlServer != null) {
            controlServer.shutdown();
            controlServer = null;
        }
        if (fileServer != null) {
            fileServer.shutdown();
            fileServer = null;
        }
        for (Thread thread : workerThreads) {
            thread.interrupt();
        }
        if(sendThread != null){
            sendThread.interrupt();
        }
        if(fileSendExecutor != null){
            fileSendExecutor.shutdown();
        }
        for(Thread t : sendFragment.getSendThreads()){
            t.interrupt();
        }

    }

    /**
     * As host, removes and notifies every client and stops the peer monitor. The 300 ms sleep lets
     * the notify threads started by sendDisconnect run. Then the receivers are unregistered, and
     * the hotspot is turned off if it is on or starting.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }
        if (isApMode()) {
            for (String clientIp : getConnectedPeers().keySet()) {
                ControlHandler.removeMember(clientIp);
                sendDisconnect(clientIp);
            }
            stopPeerMonitor();
            SystemClock.sleep(300);

        }

        unregisterReceiver(scanReceiver);
        unregisterReceiver(fileReceiver);
        if (isStaMode()) {
            notifyLeaving();
        }
        // Lets the station ping loop end after its current sleep.
        stopApPing = true;

        // Only receivers registered earlier are unregistered, since unregistering one that was
        // never registered throws IllegalArgumentException.
        if (staReceiverRegistered)
            unregisterReceiver(staReceiver);
        if (apReceiverRegistered) {
            unregisterReceiver(apStateReceiver);
        }

        // Reads the current hotspot configuration so it can be passed back when disabling.
        apConfig = NetworkUtil.getApConfiguration();
        if (apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLED) || apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLING)) {
            apManager.setHotspotEnabled(apConfig, false);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * In the Pictures tab, back first leaves an open folder. Only when backToFolders returns false
     * does it pause both task lists, stop transfers and finish.
     */
    @Override
    public void onBackPressed() {

        if (viewPager.getCurrentItem() == TabType.Pictures.ordinal()) {
            if (picturesFragment.backToFolders())
                return;
        }

        pagerAdapter.pauseTab(TabType.Send);
        pagerAdapter.pauseTab(TabType.Recieve);
        stopAllTransfers();
        finish();
    }

    /**
     * Set when the optional receivers are registered; onDestroy reads them to decide what to
     * unregister.
     */
    boolean staReceiverRegistered;
    boolean apReceiverRegistered;

    /**
     * Confirms a station connection. When a Wi-Fi network is connected, its SSID has the marker
     * text, and station mode holds, it shows success and starts pinging the host. It then
     * remembers the network id, starts the servers and the send loop, cancels the 15 s failure
     * message, and posts the join announcement (message 12) 1900 ms later.
     */
    BroadcastReceiver staReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("LESS_IS_MORE", "CONNECTIVITY_ACTION");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    Log.d("LESS_IS_MORE", "active connectivity is null");
                } else {
                    Log.d("LESS_IS_MORE", "connectivity  : " + networkInfo.toString());
                    if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                        WifiInfo wifiInfo = wifiManager
                                .getConnectionInfo();

                        if (networkInfo != null && networkInfo.isConnected() && wifiInfo != null
                                && wifiInfo.getSSID() != null && wifiInfo.getSSID().contains("CydaLin") && isStaMode()) {
                            // Connectivity broadcasts can arrive in bursts, so any within 500 ms
                            // of the last accepted one is ignored.
                            long curTime = System.currentTimeMillis();
                            if (curTime - lastConnectTime < 500)
                                return;
                            else
                                lastConnectTime = curTime;

                            Log.d("LESS_IS_MORE", "---ssid contains CydaLin---");

                            showConnectSuccess();
                            startApPing();

                            networkId = wifiInfo.getNetworkId();

                            startFileServer();
                            startSendThread();
                            startControlServer();

                            // Cancelling 13 stops the failure message from firing after success.
                            handler.removeMessages(13);
                            handler.sendEmptyMessageDelayed(12, 1900);


                        }
                    }
                }
            }

        }

    };

    /**
     * Reacts to hotspot state broadcasts. -9 is only the fallback when the extra is missing, and
     * it falls to the default case.
     */
    BroadcastReceiver apStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                Log.d("LESS_IS_MORE", intent.toString());
                int state = intent.getIntExtra("wifi_state", -9);
                switch (state) {

                    case 10: { // AP disabling
                        clearContacts();
                        connectTip.setVisibility(View.VISIBLE);
                        connectTip.setText(R.string.ap_closing_tip);
                        break;
                    }
                    // Stops the station ping flag, hides the toggle and collapses the contact
                    // panel through message 15.
                    case 11: { // AP disabled
                        stopApPing = true;
                        toggleView.setVisibility(View.GONE);
                        handler.sendEmptyMessage(15);

                        break;
                    }
                    default:
                        break;

                }


            }

        }

    };

    /**
     * Host only. Replaces the tapped contact with a disconnect tip at the same index, carrying the
     * same tag. It posts message 0 to swap the contact back after 3 s unless the tip is tapped
     * first.
     */
    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!contactClicking) {
                int index = contactsLayout.indexOfChild(v);
                TextView tipView = (TextView) inflater.inflate(R.layout.disconnect_tip_view, null);
                tipView.setTag(v.getTag());
                tipView.setOnClickListener(disconnectClickListener);
                contactsLayout.removeView(v);
                contactsLayout.addView(tipView, index);
                Message message = Message.obtain(handler, 0, tipView);
                handler.sendMessageDelayed(message, 3000);
                contactClicking = true;
            }
        }
    };

    /**
     * Tapping the tip cancels the pending restore. As host it then drops the member, sends it
     * "#7:" and rebroadcasts the shortened list; the tip view is removed either way.
     */
    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String clientIp = (String) ((Map.Entry) v.getTag()).getKey();
            Log.d("LESS_IS_MORE", "ip address is" + clientIp);
            handler.removeMessages(0);
            if (isApMode()) {
                ControlHandler.removeMember(clientIp);
                sendDisconnect(clientIp);
                broadcastPeers();
            }
            contactsLayout.removeView(v);
            contactClicking = false;
        }
    };

    /**
     * True from message 24 until message 25. It drives the send bar and the disconnect menu item.
     */
    private boolean transferActive = false;
    private boolean apModeActive = false;

    /**
     * Join opens the scan screen for request 9, stopping any host ping first. Create opens the
     * hotspot screen for request 0. Both record analytics and close the floating menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_transfer_join: {
                AnalyticsUtil.recordEvent(this, "FileReceived", "transfer_a2a", "join_group_num");
                AnalyticsUtil.recordEventOnce(this, "FileReceived", "transfer_a2a", "join_group_person");
                EventLogger.logCount("Event_TransferA2A", "A2A_SubFuncCount", "btn_A2A_joingroup");
                EventLogger.logUnique("Event_TransferA2A", "A2A_SubFuncPerson", "btn_A2A_joingroup");
                Intent joinIntent = new Intent();
                joinIntent.setClass(this, TransferAPScanActivity.class);
                stopApPing();
                startActivityForResult(joinIntent, 9);
                actionsMenu.toggle();
                break;

            }
            case R.id.fab_transfer_create: {
                AnalyticsUtil.recordEvent(this, "FileReceived", "transfer_a2a", "creat_group_num");
                AnalyticsUtil.recordEventOnce(this, "FileReceived", "transfer_a2a", "create_group_person");
                EventLogger.logCount("Event_TransferA2A", "A2A_SubFuncCount", "btn_A2A_creatgroup");
                EventLogger.logUnique("Event_TransferA2A", "A2A_SubFuncPerson", "btn_A2A_creatgroup");
                Intent createIntent = new Intent();
                createIntent.setClass(this, TransferAPCreateActivity.class);
                startActivityForResult(createIntent, 0);
                actionsMenu.toggle();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Request 9 with OK repeats the ap_scan branch of onCreate with the returned ssid. Request 0
     * with OK repeats the ap_create branch, except the send bar starts hidden and message 24 shows
     * it on a selection tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9://scan_result from join_menu

                if (RESULT_OK == resultCode) {

                    clearContacts();
                    showContactsPanel();

                    ssid = data.getStringExtra("ssid");

                    registerReceiver(staReceiver, new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION));

                    staReceiverRegistered = true;

                    showConnectingState();
                    handler.sendEmptyMessageDelayed(13, 15000);

                }
                break;
            case 0: {//create
                if (RESULT_OK == resultCode) {

                    apModeActive = true;

                    ControlHandler.reset();

                    startFileServer();
                    startSendThread();
                    startControlServer();
                    bottomLayout.setVisibility(View.GONE);

                    showContactsPanel();
                    startPeerMonitor();

                    connectAnim.setVisibility(View.VISIBLE);
                    connectAnim.setImageResource(R.drawable.ico_transfer_create);
                    connectTip.setVisibility(View.VISIBLE);
                    connectTip.setText(getString(R.string.apcreated, ""));


                    registerReceiver(apStateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
                    apReceiverRegistered = true;
                    handler.sendEmptyMessage(24);

                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Expands the panel only when it is fully gone, and always shows the toggle.
     */
    private void showContactsPanel() {

        if (contactsContainer.getVisibility() == View.GONE) {
            ViewUtils.expand(contactsContainer);
        }
        toggleView.setVisibility(View.VISIBLE);

    }

    /**
     * Starts a ping loop only when none is referenced. Every 2 s it sends "ping" to the host's
     * control port and posts message 14 on each failure, so an unreachable host gets 14 every 2 s
     * until the flag stops the loop.
     */
    private void startApPing() {
        stopApPing = false;

        if (apPingThread == null) {
            apPingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ret;
                    while (!stopApPing) {
                        ret = FileSender.sendText("ping", apIp, 9998);
                        if (!ret) {
                            Log.d("LESS_IS_MORE", "ap  isReachable " + ret);
                            handler.sendEmptyMessage(14);
                        }
                        SystemClock.sleep(2000);

                    }

                }


            });
            apPingThread.start();

        }

    }

    /**
     * Sets the stop flag and drops the reference. The old loop ends after its current sleep, and
     * the next startApPing creates a new thread.
     */
    private void stopApPing() {
        stopApPing = true;
        apPingThread = null;
    }

    /**
     * Shows the connecting animation and tip, using the peer name left after the ssid's fixed
     * prefix is removed. ssid must already be set, so both join paths assign it before calling
     * this.
     */
    private void showConnectingState() {

        connectAnim.setVisibility(View.VISIBLE);
        connectTip.setVisibility(View.VISIBLE);
        String peerName = ssid.replace("CydaLin_", "");
        if (contactsContainer.getVisibility() == View.GONE) {
            ViewUtils.expand(contactsContainer);
        }

        connectTip.setText(getString(R.string.connecting_tip, peerName));
        connectAnim.setBackgroundResource(R.drawable.transfer_connecting);

        // The background is an AnimationDrawable, kept in connectAnimation so the success and
        // failure views can stop it.
        connectAnimation = (AnimationDrawable) connectAnim.getBackground();
        connectAnimation.start();
    }

    /**
     * Stops the running animation and starts the success one. It relies on showConnectingState
     * having set connectAnimation.
     */
    private void showConnectSuccess() {

        if (connectAnim.getVisibility() == View.GONE) {
            connectAnim.setVisibility(View.VISIBLE);

        }
        connectAnimation.stop();
        connectAnim.clearAnimation();
        connectAnim.setBackgroundResource(R.drawable.transfer_connect_success);
        connectAnimation = (AnimationDrawable) connectAnim.getBackground();
        connectAnimation.start();

    }

    /**
     * Swaps in the failure animation and message, then collapses the panel 1.8 s later through
     * message 15.
     */
    private void showConnectFailure() {
        connectAnim.setVisibility(View.VISIBLE);
        connectTip.setVisibility(View.VISIBLE);
        connectAnimation.stop();
        connectAnim.clearAnimation();
        connectAnim.setBackgroundResource(R.drawable.transfer_connect_fail);
        connectAnimation = (AnimationDrawable) connectAnim.getBackground();
        connectAnimation.start();
        connectTip.setText(getString(R.string.connect_failure_tip));
        handler.sendEmptyMessageDelayed(15, 1800);

    }

    /**
     * Null or empty results are ignored, so the previous SSID list stays.
     */
    public final class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {

            scanResults = wifiManager.getScanResults();

            if (scanResults == null || scanResults.size() == 0)
                return;

            filterCydaLinSsids(scanResults);

        }
    }

    /**
     * For each received-file broadcast, builds and saves an incoming task (type 1, flagged
     * isFromPc) with a thumbnail and reports the file category. It then posts message 5 so the
     * receive tab adds it on the main thread. The "path" extra must be present, since new
     * File(null) throws.
     */
    private class FileReceivedReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            FileEntry fe;
            if (action.equalsIgnoreCase("com.cydalin.evletro.receive.file")) {
                String f = intent.getStringExtra("path");

                fe = new FileEntry();
                fe.setFile(new File(f));
                fe.setSelected(false);

                ReceivedFileStore.getInstance(context).loadThumbnail(fe);

                TransferTask task = new TransferTask();

                task.filePath = f;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy",
                        Locale.US);
                task.taskDate = simpleDateFormat.format(new Date());

                task.fileName = new File(f).getName();
                task.fileSize = new File(f).length();
                task.thumbnail = fe.getThumbnail();

                task.taskType = 1;
                task.isFromPc = true;
                task.save();

                // Checks run in order and the first match decides: audio, then archive extensions,
                // video, image and .apk; anything else counts as text.
                if (FileTypeUtil.isAudio(f)) {//file type report
                    EventReporter.getInstance().reportRawEvent("FileReceived", "file_type", "audio");
                    AnalyticsUtil.recordEvent(context, "FileReceived", "fileType", "audio");
                } else if (f.endsWith(".gz") || f.endsWith(".rar") || f.endsWith(".zip")) {
                    EventReporter.getInstance().reportRawEvent("FileReceived", "file_type", "zip");
                    AnalyticsUtil.recordEvent(context, "FileReceived", "fileType", "zip");
                } else if (FileTypeUtil.isVideo(f)) {
                    EventReporter.getInstance().reportRawEvent("FileReceived", "file_type", "ico_common_video_album");
                    AnalyticsUtil.recordEvent(context, "FileReceived", "fileType", "ico_common_video_album");
                } else if (FileTypeUtil.isImage(f)) {
                    EventReporter.getInstance().reportRawEvent("FileReceived", "file_type", "pic");
                    AnalyticsUtil.recordEvent(context, "FileReceived", "fileType", "pic");
                }
                else if (f.endsWith(".apk"))   {
                    EventReporter.getInstance().reportRawEvent("FileReceived", "file_type", "apk");
                    AnalyticsUtil.recordEvent(context, "FileReceived", "fileType", "apk");
                }
                else {
                    EventReporter.getInstance().reportRawEvent("FileReceived", "file_type", "text");
                    AnalyticsUtil.recordEvent(context, "FileReceived", "fileType", "text");
                }
                Message.obtain(handler, 5, task).sendToTarget();
            }

        }
    }

    /**
     * Legacy managed dialogs: this runs once per id and onPrepareDialog runs on every show. Ids 2
     * and 3 both build into deleteDialog, so that field holds whichever was created last.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1: {
                sendToDialog = new CustomDialog(this, null,
                        12);
                dialog = sendToDialog;


                break;
            }
            case 2: {
                deleteDialog = new CustomDialog(this, null,
                        3);
                dialog = deleteDialog;
                break;
            }
            case 3:
                deleteDialog = new CustomDialog(this, null,
                        3);

                dialog = deleteDialog;
                break;

            case 9: {
                disconnectDialog = new CustomDialog(this, null,
                        5);
                dialog = disconnectDialog;
                break;
            }

            default:
                break;

        }
        if (dialog != null) {
            Log.i("Dialog", dialog.toString());
        } else
            Log.i("Dialog", "dialog = null");
        return dialog;
    }

    void reportDelete(int count) {
        AnalyticsUtil.recordEventWithFallback(this, "FileReceived", "clearAllFile", "click_delete_btn_person", "click_delete_btn");
        AnalyticsUtil.recordEvent(this, "FileReceived", "deleteFileCount", String.valueOf(count));
    }

    /**
     * Fills the dialog each time it is shown: 1 is the send-to chooser, 2 clears the current task
     * list, 3 ends the session, 9 is a plain message.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
            case 1: {

                showSendToDialog();

                break;
            }
            case 2: {
                String appName = getResources().getString(R.string.app_name);
                String message = getResources().getString(
                        R.string.file_received_delete_tip);

                final View.OnClickListener enterListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = 0;
                        // Only Send or Recieve is cleared; on any other tab count stays 0.
                        if (viewPager.getCurrentItem() == TabType.Send.ordinal()) {
                            pagerAdapter.stopTab(TabType.Send);
                            count = sendFragment.getTaskCount();
                        } else if (viewPager.getCurrentItem() == TabType.Recieve
                                .ordinal()) {
                            pagerAdapter.stopTab(TabType.Recieve);
                            count = receiveFragment.getTaskCount();
                        }
                        reportDelete(count);
                    }
                };

                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    }
                };
                deleteDialog.showTwoButtonDialog(this, appName, message,
                        true, enterListener, cancelListener);

                break;
            }
            case 3: {
                String appName = getResources().getString(R.string.app_name);
                String message = getResources().getString(R.string.transfer_dialog_closeap);

                final View.OnClickListener enterListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Host: turns off the hotspot only if it is on or starting, then ends the
                        // session and stops transfers. Station: adds a configuration for the
                        // current SSID, disconnects and enables it without disabling other
                        // networks, then ends the session the same way.
                        if (apManager.isWifiApEnabled()) {

                            apConfig = NetworkUtil.getApConfiguration();

                            if (apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLED) || apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLING)) {
                                apManager.setHotspotEnabled(apConfig, false);
                                handler.sendEmptyMessage(25);
                                pagerAdapter.pauseTab(TabType.Send);
                                pagerAdapter.pauseTab(TabType.Recieve);
                                stopAllTransfers();

                            }
                        } else {
                            String konq = wifiManager.getConnectionInfo().getSSID();
                            WifiConfiguration config = createWifiConfig(konq, "<WIFI_PASSWORD>");
                            int netId = wifiManager.addNetwork(config);
                            wifiManager.disconnect();
                            wifiManager.enableNetwork(netId, false);
                            handler.sendEmptyMessage(25);
                            pagerAdapter.pauseTab(TabType.Send);
                            pagerAdapter.pauseTab(TabType.Recieve);
                            stopAllTransfers();

                        }

                    }
                };

                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    }

                };
                deleteDialog.showTwoButtonDialog(this, appName, message,
                        true, enterListener, cancelListener);
                break;
            }


            case 9: {
                disconnectDialog.showMessageDialog(this, "EvleTro",
                        "the peer disconnect or shutdown ap, tranfer abort ", null);
                break;
            }

            default:
                break;
        }


        super.onPrepareDialog(id, dialog);
    }

    /**
     * Shows the send-to chooser over ControlHandler's member list. The confirm handler works on a
     * background thread: it reads the picked IPs, records analytics buckets, posts a selection
     * reset for the current tab to the UI thread and queues one task per item per target. For
     * example, 3 photos to 2 peers make 6 tasks. Type codes are 0 pictures, 1 videos, 2 documents
     * and 3 apps.
     */
    private void showSendToDialog() {
        final ContactSelectAdapter contactAdapter;
        String title = getString(R.string.send_to);
        contactAdapter = new ContactSelectAdapter(ControlHandler.getMemberList(), this);

        final View.OnClickListener enterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        targetIps = contactAdapter.getSelectedKeys();
                        if (viewPager.getCurrentItem() == TabType.Pictures.ordinal()) {

                            //pic send
                            AnalyticsUtil.recordEventOnce(TransferMainActivity.this, "FileReceived", "transfer_a2a", "A2A_send_pic_person");
                            EventLogger.logUnique("Event_TransferA2A", "A2A_SubFuncPerson", "A2A_send_pic_person");

                            // Item buckets are fewer than 6, 6 to 19, and 20 or more. The target
                            // buckets below are fewer than 3, 3 to 5, and 6 or more.
                            if (picturesFragment.getSelectedItems().size()<6){

                              AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "pic_less_than_6");
                              EventLogger.logCount("Event_TransferA2A", "A2A_send_pic_singletime_num", "pic_less_than_6");
                          }else  if (picturesFragment.getSelectedItems().size()<20 && picturesFragment.getSelectedItems().size()>=6){
                              AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "pic_6_to_20");
                              EventLogger.logCount("Event_TransferA2A", "A2A_send_pic_singletime_num", "pic_6_to_20");
                          }
                            else if (picturesFragment.getSelectedItems().size()>=20){
                              AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "pic_up_20");
                              EventLogger.logCount("Event_TransferA2A", "A2A_send_pic_singletime_num", "pic_up_20");
                          }
                            if (targetIps.size()<3){
                              AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_less_than_3");
                          }
                            else if (targetIps.size()<6 && targetIps.size()>=3){
                              AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_3_to_6");
                          }
                            else if (targetIps.size()>=6){
                              AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_up_6");
                          }

                            final List<PhotoItem> mediaItems = picturesFragment.getSelectedItems();

                            TransferMainActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    pagerAdapter.refreshTab(TabType.Pictures);

                                }
                            });

                            // The outer loop runs over items and the inner over targets, so each
                            // item is queued to every peer before the next item.
                            for (PhotoItem item : mediaItems) {
                                for (String target : targetIps) {

                                    ArrayList<PhotoItem> temp = new ArrayList<PhotoItem>();
                                    temp.add(item);
                                    enqueueFiles(target, temp, 0);
                                }
                            }
                        } else if (viewPager.getCurrentItem() == TabType.Videos.ordinal()) {

                            AnalyticsUtil.recordEventOnce(TransferMainActivity.this, "FileReceived", "transfer_a2a", "A2A_send_video_person");
                            EventLogger.logUnique("Event_TransferA2A", "A2A_SubFuncPerson", "A2A_send_video_person");

                            if (videosFragment.getSelectedItems().size()<6){

                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "video_less_than_6");
                                EventLogger.logCount("Event_TransferA2A", "A2A_send_vedio_singletime_num", "vedio_less_than_6");
                            }else  if (videosFragment.getSelectedItems().size()<20 && videosFragment.getSelectedItems().size()>=6){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "video_6_to_20");
                                EventLogger.logCount("Event_TransferA2A", "A2A_send_pic_singletime_num", "vedio_6_to_20");

                            }
                            else if (videosFragment.getSelectedItems().size()>=20){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "video_up_20");
                                EventLogger.logCount("Event_TransferA2A", "A2A_send_pic_singletime_num", "vedi_up_20");

                            }

                            if (targetIps.size()<3){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_less_than_3");
                            }
                            else if (targetIps.size()<6 && targetIps.size()>=3){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_3_to_6");
                            }
                            else if (targetIps.size()>=6){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_up_6");
                            }
                            final List<PhotoItem> mediaItems = videosFragment
                                    .getSelectedItems();
                            TransferMainActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    pagerAdapter.refreshTab(TabType.Videos);
                                }
                            });

                            for (PhotoItem item : mediaItems) {
                                for (String target : targetIps) {
                                    ArrayList<PhotoItem> temp = new ArrayList<PhotoItem>();
                                    temp.add(item);
                                    enqueueFiles(target, temp, 1);
                                }
                            }
                        } else if (viewPager.getCurrentItem() == TabType.Documents
                                .ordinal()) {

                            // Documents use different buckets: fewer than 3, 3 to 5, and 6 or
                            // more.
                            if (documentsFragment.getCheckedItems().size()<3){
                                EventLogger.logCount("Event_TransferA2A", "A2A_send_file_singletime_num", "vedio_less_than_3");
                            }else  if (documentsFragment.getCheckedItems().size()<6 && documentsFragment.getCheckedItems().size()>=3){//3 ~ 6 file
                                EventLogger.logCount("Event_TransferA2A", "A2A_send_file_singletime_num", "vedio_3_to_6");

                            }
                            else if (documentsFragment.getCheckedItems().size()>=6){
                                EventLogger.logCount("Event_TransferA2A", "A2A_send_file_singletime_num", "vedi_up_6");

                            }


                            if (targetIps.size()<3){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_less_than_3");
                            }
                            else if (targetIps.size()<6 && targetIps.size()>=3){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_3_to_6");
                            }
                            else if (targetIps.size()>=6){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_up_6");
                            }

                            final List<PhotoItem> mediaItems = documentsFragment
                                    .getCheckedItems();
                            TransferMainActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    pagerAdapter.refreshTab(TabType.Documents);
                                }
                            });

                            for (PhotoItem item : mediaItems) {
                                for (String target : targetIps) {

                                    ArrayList<PhotoItem> temp = new ArrayList<PhotoItem>();
                                    temp.add(item);
                                    enqueueFiles(target, temp, 2);
                                }
                            }
                        } else if (viewPager.getCurrentItem() == TabType.App
                                .ordinal()) {

                            AnalyticsUtil.recordEventOnce(TransferMainActivity.this, "FileReceived", "transfer_a2a", "A2A_send_video_person");
                            EventLogger.logUnique("Event_TransferA2A", "A2A_SubFuncPerson", "A2A_send_app_person");

                            if (appsFragment.getCheckedItems().size()<6){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "video_less_than_6");
                            }else  if (appsFragment.getCheckedItems().size()<20 && appsFragment.getCheckedItems().size()>=6){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "video_6_to_20");

                            }
                            else if (appsFragment.getCheckedItems().size()>=20){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "video_up_20");

                            }


                            if (targetIps.size()<3){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_less_than_3");
                            }
                            else if (targetIps.size()<6 && targetIps.size()>=3){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_3_to_6");
                            }
                            else if (targetIps.size()>=6){
                                AnalyticsUtil.recordEvent(TransferMainActivity.this, "FileReceived", "transfer_a2a", "device_up_6");
                            }

                            final List<ProcessInfo> mediaItems = appsFragment
                                    .getCheckedItems();
                            TransferMainActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    pagerAdapter.refreshTab(TabType.App);
                                }
                            });

                            // App items carry the APK path AppLoadTask set, and the size is read
                            // from that file when the task is built.
                            for (ProcessInfo item : mediaItems) {
                                if (item.getSourceDir() == null)
                                    continue; // its APK file is gone: nothing to send
                                for (String target : targetIps) {

                                    ArrayList<PhotoItem> temp = new ArrayList<PhotoItem>();
                                    PhotoItem p = new PhotoItem();
                                    p.setPath(item.getSourceDir());

                                    p.setSize(new File(p.getPath()).length());
                                    temp.add(p);
                                    enqueueFiles(target, temp, 3);
                                }
                            }
                        }

                    }
                });
                thread.start();
                workerThreads.add(thread);

                // The dialog closes right away while queuing continues on the thread.
                if (sendToDialog.isShowing()) {
                    sendToDialog.dismiss();
                }

            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendToDialog.isShowing()) {
                    sendToDialog.dismiss();
                }
            }
        };

        sendToDialog.showTransferDialog(this, title,
                contactAdapter, enterListener,
                cancelListener);

    }

    /**
     * Host-side liveness loop. Every 2 s each member is pinged. A member that fails two pings 500
     * ms apart is removed, and messages 9 and 10 redraw the contacts and rebroadcast the list.
     * Each start makes a fresh single-thread executor.
     */
    private void startPeerMonitor() {

        pingStopped = false;
        pingExecutor = Executors.newSingleThreadExecutor();

        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> members;
                while (!pingStopped) {
                    members = ControlHandler.getMembers();
                    if (members != null) {
                        for (String ip : members.keySet()) {
                            // One miss is tolerated; only a second consecutive miss drops the
                            // member.
                            if (!pingPeer(ip)) {
                                Log.d("LESS_IS_MORE", "fail to ping " + ip + " one time");
                                SystemClock.sleep(500);
                                if (!pingPeer(ip)) {//if fail twice,disconnect the client
                                    Log.e("LESS_IS_MORE", " fail to ping " + ip + " second time");
                                    ControlHandler.removeMember(ip);
                                    handler.sendEmptyMessage(9);
                                    handler.sendEmptyMessage(10);
                                }
                            }
                        }
                    }
                    SystemClock.sleep(2000);
                }
            }
        }).start();
    }

    /**
     * Runs a PingTask on the monitor executor and waits up to 6 s for it. The result is true only
     * when the task returns TRUE. A rejected submit counts as reachable; interruption, task
     * failure or timeout count as unreachable.
     */
    private boolean pingPeer(String ip) {
        boolean ret = false;
        pingTask = new PingTask();
        pingTask.host = ip;
        // stopPeerMonitor (onDestroy) shuts the executor down and clears it while the monitor may be
        // mid-loop: a stopped monitor leaves the peer as it is, and its loop ends.
        ExecutorService executor = pingExecutor;
        if (executor == null) {
            return true;
        }
        try {
            executor.submit(pingTask);
            Future f = executor.submit(pingTask);
            ret = Boolean.TRUE.equals(f.get(6000, TimeUnit.MILLISECONDS));
        } catch (RejectedExecutionException e) {
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();

        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The loop sees the flag at its next check.
     */
    private void stopPeerMonitor() {
        pingStopped = true;
        if (pingExecutor != null) {
            pingExecutor.shutdown();
            pingExecutor = null;
        }


    }

    /**
     * Reachability is a TCP connect to the host's control port. Any connect exception gives false.
     * An IOException from close propagates, and pingPeer then treats it as failure.
     */
    private class PingTask implements Callable {

        public String host;

        @Override
        public Object call() throws IOException {
            return ping();
        }

        public Boolean ping() throws IOException {

            Socket socket;
            try {
                // Opening the connection is the whole check; nothing is written to the socket.
                socket = new Socket(host, 9998);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            socket.close();
            return true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_filereceive, menu);
        return true;
    }

    /**
     * The delete item shows only on Send and Recieve, and the disconnect item only while
     * transferActive. This runs again on every invalidateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.menu_filereceive_delete);

        if (viewPager.getCurrentItem() == TabType.Pictures.ordinal() || viewPager.getCurrentItem() == TabType.Videos.ordinal() ||
                viewPager.getCurrentItem() == TabType.Documents.ordinal() || viewPager.getCurrentItem() == TabType.App.ordinal()) {
            if (deleteItem != null) {
                deleteItem.setVisible(false);
            }
        } else {
            if (deleteItem != null) {
                deleteItem.setVisible(true);
            }
        }

        MenuItem disconnectItem = menu.findItem(R.id.menu_transfer_disconn);
        if (transferActive) {
            if (deleteItem != null) {
                disconnectItem.setVisible(true);
            }
        } else {
            if (deleteItem != null) {
                disconnectItem.setVisible(false);
            }
        }

        return true;
    }

    /**
     * Delete opens dialog 2 and disconnect opens dialog 3; every item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_filereceive_delete:
                showDialog(2);
                break;
            case R.id.menu_transfer_disconn:
                showDialog(3);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Loads everything the tabs show. Five scans run in a pool while the saved task lists load on
     * this background thread. onPostExecute then prunes files that vanished and hands each list to
     * its fragment on the UI thread.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        protected Void doInBackground(Void... arg0) {
            publishProgress();

            // Core size 4 with an unbounded queue caps the pool at 4 threads, so the fifth scan
            // waits for a free one.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                    4, 8, 1, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());

            Future<List<ProcessInfo>> apkFuture = threadPoolExecutor
                    .submit(new ApkScanTask());

            Future<List<ProcessInfo>> appFuture = threadPoolExecutor
                    .submit(new AppLoadTask());

            Future<List<VideoFolder>> pictureFolderFuture = threadPoolExecutor
                    .submit(new PictureFolderTask());

            Future<List<VideoFolder>> videoFolderFuture = threadPoolExecutor
                    .submit(new VideoFolderTask());

            Future<List<PhotoItem>> documentFuture = threadPoolExecutor
                    .submit(new DocumentScanTask());

            // Loaded directly here while the pool's scans run.
            sentTasks = new ArrayList<TransferTask>(TransferOutFragment.loadTasks());
            receivedTasks = new ArrayList<TransferTask>(TransferInFragment.loadTasks());

            // If any get throws, that field and every field read after it keep their earlier
            // values, which start as empty lists.
            try {
                appList = apkFuture.get();
                apps = appFuture.get();

                // add scanned apk files that are not installed
                for (int i = 0; i < appList.size(); ++i) {
                    ProcessInfo processInfo = appList.get(i);
                    if (!processInfo.isWhitelisted()) {
                        apps.add(processInfo);
                    }
                }

                pictureFolders = pictureFolderFuture.get();
                videoFolders = videoFolderFuture.get();
                documentFiles = documentFuture.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Photos whose files no longer exist are removed, and each folder's count is reset to
            // what remains. A folder of 10 photos with 2 deleted files ends with a count of 8.
            if (pictureFolders != null) {
                for (Iterator<VideoFolder> iter = pictureFolders.iterator(); iter
                        .hasNext(); ) {
                    VideoFolder videoFolder = iter.next();
                    if (videoFolder != null) {
                        List<PhotoItem> photos = videoFolder.getPhotos();
                        if (photos != null) {
                            for (Iterator<PhotoItem> photoIterator = photos
                                    .iterator(); photoIterator.hasNext(); ) {
                                PhotoItem photo = photoIterator.next();
                                if (!TextUtils.isEmpty(photo.getPath())) {
                                    File file = new File(photo.getPath());
                                    if (!file.exists()) {
                                        synchronized (iter) {
                                            photoIterator.remove();
                                        }
                                    }
                                }
                            }

                            videoFolder.setPhotos(photos);
                            videoFolder.setTotalCount(photos.size());
                        }
                    }
                }

            }

            // Video folders are dropped whole when their path no longer exists; entries with an
            // empty path stay.
            if (videoFolders != null) {
                for (Iterator<VideoFolder> iter = videoFolders.iterator(); iter
                        .hasNext(); ) {
                    VideoFolder videoFolder = iter.next();
                    if (videoFolder != null
                            && !TextUtils.isEmpty(videoFolder.getPath())) {
                        File file = new File(videoFolder.getPath());
                        if (!file.exists()) {
                            iter.remove();
                        }
                    }
                }

            }
            showProgress(false);

            sendFragment.setTasks(sentTasks);
            receiveFragment.setTasks(receivedTasks);
            picturesFragment.setFolders(pictureFolders);
            videosFragment.setItems(videoFolders);
            documentsFragment.setItems(documentFiles);
            appsFragment.setItems(apps);

            super.onPostExecute(result);
        }

        /**
         * Installed apps filtered by types 1 and 3. Each gets its APK path only when that file
         * exists and is readable; otherwise sourceDir is null and the send dialog skips it.
         */
        private final class AppLoadTask implements Callable {
            @Override
            public Object call() {
                return loadApps();
            }

            public List<ProcessInfo> loadApps() {
                List<ProcessInfo> temp = (List<ProcessInfo>) InstalledAppManager
                        .getInstance(GlobalApp.getAppContext())
                        .getInstalledApps();

                List<ProcessInfo> filtered;
                InstalledAppManager.getInstance(GlobalApp.getAppContext());
                filtered = InstalledAppManager.filterByTypes(temp, 1, 3);
                PackageManager pm = TransferMainActivity.this.getPackageManager();

                String sourceDir;
                for (ProcessInfo info : filtered) {
                    PackageInfo packageInfo = null;
                    try {
                        // A package removed since the listing throws NameNotFoundException and
                        // gets a null path.
                        packageInfo = pm.getPackageInfo(info.getPackageName(), 0);
                        Log.d("LESS_IS_MORE", packageInfo.toString());
                        sourceDir = packageInfo.applicationInfo.sourceDir;
                    } catch (PackageManager.NameNotFoundException e) {
                        sourceDir = null;
                        e.printStackTrace();
                    }

                    File file = sourceDir == null ? null : new File(sourceDir);
                    if (file != null && file.exists() && file.canRead()) {
                        info.setSourceDir(sourceDir);
                    } else {
                        info.setSourceDir(null);
                    }
                }

                return filtered;
            }

        }

        /**
         * Image buckets from MediaQuery; files missing on disk are pruned later in onPostExecute.
         */
        private final class PictureFolderTask implements Callable {
            @Override
            public Object call() {

                return loadPictureFolders();
            }

            public List<VideoFolder> loadPictureFolders() {

                return MediaQuery.getImageBuckets();
            }
        }

        /**
         * Video folders from MediaQuery; folders whose path is gone are pruned in onPostExecute.
         */
        private final class VideoFolderTask implements Callable {
            @Override
            public Object call() {

                return loadVideoFolders();
            }

            public List<VideoFolder> loadVideoFolders() {

                return MediaQuery.getVideos();
            }
        }

        /**
         * Below Android 6.0 (M) it scans every storage path from StorageUtil; from M on, only
         * primary external storage. Each APK that yields info with a non-empty app name becomes an
         * entry whose sourceDir is that file.
         */
        private final class ApkScanTask implements Callable {
            @Override
            public Object call() {
                return scanApks();
            }

            public List<ProcessInfo> scanApks() {
                List<String> roots;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    roots = StorageUtil.getStoragePaths(getApplicationContext());
                } else {
                    roots = new ArrayList<String>();
                    roots.add(Environment.getExternalStorageDirectory()
                            .getAbsolutePath());
                }
                FileScanner scanner = FileScanner.getInstance();

                // filescan.FileScanner always walks the whole tree below each root.
                List<File> apkFiles = scanner.scan(roots, false, null, FileScanner.apkExtensions);
                List<ProcessInfo> temp = new ArrayList<ProcessInfo>();
                if (apkFiles != null) {
                    long s = System.currentTimeMillis();
                    for (File file : apkFiles) {
                        ProcessInfo info = InstalledAppManager
                                .getInstance(getApplicationContext())
                                .getApkInfo(file.getAbsolutePath());
                        if (info != null && !TextUtils.isEmpty(info.getAppName())) {
                            info.setSourceDir(file.getAbsolutePath());
                            temp.add(info);
                        }
                    }
                }

                return temp;
            }

        }

        /**
         * Uses the same roots as the APK scan. Each document file becomes a PhotoItem with path
         * and size, which enqueueFiles reads when sending.
         */
        private final class DocumentScanTask implements Callable {
            @Override
            public Object call() {

                return scanDocuments();
            }

            public List<PhotoItem> scanDocuments() {
                List<String> roots;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    roots = StorageUtil.getStoragePaths(getApplicationContext());
                } else {
                    roots = new ArrayList<String>();
                    roots.add(Environment.getExternalStorageDirectory()
                            .getAbsolutePath());
                }
                FileScanner scanner = FileScanner.getInstance();

                List<File> docFiles = scanner.scan(roots, false, null, FileScanner.documentExtensions);
                List<PhotoItem> docs = new ArrayList<PhotoItem>();
                if (docFiles != null) {
                    for (File file : docFiles) {
                        PhotoItem item = new PhotoItem();
                        item.setPath(file.getPath());
                        item.setSize(file.length());
                        docs.add(item);
                    }
                }
                return docs;
            }

        }

    }


}
