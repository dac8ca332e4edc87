/*
 * Shows the file transfer records from TransferInFragment.loadTasks() in a sticky-header list,
 * switching to an empty view when there are none, and offers a floating menu to join or create a
 * transfer group. onResume reloads the records and registers a receiver; when a file arrives, the
 * receiver posts message 2 to uiHandler one second later, which reloads the list and refreshes the
 * adapter. The adapter is built once, on the first resume, together with an ad container. When
 * that first load has records, LoadAdTask fetches an ad strategy off the UI thread and adds a
 * banner if the strategy allows it. The receiver is unregistered in onPause, and the banner is
 * destroyed in onDestroy.
 */
package com.cydalin.evletro.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.cydalin.evletro.R;
import com.cydalin.evletro.StickyListHeadersListView;
import com.cydalin.evletro.filetransfer.TransferAPCreateActivity;
import com.cydalin.evletro.filetransfer.TransferAPScanActivity;
import com.cydalin.evletro.filetransfer.TransferInFragment;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.TransferTaskAdapter;
import com.cydalin.evletro.protocol.ProtocolPreferences;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.widget.FloatingActionButton;
import com.cydalin.evletro.widget.FloatingActionsMenu;

import java.util.ArrayList;

public class TransferFragment extends Fragment implements View.OnClickListener {
    StickyListHeadersListView listView;
    View emptyView;
    TransferTaskAdapter adapter;
    private ArrayList<TransferTask> transferTasks = new ArrayList<TransferTask>();
    /**
     * Message 1 matches list and empty-view visibility to whether transferTasks has entries.
     * Message 2 reloads the tasks and redraws the list. The handler is also passed to
     * TransferHeaderAdapter in onResume.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (transferTasks != null && !transferTasks.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    transferTasks.clear();
                    transferTasks.addAll(TransferInFragment.loadTasks());
                    // Unlike message 1, this shows the list whatever number of tasks the reload
                    // returns.
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };
    private String tagText = "";
    private String labelText = "";
    private OnFragmentInteractionListener listener;
    private Thread worker;
    private boolean refreshPending;
    private View rootView;
    private View maskView;
    private FloatingActionsMenu actionMenu;
    private FloatingActionButton createButton;
    private FloatingActionButton joinButton;
    private MainActivity2 mainActivity;
    private String paramOne;
    private String paramTwo;
    private BroadcastReceiver taskReceiver;
    private ImageView backupToPcView;
    private ImageView shareAppView;
    private AdConfigManager.AdStrategy adData;
    private com.google.android.gms.ads.AdView adView;
    private FrameLayout adContainer;

    public TransferFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
        // The receiver is created once per fragment instance but registered in every onResume and
        // unregistered in every onPause. The one-second delay runs the reload after the file
        // broadcast, not inside it.
        taskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.cydalin.evletro.receive.file".equals(intent.getAction())) {
                    uiHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_transfer, container, false);
        maskView = rootView.findViewById(R.id.view_transfer_mask);
        actionMenu = (FloatingActionsMenu) rootView.findViewById(R.id.fab_transfer_menu);
        // While the menu is open, the mask is shown and its touch listener returns true, so it
        // consumes every touch and the content underneath cannot be tapped. Collapsing the menu
        // hides the mask and removes the listener so touches pass through again.
        actionMenu.setOnFloatingActionsMenuUpdateListener(
                new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                    @Override
                    public void onMenuExpanded() {
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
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
        joinButton = (FloatingActionButton) actionMenu.findViewById(R.id.fab_transfer_join);
        createButton = (FloatingActionButton) actionMenu.findViewById(R.id.fab_transfer_create);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.gallery_list_view);
        emptyView = rootView.findViewById(R.id.fragment_norecords);
        // The adapter is a field and outlives the view, so when the view is rebuilt it is attached
        // to the new list here. On the very first creation it is still null, and onResume builds
        // it.
        if (adapter != null) {
            listView.setAreHeadersSticky(false);
            listView.setAdapter(adapter);
        }

        joinButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        backupToPcView = (ImageView) rootView.findViewById(R.id.iv_backup_to_pc);
        backupToPcView.setOnClickListener(this);

        shareAppView = (ImageView) rootView.findViewById(R.id.iv_share_app);
        shareAppView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity is set only when the host is a MainActivity2. It is the context used by
        // onClick, onResume and the ad code.
        if (activity instanceof MainActivity2) {
            mainActivity = (MainActivity2) activity;
        }
        try {
            // A host that does not implement OnFragmentInteractionListener fails here with a
            // ClassCastException that names the activity.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void clearWorker() {
        refreshPending = true;
        worker = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onClick(View v) {
        // The join and create buttons each record two analytics events and start their activity
        // for a result, with request codes 9 and 0. Each then calls toggle() to close the floating
        // menu.
        Intent connectIntent = new Intent();
        switch (v.getId()) {
        case R.id.fab_transfer_join:
            AnalyticsUtil.recordEvent(mainActivity, "FileReceived", "transfer_a2a", "join_group_num");
            AnalyticsUtil.recordEventOnce(mainActivity, "FileReceived", "transfer_a2a", "join_group_person");
            EventLogger.logCountEvent("Event_TransferA2A", "A2A_SubFuncCount", "btn_A2A_joingroup");
            EventLogger.logPersonEvent("Event_TransferA2A", "A2A_SubFuncPerson", "btn_A2A_joingroup");
            connectIntent.setClass(((Activity) mainActivity), TransferAPScanActivity.class);
            clearWorker();
            startActivityForResult(connectIntent, 9);
            actionMenu.toggle();
            break;
        case R.id.fab_transfer_create:
            AnalyticsUtil.recordEvent(mainActivity, "FileReceived", "transfer_a2a", "creat_group_num");
            AnalyticsUtil.recordEventOnce(mainActivity, "FileReceived", "transfer_a2a", "create_group_person");
            EventLogger.logCountEvent("Event_TransferA2A", "A2A_SubFuncCount", "btn_A2A_creatgroup");
            EventLogger.logPersonEvent("Event_TransferA2A", "A2A_SubFuncPerson", "btn_A2A_creatgroup");
            connectIntent.setClass(((Activity) mainActivity), TransferAPCreateActivity.class);
            startActivityForResult(connectIntent, 0);
            actionMenu.toggle();
            break;
        case R.id.iv_backup_to_pc:
            // By Java precedence this reads (has tasks) || (status is not "enable"). For example,
            // with zero tasks and status "enable" the dialog shows, but any existing task or any
            // other status returns early.
            if (transferTasks != null && !transferTasks.isEmpty() || !"enable".equals(ProtocolPreferences.getDesktopGuideStatus(mainActivity))) {
                return;
            }
            mainActivity.showDialog(3);
            break;
        case R.id.iv_share_app:
            mainActivity.handleActionButton(R.id.iv_share_app);
            break;

        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // The list is refilled on every resume so that records added while the fragment was paused
        // appear.
        transferTasks.clear();
        transferTasks.addAll(TransferInFragment.loadTasks());
        getActivity().registerReceiver(taskReceiver, new IntentFilter("com.cydalin.evletro.receive.file"));
        // On the first resume the adapter is created with a full-width, wrap-height FrameLayout
        // that will later hold the banner. An ad load starts only if at least one task exists at
        // that moment. Later resumes only notify the existing adapter.
        if (adapter == null) {
            adContainer = new FrameLayout(mainActivity);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter = new TransferHeaderAdapter(mainActivity, transferTasks, mainActivity.getImageLoader(), uiHandler,adContainer);
            listView.setAreHeadersSticky(false);
            listView.setAdapter(adapter);
            if(transferTasks.size() > 0 ){
                new LoadAdTask().execute(AdConfigManager.AdPosition.Transfer);
            }

        } else {
            adapter.notifyDataSetChanged();
        }
        // The same visibility rule as handler message 1, applied right after the reload.
        if (transferTasks != null && !transferTasks.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(taskReceiver);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
    /**
     * The banner is sized to the card: screen width minus twice card_extra_padding, with height
     * card_ad_item_height, both converted from pixels to dp because AdSize takes dp. For example,
     * a 1080 px wide screen with 24 px padding gives 1032 px, which is 344 dp at density 3. adData
     * is already set by applyAdData before this runs, so onAdLoaded can record the show.
     */
    private void loadAd() {
        final Activity context = mainActivity;

        int adWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - context
                .getResources().getDimension(R.dimen.card_extra_padding) * 2);
        int adHeight = (int) context.getResources().getDimension(R.dimen.card_ad_item_height);
        final AdSize bannerAdSize = new AdSize(toDp(context, adWidth), toDp(context, adHeight));

