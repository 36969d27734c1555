/*
 * Pages a ViewPager through a list of fragments, kept by reference, with optional tab titles
 * supplied through setTitles.
 */
package com.torletec.b.app.business.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setTitles(String[] titles){
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Once titles are set and non-empty, they need an entry for every page; otherwise the
        // default title, null, is used.
        if (null != titles && titles.length > 0){
            return titles[position];
        }
        return super.getPageTitle(position);
    }
}
