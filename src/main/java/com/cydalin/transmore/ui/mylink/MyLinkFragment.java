/*
 * Shows the user's link list in a pull-to-refresh RecyclerView fed by LinkListPresenter. Injection
 * in initPresenter must come before initView, which builds the adapter, registers with EventBus,
 * attaches this fragment to the presenter and sets up the list with its header and footer. Pull
 * and load-more gestures, the EventBus string "refresh_link_list" and retryLoad all lead to
 * presenter.refresh or loadNextPage unless setupView finds no network. The presenter answers
 * through onLinkListLoaded, whose loadType chooses between replacing the list, appending a page,
 * or only calling c() on the layout.
 */
package com.cydalin.transmore.ui.mylink;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h_2;
import com.scwang.smartrefresh.layout.e.a_2;
import com.scwang.smartrefresh.layout.e.c_2;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.cydalin.common.bean.MyLinkInfo;
import com.cydalin.transmore.R;
import com.cydalin.transmore.callback.ActionCallback;
import com.cydalin.transmore.link.LinkListCallback;
import com.cydalin.transmore.presenter.impl.LinkListPresenter;
import com.cydalin.transmore.ui.adapter.MyLinkListAdapter;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.util2.NetworkUtils;
import com.cydalin.transmore.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.PreferenceHelper;
import lib.debug.log.Logger;

public class MyLinkFragment extends BaseFragment implements LinkListCallback, c_2, a_2 {