        adView = new com.google.android.gms.ads.AdView(context);
        String adUnitId = context.getResources().getString(R.string.banner_ad_id_release_transfer);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(bannerAdSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adData.recordShow(context);
                Log.i("test", "banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("test", "banner Failed");

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    /**
     * Divides pixels by the display density and truncates. For example, 100 px at density 1.5
     * gives 66.67, returned as 66.
     */
    private int toDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int dp = (int)((float)px / scale);
        return dp;
    }

    /**
     * Fetches the ad strategy in the background for the first position passed in. On the UI thread
     * it stores a non-null result in adData and loads the banner only if canShow approves.
     */
    class LoadAdTask extends AsyncTask<AdConfigManager.AdPosition, Void, AdConfigManager.AdStrategy> {
        @Override
        protected AdConfigManager.AdStrategy doInBackground(AdConfigManager.AdPosition... params) {
            return loadAdData(params);
        }

        @Override
        protected void onPostExecute(AdConfigManager.AdStrategy result) {
            applyAdData(result);
        }


        protected AdConfigManager.AdStrategy loadAdData(AdConfigManager.AdPosition... params) {

            return AdConfigManager.getAdStrategy(mainActivity, params[0]);
        }

        protected void applyAdData(AdConfigManager.AdStrategy result) {
            super.onPostExecute(result);
            if (result != null) {
                adData = result;
                if (adData.canShow(mainActivity)) {
                    loadAd();
                }
            }
        }

    }
}
