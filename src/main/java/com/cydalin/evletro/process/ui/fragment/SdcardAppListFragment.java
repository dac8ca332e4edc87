/*
 * Fragment that shows an app list given through setAppList in a MoveApkAdapter, in the order
 * received, or an empty-state panel for a null or empty list. In onCreateView it inflates the same
 * layout as the phone-app fragment, hides the content block and caches the list and empty-state
 * views. onCreateView must run before setAppList or showEmpty, since those views are used without
 * null checks.
 */
package com.cydalin.evletro.process.ui.fragment;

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

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.R;
import com.cydalin.evletro.manage.MoveApkAdapter;
import com.cydalin.evletro.manage.StewardManageActivity;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.util.List;

public class SdcardAppListFragment extends Fragment {

	/**
	 * Assigned in onCreateView, so it gives static access to the fragment whose views were created
	 * last.
	 */
	public static SdcardAppListFragment instance;
	View rootView;
	LinearLayout contentLayout;
	ListView appList;
	public MoveApkAdapter adapter;

	RelativeLayout emptyView;
	ImageView emptyImage;
	TextView emptyText;

	public static SdcardAppListFragment newInstance() {
		SdcardAppListFragment sdcardAppListFragment = new SdcardAppListFragment();
		return sdcardAppListFragment;
	}

	private List<ProcessInfo> appInfos;

	public void setAppList(List<ProcessInfo> list) {
		this.appInfos = list;
		// 填充已安装应用列表
		if (appInfos != null && appInfos.size() > 0) {
			appList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// A fresh adapter on each call, with its context taken from
			// StewardManageActivity.instance, which must be set.
			adapter = new MoveApkAdapter(StewardManageActivity.instance, appInfos);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		rootView = inflater.inflate(
				R.layout.fragment_uninstall_app, container,
				false);
		appList = (ListView) rootView
				.findViewById(R.id.installed_app_list);
		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_uninstall_app_lin);
		contentLayout.setVisibility(View.GONE);

		emptyView = (RelativeLayout) rootView
				.findViewById(R.id.installed_app_list_none);
		emptyImage = (ImageView) rootView
				.findViewById(R.id.list_none_img);
		emptyText = (TextView) rootView
				.findViewById(R.id.list_none_text);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("SDcardAppFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SDcardAppFragment");
	}

}
