/*
 * Hosts the app grid. The app array travels through the fragment arguments under "value", is read
 * back in onCreate, and is handed to an AppGridAdapter built in onActivityCreated, after
 * onCreateView has found the GridView. The host activity doubles as the adapter's
 * GridActionListener. setApps later swaps in a new array and forces delete mode back on, which
 * hides any shown delete icon on redraw.
 */
package com.cydalin.evletro.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.io.Serializable;

public class AppGridFragment extends Fragment {
    /**
     * Starts empty so the adapter has an array even if the arguments held none.
     */
    public ProcessInfo[] apps = new ProcessInfo[]{};
    private Activity activity;
    private AppGridAdapter adapter;
    private GridView gridView;
    private GridActionListener listener;

    public static AppGridFragment newInstance(ProcessInfo[] apps) {
        AppGridFragment fragment = new AppGridFragment();

        Bundle bundle = new Bundle();
        // The array is stored as a Serializable, and onCreate checks its type before reading it
        // back.
        bundle.putSerializable("value", apps);
        fragment.setArguments(bundle);

        return fragment;
    }

    public interface GridActionListener {
        // 当删除操作完成时
        void onActionDone();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The activity must implement GridActionListener, or this cast throws ClassCastException.
        this.listener = (GridActionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable = getArguments().getSerializable("value");
        // A missing or wrongly typed value keeps the empty default.
        if (serializable != null && serializable instanceof ProcessInfo[]) {
            this.apps = (ProcessInfo[]) serializable;
        }
    }

    /**
     * Must only be called after onActivityCreated has created the adapter; before that, adapter is
     * null.
     */
    public void setApps(ProcessInfo[] apps) {
        this.apps = apps;
        this.adapter.setItems(this.apps);
        if (!this.adapter.isDeleteMode()) {
            this.adapter.setDeleteMode(true);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_app, container, false);

        gridView = (GridView) view.findViewById(R.id.gridView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            // Built here because it needs both the activity from onAttach and the apps read in
            // onCreate, and onCreateView has already found gridView.
            this.adapter = new AppGridAdapter(activity, this.apps, listener);
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so MobclickAgent can time how long the page is visible.
        MobclickAgent.onPageStart("GameGridFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GameGridFragment");
    }
}
