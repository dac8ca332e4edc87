/*
 * Shows how many files are hidden and how many apps are locked, and opens the privacy tools from
 * four menu items. Each onResume calls refreshCounts, which counts hidden images, hidden videos
 * and locked packages, then lets PrivacyCountHandler raise both labels from 0 to those totals one
 * message at a time. Three of the items (app locker, photo hider, video hider) open
 * LockerViewActivity, choosing the create or compare action by whether a lock secret exists; the
 * photo and video items add a flag extra on top. The safe-eraser item records a usage interval and
 * analytics before opening SafeEraseActivity. onAttach must supply mActivity before any view or
 * intent work.
 */
package com.cydalin.evletro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appslock.LockPrefs;
import com.cydalin.evletro.appslock.LockSettings;
import com.cydalin.evletro.appslock.LockerViewActivity;
import com.cydalin.evletro.dataprotection.SecretFile;
import com.cydalin.evletro.dataprotection.SecretFileUtils;
import com.cydalin.evletro.dataprotection.VideoHideFile;
import com.cydalin.evletro.dataprotection.VideoHideUtils;
import com.cydalin.evletro.earse.SafeEraseActivity;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.BoostUtils;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.widget.HomeFragmentMenuTextView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A simple {@link Fragment} subclass showing the privacy tools and
 * the number of hidden files and locked apps.
 */
