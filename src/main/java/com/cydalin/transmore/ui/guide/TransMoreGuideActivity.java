/*
 * Hosts the three guide pages in a ViewPager. bindListeners first builds one GuideFragment for
 * each index from 0 to 2, each told its index through its arguments. It then hands that list to a
 * FragmentTabAdapter, attaches a listener that records the selected page in currentPage, and moves
 * to the start page without animation.
 */
package com.cydalin.transmore.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.ui.base.BaseFragment;
import com.cydalin.transmore.ui.base.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class TransMoreGuideActivity extends BaseActivity {

    /**
     * Index of the selected page, kept up to date by the page listener.
     */
    private int currentPage = 0;
    private final List<BaseFragment> fragments = new ArrayList<>();

    @BindView(R.id.guide_viewpager)
    ViewPager mViewPager;

    Activity activity;

    /**
     * The index travels as a fragment argument, which GuideFragment reads in onCreate.
     */
    private GuideFragment createFragment(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(GuideFragment.CHANNEL_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns currentPage when it is 0, 1 or 2, and 0 for any other value; for example 1 gives 1
     * and 5 gives 0.
     */
    private int initAppComponent() {
        int val = 0;
        for (int i = 0; i < 3; i++) {
            if (currentPage == i) {
                val = i;
            }
        }
        return val;
    }


    private void initViews() {
        // Cleared first so that a repeated call does not leave six fragments.
        fragments.clear();
        for (int i = 0; i < 3; i++) {
            GuideFragment fragmentContractor = createFragment(i);
            fragments.add(fragmentContractor);
        }
    }

    private void addPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupViewPager() {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        addPageListener();
        int position = initAppComponent();
        mViewPager.setCurrentItem(position, false);
        // A limit of 3 covers both neighbours of any of the three pages, so no page is destroyed
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initFragments() {

    }

    @Override
    protected void bindListeners() {
        initViews();
        setupViewPager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transmore_guide;
    }

    @Override
    public void registerEvents() {

    }

}
