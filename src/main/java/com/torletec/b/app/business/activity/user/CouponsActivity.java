/*
 * Shows coupons in four swipeable tabs, each a CouponsFragment created with codes 0 to 3, under
 * the title from R.string.coupon. TabFragmentPagerAdapter supplies the pages, the coupon_tabs
 * string array labels them, and the TabLayout takes its tabs from the ViewPager.
 */
package com.torletec.b.app.business.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.adapter.TabFragmentPagerAdapter;
import com.torletec.b.app.business.fragments.user.CouponsFragment;
import com.torletec.b.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券
 */
public class CouponsActivity extends BaseActivity {

    private TitleBar titleBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);

        initTitle();
        initTabs();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(getResources().getString(R.string.coupon));
    }

    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // List order sets page order, so page i gets the i-th entry of coupon_tabs.
        List<Fragment> fragments = new ArrayList<>();
        CouponsFragment tabAll = CouponsFragment.newInstance(0);
        CouponsFragment tabValid = CouponsFragment.newInstance(1);
        CouponsFragment tabUsed = CouponsFragment.newInstance(2);
        CouponsFragment tabExpired = CouponsFragment.newInstance(3);
        fragments.add(tabAll);
        fragments.add(tabValid);
        fragments.add(tabUsed);
        fragments.add(tabExpired);

        // A limit of 4 covers more than the 3 other pages, so every tab stays created while the
        // user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(getResources().getStringArray(R.array.coupon_tabs));

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the TabLayout can build one tab per page with the adapter's
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
