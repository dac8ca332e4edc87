/*
 * Shows RAM and disk usage as two circular progress bars with percentage labels, and turns taps on
 * five home controls into analytics records followed by a launch of the matching tool activity.
 * Each onResume calls refreshStats, which reads the memory and disk figures, writes the size
 * labels and sets target percentages. ProgressHandler then climbs towards those targets one step
 * per message, redrawing the bar and its label each time. refreshStats also checks
 * GlobalApp.flagBoolean1 and GlobalApp.timestamp to show a temporary "EXCELLENT" label, which a
 * Timer later fades back to "OPTIMIZE". onAttach sets mActivity and onCreateView finds the views,
 * so both must run before refreshStats or onClick.
 */
package com.cydalin.evletro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.animation.AnimationEndListener;
import com.cydalin.evletro.advanced.AutoStartManagerActivity;
import com.cydalin.evletro.appsboost.AppsBoostMainActivity;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.deepclean.DeepCleanMainActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.process.logic.ProcessManager;
import com.cydalin.evletro.process.ui.ManageSoftwareActivity;
import com.cydalin.evletro.process.ui.OptimizeActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.BoostUtils;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.widget.CircularProgressBar;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass showing RAM and disk usage
 * together with shortcuts to the main tools.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys that onCreate reads into mParam1 and mParam2 when arguments are supplied.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Stored in onAttach and never cleared, so it stays set after onDetach; it is the context for
     * typefaces, analytics, animations and intents.
     */
    private Activity mActivity;
    private OnHomeInteractionListener mListener;

    private View mRootView;

    private TextView optimizeText;
    private TextView ramUsedText;
    private TextView diskUsedText;
    private CircularProgressBar ramProgress;
    private CircularProgressBar diskProgress;
    private TextView ramPercentText;
    private TextView diskPercentText;
    private ImageView optimizeIcon;
    private TextView deepCleanText;
    private TextView appManagerText;
    private TextView boostText;
    private TextView moreText;

    /**
     * Filled by refreshStats; stays 0 when the available-memory query returns 0.
     */
    private long freeMemory;
    private long diskFreeBytes;

    private final String tag = "HomeFragment";

    /**
     * Each counter is the value currently drawn and each target is where the handler stops;
     * refreshStats resets the counters to 0, so every resume animates from empty.
     */
    private int ramProgressCounter;
    private int ramPercentTarget;
    /**
     * Kept as the string form of the last RAM percentage so it can be parsed into
     * ramPercentTarget.
     */
    private String ramPercentValue = "0";

    private int diskProgressCounter = 0;
    private int diskPercentTarget = 0;

    /**
     * Per fragment instance, so a recreated fragment records the first optimize tap again.
     */
    private Boolean optimizedOnce = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Looks up every view once and wires the click handlers; refreshStats and ProgressHandler
     * write into these fields, so neither may run before this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView =  inflater.inflate(R.layout.fragment_home, container, false);

        // find views
        ramProgress = (CircularProgressBar) mRootView.findViewById(R.id.cp_main_ram);
        diskProgress = (CircularProgressBar) mRootView.findViewById(R.id.cp_main_disk);

        optimizeIcon  = (ImageView) mRootView.findViewById(R.id.iv_main_optimize);
        optimizeText = (TextView) mRootView.findViewById(R.id.tv_main_optimize);
        ramPercentText = (TextView) mRootView.findViewById(R.id.tv_main_rampercent);
        ramUsedText = (TextView) mRootView.findViewById(R.id.tv_main_ramuserd);
        diskPercentText = (TextView) mRootView.findViewById(R.id.tv_main_diskpercent);
        diskUsedText = (TextView) mRootView.findViewById(R.id.tv_main_diskused);
        deepCleanText = (TextView) mRootView.findViewById(R.id.tv_main_deepclean);
        appManagerText = (TextView) mRootView.findViewById(R.id.tv_main_appmanager);
        boostText = (TextView) mRootView.findViewById(R.id.tv_main_boost);
        moreText = (TextView) mRootView.findViewById(R.id.tv_main_more);

        // set listeners
        optimizeIcon.setOnClickListener(this);
        deepCleanText.setOnClickListener(this);
        appManagerText.setOnClickListener(this);
        boostText.setOnClickListener(this);
        moreText.setOnClickListener(this);

        // apply typeface
        ramPercentText.setTypeface(BoostUtils.loadTypeface(mActivity));
        // mActivity comes from onAttach, which the fragment lifecycle runs before onCreateView.
        diskPercentText.setTypeface(BoostUtils.loadTypeface(mActivity));

        return mRootView;
    }

    /**
     * Wraps the text in a span that draws only its last character at half size, e.g. "73%" keeps
     * "73" full size and shrinks "%"; text must not be empty, or the span start of -1 makes
     * setSpan throw.
     */
    public void setSmallSuffix(TextView tv, String text) {
        SpannableString ss1 = new SpannableString(text);
        ss1.setSpan(new RelativeSizeSpan(0.5F), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss1);
    }

    /**
     * Recomputes both usage figures, updates the size labels, and starts the stepwise bar
     * animations by posting the first handler messages.
     */
    public void refreshStats(){
        diskProgressCounter = 0;
        ramProgressCounter = 0;
        // Both figures come from the same ProcessManager instance built from the application
        // context, not the activity.
        freeMemory = ProcessManager.getInstance(GlobalApp.getAppContext()).getAvailableMemory();
        long totalMemory = ProcessManager.getInstance(GlobalApp.getAppContext()).getTotalMemory();
        long usedMemory = 0;
        // If either figure is 0, usedMemory stays 0 and ramPercentTarget keeps its previous value
        // (0 before any successful read), yet the RAM animation is still posted below.
        if(freeMemory!=0&&totalMemory!=0) {
            usedMemory = totalMemory - freeMemory;
            ramPercentValue = BoostUtils.formatPercent(usedMemory,totalMemory);
            ramPercentValue = BoostUtils.handleScanResult(ramPercentValue);
            // Integer.valueOf needs a plain decimal integer string and throws
            // NumberFormatException otherwise, so the value from handleScanResult must be
            // whole-number text.
            ramPercentTarget = Integer.valueOf(ramPercentValue);
        }
        // The used figure is multiplied by 1024 before formatting; e.g. a used value of 2,000,000
        // is passed as 2,048,000,000.
        ramUsedText.setText(FileSizeFormatter.formatSize(usedMemory * 1024));
        // Only the first message is sent here; the handler reposts itself until ramProgressCounter
        // reaches ramPercentTarget.
        progressHandler.sendEmptyMessage(progressHandler.MSG_UPDATE_RAM);

        diskFreeBytes = BoostUtils.computeUseDuration(mActivity);
        long totalDiskBytes = BoostUtils.getBaseUsage(mActivity);
        // The label is written from diskFreeBytes even when it is 0.
        diskUsedText.setText(FileSizeFormatter.formatSize(diskFreeBytes));

        // A zero value skips the disk animation, so diskProgressCounter stays 0 and the bar and
        // label are not redrawn this time.
        if(diskFreeBytes != 0) {
            diskPercentTarget = BoostUtils.parsePercent(diskFreeBytes, totalDiskBytes);
            progressHandler.sendEmptyMessage(progressHandler.MSG_UPDATE_DISK);
        }

        // Right after an optimization, show "EXCELLENT" for a few seconds before fading back
        if (GlobalApp.flagBoolean1) {
            // Math.abs makes a timestamp up to 30 seconds in the future count as recent as well.
            long timeInterval = System.currentTimeMillis() - GlobalApp.timestamp;

            if ( Math.abs(timeInterval)  < 30*1000) {
                // The optimize icon is made unclickable for the whole display of "EXCELLENT" and
                // re-enabled only after the fade back finishes.
                optimizeIcon.setClickable(false);
                optimizeText.setText("EXCELLENT");
                // Timer(true) runs on a daemon thread, so a pending task does not keep the process
                // alive.
                final Timer timer = new Timer(true);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This is the Timer's only task, so its thread is ended once it runs.
                        timer.cancel();
                        // The TimerTask runs on the Timer thread, and views may only be touched on
                        // the UI thread, so the animation work is posted there.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Animation disAppearAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
                                disAppearAnim.setInterpolator(new LinearInterpolator());
                                disAppearAnim.setDuration(500);
                                // Chains the two animations: once the 500 ms fade-out ends, the
                                // text switches to "OPTIMIZE", the icon becomes clickable again
                                // and a 500 ms fade-in starts.
                                disAppearAnim.setAnimationListener(new AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        super.onAnimationEnd(animation);
                                        Animation appearAnim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
                                        appearAnim.setInterpolator(new LinearInterpolator());
                                        appearAnim.setDuration(500);
                                        optimizeText.setText("OPTIMIZE");
                                        optimizeIcon.setClickable(true);
                                        optimizeText.startAnimation(appearAnim);
                                    }
                                });
                                optimizeText.startAnimation(disAppearAnim);
                            }
                        });
                    }
                };
                // The fade begins 5 seconds after this refresh, so "EXCELLENT" shows for about 5
                // seconds before the roughly one-second transition.
                timer.schedule(timerTask, 1000 * 5);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_main_optimize:
                // Equivalent to !optimizedOnce || flagBoolean1 || flagBoolean2: the statistics are
                // recorded on the first tap and afterwards only while either flag is set, while
                // the activity launch below happens on every tap.
                if((!optimizedOnce)||(optimizedOnce && (GlobalApp.flagBoolean1 || GlobalApp.flagBoolean2))) {
                    optimizedOnce = true;
                    AppsFlyerLib.a(mActivity, "appsflyer_main_optimize", "");
                    AppPreferences.addIntValue(1, "MainSpeedUp");
                    AppPreferences.addIntValue(1, "click_speed_person");
                    // Reads the current clickCount from the shared BoostUtils instance and writes
                    // back one more.
                    BoostUtils.getInstance().setClickCount(BoostUtils.getInstance().clickCount + 1);

                    AnalyticsUtil.recordEventWithMap(mActivity, "BasisFunctionsUsed",
                            "functionsButtonClickNum", "btn_boost_click_num");
                    AnalyticsUtil.recordEventOnceWithMap(mActivity, "BasisFunctionsUsed",
                            "functionsButtonClickNum", "btn_boost_click_person");
                    AnalyticsUtil.recordBoostAllData(mActivity);

                    EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_boost_click");
                    EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_boost_click");

                    EventReporter.getInstance().reportSameValueEvent("APPBoost", "one_click_boost");
                    //  The centralized  statistics count boosting user,
                    if (AppPreferences.isFlagSet("one_click_boost_person")) {
                        EventReporter.getInstance().reportSameValueEvent("APPBoost", "one_click_boost_person");
                        AppPreferences.setFlag(false, "one_click_boost_person");
                    }

                    // A stored value of 0 means no earlier tap: the first tap only stores the
                    // time, and later taps report the gap since the previous tap and then store
                    // the new time.
                    if (AppPreferences.getLongCount("one_boost_interval") == 0) {
                        AppPreferences.putLongValue(System.currentTimeMillis(), "one_boost_interval");
                    } else {
                        long time = AppPreferences.getLongCount("one_boost_interval");
                        long now = System.currentTimeMillis();
                        AppPreferences.putLongValue(now, "one_boost_interval");

                        // Milliseconds to whole minutes with truncation, e.g. 7,250,000 ms gives
                        // 7250 s and then 120 minutes.
                        long intervalTime = (now - time) / 1000 / 60;
                        EventReporter.getInstance().reportUseDuration("one_boost_interval", intervalTime);
                    }
                }

                // Outside the if block, so OptimizeActivity opens even when no statistics were
                // recorded.
                intent.setClass(mActivity, OptimizeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_main_deepclean:
                AnalyticsUtil.recordEventWithMap(mActivity, "BasisFunctionsUsed",
                        "functionsButtonClickNum", "btn_clean_click_num");
                AnalyticsUtil.recordEventOnceWithMap(mActivity, "BasisFunctionsUsed",
                        "functionsButtonClickNum", "btn_clean_click_person");

                EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_clean_click");
                EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_clean_click");

                /********** 统计 start ***********/
                //The centralized  statistics clean number,
                EventReporter.getInstance().reportPhoneClean("click_phone_clean");
                //  The centralized  statistics count cleaned user,
                if (AppPreferences.isFlagSet("click_phone_clean_person")) {
                    EventReporter.getInstance().reportPhoneClean("click_phone_clean_person");
                    AppPreferences.setFlag(false, "click_phone_clean_person");
                }

                // Same stored-timestamp scheme as the optimize button, kept under its own
                // preference key.
                if (AppPreferences.getLongCount("phone_clean_interval") == 0) {
                    AppPreferences.putLongValue(System.currentTimeMillis(), "phone_clean_interval");
                } else {
                    long time = AppPreferences.getLongCount("phone_clean_interval");
                    long now = System.currentTimeMillis();
                    AppPreferences.putLongValue(now, "phone_clean_interval");
                    // This gap is reported in raw milliseconds, unlike the minute values of the
                    // other interval keys.
                    long intervalTime = (now - time);
                    EventReporter.getInstance().reportUseDuration("phone_clean_interval", intervalTime);
                }
                /********** 统计 end ***********/

                intent.setClass(mActivity, DeepCleanMainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_main_appmanager:

                //appsflyer 统计
                AppsFlyerLib.a(mActivity, "appsflyer_main_appmanager", "");

                //The centralized  statistics Manager App,
                EventReporter.getInstance().reportSameValueEvent("AppManager", "app_manager_click_num");

                AnalyticsUtil.recordEventWithMap(mActivity, "BasisFunctionsUsed",
                        "functionsButtonClickNum", "btn_app_manager_click_num");
                AnalyticsUtil.recordEventOnceWithMap(mActivity, "BasisFunctionsUsed",
                        "functionsButtonClickNum", "btn_app_manager_click_person");

                EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_app_manager_click");
                EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_app_manager_click");

                // The app manager branch only records events and opens ManageSoftwareActivity; it
                // keeps no interval or person flag.
                intent.setClass(mActivity, ManageSoftwareActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_main_boost:
                AnalyticsUtil.recordEventWithMap(mActivity, "BasisFunctionsUsed",
                        "functionsButtonClickNum", "btn_app_boost_click_num");

                AnalyticsUtil.recordEventOnceWithMap(mActivity, "BasisFunctionsUsed",
                        "functionsButtonClickNum", "btn_app_boost_click_person");

                EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_app_boost_click");
                EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_app_boost_click");

                /********** 统计 start ***********/
                //The centralized  statistics boost number,
                EventReporter.getInstance().reportScanApp("click_boost", 3333, null);
                //  The centralized  statistics count booster user,
                if (AppPreferences.isFlagSet("click_boost_person")) {
                    // Same one-time person report as the other buttons, cleared through its own
                    // "click_boost_person" flag.
                    EventReporter.getInstance().reportScanApp("click_boost_person", 3333, null);
                    AppPreferences.setFlag(false, "click_boost_person");
                }

                if (AppPreferences.getLongCount("boost_interval") == 0) {
                    AppPreferences.putLongValue(System.currentTimeMillis(), "boost_interval");
                } else {
                    long time = AppPreferences.getLongCount("boost_interval");
                    long now = System.currentTimeMillis();
                    AppPreferences.putLongValue(now, "boost_interval");
                    // Whole minutes with truncation: a gap of 59 seconds reports 0.
                    long intervalTime = ((now - time) / 1000) / 60;
                    EventReporter.getInstance().reportUseDuration("boost_interval", intervalTime);
                }
                /********** 统计 end ***********/

                intent.setClass(mActivity, AppsBoostMainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_main_more:
                //appsflyer 统计
                AppsFlyerLib.a(mActivity, "appsflyer_main_savespace", "");

                //        统计两组数据：
                //        1.点击了<More>按钮的人次
                //        2.点击了<More>按钮的人数
                AnalyticsUtil.recordEventWithFallback(mActivity, "SaveSpace",
                        "openSaveSpace", "open_save_space_person", "open_save_space_num");

                // The More button records only the two SaveSpace events above and opens
                // AutoStartManagerActivity.
                intent.setClass(mActivity, AutoStartManagerActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        try {
            mListener = (OnHomeInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStats();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnHomeInteractionListener {
    }

    /**
     * Created in a field initializer, so the no-argument Handler constructor binds it to the
     * Looper of the thread that constructs the fragment.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment
     * reachable.
     */
    static class ProgressHandler extends Handler {
        /**
         * The two what codes; handleMessage ignores any other value.
         */
        public final int MSG_UPDATE_RAM = 1;
        public final int MSG_UPDATE_DISK  = 3;
        private final WeakReference<HomeFragment> homeRef;

        public ProgressHandler(HomeFragment homeFragment) {
            homeRef = new WeakReference(homeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has been collected, the message is dropped and the animation chain
            // ends.
            HomeFragment homeFragment = homeRef.get();
            if (homeFragment != null) {
                switch (msg.what){
                    case MSG_UPDATE_RAM:
                        // Each message advances by one percent and immediately queues the next, so
                        // a target of 73 takes 73 messages; once the counter reaches the target
                        // nothing more is sent and the chain stops.
                        if (homeFragment.ramProgressCounter < homeFragment.ramPercentTarget){
                            homeFragment.ramProgressCounter ++;
                            homeFragment.ramProgress.setProgress(homeFragment.ramProgressCounter);
                            sendEmptyMessage(MSG_UPDATE_RAM);
                            homeFragment.setSmallSuffix(homeFragment.ramPercentText,homeFragment.ramProgressCounter + "%");
                        }
                        break;
                    case MSG_UPDATE_DISK:
                        // Same one-step chain for the disk bar, bounded by diskPercentTarget.
                        if (homeFragment.diskProgressCounter < homeFragment.diskPercentTarget){
                            homeFragment.diskProgressCounter ++;
                            homeFragment.diskProgress.setProgress(homeFragment.diskProgressCounter);
                            sendEmptyMessage(MSG_UPDATE_DISK);
                            homeFragment.setSmallSuffix(homeFragment.diskPercentText,homeFragment.diskProgressCounter + "%");
                        }
                        break;
                }
            }
        }
    }
}