public class PrivacyFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read into mParam1 and mParam2 by onCreate when arguments are present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Activity mActivity;
    private OnPrivacyInteractionListener mListener;

    private View mRootView;
    private TextView privacyFilesText;
    private TextView privacyAppsText;

    private HomeFragmentMenuTextView safeEraserItem;
    private HomeFragmentMenuTextView appLockerItem;
    private HomeFragmentMenuTextView picHiddenItem;
    private HomeFragmentMenuTextView videoHiddenItem;

    /**
     * Counters hold the numbers currently displayed and totals hold the values they climb to; the
     * handler compares each counter pair against its total.
     */
    private int filesCounter;
    private int appsCounter;
    private int totalFiles;
    private int totalApps;

    public PrivacyFragment() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView =  inflater.inflate(R.layout.fragment_privacy, container, false);

        // find components
        privacyFilesText = (TextView) mRootView.findViewById(R.id.tv_privacy_files);
        privacyAppsText = (TextView) mRootView.findViewById(R.id.tv_privacy_apps);
        safeEraserItem = (HomeFragmentMenuTextView) mRootView.findViewById(R.id.rl_privacy_safeeraser);
        appLockerItem = (HomeFragmentMenuTextView) mRootView.findViewById(R.id.rl_privacy_applocker);
        picHiddenItem = (HomeFragmentMenuTextView) mRootView.findViewById(R.id.rl_privacy_pichidden);
        videoHiddenItem = (HomeFragmentMenuTextView) mRootView.findViewById(R.id.tv_privacy_videohidden);

        // set listeners
        safeEraserItem.setOnClickListener(this);
        appLockerItem.setOnClickListener(this);
        picHiddenItem.setOnClickListener(this);
        videoHiddenItem.setOnClickListener(this);

        // apply typeface
        privacyFilesText.setTypeface(BoostUtils.loadTypeface(mActivity));
        privacyAppsText.setTypeface(BoostUtils.loadTypeface(mActivity));

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCounts();
    }

    /**
     * Resets both counters to 0 before queuing the messages, so the labels animate from 0 on every
     * call.
     */
    public void refreshCounts(){
        appsCounter = 0;
        filesCounter = 0;

        List<SecretFile> imageHideFiles = SecretFileUtils.listSecretFiles();
        List<VideoHideFile> videoHideFiles = VideoHideUtils.getVideoHideFiles();
        // Hidden files are the image list size plus the video list size, e.g. 4 images and 2
        // videos give a total of 6.
        totalFiles = imageHideFiles.size() + videoHideFiles.size();
        totalApps = LockPrefs.getLockedPackages(GlobalApp.getAppContext()).size();

        // Both chains are queued on the same handler and interleave, so the two labels climb at
        // the same time.
        countHandler.sendEmptyMessage(countHandler.MSG_COUNT_FILES);
        countHandler.sendEmptyMessage(countHandler.MSG_COUNT_APPS);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.rl_privacy_safeeraser:
                openSafeEraser(intent);
                break;

            case R.id.rl_privacy_applocker:
                openAppLocker(intent);
                break;

            case R.id.rl_privacy_pichidden:
                openPhotoHider(intent);
                break;

            case R.id.tv_privacy_videohidden:
                openVideoHider(intent);
                break;
        }
    }

    /**
     * A stored "erase_interval" of 0 means the tool was never opened: the first open records the
     * time, and later opens report the minutes since the previous open and then store the new
     * time.
     */
    public void openSafeEraser(Intent intent){

        // 根据 erase 的使用时间间隔
        if (AppPreferences.getLongCount("erase_interval") == 0) {
            AppPreferences.putLongValue(System.currentTimeMillis(), "erase_interval");
        } else {
            long time = AppPreferences.getLongCount("erase_interval");
            long now = System.currentTimeMillis();
            AppPreferences.putLongValue(now, "erase_interval");

            // Milliseconds to whole minutes with truncation, e.g. 180,000 ms gives 3 minutes.
            long intervalTime = ((now - time) / 1000) / 60;
            EventReporter.getInstance().reportUseDuration("erase_interval", intervalTime);
        }


        //appsflyer 统计
        AppsFlyerLib.a(mActivity, "appsflyer_main_earse", "");
        //The centralized  statistics erase,
        EventReporter.getInstance().reportSameValueEvent("Erase", "erase_click");

        AnalyticsUtil.recordEventWithMap(mActivity, "BasisFunctionsUsed",
                "functionsButtonClickNum", "btn_privacy_erase_click_num");

        AnalyticsUtil.recordEventOnceWithMap(mActivity, "BasisFunctionsUsed",
                "functionsButtonClickNum", "btn_privacy_erase_click_person");

        EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_privacy_erase_download_click");
        EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_privacy_erase_download_click");
        intent.setClass(mActivity, SafeEraseActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the lock screen with this activity's LockSettings as extras; ACTION_CREATE is used
     * while no secret is stored, otherwise ACTION_COMPARE.
     */
    public void openAppLocker(Intent intent){
        LockSettings mLockSettings = new LockSettings(mActivity);
        intent.setClass(mActivity, LockerViewActivity.class);
        intent.putExtra(LockerViewActivity.EXTRA_OPTIONS, mLockSettings);
        LockPrefs lock = new LockPrefs(mActivity);
        if (lock.hasNoSecret()) {
            intent.setAction(LockerViewActivity.ACTION_CREATE);
        } else {
            intent.setAction(LockerViewActivity.ACTION_COMPARE);
        }
        startActivity(intent);
    }


//    跳转到加密图片文件夹的方法
    private void openPhotoHider(Intent intent) {
        // Same create-or-compare choice as openAppLocker, plus the EXTRA_FROM_SECRET flag, and it
        // also logs the two dataprotect events.
        LockSettings mLockSettings = new LockSettings(mActivity);
        EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_dataprotect_click");
        EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_dataprotect_click");
        intent.setClass(mActivity, LockerViewActivity.class);
        intent.putExtra(LockerViewActivity.EXTRA_OPTIONS, mLockSettings);
        intent.putExtra(LockerViewActivity.EXTRA_FROM_SECRET, true);
        LockPrefs lock = new LockPrefs(mActivity);
        if (lock.hasNoSecret()) {
            intent.setAction(LockerViewActivity.ACTION_CREATE);
        } else {
            intent.setAction(LockerViewActivity.ACTION_COMPARE);
        }

        startActivity(intent);
    }

    //  跳转到隐藏视频文件夹
    private void openVideoHider(Intent intent) {
        // The video variant logs its events first, then builds the same lock intent with
        // EXTRA_FROM_VIDEOHIDE set instead of EXTRA_FROM_SECRET.
        EventLogger.logEvent("Event_BasicFunctionUsed","BFU_Count", "btn_HideVideo_Click");
        EventLogger.logEventOnce("Event_BasicFunctionUsed","BFU_Person", "btn_HideVideo_Click");

        LockSettings mLockSettings = new LockSettings(mActivity);
        intent.setClass(mActivity, LockerViewActivity.class);
        intent.putExtra(LockerViewActivity.EXTRA_OPTIONS, mLockSettings);
        intent.putExtra(LockerViewActivity.EXTRA_FROM_VIDEOHIDE, true);
        LockPrefs lock = new LockPrefs(mActivity);
        if (lock.hasNoSecret()) {
            intent.setAction(LockerViewActivity.ACTION_CREATE);
        } else {
            intent.setAction(LockerViewActivity.ACTION_COMPARE);
        }
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        try {
            mListener = (OnPrivacyInteractionListener) activity;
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnPrivacyInteractionListener {
    }

    /**
     * Built in a field initializer, so it uses the Looper of the constructing thread and reaches
     * the fragment only through a WeakReference.
     */
    private PrivacyCountHandler countHandler = new PrivacyCountHandler(this);
    static class PrivacyCountHandler extends Handler {
        private final int MSG_COUNT_FILES = 1;
        private final int MSG_COUNT_APPS = 2;
        private final WeakReference<PrivacyFragment> privacyRef;

        public PrivacyCountHandler(PrivacyFragment privacyFragment) {
            privacyRef = new WeakReference(privacyFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PrivacyFragment privacyFragment = privacyRef.get();
            // If the fragment has been collected, the message is ignored and that chain stops.
            if (privacyFragment != null) {
                switch (msg.what){
                    case MSG_COUNT_FILES:
                        // Once the total is reached the current count is written, so a total
                        // of zero shows 0.
                        if (privacyFragment.filesCounter < privacyFragment.totalFiles){
                            privacyFragment.filesCounter ++;
                            privacyFragment.privacyFilesText.setText(privacyFragment.filesCounter + "");
                            sendEmptyMessage(MSG_COUNT_FILES);
                        } else {
                            privacyFragment.privacyFilesText.setText(privacyFragment.filesCounter + "");
                        }
                        break;
                    case MSG_COUNT_APPS:
                        // Same stepping as the files chain, bounded by totalApps; e.g. with 3
                        // locked apps the label shows 1, 2, 3, and a fourth message writes 3 again
                        // and ends the chain.
                        if (privacyFragment.appsCounter < privacyFragment.totalApps){
                            privacyFragment.appsCounter ++;
                            privacyFragment.privacyAppsText.setText(privacyFragment.appsCounter + "");
                            sendEmptyMessage(MSG_COUNT_APPS);
                        } else {
                            privacyFragment.privacyAppsText.setText(privacyFragment.appsCounter + "");
                        }
                        break;
                }
            }
        }
    }
}
