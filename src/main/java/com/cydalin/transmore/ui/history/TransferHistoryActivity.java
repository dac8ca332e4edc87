/*
 * Shows transfer history in two tabs, received at index 0 and sent at index 1, each a
 * ReceiveFragment2 inside a ViewPager whose tabs a TabLayout builds from the adapter titles.
 * loadData builds the pager and tabs, and bindListeners then opens the tab named by the
 * key_transfer_type extra. Choosing a menu item opens a confirmation dialog worded for the current
 * tab. Confirming passes the state of the dialog's remove-file checkbox to that tab's fragment
 * through refreshList.
 */
package com.cydalin.transmore.ui.history;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.ui.receive.ReceiveFragment2;
import com.cydalin.transmore.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TransferHistoryActivity extends BaseActivity
        implements TabLayout.OnTabSelectedListener, TransferOperator.Callback, View.OnClickListener {

    /**
     * Pages and titles live in two lists that addFragment keeps index-aligned, so page i is titled
     * titles[i]; the count comes from the fragment list.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    TabLayout tabLayout;
    private ViewPager viewPager;
    private ReceiveFragment2 firstFragment;
    private ReceiveFragment2 secondFragment;
    /**
     * Replaced on every menu selection, so onClick reads the dialog opened last.
     */
    DialogHelper dialogHolder;

    /**
     * The order of the addFragment calls fixes the indices that onClick and onOptionsItemSelected
     * switch on: 0 is received and 1 is sent. With two pages, an offscreen limit of 1 keeps both
     * fragments alive.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        firstFragment = new ReceiveFragment2(0);
        secondFragment = new ReceiveFragment2(1);
        adapter.addFragment(firstFragment, getString(R.string.history_footer_received));
        adapter.addFragment(secondFragment, getString(R.string.history_footer_sent));
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }


    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
        initToolBar(this, R.string.action_history);

        // 支持返回键
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha));

        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Needs the adapter that setupViewPager set above, since the tabs are built from its page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Keeps the tab indicator following swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void initFragments() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void bindListeners() {
        // Defaults to the received tab, and ViewPager clamps larger values, so 5 selects the sent
        // tab. Relies on viewPager having been assigned in loadData.
        int defaultActivePage = getIntent().getIntExtra("key_transfer_type", 0);
        viewPager.setCurrentItem(defaultActivePage);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Cancel falls through to the dismiss below.
                break;
            case R.id.button_confirm:

                // Without a dialog, confirm returns before dismissing.
                if (dialogHolder == null)
                    return;

                if (dialogHolder.dialog == null)
                    return;

                CheckBox checkBox = dialogHolder.dialog.findViewById(R.id.checkbox_is_remove_file);
                // Read on both tabs, even though the received tab hides the row that holds this
                // checkbox.
                boolean isDelFile = checkBox.isChecked();

                Logger.log("item: " + viewPager.getCurrentItem());

                switch (viewPager.getCurrentItem()) {
                    case 0:
                        firstFragment.refreshList(isDelFile);
                        break;
                    case 1:
                        secondFragment.refreshList(isDelFile);
                        break;
                }

                break;
            default:
                // Other views neither act nor dismiss.
                return;
        }

        dialogHolder.dialog.dismiss();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so any item selected in this menu opens the dialog.
        dialogHolder = new DialogHelper(context);
        dialogHolder.showConfirmDialog(this);

        // Tab 0 hides the remove-file row and uses the received title; every other index shows the
        // row and uses the sent title.
        switch (viewPager.getCurrentItem()) {
            case 0:
                dialogHolder.dialog.findViewById(R.id.layout_remove_file).setVisibility(View.GONE);
                TextView textView = dialogHolder.dialog.findViewById(R.id.textview_title);
                textView.setText(R.string.delete_received_files_list);
                break;
            default:
                dialogHolder.dialog.findViewById(R.id.layout_remove_file).setVisibility(View.VISIBLE);
                textView = dialogHolder.dialog.findViewById(R.id.textview_title);
                textView.setText(R.string.delete_send_files_list);
                break;
        }


        // The dialog is already showing; the return value comes from the base class.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_history_show;

    }
}
