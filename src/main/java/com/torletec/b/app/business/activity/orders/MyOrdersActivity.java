/*
 * Shows the user's orders in five tabs. Each tab is a MyOrdersFragment created with the argument 0
 * to 4 in page order, and the tab titles come from a string array matched to the pages by
 * position. An optional "intentType" extra picks the starting tab. Leaving starts MainActivity
 * with "intent_main" set to 3 before the normal back handling runs.
 */
package com.torletec.b.app.business.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.adapter.TabFragmentPagerAdapter;
import com.torletec.b.app.business.fragments.orders.MyOrdersFragment;
import com.torletec.b.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrdersActivity extends BaseActivity {
    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_layout);
        initTitleBar();
        initTabs();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.activity_orders));
    }

    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.orders_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.orders_tab_layout);

        List<Fragment> fragmentList = new ArrayList<>();
        // The argument passed to newInstance equals the page's position, so a tab index and a
        // fragment argument are the same number.
        MyOrdersFragment fragmentWhole = MyOrdersFragment.newInstance(0);
        MyOrdersFragment fragmentUnpaid = MyOrdersFragment.newInstance(1);
        MyOrdersFragment fragmentUndelivered = MyOrdersFragment.newInstance(2);
        MyOrdersFragment fragmentUnreceived = MyOrdersFragment.newInstance(3);
        MyOrdersFragment fragmentFinished = MyOrdersFragment.newInstance(4);
        fragmentList.add(fragmentWhole);
        fragmentList.add(fragmentUnpaid);
        fragmentList.add(fragmentUndelivered);
        fragmentList.add(fragmentUnreceived);
        fragmentList.add(fragmentFinished);
        // The limit equals the page count, 5, so every page stays attached once created instead of
        // being destroyed and recreated while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Titles pair with fragmentList by position, so the array's order must follow the
        // arguments 0 to 4.
        adapter.setTitles(getResources().getStringArray(R.array.array_my_orders_titles));
        viewPager.setAdapter(adapter);

        // Builds the tabs from the adapter's pages and titles, and keeps tab selection and paging
        // in step.
        tabLayout.setupWithViewPager(viewPager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which selects the first tab. Values are
            // meant to fall within 0 to 4.
            int orderType = bundle.getInt("intentType");
            viewPager.setCurrentItem(orderType);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, hardware or otherwise, opens MainActivity with "intent_main" 3 first.
        // super.onBackPressed() then finishes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("intent_main", 3);
        startActivity(intent);
        super.onBackPressed();
    }
}