    @BindView(R.id.swip_refresh_link_list)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.rv_my_link)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_link_empty)
    RelativeLayout mLlEmptyView;
    @BindView(R.id.iv_link_empty_icon)
    ImageView mIvEmptyImg;
    @BindView(R.id.tv_link_empty)
    TextView mTvEmptyText;


    MyLinkListAdapter adapter;
    LinkListPresenter presenter;
    Activity activity;

    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_link;
    }

    @Override
    public void initPresenter() {
        getComponent().inject(this);
    }

    @Override
    public void loadData() {
        // Only a refusal is handled: onCancel opens the permission settings dialog, onConfirm does
        // nothing, and the loading below goes ahead whatever the outcome.
        requestPermissions(new ActionCallback() {
            @Override
            public void onCancel() {
                showPermissionSettingsDialog();
            }

            @Override
            public void onConfirm() {

            }
        }, PERMISSIONS);
        adapter.setActivity(activity);
        // Reattaches this fragment when the presenter has no view, so results reach
        // onLinkListLoaded again.
        if (presenter.view == null) loadDataIfVisible();

        updateNetworkState();
        mSmartRefreshLayout.b();
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Reuses the pull-to-refresh handler, so the network check and the delayed fallback apply
        // here too.
        a((h_2) mSmartRefreshLayout);
    }

    @Override
    public void initListeners() {
        mSmartRefreshLayout.a((c_2) this);
        mSmartRefreshLayout.a((a_2) this);
        mSmartRefreshLayout.b();

    }

    @Override
    public void initView(View view) {
        adapter = new MyLinkListAdapter();
        // Must be balanced by the unregister in onDestroy, or EventBus keeps a reference to the
        // destroyed fragment.
        EventBus.getDefault().register(this);
        // Needs presenter already injected by initPresenter; without it this throws a
        // NullPointerException.
        loadDataIfVisible();

        initRecyclerView();
    }

    // Ends the refresh and load-more states when loading can't start
    private boolean setupView() {
        // Returns false when the network is available so the caller goes on to load; true tells b
        // or a to return without asking the presenter.
        if (!NetworkUtils.isNetworkUnavailable()) {
            return false;
        }
        mSmartRefreshLayout.d();
        mSmartRefreshLayout.c();
        return true;
    }

    private void loadDataIfVisible() {
        presenter.setView(this);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(adapter);
        // These texts are static fields, so the values set here apply to every ClassicsHeader and
        // ClassicsFooter in the process, not only the two built below; m and p get the same
        // string.
        ClassicsHeader.r = getString(R.string.pull_to_refresh);
        ClassicsHeader.s = getString(R.string.release_to_refresh);
        ClassicsHeader.t = getString(R.string.loading_header);
        ClassicsHeader.u = getString(R.string.refresh_completed);
        ClassicsHeader.v = getString(R.string.pull_time);
        ClassicsHeader.w = getString(R.string.pull_last_time);
        ClassicsHeader.x = getString(R.string.today);
        ClassicsHeader.y = getString(R.string.pull_not_update);
        ClassicsFooter.s = getString(R.string.listviewfooter_hint_hide);
        ClassicsFooter.r = getString(R.string.listviewfooter_hint_finishtitle);
        ClassicsFooter.q = getString(R.string.listviewfooter_hint_failtitle);
        ClassicsFooter.o = getString(R.string.listviewfooter_hint_release);
        ClassicsFooter.m = getString(R.string.listviewfooter_hint_ready);
        ClassicsFooter.p = getString(R.string.listviewfooter_hint_ready);
        ClassicsFooter.n = getString(R.string.listviewfooter_hint_refreshing);

        ClassicsHeader mClassicsHeader = new ClassicsHeader(activity);
        ClassicsFooter mClassicsFooter = new ClassicsFooter(activity);
        mSmartRefreshLayout.a(mClassicsHeader);
        mSmartRefreshLayout.a(mClassicsFooter);
        mSmartRefreshLayout.c(60f);
        mSmartRefreshLayout.b(60f);
    }


    @Override
    public void b(h_2 refreshlayout) {
        // With no network this returns before paging, so the delayed task below is skipped as
        // well.
        if (setupView()) return;
        presenter.loadNextPage();

        // Finishes the load-more state after 6 seconds in any case
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the calling thread's Looper, so this runs on that thread;
                // it is not cancelled if the page arrives sooner or the fragment is destroyed.
                mSmartRefreshLayout.c();
            }
        }, 6000);
    }

    @Override
    public void a(h_2 refreshlayout) {
        if (setupView()) return;
        // Same guard and six-second fallback as b, but for a full refresh.
        presenter.refresh();

        // Finishes the refresh state after 6 seconds in any case
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSmartRefreshLayout.d();
            }
        }, 6000);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // Only "refresh_link_list" is acted on and any other string is ignored; a null event would
        // throw in the String switch.
        switch (event) {
            case "refresh_link_list":
                // A plain @Subscribe delivers on the posting thread, so the refresh is moved to
                // the UI thread before it touches the layout.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        a((h_2) mSmartRefreshLayout);
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLinkListLoaded(final List<MyLinkInfo> items, final int loadType) {

        // Views may only be changed on the UI thread, so the whole switch is posted there;
        // runOnUiThread runs it at once when already on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("POSTDEBUG","run: loadType--"+loadType);
                // 1 and 2 replace the list; 3 appends a page, or shows a snackbar when the page is
                // empty; 4 only calls c(); any other value does nothing.
                switch (loadType) {
                    case 1:
                        displayLinks(items);
                        break;
                    case 2:
                        displayLinks(items);
                        break;
                    case 3:
                        mSmartRefreshLayout.c();
                        if (PreferenceHelper.isListEmpty(items)) {
                            Snackbar.make(mRecyclerView, getString(R.string.hint_no_later_data), Snackbar.LENGTH_SHORT).show();
                        } else {
                            adapter.addItems(items);
                        }
                        break;
                    case 4:
                        mSmartRefreshLayout.c();
                        break;
                }
            }
        });

    }

    private void displayLinks(List<MyLinkInfo> items) {
        mSmartRefreshLayout.d();
        adapter.setActivity(activity);
        Logger.debug("POSTDEBUG", "checkIsEmpty: ");
        // Non-empty: the list is shown and the empty view hidden; empty: the reverse, and the
        // adapter keeps its previous items.
        if (!PreferenceHelper.isListEmpty(items)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlEmptyView.setVisibility(View.GONE);
            Logger.debug("POSTDEBUG", "checkIsEmpty: " + items.size() + "--" + mRecyclerView.toString());
            PreferenceHelper.getInstance(activity);
            // Clearing before setItems drops the rows of the previous load; notifyDataSetChanged
            // then redraws every visible row.
            if (!PreferenceHelper.isListEmpty(adapter.getItems())) {
                adapter.clear();
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLlEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
