/*
 * Serves a ViewPager from a list of (title, fragment) pairs. The fragment at each position is the
 * pair's second value and its title is the pair's first.
 */
package com.melrono.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

import java.util.List;

/**
 * Fragment页面适配器，Pair的first为页面标题
 */
public class CommonFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Pair<String, ? extends Fragment>> mPages;

    public CommonFragmentViewPagerAdapter(FragmentManager manager, List<? extends Pair<String, ? extends Fragment>> pages) {
        super(manager);
        // The list is kept by reference, so later changes to it are seen by getCount. The adapter
        // still has to be told of them through notifyDataSetChanged.
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position).second;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).first;
    }
}
