/*
 * Shows a given app list through an AppMoveAdapter, or an empty-state image and message when the
 * list is null or empty. onCreateView inflates the layout, hides the group header and publishes
 * the fragment in the static instance field. setAppList and showEmptyMessage use the views that
 * onCreateView finds, so it must run first. Both the adapter and the empty message take their
 * context from StewardManageActivity.instance.
 */
package com.cydalin.evletro.process.ui.uninstall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.manage.AppMoveAdapter;
import com.cydalin.evletro.manage.StewardManageActivity;

import java.util.List;

public class SimpleAppListFragment extends Fragment {

    View rootView;
    LinearLayout groupLayout;
    ListView listView;

    public AppMoveAdapter adapter;
    RelativeLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyText;
    /**
     * Holds the fragment whose view was created most recently, set in onCreateView, so outside
     * code can reach it without a reference.
     */
    public static SimpleAppListFragment instance;

    private List<RunningProcess> appInfos;
    public SimpleAppListFragment() {
    }


    public static SimpleAppListFragment newInstance() {
       SimpleAppListFragment fragment =new  SimpleAppListFragment();
        return fragment;
    }


    /**
     * Replaces any earlier adapter with a new, unsorted one over apps; needs onCreateView to have
     * run, because listView and emptyLayout are used directly.
     */
    public void setAppList(List<RunningProcess> apps) {
        appInfos =apps;
         if (appInfos != null && appInfos.size() > 0) {
             listView.setVisibility(View.VISIBLE);
             emptyLayout.setVisibility(View.GONE);
             adapter = new AppMoveAdapter(StewardManageActivity.instance, appInfos);
             listView.setAdapter(adapter);

         } else {
            showEmptyMessage(StewardManageActivity.instance.getString(R.string.no_app_to_move));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        instance =this;

         rootView = inflater.inflate(R.layout.fragment_uninstall_app,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.installed_app_list);
        groupLayout=(LinearLayout)rootView.findViewById(R.id.fragment_uninstall_app_lin);
        // The group header in the shared layout is not used by this list, so it stays hidden.
        groupLayout.setVisibility(View.GONE);

        emptyLayout= (RelativeLayout) rootView.findViewById(R.id.installed_app_list_none);
        emptyImage=(ImageView)rootView.findViewById(R.id.list_none_img);
        emptyText=(TextView)rootView.findViewById(R.id.list_none_text);

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showEmptyMessage(String errorMsg) {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.steward_not_found);
        emptyText.setText(errorMsg) ;
    }

    }
