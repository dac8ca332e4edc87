/*
 * Lists the "rank" traffic query for the current plan period in a ListView and manages an
 * optimisation tips panel. reloadRank reads "plan_start", queries TrafficDbHelper with it and
 * installs a fresh TrafficRankAdapter. It runs on each onResume and on onDataUpdated(true) while
 * attached. RankHandler message 1 hides the tips; it is posted at once on any scroll state change,
 * or after three seconds via scheduleTipHide.
 */
package com.cydalin.evletro.datamonitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cydalin.evletro.R;
import com.cydalin.evletro.datamonitor.model.AppTraffic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class DataRankFragment extends Fragment implements View.OnClickListener, DataUpdateListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared by getInstance and created on its first call.
     */
    private static DataRankFragment instance;
    private ListView rankList;
    private View rootView;
    private Activity activity;
    private List<AppTraffic> rankData;
    private List<AppTraffic> loadedRank;
    private TrafficDbHelper loader;
    private TrafficRankAdapter adapter;
    private RelativeLayout tipsLayout;
    private final RankHandler handler = new RankHandler(this);
    /**
     * Overwritten from preferences on every reload; when the stored value is 0, the list is left
     * as it was.
     */
    private int planStart = 1;


    public static DataRankFragment getInstance() {

        if (instance == null) {
            instance = new DataRankFragment();
        }

        return instance;
    }

    public DataRankFragment() {

    }

    /**
     * Needs onAttach and onCreateView to have run, since it uses activity and rankList. The query
     * result is copied into rankData, and a new adapter replaces the old one on each reload.
     */
    private void reloadRank() {
        SharedPreferences prefs = activity.getSharedPreferences("file_phone_info", Context.MODE_PRIVATE);
        planStart = prefs.getInt("plan_start", 0);
        if (planStart != 0) {
            loadedRank = new ArrayList<AppTraffic>();
            rankData = new ArrayList<AppTraffic>();
            loader = new TrafficDbHelper(activity);
            loadedRank = (List<AppTraffic>) loader.queryTraffic(activity, planStart, "rank");
            rankData.addAll(loadedRank);
            adapter = new TrafficRankAdapter(activity, rankData);
            rankList.setAdapter(adapter);

        }
    }

    /**
     * Posts message 1 after 3000 ms to hide the tips panel; a panel already hidden is left alone.
     */
    public void scheduleTipHide() {
        handler.sendEmptyMessageDelayed(1, 3000);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // Throws ClassCastException when the host does not implement RankFragmentListener.
            RankFragmentListener mListener = (RankFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_rank, container, false);
        rankList = (ListView) rootView.findViewById(R.id.lv_statistics);
        tipsLayout  = (RelativeLayout) rootView.findViewById(R.id.rl_optimize_tips);
        // Any scroll state change, starting or stopping, hides the tips at once.
        rankList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        return rootView;
    }


    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Reloads on every resume so the list follows plan or data changes.
     */
    @Override
    public void onResume() {
        Log.i("DataRankFragment", "onResume");
        super.onResume();


        reloadRank();

    }


    public interface RankFragmentListener {


    }


    @Override
    public void onClick(View arg0) {

    }

    /**
     * As an inner class it uses tipsLayout directly; the weak reference only stops handling once
     * the fragment is gone.
     */
    class RankHandler extends Handler {

        private final WeakReference<DataRankFragment> mOuterInstance;

        public RankHandler(DataRankFragment instance) {
            mOuterInstance = new WeakReference<DataRankFragment>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final DataRankFragment fragment = mOuterInstance.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 1) {
                if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
                    tipsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDataUpdated(boolean isUpdated) {
        Log.i("DataRankFragment", "isUpdated" + isUpdated);
        // Reloads only when data actually changed, and only once attached.
        if (isUpdated && activity != null) {
            reloadRank();
        }
    }
}
