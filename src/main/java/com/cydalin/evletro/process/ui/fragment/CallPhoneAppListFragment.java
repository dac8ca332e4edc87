/*
 * Fragment that shows an app list handed to it through setAppList, sorted by
 * MoveApkAdapter.sortBySize, or an empty-state panel when the list is null or empty. onCreateView
 * inflates the shared uninstall-app layout, hides its content block and caches the list and
 * empty-state views. setAppList and showEmpty use those views, so onCreateView must have run
 * first. Adapters and strings take their context from StewardManageActivity.instance, which must
 * be set when setAppList is called.
 */
package com.cydalin.evletro.process.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.manage.MoveApkAdapter;
import com.cydalin.evletro.manage.StewardManageActivity;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.util.List;

public class CallPhoneAppListFragment extends Fragment {

    /**
     * Set in onCreateView, so it gives static access to the fragment whose views were created most
     * recently.
     */
    public static CallPhoneAppListFragment instance;
    View rootView;
    LinearLayout contentLayout;
    ListView appList;
    public MoveApkAdapter adapter;

    RelativeLayout emptyView;
    ImageView emptyImage;
    TextView emptyText;

    public static CallPhoneAppListFragment newInstance() {
        CallPhoneAppListFragment callPhoneAppListFragment = new CallPhoneAppListFragment();
        return callPhoneAppListFragment;
    }

    private List<ProcessInfo> appInfos;

    /**
     * Builds a new adapter on each call rather than updating the old one; the public adapter field
     * then points at the new one.
     */
    public void setAppList(List<ProcessInfo> list) {
        this.appInfos = list;
        Log.i("move", "---------loadAppList----------");
        // 填充已安装应用列表
        if (appInfos != null && appInfos.size() > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (appList != null) {
                appList.setVisibility(View.VISIBLE);
            }
            adapter = new MoveApkAdapter(StewardManageActivity.instance, appInfos);
            adapter.sortBySize();
            appList.setAdapter(adapter);
        } else {
            showEmpty(StewardManageActivity.instance.getString(R.string.no_app_to_move));
        }
    }

    public void showEmpty(String text) {
        appList.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.steward_not_found);
        emptyText.setText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("move", "---------loadAppList----------");
        instance = this;
        rootView = inflater.inflate(R.layout.fragment_uninstall_app, container, false);
        appList = (ListView) rootView.findViewById(R.id.installed_app_list);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_uninstall_app_lin);
        // The content block of the shared layout is hidden; only the list and empty-state views
        // are used here.
        contentLayout.setVisibility(View.GONE);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.installed_app_list_none);
        emptyImage = (ImageView) rootView.findViewById(R.id.list_none_img);
        emptyText = (TextView) rootView.findViewById(R.id.list_none_text);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under one page name.
        MobclickAgent.onPageStart("CallPhoneAppFragment"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CallPhoneAppFragment");
    }

}
